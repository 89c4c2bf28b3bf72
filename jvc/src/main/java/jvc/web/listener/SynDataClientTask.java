/*
 * Syncs the tables listed in Synchroscope with a remote server in both directions on each timer
 * run. For each table it first uploads local rows marked by isUploadedToServer, clearing the mark
 * and storing the server's row id on success. It then repeatedly asks the server for data after
 * lastRowId, writing each reply into the local table and saving the new lastRowId. This continues
 * until the server has nothing more or a step fails. Server address, keys and client id come from
 * AppUtils settings.
 */
package jvc.web.listener;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jvc.module.JList;
import jvc.util.AppUtils;
import jvc.util.ArrayUtils;
import jvc.util.DBUtils;
import jvc.util.LogUtils;
import jvc.util.NetUtils;
import jvc.util.StringUtils;
import jvc.util.db.Update;

import org.json.JSONException;
import org.json.JSONObject;

public class SynDataClientTask extends TimerTask {

    /**
     * Read once when the task is built, so changed settings need a new task.
     */
    String       SynDataServer = AppUtils.getString("SynData_Server");
    String       DES_KEY       = AppUtils.getString("SynData_deskey");
    String       DES_IV        = AppUtils.getString("SynData_desiv");
    String       hashKey       = AppUtils.getString("SynData_hashKey");
    String       clientId      = AppUtils.getString("SynData_clientId");

    @Override
    public void run() {
        JList rs = DBUtils.getJList("select * from Synchroscope");
        // A null list ends the run quietly.
        if (rs == null) {
            return;
        }
        while (rs.next()) {
            String tableName = rs.getString("tableName");
            String tableKey = rs.getString("tableKey");
            int lastRowId = rs.getInt("lastRowId");
            // uploadNewdata rs
            uploadData(tableName, tableKey);
            System.out.println("lastRowId＝" + lastRowId);
            downloadData(tableName, tableKey, lastRowId);
        }
    }

    private void downloadData(String tableName, String tableKey, long lastRowId) {
        while (true) {
            Map map = new HashMap();
            map.put("lastRowId", lastRowId);
            map.put("tableName", tableName);
            map.put("clientId", clientId);
            map.put("tableKey", tableKey);
            String result = NetUtils.queryDataServerDes(SynDataServer, map, hashKey, DES_KEY, DES_IV);
            // Every reply is logged, and a blank one ends the download for this table.
            LogUtils.error(result);
            // check result ok,insert into updateTable
            if (StringUtils.isBlank(result))
                return;
            try {
                JSONObject json = new JSONObject(result);
                // 表示服务器上没有对应的新配置
                if (json.getInt("code") == 0)
                    return;
                Update update = new Update(tableName);
                // A reply with no data falls through to the final return and ends the loop.
                if (json.has("data")) {
                    JSONObject data = json.getJSONObject("data");
                    if (data == null)
                        return;
                    Iterator<String> it = data.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = data.getString(key);
                        // mysql 驱动对大小写字母敏感
                        if (key.equalsIgnoreCase("incrementsRowId")) {
                            // The lower-case key is tried first, then the mixed-case one when that
                            // gives 0, so {"incrementsrowid":57} sets lastRowId to 57. The field
                            // is still written to the table below like any other column.
                            lastRowId = data.optLong("incrementsRowId".toLowerCase());
                            if (lastRowId == 0)
                                lastRowId = data.getLong("incrementsRowId");
                        }
                        // mysql 驱动对大小写字母敏感
                        if (key.equalsIgnoreCase("isuploadedtoserver")) {
                            // value 为null 不会去更新 则使用update 传入一个null时间戳
                            value = null;
                            // Always written as null whatever the server sent, so uploadData does
                            // not pick up downloaded rows and send them back.
                            update.setValue(key, value);
                            continue;
                        }
                        // isInIgnoreCase
                        if (ArrayUtils.isInIgnoreCase(key, tableKey))
                            update.setKey(key, value);
                        else
                            update.setValue(key, value);

                    }

                    // On a failed write the loop stops before Synchroscope is updated, so the same
                    // row is asked for on the next run.
                    if (!update.execute(true)) {
                        LogUtils.error("Synchroscope error lastRowId＝" + lastRowId);
                        return;
                    }
                    // lastRowId is saved after each applied row, so a later failure resumes from
                    // here before the loop asks again.
                    System.out.println("lastRowId＝" + lastRowId);
                    // update Synchroscope set lastRowId=read lastRowId
                    DBUtils.execute("update Synchroscope set lastRowId=" + lastRowId
                        + " where tableName=?", new String[] { tableName });
                    // 一直更新到最新一行
                    continue;
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing field is logged and ends the download for this
                // table.
                LogUtils.error("result=" + result);
                e.printStackTrace();
            }
            return;
        }

    }

    private void uploadData(String tableName, String tableKey) {
        // Rows pending upload are those with isUploadedToServer set, at most 100 per run, each
        // sent in its own request.
        JList rsUpload = DBUtils.getJList("select * from " + tableName
            + " where isUploadedToServer is not  Null limit 100");
        if (rsUpload == null) {
            return;
        }
        while (rsUpload.next()) {
            // doPost
            Map<String, String> map = new HashMap<String, String>();
            map.put("tableName", tableName);
            map.put("tableKey", tableKey);
            map.put("clientId", clientId);
            map.put("data", rsUpload.getJObject().toJson());
            String result = NetUtils.queryDataServerDes(SynDataServer, map, hashKey, DES_KEY,
                DES_IV);
            // A blank reply leaves the row pending, so it is sent again on the next run.
            if (StringUtils.isBlank(result))
                continue;
            // check result ok,insert into updateTable
            try {
                JSONObject json = new JSONObject(result);
                // Code 0 is logged with the server's message, and the row stays pending.
                if (json.getInt("code") == 0) {
                    LogUtils.error("code:" + json.getInt("code") + " message:"
                        + json.getString("message"));
                    continue;
                }
                Update update = new Update(tableName);
                // Finds the local row by its tableKey columns, clears isUploadedToServer and
                // stores the id from message, so {"code":1,"message":57} sets incrementsRowId to
                // 57.
                for (String key : ArrayUtils.toArrayString(tableKey)) {
                    update.setKey(key, rsUpload.getString(key));
                }
                update.setValue("fromClientId", clientId);
                // update isUploadedToServer=Null
                Timestamp isUploadedToServer = null;
                update.setValue("isUploadedToServer", isUploadedToServer);
                update.setValue("incrementsRowId", json.getLong("message"));
                update.execute();
            } catch (JSONException e) {
                LogUtils.error("result=" + result, e);
            }
        }
    }

    public static void main(String arg[]) throws Exception {
        // The loop keeps the JVM alive, since a daemon timer thread alone does not.
        Timer timer = new Timer(true);
        timer.schedule(new SynDataClientTask(), new Date(), 1000 * 10);
        while (true) {
            Thread.sleep(1000);
        }
    }
}
