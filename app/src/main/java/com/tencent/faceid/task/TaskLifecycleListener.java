package com.tencent.faceid.task;

/**
 * Hears a task being sent, succeeding, failing or being cancelled.
 */
public interface TaskLifecycleListener<T> {

    void onSend(T task);

    void onSuccess(T task);

    void onFail(T task);

    void onCancel(T task);
}
