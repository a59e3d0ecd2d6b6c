/*
 * Small working replacement for afinal's net.tsz.afinal.http.AjaxCallBack (afinal is not served by
 * any registry): what FinalHttp reports about one request, always on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	private boolean progress = true;
	private int rate = 1000;

	/** true when onLoading is wanted while the reply is read. */
	public boolean isProgress() {
		return progress;
	}

	/** Milliseconds between two onLoading calls. */
	public int getRate() {
		return rate;
	}

	/** Turns onLoading on or off and sets its interval (ms). */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
		return this;
	}

	/** Before the request is sent. */
	public void onStart() {
	}

	/** While the reply is read: count is its length (-1 unknown), current the bytes read so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status for a reply of 300 or more, 0 when no reply came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
