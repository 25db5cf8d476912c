/*
 * Main screen: a three-page swipe view with the current location, the list of saved places and a
 * help page, plus ad banners and menu actions for places. The activity stores itself in a static
 * field before super.onCreate so the page fragments, including any rebuilt from saved state, can
 * reach it through get(); the main and places pages also store themselves back into the activity's
 * fields. Location fixes arrive through locationUpdate, are kept in mCurrentLocation and pushed to
 * the main page's three location views. Ad setup runs from setContentView, so mAdManager exists
 * only after onCreate's setContentView call, and onResume, onPause and onKeyDown depend on it.
 */
package com.bridelor.locmgr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bridelor.ad.AdBannerAdMob;
import com.bridelor.ad.AdBannerInterstitialAdMob;
import com.bridelor.ad.AdProviderAdMob;
import com.bridelor.core.ad.AdBanner;
import com.bridelor.core.ad.AdBannerInterstitial;
import com.bridelor.core.ad.AdManager;
import com.bridelor.core.ad.AdProvider;
import com.bridelor.core.app.Application;
import com.bridelor.core.common.DateTimeUtils;
import com.bridelor.core.db.ormlite.DAO;
import com.bridelor.core.db.ormlite.DBIterator;
import com.bridelor.core.loctrk.LocTrk2;
import com.bridelor.core.loctrk.LocTrkLocation;
import com.bridelor.core.loctrk.LocationListenerAbstract;
import com.bridelor.core.pullup.PullUpManager;
import com.bridelor.locmgr.ad.AdTools;
import com.bridelor.locmgr.app.LocMgrApplication;
import com.bridelor.locmgr.common.LocMgrActions;
import com.bridelor.locmgr.common.LocationGetter;
import com.bridelor.locmgr.db.Place;
import com.bridelor.locmgr.db.PlaceDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the tracker's LocationRunnable itself; the registration happens in onCreate.
 */
