/*
 * Schedules periodic collection jobs from database rows. reset cancels the shared daemon timer and
 * creates the config and result tables when the config table is missing. It then schedules an
 * OnlineCollectTask at a fixed rate for each enabled row with a positive period. Because the old
 * timer is dropped with all its tasks, calling reset again reloads the configuration.
 * contextInitialized fills AppUtils.AppPath when it is unset, then calls reset.
 */
package jvc.web.listener;

import java.sql.ResultSet;
import java.util.Date;
import java.util.Timer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jvc.util.AppUtils;
import jvc.util.DBUtils;
import jvc.util.DateUtils;
import jvc.util.db.MyDB;
import jvc.util.db.TableUtils;

public class OnlineCollectListener implements ServletContextListener {
    private static Timer timer = new Timer(true);

    @Override
    public void contextDestroyed(ServletContextEvent event) {
        timer.cancel();
    }

    public static void reset() {
        // A cancelled Timer rejects new tasks, so a fresh one is needed.
        timer.cancel();
        timer = new Timer(true);
        MyDB mydb = new MyDB();
        try {

            if (!TableUtils.isExsitTable(mydb, "OnlineCollectConfig")) {
                mydb.execute(
                    "CREATE TABLE OnlineCollectConfig (collectId int NOT NULL,  collectUrl varchar(200) ,  firstTime datetime ,  isEnable int,  period int,  lastTime datetime ,  collectName varchar(50),  alertCount int,  PRIMARY KEY (collectId))");
                mydb.execute(
                    "CREATE TABLE OnlineCollect (collectTime time NOT NULL,collectID int NOT NULL,OnlineCount int,collectDate date NOT NULL,PRIMARY KEY (collectTime,collectID,collectDate))");
            }
            ResultSet rs = mydb.executeQuery("select * from OnlineCollectConfig where isEnable=1");
            while (rs.next()) {
                OnlineCollectTask task = new OnlineCollectTask();
                Date firstTime = DateUtils.toDate(rs.getString("firstTime"));
                // period is stored in minutes, so 5 becomes 300000 ms.
                int period = rs.getInt("period") * 1000 * 60;
                if (period <= 0) {
                    continue;
                }
                task.setCollectId(rs.getInt("collectId"));
                task.setCollectUrl(rs.getString("collectUrl"));
                // Moves a past start forward in whole periods: a start of 08:00 with a 15-minute
                // period at 09:07 gives 09:15. The row is then updated with that time.
                while (firstTime.getTime() < System.currentTimeMillis()) {
                    firstTime = new Date(firstTime.getTime() + period);
                }
                DBUtils.execute("update OnlineCollectConfig set firstTime='"
                    + DateUtils.formatDate(firstTime, "yyyy-MM-dd HH:mm:ss") + "' where collectId="
                    + task.getCollectId());
                System.out
                    .println(rs.getString("collectName") + " firstTime:" + firstTime + " period:" + period);
                timer.scheduleAtFixedRate(task, firstTime, period);
            }
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the try, so the connection is closed even when a row throws.
        mydb.close();
    }

    @Override
    public void contextInitialized(ServletContextEvent event) {
        if (AppUtils.AppPath == null) {
            // Backslashes become slashes, so a\b\WEB-INF gives a/b/WEB-INF.
            AppUtils.AppPath = event.getServletContext().getRealPath("WEB-INF")
                .replaceAll("\\\\", "/");
            AppUtils.reset();
        }
        reset();
    }
}
