/*
 * Static handlers for user actions on the current location and on saved places. The location and
 * place-edit handlers wrap their work in a try block that turns any Throwable into a short toast
 * through onError. They return silently when they have nothing to act on. Handlers that take both
 * a location and a place prefer the place and convert it with LocMgrTools.placeToLocation.
 * Deleting a place asks for confirmation first, then refreshes the main activity's places list if
 * one is registered.
 */
package com.bridelor.locmgr.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.bridelor.core.app.Application;
import com.bridelor.core.common.Tools;
import com.bridelor.core.db.ormlite.DAO;
import com.bridelor.core.loctrk.LocTrkCoord;
import com.bridelor.core.loctrk.LocTrkLocation;
import com.bridelor.core.loctrk.LocTrkLocationRepresent;
import com.bridelor.core.phone.sms.SMSManager;
import com.bridelor.core.ui.ActivityDebug;
import com.bridelor.core.ui.Dialogs;
import com.bridelor.locmgr.ActivityMain;
import com.bridelor.locmgr.ActivityPlace;
import com.bridelor.locmgr.DialogPlaceEdit;
import com.bridelor.locmgr.PreferenceActivityMain;
import com.bridelor.locmgr.R;
import com.bridelor.locmgr.app.LocMgrApplication;
import com.bridelor.locmgr.db.Place;
import com.bridelor.locmgr.db.PlaceDAO;

public class LocMgrActions {

	public static void onLocationShowOnMap(final Context context, LocTrkLocation location, Place place) {
		// This check runs before the try block, so a call with both arguments null does nothing. A
		// place overrides any location passed in; its description becomes the map label, otherwise
		// the "me" label string is used.
		if (location == null && place == null) {
			return;
		}
        if (place != null) {
        	location = LocMgrTools.placeToLocation(place);
        }
		try {
	        LocTrkCoord coord = location.getCoord();
	        String title = place != null ? place.getDescription() : context.getString(R.string.map_label_me);
	        // Formats the coordinate and title into a geo link and opens it with ACTION_VIEW. If
	        // no app handles the link, startActivity throws and onError shows the message.
	        String uri = LocTrkLocationRepresent.GEO_APPLICATION_LINK_WITH_LABEL.getString(coord, title);
	        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
	            Uri.parse(uri));
	        context.startActivity(intent);
		} catch (Throwable e) {
			onError(context,e);
		}
	}

	public static void onLocationCopy(final Context context, LocTrkLocation location) {
		if (location == null) {
			return;
		}
		try {
	        LocTrkCoord coord = location.getCoord();
	        // Uses the English "%f" formatting from LocMgrTools, so the copied text looks like
	        // "12.500000,-3.250000" whatever the device locale.
	        String locationValue = LocMgrTools.coordToLatLngString(coord);
	        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	        ClipData clip = ClipData.newPlainText("", locationValue);
	        clipboard.setPrimaryClip(clip);
	        String text = context.getString(R.string.message_location_copied, locationValue);
	        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} catch (Throwable e) {
			onError(context,e);
		}
	}

	public static void onLocationSave(final Context context, LocTrkLocation location) {
		if (location == null) {
			return;
		}
		try {
			DialogPlaceEdit d = new DialogPlaceEdit(context);
			d.beginSave(location);
			d.show();
		} catch (Throwable e) {
			onError(context,e);
		}
	}

	public static void onPlaceCreate(final Context context) {
		try {
			DialogPlaceEdit d = new DialogPlaceEdit(context);
			d.beginCreate();
			d.show();
		} catch (Throwable e) {
			onError(context,e);
		}
	}

	public static void onPlaceModify(final Context context, Place place, Runnable afterModify, Runnable afterDelete) {
		// A null place is ignored before any dialog is built.
		if (place == null) {
			return;
		}
		try {
			DialogPlaceEdit d = new DialogPlaceEdit(context);
			d.setOnDelete(afterDelete);
			d.setOnOK(afterModify);
			d.beginModify(place);
			d.show();
		} catch (Throwable e) {
			onError(context,e);
		}
	}

    public static void onLocationShare(final Context context, LocTrkLocation location, Place place) {
		if (location == null && place == null) {
			return;
		}
        if (place != null) {
        	location = LocMgrTools.placeToLocation(place);
        }
		try {
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
	        LocTrkCoord coord = location.getCoord();
	        // Unlike onLocationCopy, sharing formats the coordinate with the representation chosen
	        // in the application settings. The subject and body strings also differ between a
	        // saved place and the current location.
	        String locationValue = LocMgrTools.coordToLatLngString(coord,
	        		((LocMgrApplication)Application.getInstance()).getApplicationSettings().getShareLocationRepresent());
	        String shareBody = place != null ? context.getString(R.string.location_share_saved_place_body, place.getDescription(), locationValue) :
	        	context.getString(R.string.location_share_current_location_body, locationValue);
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
	        		place != null ? context.getString(R.string.location_share_saved_place_subject) : context.getString(R.string.location_share_current_location_subject));
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			// Wrapping the send intent in a chooser lets the user pick the target app each time,
			// under the given title.
			context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.location_share_title)));
		} catch (Throwable e) {
			onError(context,e);
		}
	}

    public static void onLocationSend(final Context context, LocTrkLocation location) {
		if (location == null) {
			return;
		}
		try {
			SMSManager.sendSMS(LocMgrApplication.getInstance(),"","");
		} catch (Throwable e) {
			onError(context,e);
		}
    }

	public static void onActionSettings(final Context context) {
        Tools.startActivity(context,PreferenceActivityMain.class);
	}

	public static void onActionDebug(final Context context) {
        Tools.startActivity(context,ActivityDebug.class);
    }

	/**
	 * Reports failures as a short toast with the exception's localized message instead of letting
	 * them propagate to the caller.
	 */
	private static void onError(final Context context, Throwable e) {
		Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Refreshes the places fragment only while a main activity is registered with the application;
	 * otherwise it does nothing.
	 */
	public static void updateViewPlaces() {
		ActivityMain a = ((LocMgrApplication)Application.getInstance()).getActivityMain();
		if (a != null) {
			a.getFrPlaces().update();
		}
	}

	public static void onPlaceView(final Context context, final Place place) {
		Intent i = new Intent(context, ActivityPlace.class);
		// Passing the place as an intent extra requires Place to be Serializable or Parcelable.
		i.putExtra(ActivityPlace.EXTRA_PLACE, place);
		Tools.startActivity(context,i);
	}

    /**
     * The deletion runs only inside the confirm dialog's click listener. It deletes through
     * PlaceDAO, refreshes the places list, then runs onDelete if one was given.
     */
    public static void onPlaceDelete(final Context context, final Place place, final Runnable onDelete) {
		Dialogs.confirm(context, R.string.confirm_dialog_title_place_delete, R.string.confirm_dialog_message_place_delete,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PlaceDAO dao = DAO.getDAO(PlaceDAO.class);
						dao.delete(place);
						updateViewPlaces();
						if (onDelete != null) {
							onDelete.run();
						}
					}
				});
    }
	
}
