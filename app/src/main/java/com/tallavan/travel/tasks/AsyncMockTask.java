package com.tallavan.travel.tasks;

import android.os.AsyncTask;

/**
 * 与 AsyncTask 用法相同的后台任务，execute 返回任务本身
 */
public abstract class AsyncMockTask<Params, Progress, Result> {

    private final AsyncTask<Params, Progress, Result> task = new AsyncTask<Params, Progress, Result>() {
        @Override
        protected void onPreExecute() {
            AsyncMockTask.this.onPreExecute();
        }

        @Override
        protected Result doInBackground(Params... params) {
            return AsyncMockTask.this.doInBackground(params);
        }

        @Override
        protected void onProgressUpdate(Progress... values) {
            AsyncMockTask.this.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Result result) {
            AsyncMockTask.this.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            AsyncMockTask.this.onCancelled();
        }
    };

    @SafeVarargs
    public final AsyncMockTask<Params, Progress, Result> execute(Params... params) {
        task.execute(params);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return task.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return task.isCancelled();
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }
}
