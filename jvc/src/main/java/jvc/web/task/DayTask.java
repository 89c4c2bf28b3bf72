/*
 * Runs a configured page command at most once per day that ends with an ok result, optionally only
 * on one day of the month and at one hour. Otherwise it works like CommonTask, with its own static
 * running flag cleared in finally.
 */
package jvc.web.task;

import java.util.Calendar;

import jvc.util.StringUtils;
import jvc.util.db.MyDB;
import jvc.util.log.Logger;
import jvc.web.action.ActionContent;
import jvc.web.action.PageAction;

/**
 * 日任务
 */

public class DayTask extends JVCTask {
    private static Logger logger = Logger.getLogger(DayTask.class.getName());

    private static boolean isRunning = false;

    private int day;

    /**
     * Year times 1000 plus day of year of the last ok run; day of year stays below 1000, so day 45
     * of year Y gives Y*1000+45 and each day gets its own key.
     */
    private int doDay;

    private int hour;


    public DayTask() {
        super();
    }



    public void run() {
        if (isRunning) {
            logger.info("上一次任务[" + this.getName() + "]执行还未结束");
            return;
        }
        // doDay starts at 0, which no year-and-day value equals, so the first check never skips.
        Calendar cal = Calendar.getInstance();
        //如果今天已经执行了则不再执行
        if (doDay == cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR))
            return;

      // Re-read from the properties on every run, so property changes take effect at once; -1 is
      // the default passed to toInt and lies outside both checked ranges, so it turns that filter
      // off.
      this.hour = StringUtils.toInt(this.getProperties().getProperty("hour"), -1);
      // Only values 1 to 30 restrict the day of the month; any other value lets the task run on
      // every day.
      this.day = StringUtils.toInt(this.getProperties().getProperty("day"), -1);
        //设定了有效日期且当前日期不等于设定日期则直接返回
        if (day > 0 && day < 31 &&
            cal.get(Calendar.DAY_OF_MONTH) != this.day)
            return;
        //设定了有效小时且不为当前小时则直接返回
        if (hour >= 0 && hour < 24 &&
            cal.get(Calendar.HOUR_OF_DAY) != hour)
            return;
        isRunning = true;
        logger.info("执行任务:" + this.getName());
        ActionContent input = new ActionContent();
        ActionContent output = new ActionContent();
        input.setAllowAll(true);
        input.setSaveSession(false);
        input.setParam("jvcpagename", this.getPageName());
        input.setParam("cmd", this.getCommand());
        PageAction pageaction = new PageAction();
        MyDB mydb = new MyDB(false);
        try {
            pageaction.execute(input, output, mydb);
            // doDay is set only when the returned view is ok, so a run that returns anything else
            // is retried on later timer ticks the same day.
            if (output.getParam("returnview").equals("ok"))
                doDay = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);

            logger.info("任务[" + this.getName() + "]执行结果" + output.getParam("returnview"));
            logger.info("任务[" + this.getName() + "]返回消息" +
                        output.getParam("message"));
        } finally {
            if (mydb != null)
                mydb.close();
            isRunning = false;
        }
    }

    public static void main(String[] arg) {
        String aa = "\\a";
        System.out.println(aa.substring(aa.length() - 1));

    }

}
