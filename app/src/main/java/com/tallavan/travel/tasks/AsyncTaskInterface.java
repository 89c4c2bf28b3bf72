/*
 * Callbacks to which AsyncTaskWrapper forwards each stage of its task.
 */
package com.tallavan.travel.tasks;

public interface AsyncTaskInterface<T> {

	public void onPreExecute();

	public void onPostExecute(T result, TException e);

	public void onCancelled();

	public void doInBackground();
}
