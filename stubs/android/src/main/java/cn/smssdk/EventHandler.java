// Stand-in for Mob SMSSDK's EventHandler: receives the outcome of each SMSSDK call.
package cn.smssdk;

public abstract class EventHandler {
    /**
     * result is SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR; on an error data is a Throwable
     * whose message is JSON with a "detail" text.
     */
    public abstract void afterEvent(int event, int result, Object data);
}
