package com.bridelor.core.pullup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class PullUpElement {
	
	private String mStrId = null;
	private String mLocale = null;
	private long mTime = 0;
	private PullUpElementPriority mPriority = PullUpElementPriority.NORMAL;
	/**
	 * Milliseconds from the first load before the element is used for the first time.
	 */
	private long mFirstRunDelay = 0;
	private PullUpElementRepeat mRepeat = PullUpElementRepeat.ONCE;
	/**
	 * Milliseconds from execute() until the element runs.
	 */
	private long mRunDelay = 0;
	private boolean mCancelable = false;
	private long mVersion = 0;
	private long mMinVersion = 0;
	private long mMaxVersion = 0;
	
	public abstract PullUpElementType getType();
	
	/**
	 * Shows or opens the element; called on the main thread.
	 */
	protected abstract void run(PullUpManager manager);
	
	/**
	 * Subclasses add the text or action their kind needs.
	 */
	public boolean isValid() {
		return !TextUtils.isEmpty(mStrId);
	}
	
	/**
	 * May be called from any thread: the element runs on the main thread after its run delay.
	 */
	public void execute(final PullUpManager manager) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			
			@Override
			public void run() {
				PullUpElement.this.run(manager);
			}
			
		}, mRunDelay);
	}
	
	/**
	 * Opens the action URI with ACTION_VIEW. A null or empty action does nothing, and a failure,
	 * such as no application for the URI, is ignored.
	 */
	protected static void openAction(final Context context, final String action) {
		if (TextUtils.isEmpty(action)) return;
		try {
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
			if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Throwable e) {
			// No application for the action
		}
	}
	
	protected static DialogInterface.OnClickListener createActionListener(final Context context, final String action) {
		return new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				openAction(context, action);
			}
			
		};
	}
	
	/**
	 * The button's text for the manager's locale, or the system text defaultTextId when it has
	 * none, since a button without text is not shown.
	 */
	protected static String getButtonText(final PullUpManager manager, final PullUpLocalizedString button, final int defaultTextId) {
		final String text = button.getTranslate(manager.getLocale());
		return TextUtils.isEmpty(text) ? manager.getContext().getString(defaultTextId) : text;
	}
	
	/**
	 * Cancelling the dialog, possible only for a cancelable element, cancels the element so that it
	 * does not repeat.
	 */
	protected AlertDialog.Builder createDialog(final PullUpManager manager, final PullUpLocalizedString title, final PullUpLocalizedString text) {
		final String locale = manager.getLocale();
		return new AlertDialog.Builder(manager.getContext()).setTitle(title.getTranslate(locale)).setMessage(text.getTranslate(locale))
				.setCancelable(mCancelable).setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(final DialogInterface dialog) {
						manager.cancelElement(mStrId);
					}
					
				});
	}
	
	public String getStrId() {
		return mStrId;
	}
	public void setStrId(String strId) {
		this.mStrId = strId;
	}
	public String getLocale() {
		return mLocale;
	}
	public void setLocale(String locale) {
		this.mLocale = locale;
	}
	public void setTime(long time) {
		this.mTime = time;
	}
	public PullUpElementPriority getPriority() {
		return mPriority;
	}
	public void setPriority(PullUpElementPriority priority) {
		this.mPriority = priority;
	}
	public long getFirstRunDelay() {
		return mFirstRunDelay;
	}
	public void setFirstRunDelay(long firstRunDelay) {
		this.mFirstRunDelay = firstRunDelay;
	}
	public PullUpElementRepeat getRepeat() {
		return mRepeat;
	}
	public void setRepeat(PullUpElementRepeat repeat) {
		this.mRepeat = repeat;
	}
	public void setRunDelay(long runDelay) {
		this.mRunDelay = runDelay;
	}
	public boolean isCancelable() {
		return mCancelable;
	}
	public void setCancelable(boolean cancelable) {
		this.mCancelable = cancelable;
	}
	public void setVersion(long version) {
		this.mVersion = version;
	}
	public long getMinVersion() {
		return mMinVersion;
	}
	public void setMinVersion(long minVersion) {
		this.mMinVersion = minVersion;
	}
	public long getMaxVersion() {
		return mMaxVersion;
	}
	public void setMaxVersion(long maxVersion) {
		this.mMaxVersion = maxVersion;
	}
	
}
