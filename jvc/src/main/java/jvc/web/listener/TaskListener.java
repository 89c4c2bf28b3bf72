/*
 * Runs scheduled jobs on one shared daemon timer. On start it reads config/task.xml under
 * AppUtils.AppPath and schedules a JVCTask for each entry. Each entry's task type picks the class
 * jvc.web.task.<type>Task, which receives the entry's page name, command, properties and name.
 * addTask and cancleTask schedule and cancel tasks by id at run time. Once the context ends, the
 * timer is cancelled and no more tasks can be scheduled on it.
 */
package jvc.web.listener;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jvc.util.AppUtils;
import jvc.util.DateUtils;
import jvc.web.module.TaskModule;
import jvc.web.module.TaskModules;
import jvc.web.task.JVCTask;
import jvc.web.task.TaskFactory;

public class TaskListener implements ServletContextListener {
    private static Timer timer = new Timer(true);
    // 对各个定时器以名字为索引进行管理
    private static Map<String, TimerTask> taskMap = new HashMap<String, TimerTask>();

    public void contextInitialized(ServletContextEvent event) {
        if (AppUtils.AppPath == null) {
            AppUtils.AppPath = event.getServletContext().getRealPath("WEB-INF").replaceAll("\\\\", "/");
            AppUtils.reset();
        }
        event.getServletContext().log("定时器已启动");
        TaskModules tasks = new TaskModules(AppUtils.AppPath + "/config/task.xml");
        List<?> listTask = tasks.getTaskList();
        Iterator<?> it = listTask.iterator();
        while (it.hasNext()) {
            TaskModule task = (TaskModule) it.next();
            JVCTask jvctask = TaskFactory.getInstance("jvc.web.task." + task.getTaskType() + "Task");
            jvctask.setPageName(task.getPageName());
            jvctask.setCommand(task.getCommand());
            jvctask.setProperties(task.getProperties());
            jvctask.setName(task.getName());
            // Without a first time, a task is scheduled from getDelay with a fixed delay;
            // otherwise it runs at a fixed rate from that time. Intervals are in minutes, so 30
            // gives 1800000 ms.
            if (task.getFirstTime() == null) {
                timer.schedule(jvctask, task.getDelay(), task.getInterval() * 1000 * 60);
            } else {
                timer.scheduleAtFixedRate(jvctask, task.getFirstTime(), task.getInterval() * 1000 * 60);
            }
            event.getServletContext().log("增加任务:" + task.getName() + " 间隔:" + task.getInterval() + "分钟");
        }
        event.getServletContext().log("已经添加任务调度表");
    }

    public static void addTask(String id, String sFirstTime, int iPeriod, TimerTask task) {
        Date firstTime = DateUtils.toDate(sFirstTime);
        // 1000L makes the product long, so large minute counts cannot overflow int; 60 gives
        // 3600000 ms.
        long period = iPeriod * 1000L * 60L;
        if (period <= 0) {
            System.out.println("addTask error period=" + period + " task=" + task);
            return;
        }
        // A past start moves ahead by whole periods to the first time not before now.
        while (firstTime.getTime() < System.currentTimeMillis()) {
            firstTime = new Date(firstTime.getTime() + period);
        }
        System.out.println("add TimeTask " + task + " firstTime:" + firstTime + " period:" + period);
        timer.scheduleAtFixedRate(task, firstTime, period);
        // Reusing an id replaces the map entry but leaves the earlier task scheduled.
        taskMap.put(id, task);
    }

    public static void cancleTask(String id) {
        TimerTask task = taskMap.get(id);
        // Unknown ids are ignored, and a cancelled task stays in the map.
        if (task != null) {
            task.cancel();
        }
    }

    public void contextDestroyed(ServletContextEvent event) {
        timer.cancel();
        event.getServletContext().log("定时器销毁");
    }
}
