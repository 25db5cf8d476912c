package com.bridelor.locmgr;

import org.junit.Test;

/**
 * The README's start command: LocMgrApplication from the manifest, then the launcher activity,
 * printing what its first page shows.
 */
public class AppStart extends LocMgrTestBase {

	@Test
	public void start() {
		ActivityMain a = launch().get();
		System.out.println("ActivityMain, page 1 of " + a.mPagerAdapter.getCount() + ": " + a.mPagerAdapter.getPageTitle(0));
		System.out.print(texts(a.getFrMain().getRootView()));
	}
}
