/*
 * A pull-up element shown as a long toast, with the text for the manager's locale or, failing
 * that, the text with no locale.
 */
package com.bridelor.core.pullup;

import android.widget.Toast;

public class PullUpElementToast extends PullUpElement {
	
	private final PullUpLocalizedString mText = new PullUpLocalizedString();
	
	@Override
	public PullUpElementType getType() {
		return PullUpElementType.TOAST;
	}
	
	@Override
	public boolean isValid() {
		// Valid only with a strId and some translation that has characters.
		return super.isValid() && !mText.isEmpty();
	}
	
	@Override
	protected void run(final PullUpManager manager) {
		Toast.makeText(manager.getContext(), mText.getTranslate(manager.getLocale()), Toast.LENGTH_LONG).show();
	}
	
	public PullUpLocalizedString getText() {
		return mText;
	}
	
}
