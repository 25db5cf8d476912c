/*
 * A pull-up element shown as an AlertDialog from createDialog; its title, text and button label
 * are filled through the PullUpLocalizedString objects the getters return.
 */
package com.bridelor.core.pullup;

/**
 * A dialog with one button, which opens actionok when given.
 */
public class PullUpElementInfo extends PullUpElement {
	
	/**
	 * Created once and filled in place through the getters, so these are never null.
	 */
	private final PullUpLocalizedString mTitle = new PullUpLocalizedString();
	private final PullUpLocalizedString mText = new PullUpLocalizedString();
	private final PullUpLocalizedString mButtonOk = new PullUpLocalizedString();
	private String mActionOk = null;
	
	@Override
	public PullUpElementType getType() {
		return PullUpElementType.INFO;
	}
	
	@Override
	public boolean isValid() {
		// The title may be empty; only the text needs a translation with characters.
		return super.isValid() && !mText.isEmpty();
	}
	
	@Override
	protected void run(final PullUpManager manager) {
		// The button falls back to the system OK text, and with no mActionOk a click only closes
		// the dialog, since openAction ignores an empty action.
		createDialog(manager, mTitle, mText)
				.setPositiveButton(getButtonText(manager, mButtonOk, android.R.string.ok), createActionListener(manager.getContext(), mActionOk))
				.show();
	}
	
	public PullUpLocalizedString getTitle() {
		return mTitle;
	}
	public PullUpLocalizedString getText() {
		return mText;
	}
	public PullUpLocalizedString getButtonOk() {
		return mButtonOk;
	}
	public void setActionOk(String actionOk) {
		this.mActionOk = actionOk;
	}
	
}
