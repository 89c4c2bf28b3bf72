/*
 * Takes one reading for a collect config row. It fetches collectUrl, parses the body as a number
 * and stores it with the current date and time in OnlineCollect. It mails an alert when
 * collect.mailto is set and the reading is below alertCount, then stamps lastTime. collectId and
 * collectUrl must be set before the timer runs it.
 */
package jvc.web.listener;

import java.util.TimerTask;

import jvc.module.JObject;
import jvc.util.AppUtils;
import jvc.util.DBUtils;
import jvc.util.DateUtils;
import jvc.util.NetUtils;
import jvc.util.StringUtils;
import jvc.util.net.mail.SendMail;

public class OnlineCollectTask extends TimerTask {
    private int collectId;
    private String collectUrl;

    @Override
    public void run() {
        double OnlineCount = StringUtils.toDouble(
            NetUtils.getHtmlSource2(collectUrl, 20000), -1.0);
        // A reading of zero or less, including the -1.0 passed for a failed parse, gets one retry
        // after five seconds. The retry's value is stored whatever it is.
        if (OnlineCount <= 0) {
            try {
                Thread.sleep(5 * 1000);
            } catch (Exception e) {}
            OnlineCount = StringUtils.toDouble(
                NetUtils.getHtmlSource2(collectUrl, 20000), -1.0);
        }
        DBUtils.execute("insert into OnlineCollect(collectDate,collectTime,collectID,OnlineCount)"
            + "values('" + DateUtils.date() + "','" + DateUtils.time() + "'," + collectId + ","
            + OnlineCount + ")");
        // The config row is read again on each run, so edits to alertCount and collectName apply
        // without a reset.
        JObject obj = DBUtils
            .getJObject("select * from OnlineCollectConfig where collectId=" + collectId);
        String mailTo = AppUtils.getProperty("collect.mailto");
        if (mailTo != null && OnlineCount < obj.getDouble("alertCount")) {
            SendMail themail = new SendMail(AppUtils.getProperty("collect.smtp"));
            themail.setNeedAuth(true);
            themail.setSubject("warning:" + obj.getString("collectName") + OnlineCount);
            themail.setBody(obj.getString("collectName") + "=" + OnlineCount + " "
                + DateUtils.now());
            themail.setFrom(AppUtils.getProperty("collect.from"));
            themail.setTo(mailTo);
            themail.setNamePass(AppUtils.getProperty("collect.user"),
                AppUtils.getProperty("collect.pass"));
            themail.sendout();
        }
        // Written last, so lastTime marks a run that got past the insert and the mail.
        DBUtils
            .execute("update OnlineCollectConfig set lastTime='" + DateUtils.now() + "' where collectId="
                + collectId);
    }

    public int getCollectId() {
        return collectId;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    public void setCollectUrl(String collectUrl) {
        this.collectUrl = collectUrl;
    }
}
