/*
 * A pull-up element shown as a yes/no AlertDialog built by createDialog; each button gets its own
 * label and its own action.
 */
package com.bridelor.core.pullup;

import android.content.Context;

/**
 * A dialog with yes and no buttons, each opening its own action when given.
 */
public class PullUpElementQuestion extends PullUpElement {
	
	/**
	 * Created once and filled in place through the getters, so these are never null.
	 */
	private final PullUpLocalizedString mTitle = new PullUpLocalizedString();
	private final PullUpLocalizedString mText = new PullUpLocalizedString();
	private final PullUpLocalizedString mButtonYes = new PullUpLocalizedString();
	private final PullUpLocalizedString mButtonNo = new PullUpLocalizedString();
	private String mActionYes = null;
	private String mActionNo = null;
	
	@Override
	public PullUpElementType getType() {
		return PullUpElementType.QUESTION;
	}
	
	@Override
	public boolean isValid() {
		// The title and both button labels may be empty; only the text needs a translation with
		// characters.
		return super.isValid() && !mText.isEmpty();
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected void run(final PullUpManager manager) {
		final Context context = manager.getContext();
		// A button with no action only closes the dialog; cancelling, when the element is
		// cancelable, cancels the element through createDialog's listener.
		createDialog(manager, mTitle, mText)
				.setPositiveButton(getButtonText(manager, mButtonYes, android.R.string.yes), createActionListener(context, mActionYes))
				.setNegativeButton(getButtonText(manager, mButtonNo, android.R.string.no), createActionListener(context, mActionNo))
				.show();
	}
	
	public PullUpLocalizedString getTitle() {
		return mTitle;
	}
	public PullUpLocalizedString getText() {
		return mText;
	}
	public PullUpLocalizedString getButtonYes() {
		return mButtonYes;
	}
	public void setActionYes(String actionYes) {
		this.mActionYes = actionYes;
	}
	public PullUpLocalizedString getButtonNo() {
		return mButtonNo;
	}
	public void setActionNo(String actionNo) {
		this.mActionNo = actionNo;
	}
	
}
