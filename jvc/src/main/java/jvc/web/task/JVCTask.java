/*
 * Holds what a timer job needs: a name for logs, the page name and command passed to PageAction,
 * an interval and custom properties. Subclasses implement run, which java.util.Timer calls through
 * TimerTask.
 */
package jvc.web.task;

import java.util.Properties;
import java.util.TimerTask;

/**
 * 定时任务基类
 */
public abstract class JVCTask extends TimerTask {

  /**
   * 任务名称
   */
  private String Name;

  /**
   * 任务调用的逻辑类页面的名称
   */
  private String PageName;

  /**
   * 任务调用的逻辑类方法
   */
  private String Command;

  /**
   * 任务时间间隔
   */
  private int Interval;

  /**
   * 任务自定义属性
   */
  private Properties properties;


  public JVCTask() {
    super();
  }

  public String getCommand() {
    return Command;
  }

  public void setCommand(String Command) {
    this.Command = Command;
  }

  public int getInterval() {
    return Interval;
  }

  public void setInterval(int Interval) {
    this.Interval = Interval;
  }

  public String getPageName() {
    return PageName;
  }

  public void setPageName(String PageName) {
    this.PageName = PageName;
  }

  public Properties getProperties() {
    return properties;
  }

  public void setProperties(Properties properties) {
    this.properties = properties;
  }

  public String getName() {
    return Name;
  }

  public void setName(String Name) {
    this.Name = Name;
  }

  /**
   * DayTask calls getProperties().getProperty here, so its properties must be set before the task
   * is scheduled.
   */
  public abstract void run();

}
