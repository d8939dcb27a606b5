package com.rallara.gamesdk.thailand.net;

/**
 * Result of ServerAPIUtils.requestServerPost. Both methods run on an OkHttp worker thread, not on
 * the UI thread.
 */
public interface RequestServerCallBack {
	/**
	 * The body of a 2xx reply.
	 */
	public void onComplete(String result);

	/**
	 * The error text of a failed request, or the status of a non-2xx reply, e.g. "HTTP 500".
	 */
	public void onFailed(String result);

}
