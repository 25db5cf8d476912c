/*
 * Fetches a list of pull-up elements as XML from a URL, narrows it to those that should be shown
 * now, then hands each survivor to an optional listener and runs it on a background AsyncTask. The
 * four filters in prepareElements run in a fixed order: priority, locale, application version,
 * then use time. The use-time step reads and rewrites a serialized record in the app's private
 * file, so elements are stamped as used only after passing every other filter. cancelElement edits
 * that same record, and removeLoadedData deletes it, which resets every element to never-loaded.
 */
package com.bridelor.core.pullup;

import android.content.Context;
import android.os.AsyncTask;

import com.bridelor.core.app.Application;
import com.bridelor.core.common.Tools;
import com.bridelor.core.network.HttpTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class PullUpManager {
	
	/**
	 * Private app file holding the PullUpLoadedInfo record that persists load, use and cancel
	 * state between runs.
	 */
	private static final String FILENAME_LOADED_INFO = "pulluploaded.ser";
	
	private static final long INTERVAL_SECOND = 1000;
	private static final long INTERVAL_MINUTE = INTERVAL_SECOND * 60;
	private static final long INTERVAL_HOUR = INTERVAL_MINUTE * 60;
	private static final long INTERVAL_DAY = INTERVAL_HOUR * 24;
	private static final long INTERVAL_WEEK = INTERVAL_DAY * 7;
	/**
	 * A month is a fixed 28 days here, not a calendar month, so EVERY_MONTH elements recur every
	 * 2,419,200,000 ms.
	 */
	private static final long INTERVAL_MONTH = INTERVAL_DAY * 28;
	private static final long INTERVAL_YEAR = INTERVAL_DAY * 365;
	
	/**
	 * Matches an element whose locale equals the device country code, ignoring case and
	 * surrounding spaces; a null on either side is treated as an empty string.
	 */
	private static final class PullUpMessageCheckerLocaleIsCurrent implements PullUpElementChecker {
		
		@Override
		public boolean check(final PullUpElement element) {
			String currentLocale = Locale.getDefault().getCountry();
			if (currentLocale == null) currentLocale = "";
			String elementLocale = element.getLocale();
			if (elementLocale == null) elementLocale = "";
			return currentLocale.trim().equalsIgnoreCase(elementLocale.trim());
		}
		
	}
	
	/**
	 * Matches elements with no locale, meaning null or blank, which act as the fallback variant
	 * for their id.
	 */
	private static final class PullUpMessageCheckerLocaleIsDefault implements PullUpElementChecker {
		
		@Override
		public boolean check(final PullUpElement element) {
			final String elementLocale = element.getLocale();
			return (elementLocale == null) || (elementLocale.trim().length() == 0);
		}
		
	}
	
	/**
	 * A bound of zero or less means no bound on that side; for example min 10 and max 0 accepts
	 * version 12 and rejects version 9.
	 */
	private static final class PullUpMessageCheckerByApplicationVersion implements PullUpElementChecker {
		
		@Override
		public boolean check(final PullUpElement element) {
			final long version = Application.getInstance().getVersionCode();
			final long minVersion = element.getMinVersion();
			final long maxVersion = element.getMaxVersion();
			return ((minVersion <= 0) || (version >= minVersion)) && ((maxVersion <= 0) || (version <= maxVersion));
		}
		
	}
	
	public static final PullUpMessageCheckerLocaleIsCurrent MESSAGE_CHECKER_LOCALE_IS_CURRENT = new PullUpMessageCheckerLocaleIsCurrent();
	public static final PullUpMessageCheckerLocaleIsDefault MESSAGE_CHECKER_LOCALE_IS_DEFAULT = new PullUpMessageCheckerLocaleIsDefault();
	public static final PullUpMessageCheckerByApplicationVersion MESSAGE_CHECKER_BY_APPLICATION_VERSION = new PullUpMessageCheckerByApplicationVersion();
	
	private final Context mContext;
	/**
	 * Defaults to a platform drawable until setNotificationIcon replaces it.
	 */
	private int mNotificationIcon;
	
	public PullUpManager(final Context context) {
		mContext = context;
		mNotificationIcon = android.R.drawable.ic_notification_clear_all;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	public int getNotificationIcon() {
		return mNotificationIcon;
	}
	
	public void setNotificationIcon(final int notificationIcon) {
		mNotificationIcon = notificationIcon;
	}
	
	/**
	 * Returns the lowercased country code; the locale checker ignores case, so this form also
	 * matches.
	 */
	public String getLocale() {
		return Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);
	}
	
	private Collection<PullUpElement> prepareElements(Collection<PullUpElement> elements, final PullUpElementPriority priority) {
		elements = filterElementsByPriority(elements, priority);
		elements = filterElementsByLocale(elements);
		elements = filterElementsByApplicationVersion(elements);
		elements = filterElementsByUseTime(elements);
		return elements;
	}
	
	private Collection<PullUpElement> filterElementsByApplicationVersion(final Collection<PullUpElement> elements) {
		final TreeMap<String, PullUpElement> result = new TreeMap<String, PullUpElement>();
		for (PullUpElement e : elements) if (MESSAGE_CHECKER_BY_APPLICATION_VERSION.check(e)) result.put(e.getStrId(), e);
		return Collections.unmodifiableCollection(result.values());
	}
	
	/**
	 * Keyed by strId, so at most one variant per id survives, and the output is sorted by id.
	 */
	private Collection<PullUpElement> filterElementsByLocale(final Collection<PullUpElement> elements) {
		final TreeMap<String, PullUpElement> result = new TreeMap<String, PullUpElement>();
		
		for (PullUpElement e : elements)
			if (MESSAGE_CHECKER_LOCALE_IS_DEFAULT.check(e)) {
				// A default-locale variant only fills an empty slot, while a current-locale
				// variant overwrites, so the localized one wins whichever comes first in the XML;
				// variants for other countries are dropped.
				if (!result.containsKey(e.getStrId())) result.put(e.getStrId(), e);
				continue;
			} else if (MESSAGE_CHECKER_LOCALE_IS_CURRENT.check(e)) {
				result.put(e.getStrId(), e);
			}
		
		return Collections.unmodifiableCollection(result.values());
	}
	
	private Collection<PullUpElement> filterElementsByPriority(final Collection<PullUpElement> elements, final PullUpElementPriority priority) {
		final List<PullUpElement> result = new ArrayList<PullUpElement>();
		// Keeps elements whose priority is equal to or above the requested one, by enum
		// declaration order. Variants of one id for other locales are all kept for the locale filter.
		for (PullUpElement e : elements) if (e.getPriority().compareTo(priority) >= 0) result.add(e);
		return Collections.unmodifiableCollection(result);
	}
	
	private PullUpLoadedInfo getLoadedInfo() {
		return Tools.serFromFile(PullUpLoadedInfo.class, mContext, FILENAME_LOADED_INFO);
	}
	
	private void saveLoadedInfo(final PullUpLoadedInfo loaded) {
		Tools.serToFile(loaded, mContext, FILENAME_LOADED_INFO);
	}
	
	public void removeLoadedData() {
		try {
			mContext.deleteFile(FILENAME_LOADED_INFO);
		} catch (Throwable e) {
			// Unessential
		}
	}
	
	/**
	 * Has side effects: every element passed in gets a persisted record, and chosen ones get their
	 * last-used time set to now, so an immediate second call suppresses interval-based elements.
	 */
	private Collection<PullUpElement> filterElementsByUseTime(final Collection<PullUpElement> elements) {
		final TreeMap<String, PullUpElement> result = new TreeMap<String, PullUpElement>();
		final long currentTime = System.currentTimeMillis();
		PullUpLoadedInfo loaded = getLoadedInfo();
		// A missing or unreadable file is treated as no history.
		if (loaded == null) loaded = new PullUpLoadedInfo();
		
		for (PullUpElement e : elements) {
			PullUpLoadedInfo.PullUpLoadedInfoElement lie = loaded.find(e.getStrId());
			// A newly seen element starts its first-run delay from now and is marked as never used
			// (zero).
			if (lie == null) {
				lie = new PullUpLoadedInfo.PullUpLoadedInfoElement();
				lie.setElementStrId(e.getStrId());
				lie.setLoadedTime(currentTime);
				lie.setLastUsedTime(0);
				loaded.getElements().add(lie);
			}
			boolean use = false;
			final long lastUsedTime = lie.getLastUsedTime();
			final long loadedTime = lie.getLoadedTime();
			
			// First showing waits until the first-run delay has passed since the element was first
			// seen; for example, loaded at T with a delay of 60,000 ms, it appears on the first
			// request at or after T+60,000.
			if (lastUsedTime == 0) {
				use = (loadedTime + e.getFirstRunDelay() > currentTime) ? false : true;
			} else if ((!e.isCancelable()) || (!lie.isCanceled())) { // No cancelable or not canceled
				switch (e.getRepeat()) {
					// This branch is reached only when lastUsedTime is nonzero, so a ONCE element
					// is never shown a second time.
					case ONCE:
						use = (lastUsedTime == 0);
						break;
					case EVERY_REQUEST:
						use = true;
						break;
					case EVERY_DAY:
						// Last used at T, it shows again at the first request at or after
						// T+86,400,000 ms.
						use = (currentTime >= lastUsedTime + INTERVAL_DAY);
						break;
					case EVERY_WEEK:
						use = (currentTime >= lastUsedTime + INTERVAL_WEEK);
						break;
					case EVERY_MONTH:
						use = (currentTime >= lastUsedTime + INTERVAL_MONTH);
						break;
					case EVERY_YEAR:
						use = (currentTime >= lastUsedTime + INTERVAL_YEAR);
						break;
				}
			}
			
			if (use) {
				lie.setLastUsedTime(currentTime);
				result.put(e.getStrId(), e);
			}
			
		}
		// Saved even when nothing was chosen, so records for newly seen elements persist.
		saveLoadedInfo(loaded);
		return Collections.unmodifiableCollection(result.values());
	}
	
	/**
	 * Marks only the first record with this id; strId must be non-null because equals is called on
	 * it. If no record file exists, nothing is stored.
	 */
	public void cancelElement(final String strId) {
		final PullUpLoadedInfo loaded = getLoadedInfo();
		if (loaded != null) {
			for (PullUpLoadedInfo.PullUpLoadedInfoElement lie : loaded.getElements())
				if (strId.equals(lie.getElementStrId())) {
					lie.setCanceled(true);
					break;
				}
			saveLoadedInfo(loaded);
		}
	}
	
	/**
	 * Loads elements from specified url.
	 * 
	 * @param url - url of XML file. See {@link PullUpXMLTools#parseElements(String)}
	 */
	public Collection<PullUpElement> loadActiveElements(final String url, final PullUpElementPriority priority) {
		// Blocking network call on the calling thread, so callers should use request, which runs
		// this in the background.
		final String xml = HttpTools.get(url);
		Collection<PullUpElement> result;
		if (xml != null) {
			final Collection<PullUpElement> elements = PullUpXMLTools.parseElements(xml);
			result = prepareElements(elements, priority);
		} else {
			// A null response (nothing fetched) yields an empty result instead of an error.
			result = Collections.emptyList();
		}
		return result;
	}
	
	/**
	 * Errors from starting the task are swallowed, so a failed request is silent and the listener
	 * is not called.
	 */
	public void request(final String url, final PullUpElementPriority priority, final PullUpListener listener) {
		try {
			new PullUpRequest(this, priority, listener).execute(url);
		} catch (Throwable e) {
			// Background request
		}
	}
	
	public void request(final String url, final PullUpElementPriority priority) {
		request(url, priority, null);
	}
	
	/**
	 * Gold maps to HIGH and otherwise to LOW; the priority filter then keeps that level and those
	 * declared after it.
	 */
	public void request(final String url, final boolean gold, final PullUpListener listener) {
		request(url, gold ? PullUpElementPriority.HIGH : PullUpElementPriority.LOW, listener);
	}
	
	public void request(final String url, final boolean gold) {
		request(url, gold, null);
	}
	
	public void request(final String url) {
		request(url, false, null);
	}
	
	/**
	 * Holds the manager and listener until the background work finishes.
	 */
	private static class PullUpRequest extends AsyncTask<String, Void, Object> {
		
		private final PullUpManager mManager;
		private final PullUpElementPriority mPriority;
		private final PullUpListener mListener;
		
		public PullUpRequest(final PullUpManager manager, final PullUpElementPriority prority, final PullUpListener listener) {
			this.mManager = manager;
			this.mPriority = prority;
			this.mListener = listener;
		}
		
		@Override
		protected Object doInBackground(String... params) {
			// Filtering, file I/O and the network fetch all happen on the worker thread.
			Collection<PullUpElement> elements = mManager.loadActiveElements(params[0], mPriority);
			for (PullUpElement e : elements) {
				// The listener hears about each element just before that element runs; with no
				// listener, elements still execute.
				if (mListener != null) if (elements != null) mListener.onPullUpReceive(e);
				e.execute(mManager);
			}
			return null;
		}
		
	}
	
}