public class ActivityMain extends FragmentActivity
                          implements LocationListenerAbstract.LocationRunnable {
   
   /**
    * Shared base for the pages: inflates the page layout and, if that layout contains the ad view,
    * registers a banner with the activity's ad provider.
    */
   public abstract static class ActivityMainFragmentBase extends Fragment {
      protected final int  mLayoutId;
      protected View mRootView;
      protected AdBannerAdMob mAdBannerAdMob;
      
      /**
       * Each subclass supplies the no-argument constructor Android needs to recreate fragments,
       * passing its layout id here.
       */
      public ActivityMainFragmentBase(final int layoutId) {
         mLayoutId = layoutId;
      }
      
      @Override
      public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
         // attachToRoot is false because the pager attaches the returned view itself.
         mRootView = inflater.inflate(mLayoutId, container, false);
         
         // AD view
         mAdBannerAdMob = new AdBannerAdMob(mRootView, R.id.ad_container, R.id.ad_view_admob);
         
         // Relies on get() returning the running activity, whose ad provider and manager were
         // built by setContentView; the manager's onCreate runs again for each page that shows a
         // banner.
         if (mAdBannerAdMob.isPresent()) {
            get().mAdProviderAdMob.registerBanner(mAdBannerAdMob);
            get().mAdManager.onCreate();
         }
         
         return mRootView;
      }
      
      public View getRootView() {
         return mRootView;
      }
   }
   
   /**
    * First page: a refresh button plus info, warning and action views for the current fix, all
    * reading the activity's mCurrentLocation.
    */
   public static class ActivityMainFragmentMain extends ActivityMainFragmentBase
                                                implements View.OnClickListener {
      private ViewLocationActions mViewLocationActions;
      private ViewLocationInfo    mViewLocationInfo;
      private ViewLocationWarning mViewLocationWarning;
      
      public ActivityMainFragmentMain() {
         super(R.layout.activity_main_fragment_main);
      }
      
      @Override
      public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
         super.onCreateView(inflater, container, savedInstanceState);
         // a page rebuilt from saved state is the one shown
         get().mFrMain = this;
         
         // elements
         final ImageButton btnUpdateLocation = (ImageButton) mRootView.findViewById(R.id.activity_main_fragment_main_button_location_update);
         btnUpdateLocation.setOnClickListener(this);
         
         updateView();
         
         mViewLocationInfo    = (ViewLocationInfo   ) mRootView.findViewById(R.id.activity_main_fragment_main_location_info);
         mViewLocationWarning = (ViewLocationWarning) mRootView.findViewById(R.id.activity_main_fragment_main_location_warning);
         mViewLocationActions = (ViewLocationActions) mRootView.findViewById(R.id.activity_main_fragment_main_location_actions);

         // Shows the map, share, copy and save buttons; send and edit stay hidden on this page.
         mViewLocationActions.setShowButtonShowOnMap(true);
         mViewLocationActions.setShowButtonSend(false);
         mViewLocationActions.setShowButtonShare(true);
         mViewLocationActions.setShowButtonCopy(true);
         mViewLocationActions.setShowButtonSave(true);
         mViewLocationActions.setShowButtonEdit(false);
         
         // Both warnings are enabled, for low accuracy and for time.
         mViewLocationWarning.setShowAccurracyWarning(true);
         mViewLocationWarning.setShowTimeWarning(true);
         
         // Reads the fix through get() on each call, so the views always see the latest value
         // stored by onReceiveLocation; getPlace is always null on this page.
         final LocationGetter locationGetter = new LocationGetter() {
            @Override
            public LocTrkLocation getLocation() {
               return get().mCurrentLocation;
            }
            
            @Override
            public Place getPlace() {
               return null;
            }
         };
         
         // Each view gets the getter before its first update; the update call below reaches these
         // views through getFrMain(), which returns this instance thanks to the assignment at the
         // top.
         mViewLocationInfo.afterCreate(locationGetter);
         mViewLocationWarning.afterCreate(locationGetter);
         mViewLocationActions.afterCreate(locationGetter);
         
         // init
         get().updateLocationView(null);
         
         return mRootView;
      }
      
      public ViewLocationInfo getViewLocationInfo() {
         return mViewLocationInfo;
      }
      
      public ViewLocationWarning getViewLocationWarning() {
         return mViewLocationWarning;
      }
      
      public ViewLocationActions getViewLocationActions() {
         return mViewLocationActions;
      }
      
      public void updateView() {
         // do nothing
      }
      
      @Override
      public void onClick(final View v) {
         // Only the refresh button is handled; it turns on location updates, whose fixes arrive
         // later through locationUpdate.
         switch (v.getId()) {
            case R.id.activity_main_fragment_main_button_location_update:
               get().onLocationActionUpdate();
               break;
         }
      }
   }
   
   /**
    * Second page: lists every stored Place, reloaded from the database on each resume, with a tap
    * to view a place, a create button, and a context menu whose chosen items are handled by the
    * activity's onMenuAction.
    */
   public static class ActivityMainFragmentPlaces extends ActivityMainFragmentBase
                                                  implements View.OnCreateContextMenuListener, AdapterView.OnItemClickListener, View.OnClickListener {
      
      /**
       * Keys of each row map: the Place itself under LV_KEY_VALUE, and the three display strings
       * that the row layout binds.
       */
      private static final String LV_KEY_DESCRIPTION = "desc";
      private static final String LV_KEY_TIME        = "time";
      private static final String LV_KEY_COORD       = "coord";
      private static final String LV_KEY_VALUE       = "value";
      
      /**
       * Row index of the last tap or long press, read by getSelected; it starts at 0, so before
       * any selection getSelected returns the first row if one exists.
       */
      private int    mListViewPos;
      
      /**
       * Read through get() during construction, so the activity instance must already be set when
       * a page object is created.
       */
      private final String mDateTimeFormat = get().getString(R.string.location_time_value_format);
      private final String mCoordFormat    = get().getString(R.string.location_coord_value_format);
      
      /**
       * Rows backing the SimpleAdapter, refilled in place by updateListViewData in the order the
       * DAO iterator yields them.
       */
      private List<Map<String,Object>> mListViewData = new ArrayList<Map<String,Object>> ();
      
      public ActivityMainFragmentPlaces() {
         super(R.layout.activity_main_fragment_places);
      }
      
      @Override
      public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
         super.onCreateView(inflater, container, savedInstanceState);
         get().mFrPlaces = this;
         
         // elements
         final ListView lvPlaces = (ListView) mRootView.findViewById(R.id.activity_main_fragment_places_listview_places);
         
         lvPlaces.setOnCreateContextMenuListener(this);
         lvPlaces.setOnItemClickListener(this);
         
         final ImageButton btnCreate = (ImageButton) mRootView.findViewById(R.id.activity_main_fragment_places_button_create);
         btnCreate.setOnClickListener(this);
         
         return mRootView;
      }
      
      @Override
      public void onResume() {
         super.onResume();
         // Reloading on every resume lets places added, changed or removed while the page was
         // hidden appear when it returns.
         update();
      }
      
      @Override
      public void onClick(final View v) {
         switch (v.getId()) {
            case R.id.activity_main_fragment_places_button_create:
               LocMgrActions.onPlaceCreate(get());
               break;
         }
      }
      
      @Override
      public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
         switch (v.getId()) {
            case R.id.activity_main_fragment_places_listview_places:
               getActivity().getMenuInflater().inflate(R.menu.activity_main_fragment_places_listview_places, menu);         
               // Remembers the long-pressed row so the item chosen later, handled in
               // onContextItemSelected, acts on that place.
               mListViewPos = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
               break;
         }
      }
      
      @Override
      public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
         // Stored before the action runs because getSelected reads it.
         mListViewPos = position;
         LocMgrActions.onPlaceView(get(), getSelected());
      }
      
      private void appendListViewItem(final Place p) {
         final Map<String,Object> item = new HashMap<String,Object>();
         item.put(LV_KEY_VALUE, p);
         item.put(LV_KEY_DESCRIPTION, p.getDescription());
         // The time uses the format string resource; coordinates use Locale.ENGLISH so the decimal
         // separator is a dot whatever the device locale.
         item.put(LV_KEY_TIME, DateTimeUtils.formatDateTime(mDateTimeFormat, p.getTime()));
         item.put(LV_KEY_COORD, String.format(Locale.ENGLISH, mCoordFormat, p.getLatitude(), p.getLongitude()));
         
         mListViewData.add(item);
      }
      
      private void updateListViewData() {
         // Clearing first stops each reload from appending duplicate rows.
         mListViewData.clear();
            
         final PlaceDAO dao = DAO.getDAO(PlaceDAO.class);
         final DBIterator<Place> it = dao.getIterator();
         // The iterator is closed in finally, so it is released even if reading a row or
         // formatting its strings throws.
         try {
            while (it.hasNext()) {
               final Place p = it.next();
               appendListViewItem(p);
            }
         }
         finally {
            it.close();
         }
      }
      
      private void updateListView() {
         updateListViewData();
         final ListView lvInfo = (ListView) mRootView.findViewById(R.id.activity_main_fragment_places_listview_places);
         // A new adapter is built on each refresh; the key and view id arrays pair up by index,
         // e.g. LV_KEY_TIME fills listview_item_place_time.
         final ListAdapter adapter = new SimpleAdapter(getActivity(),
                                                       mListViewData,
                                                       R.layout.listview_item_place,                                   
                                                       new String[] { LV_KEY_DESCRIPTION, LV_KEY_TIME, LV_KEY_COORD },
                                                       new int[]    { R.id.listview_item_place_description, R.id.listview_item_place_time, R.id.listview_item_place_coord });
         lvInfo.setAdapter(adapter);         
      }
      
      public void update() {
         updateListView();
      }
      
      public Place getSelected() {
         // The bounds check covers an empty or shrunk list: with a stored position of 5 after a
         // reload to 3 rows it returns null instead of throwing.
         return mListViewPos >= 0 && mListViewPos < mListViewData.size() ? (Place) mListViewData.get(mListViewPos).get(LV_KEY_VALUE) : null;
      }
   }
   
   /**
    * Third page: fills the version text from the application's version name.
    */
   public static class ActivityMainFragmentHelp extends ActivityMainFragmentBase {
      public ActivityMainFragmentHelp() {
         super(R.layout.activity_main_fragment_help);
      }
      
      @Override
      public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
         super.onCreateView(inflater, container, savedInstanceState);
         
         // version
         final TextView tvVersion = (TextView) mRootView.findViewById(R.id.activity_main_fragment_help_textview_version);
         // The string resource is formatted with the version name as its argument.
         tvVersion.setText(getResources().getString(R.string.activity_main_fragment_help_textview_version, Application.getInstance().getVersionName()));
         
         return mRootView;
      }
   }
   
   /**
    * Supplies the three pages in a fixed order, main, places, help; as an inner class, getString
    * and the getFr methods resolve on the enclosing activity.
    */
   public class ActivityMainPagerAdapter extends FragmentPagerAdapter {
      final ActivityMain mOwner;
      
      public ActivityMainPagerAdapter(final FragmentManager fm, final ActivityMain owner) {
         super(fm);
         mOwner = owner;
      }
      
      @Override
      public Fragment getItem(final int position) {
         // Positions outside 0 to 2 yield null.
         ActivityMainFragmentBase fragment;
         
         // Hands out the activity's cached fragments, so the pager and the activity fields share
         // the same instances.
         switch (position) {
            case 0: fragment = getFrMain  (); break;
            case 1: fragment = getFrPlaces(); break;
            case 2: fragment = getFrHelp  (); break;
            default: fragment = null; break;
         }
         
         return fragment;
      }
      
      @Override
      public int getCount() {
         return 3;
      }
      
      @Override
      public CharSequence getPageTitle(final int position) {
         // Titles are uppercased in the device's default locale; position 1 uses the history title
         // string for the places list.
         final Locale l = Locale.getDefault();
         String s;
         
         switch (position) {
            case 0: s = getString(R.string.activity_main_fragment_main_title).toUpperCase(l); break;
            case 1: s = getString(R.string.activity_main_fragment_history_title).toUpperCase(l); break;
            case 2: s = getString(R.string.activity_main_fragment_help_title).toUpperCase(l); break;
            default: s = null; break;
         }
         
         return s;
      }
   }
   
   /**
    * Static handle to the running activity, set at the start of onCreate and returned by get();
    * the nested fragments read the activity through it.
    */
   private static ActivityMain instance;
   
   ActivityMainPagerAdapter         mPagerAdapter;
   ViewPager                        mViewPager;
   ActivityMainFragmentMain         mFrMain;
   ActivityMainFragmentPlaces       mFrPlaces;
   ActivityMainFragmentHelp         mFrHelp;
   LocationListenerAbstract         mLocationListener;
   /**
    * Latest fix from the tracker, null until the first update; the main page's views read it
    * through their LocationGetter.
    */
   LocTrkLocation                   mCurrentLocation;
   /**
    * Built in afterSetContentView, so it is null until setContentView has run.
    */
   protected AdManager              mAdManager;
   protected AdProvider             mAdProviderAdMob;
   protected AdBanner               mAdBannerAdMob;
   protected AdBannerInterstitial   mAdBannerInterstitialAdMob;
   
   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      // before super.onCreate, which rebuilds the saved pages, and they read it
      instance = this;
      super.onCreate(savedInstanceState);
      Application.getInstance().onActivityCreate(this);
      
      // Also runs afterSetContentView, which builds the ad provider, banners and manager used by
      // the pages and lifecycle methods.
      setContentView(R.layout.activity_main);
      
      ((LocMgrApplication) Application.getInstance()).setActivityMain(this);
      
      // view pager
      mPagerAdapter = new ActivityMainPagerAdapter(getSupportFragmentManager(), this);
      
      mViewPager = (ViewPager) findViewById(R.id.activity_main);
      // Once the adapter is set the pager asks for pages, creating fragments through getItem.
      mViewPager.setAdapter(mPagerAdapter);
      // Opens on the main page, without animation.
      mViewPager.setCurrentItem(0, false);
      
      // Registers this activity as the callback, so fixes reach locationUpdate once updates are
      // enabled.
      mLocationListener = LocTrk2.getInstance(this);
      mLocationListener.setLocationRunnable(this);
      
      // pullup
      {
         // Requests the pull-up feed, choosing the test or production address by debug mode.
         final PullUpManager man = new PullUpManager(this);
         man.setNotificationIcon(R.drawable.ic_launcher);
         man.request(Application.getInstance().isDebugMode() ? "http://www.vendor.example/apps/locmgr/pullup_test.xml"
                                                             : "http://www.vendor.example/apps/locmgr/pullup.xml");
      }
   }
   
   @Override
   protected void onResume() {
      super.onResume();
      // mAdManager is not null here because setContentView in onCreate built it.
      mAdManager.onResume();
      Application.getInstance().onActivityResume(this);
   }

   @Override
   protected void onDestroy() {
      // Clears the application's reference so it stops pointing at this destroyed activity.
      super.onDestroy();
      ((LocMgrApplication) Application.getInstance()).setActivityMain(null);
   }
   
   @Override
   protected void onStart() {
      super.onStart();
      Application.getInstance().onActivityStart(this);
   }

   @Override
   protected void onStop() {
      super.onStop();
      Application.getInstance().onActivityStop(this);
   }
   
   public static ActivityMain get() {
      return instance;
   }
   
   @Override
   public boolean onCreateOptionsMenu(final Menu menu) {
      getMenuInflater().inflate(R.menu.activity_main, menu);
      return true;
   }
   
   @Override
   protected void onPause() {
      // Location updates stop whenever the screen is left; onResume does not restart them, only
      // the refresh button does.
      mLocationListener.disableLocationUpdate();
      mAdManager.onPause();
      
      super.onPause();
   }
   
   private void onLocationActionUpdate() {
      mLocationListener.enableLocationUpdate();
   }
   
   @Override
   public final void setContentView(final int layoutResID) {
      super.setContentView(layoutResID);
      afterSetContentView();
   }
   
   /**
    * Subclass hook run after each setContentView: wires the AdMob banner and, when an id is
    * configured, the exit interstitial into a new AdManager.
    */
   protected void afterSetContentView() {
      mAdProviderAdMob = new AdProviderAdMob();
      mAdBannerAdMob   = new AdBannerAdMob(this, R.id.ad_container, R.id.ad_view_admob);
      mAdProviderAdMob.registerBanner(mAdBannerAdMob);
      
      // interstitial
      {
         final String adInterstitialId = getString(R.string.admob_publisher_id_on_exit_interstitial_ad);
         // An empty interstitial id leaves mAdBannerInterstitialAdMob null, and the load step
         // below skips it.
         if (adInterstitialId != null && adInterstitialId.length() > 0) {
            mAdBannerInterstitialAdMob = new AdBannerInterstitialAdMob(this, adInterstitialId);
            mAdProviderAdMob.registerBannerInterstitial(mAdBannerInterstitialAdMob);
         }
      }
      
      mAdManager = new AdManager(this, R.id.ad_container);
      mAdManager.registerProvider(mAdProviderAdMob);
      // The provider selector comes from AdTools.
      mAdManager.setProviderSelector(AdTools.AD_PROVIDER_SELECTOR);
      mAdManager.onCreate();
      
      // loadExitAd returns false here, so the interstitial is preloaded only by a subclass that
      // overrides it.
      if (loadExitAd() && mAdBannerInterstitialAdMob != null)
        mAdBannerInterstitialAdMob.load();
   }
   
   protected boolean loadExitAd() {
      return false;
   }
   
   @Override
   public void locationUpdate(final LocTrkLocation location) {
      onReceiveLocation(location);
   }
   
   /**
    * Each view pulls the fix from mCurrentLocation through its getter, which is why
    * onReceiveLocation sets the field before calling this.
    */
   private void updateLocationView(final LocTrkLocation location) {
      getFrMain().getViewLocationInfo().update();
      getFrMain().getViewLocationWarning().update();
      getFrMain().getViewLocationActions().update();
   }
   
   public void onReceiveLocation(final LocTrkLocation location) {
      // Storing the fix first matters: the views read this field, not the argument.
      mCurrentLocation = location;
      updateLocationView(location);
   }
   
   /**
    * Creates the page on first request; a page the system rebuilds replaces the field from its own
    * onCreateView.
    */
   public ActivityMainFragmentMain getFrMain() {
      if (mFrMain == null) {
         mFrMain = new ActivityMainFragmentMain();
      }
      return mFrMain;
   }
   
   public ActivityMainFragmentPlaces getFrPlaces() {
      if (mFrPlaces == null) {
         mFrPlaces = new ActivityMainFragmentPlaces();
      }
      return mFrPlaces;
   }
   
   public ActivityMainFragmentHelp getFrHelp() {
      if (mFrHelp == null) {
         mFrHelp = new ActivityMainFragmentHelp();
      }
      return mFrHelp;
   }
   
   /**
    * Shared by the options and context menus; returns false for unknown ids so the framework's
    * default handling runs. Place actions apply to the row remembered by the places page, which
    * may be null.
    */
   public boolean onMenuAction(final MenuItem item) {
      boolean res = true;
      switch (item.getItemId()) {
         case R.id.action_settings:
            LocMgrActions.onActionSettings(this);
            break;
         case R.id.action_exit:
            Application.getInstance().exit(this);
            break;
         case R.id.action_place_view:
            LocMgrActions.onPlaceView(this, getFrPlaces().getSelected());
            break;
         case R.id.action_place_modify:
            LocMgrActions.onPlaceModify(this, getFrPlaces().getSelected(), null, null);
            break;
         case R.id.action_place_delete:
            LocMgrActions.onPlaceDelete(this, getFrPlaces().getSelected(), null);
            break;
         default: res = false;
      }
      return res;
   }
   
   @Override
   public boolean onOptionsItemSelected(final MenuItem item) {
      return onMenuAction(item) || super.onOptionsItemSelected(item);
   }
   
   @Override
   public boolean onContextItemSelected(final MenuItem item) {
      return onMenuAction(item) || super.onContextItemSelected(item);
   }
   
   @Override
   public boolean onKeyDown(final int keyCode, final KeyEvent event) {
      // The ad manager sees the key first; the normal key handling runs only when it returns
      // false.
      return mAdManager.onKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
   }
}
