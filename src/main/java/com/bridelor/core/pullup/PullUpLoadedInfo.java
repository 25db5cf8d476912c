/*
 * Keeps a serializable list of records, each tying an element id to load and last-use times and a
 * canceled flag; find picks a record out of that list by id.
 */
package com.bridelor.core.pullup;

import java.io.Serializable;
import java.util.ArrayList;

public class PullUpLoadedInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class PullUpLoadedInfoElement implements Serializable {
		private static final long serialVersionUID = 1L;
		
		private String mElementStrId = null;
		private long mLoadedTime = 0;
		private long mLastUsedTime = 0;
		private boolean mCanceled = false;

		
		public PullUpLoadedInfoElement() {}



		public String getElementStrId() {
			return mElementStrId;
		}
		public void setElementStrId(String elementStrId) {
			this.mElementStrId = elementStrId;
		}
		public long getLoadedTime() {
			return mLoadedTime;
		}
		public void setLoadedTime(long loadedTime) {
			this.mLoadedTime = loadedTime;
		}
		public long getLastUsedTime() {
			return mLastUsedTime;
		}
		public void setLastUsedTime(long lastUsedTime) {
			this.mLastUsedTime = lastUsedTime;
		}
		public boolean isCanceled() {
			return mCanceled;
		}
		public void setCanceled(boolean canceled) {
			this.mCanceled = canceled;
		}
		
	}

	
	/**
	 * Left null until first read; getElements creates it, so callers always receive a list they
	 * can add to.
	 */
	private ArrayList<PullUpLoadedInfoElement> elements = null;

	
	public PullUpLoadedInfo() {}
	
	
	public ArrayList<PullUpLoadedInfoElement> getElements() {
		if(elements == null)
			elements = new ArrayList<PullUpLoadedInfoElement>();
		return elements;
	}
	
	
	/**
	 * Linear scan returning the first record whose id equals strId, or null if none does; strId
	 * must not be null, since equals is called on it, while records with a null id never match.
	 */
	public PullUpLoadedInfoElement find(String strId) {
		for(PullUpLoadedInfoElement e : getElements()) {
			if(strId.equals(e.getElementStrId())) {
				return e;
			}
		}
		return null;
	}
}
