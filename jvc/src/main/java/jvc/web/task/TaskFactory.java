/*
 * Loads a JVCTask subclass by its fully qualified name through its no-argument constructor,
 * returning null on any failure.
 */
package jvc.web.task;

/**
 * 任务工厂
 */
public class TaskFactory {

  public static JVCTask getInstance(String TaskClass) {
    JVCTask task = null;
    try {
      task = (JVCTask) Class.forName(TaskClass).newInstance();
    }
    catch (Exception cnfe) {
    }
    return task;
  }

}
