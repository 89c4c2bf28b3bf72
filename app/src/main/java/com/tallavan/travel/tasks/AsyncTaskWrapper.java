/*
 * Adapts AsyncMockTask to an optional AsyncTaskInterface, forwarding each stage to ac only when it
 * is non-null. The caller's doInBackground does the work, and this class adds the network check
 * and a gc request after completion.
 */
package com.tallavan.travel.tasks;

import android.content.Context;

import com.tallavan.travel.util.Utility;

public abstract class AsyncTaskWrapper<Params, Progress, Result> extends
		AsyncMockTask<Params, Progress, Result> {

	private AsyncTaskInterface<Result> ac;
	protected TException exception = null;
	protected Context context;

	public AsyncTaskWrapper(AsyncTaskInterface<Result> ac, Context context) {
		super();
		this.ac = ac;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		// 给用户显示加载的状态
		if (null != ac)
			ac.onPreExecute();
	}

	@Override
	protected void onPostExecute(Result result) {
		if (null != ac)
			ac.onPostExecute(result, this.exception);
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onProgressUpdate(Progress... values) {
	}

	@Override
	protected Result doInBackground(Params... request) {
		// A missing network is recorded as type 4 in exception, which onPostExecute later hands to
		// ac. ac.doInBackground still runs, and nothing in this class resets the field.
		if (!Utility.checkNetWork(context)) {
			// 4: 网络失败
			exception = new TException(4, "");
		}
		if (null != ac)
			ac.doInBackground();

		return null;
	}

	@Override
	protected void onCancelled() {
		if (null != ac)
			ac.onCancelled();

	}
}
