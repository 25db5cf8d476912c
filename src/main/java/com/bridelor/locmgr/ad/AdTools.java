/*
 * Picks the ad provider name: null for a GOLD build, the debug settings' provider in debug mode,
 * and "admob" otherwise.
 */
package com.bridelor.locmgr.ad;

import com.bridelor.core.ad.AdManager;
import com.bridelor.core.app.Application;

public class AdTools {
	public static AdManager.AdProviderSelector AD_PROVIDER_SELECTOR = new AdManager.AdProviderSelector() {
		@Override
		public String get() {
			return Application.getInstance().isGOLD() ? null :
		   		   Application.getInstance().isDebugMode() ? Application.getInstance().getDebugSettings().getAdProvider() :
		   		   "admob";
		};
	};
}
