/*
 * Base for a network request: subclasses perform the transfer in execute, turning a Request into a
 * Response, and implement cancel and close. Shared fields hold the URL, timeouts, result code and
 * the cancelled, retryable, finished and cacheable flags.
 */
package com.evvenix.task.base;

public abstract class BaseRequest {

	public static final int STATE_RUNNING = 1;
	public static final int STATE_DONE = 2;

	/**
	 * Timeouts are in milliseconds: 30000 to connect and 20000 to read unless the setters change
	 * them.
	 */
	public static final int DEFAULT_TIMEOUT = 30 * 1000;
	protected int connectTimeout = DEFAULT_TIMEOUT;
	protected int readTimeout = 20 * 1000;
	protected String url;

	public boolean cancelled = false;
	public boolean retryable = false;
	protected boolean finished = false;
	protected boolean cacheable = true;
	protected int code;


	public void setCacheable(boolean c) {
		cacheable = c;
	}

	public abstract void close();

	public abstract void cancel();

	public abstract Response execute(Request request) throws Exception;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public int getCode() {
		return code;
	}

	public void setConnectTimeout(int timeout) {
		connectTimeout = timeout;
	}

	public void setReadTimeout(int timeout) {
		readTimeout = timeout;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Response buildResponse() {
		return null;
	}

	public void reset() {
	}
	public void setFinished(boolean isFinished) {
		this.finished = isFinished;
	}
}
