/*
 * Keeps a record of server errors: add(Throwable) turns a throwable into text, and add(String)
 * wraps text in an Error500 stamped with its creation time, offers it to the shared LIST and
 * increments SIZE, which counts every report ever added.
 */
package jvc.web.error;

import jvc.queue.LimitQueue;
import jvc.util.DateUtils;

public class Error500 {
    public static LimitQueue<Error500> LIST = new LimitQueue<Error500>(10);
    public static int SIZE = 0;
    private String message;
    private String time = DateUtils.now();

    public static void add(Throwable t) {
        String data = "";
        StackTraceElement[] st = t.getStackTrace();
        data += "message=" + t.getMessage() + "\r\n";
        for (int i = 0; i < st.length; i++) {
            // Each frame gives one line such as Foo.bar(42); getLineNumber returns a negative
            // number when the line is unknown.
            data += st[i].getClassName() + "." + st[i].getMethodName() + "(" + st[i].getLineNumber() + ")\r\n";
        }
        add(data);
    }

    public static void add(String message) {
        Error500 error500 = new Error500();
        error500.setMessage(message);
        LIST.offer(error500);
        SIZE++;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
