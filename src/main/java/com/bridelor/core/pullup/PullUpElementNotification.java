package com.bridelor.core.pullup;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * A status-bar notification with the manager's notification icon; tapping it opens the action,
 * if one is given. The notification id is the hash of strId, so a newer one with the same id
 * replaces the older.
 */
public class PullUpElementNotification extends PullUpElement {
	
	private final PullUpLocalizedString mTicket = new PullUpLocalizedString();
	private final PullUpLocalizedString mTitle = new PullUpLocalizedString();
	private final PullUpLocalizedString mText = new PullUpLocalizedString();
	private String mAction = null;
	
	@Override
	public PullUpElementType getType() {
		return PullUpElementType.NOTIFICATION;
	}
	
	@Override
	public boolean isValid() {
		return super.isValid() && !mText.isEmpty();
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected void run(final PullUpManager manager) {
		final Context context = manager.getContext();
		final String locale = manager.getLocale();
		// The app targets SDK 19, so no notification channel is needed.
		final Notification.Builder builder = new Notification.Builder(context).setSmallIcon(manager.getNotificationIcon())
				.setTicker(mTicket.getTranslate(locale)).setContentTitle(mTitle.getTranslate(locale))
				.setContentText(mText.getTranslate(locale)).setAutoCancel(true);
		if (!TextUtils.isEmpty(mAction))
			builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW, Uri.parse(mAction)), 0));
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(getStrId().hashCode(), builder.build());
	}
	
	public PullUpLocalizedString getTicket() {
		return mTicket;
	}
	public PullUpLocalizedString getTitle() {
		return mTitle;
	}
	public PullUpLocalizedString getText() {
		return mText;
	}
	public void setAction(String action) {
		this.mAction = action;
	}
	
}
