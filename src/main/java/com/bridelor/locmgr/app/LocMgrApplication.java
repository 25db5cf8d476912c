/*
 * Application subclass that initialises the database factory on create and releases it on
 * terminate. It supplies settings objects built from the application context, names ActivityMain
 * as the launch activity and reports ads as not injected.
 */
package com.bridelor.locmgr.app;

import com.bridelor.core.app.Application;
import com.bridelor.locmgr.ActivityMain;
import com.bridelor.locmgr.db.DBFactory;
import com.bridelor.locmgr.settings.ApplicationSettings;
import com.bridelor.locmgr.settings.DebugSettings;

public class LocMgrApplication extends Application {

	/**
	 * Stays null until setActivityMain is called; LocMgrActions.updateViewPlaces checks for null
	 * before using it.
	 */
	private ActivityMain mActivityMain;
	
	@Override
	public void onCreate() {
		super.onCreate();
		DBFactory.init(getApplicationContext());
	}

	@Override
	public void onTerminate() {
		DBFactory.release();
		super.onTerminate();
	}

	@Override
	public ApplicationSettings getApplicationSettings() {
		return ApplicationSettings.get(getApplicationContext());
	}

	@Override
	public DebugSettings getDebugSettings() {
		return DebugSettings.get(getApplicationContext());
	}

	@Override
	protected Class<ActivityMain> getLaunchActivityClass() {
		return ActivityMain.class;
	}

	public ActivityMain getActivityMain() {
		return mActivityMain;
	}

	public void setActivityMain(ActivityMain activityMain) {
		mActivityMain = activityMain;
	}

	@Override
	public boolean isAdInjected() {
		return false;
	}

}
