/*
 * Starts the data sync job with the web application. It fills AppUtils.AppPath when unset and
 * schedules one SynDataClientTask on a shared daemon timer to start a minute later and repeat with
 * a 10-second fixed delay. It cancels the timer when the context ends.
 */
package jvc.web.listener;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jvc.util.AppUtils;
import jvc.util.DateUtils;

public class SynDataClientListener implements ServletContextListener {

    private static Timer timer = new Timer(true);
    // 对各个定时器以名字为索引进行管理
    private static Map<String, TimerTask> taskMap = new HashMap<String, TimerTask>();

    public void contextInitialized(ServletContextEvent event) {
        if (AppUtils.AppPath == null) {
            AppUtils.AppPath = event.getServletContext().getRealPath("WEB-INF")
                .replaceAll("\\\\", "/");
            AppUtils.reset();
        }
        event.getServletContext().log("定时器已启动");
        // 1分钟后开始，每10秒执行一次
        timer.schedule(new SynDataClientTask(), DateUtils.addMinute(1), 1000 * 10);
    }

    public void contextDestroyed(ServletContextEvent event) {
        timer.cancel();
        event.getServletContext().log("定时器销毁");
    }
}
