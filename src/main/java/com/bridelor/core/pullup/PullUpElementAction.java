/*
 * A pull-up element that shows nothing itself; when it runs, it passes its action to the base
 * class's openAction.
 */
package com.bridelor.core.pullup;

import android.text.TextUtils;

/**
 * Opens its action URI with ACTION_VIEW.
 */
public class PullUpElementAction extends PullUpElement {
	
	private String mAction = null;
	
	@Override
	public PullUpElementType getType() {
		return PullUpElementType.ACTION;
	}
	
	@Override
	public boolean isValid() {
		// Valid only with both a strId and a non-empty action.
		return super.isValid() && !TextUtils.isEmpty(mAction);
	}
	
	@Override
	protected void run(final PullUpManager manager) {
		openAction(manager.getContext(), mAction);
	}
	
	public void setAction(String action) {
		this.mAction = action;
	}
	
}
