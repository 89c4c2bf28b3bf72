/*
 * Runs a configured page command as a timer job. Each run fills an input ActionContent with the
 * task's page name and command, and passes it with an output ActionContent and a new MyDB to
 * PageAction.execute. It then logs the returned view and message. A static flag shared by all
 * CommonTask instances makes an overlapping run log and return.
 */
package jvc.web.task;

import jvc.util.db.MyDB;
import jvc.util.log.Logger;
import jvc.web.action.ActionContent;
import jvc.web.action.PageAction;

/**
 * 一般任务
 */

public class CommonTask extends JVCTask {
    private static Logger logger = Logger.getLogger(CommonTask.class.getName());

    /**
     * 是否正在执行标记：防止前一个方法执行完成前，又重入别一个进程
     */
    private static boolean isRunning = false;

    public CommonTask() {
        super();
    }

    public void run() {
        if (isRunning) {
            logger.info("上一次任务[" + this.getName() + "]执行还未结束");
            return;
        }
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
            logger.info("任务[" + this.getName() + "]执行结果" + output.getParam("returnview"));
            logger.info("任务[" + this.getName() + "]返回消息" +
                        output.getParam("message"));
        } finally {
            if (mydb != null)
                mydb.close();
            // Cleared in finally, so a run whose execute throws does not block every later run.
            isRunning = false;
        }
    }

    public static void main(String[] arg) {
        String aa = "\\a";
        System.out.println(aa.substring(aa.length() - 1));

    }

}
