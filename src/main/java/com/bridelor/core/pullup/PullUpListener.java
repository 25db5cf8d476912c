package com.bridelor.core.pullup;

/**
 * Called from the request's background thread, before the element executes.
 */
public interface PullUpListener {
	void onPullUpReceive(PullUpElement element);
}
