/*
 * Table of details for one tracked location: time, source, latitude and longitude in decimal and
 * in degree-minute-second form, altitude, accuracy, bearing and speed. afterCreate stores the
 * LocationGetter and calls update, which reads the location once and writes each row through a
 * formatter. Each formatter returns an empty string for a missing location and a no-data message
 * for an absent optional value. Numbers are formatted with English locale rules. The source,
 * bearing and speed rows, with their separators, show only in debug mode.
 */
package com.bridelor.locmgr;

import android.content.Context;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bridelor.core.app.Application;
import com.bridelor.core.common.DateTimeUtils;
import com.bridelor.core.loctrk.LocTrkLocation;
import com.bridelor.locmgr.common.LocationGetter;

import java.util.Locale;

public class ViewLocationInfo extends TableLayout implements ViewLocationBase {

    /**
     * Provider name matched for fused locations, alongside the three LocationManager provider
     * constants.
     */
    private static final String FUSED_PROVIDER = "fused";
    /**
     * Null until afterCreate; update must not run before then, since getLocation reads through it.
     */
    private LocationGetter mLocationGetter;

    public ViewLocationInfo(Context context) {
        super(context);
        init();
    }

    public ViewLocationInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_location_info, this);
    }

    @Override
    public void afterCreate(LocationGetter locationGetter) {
        mLocationGetter = locationGetter;
        update();
    }

    private LocTrkLocation getLocation() {
        return mLocationGetter.getLocation();
    }

    /**
     * Known provider names, matched ignoring case, are replaced by a localized label, and any
     * other source text is shown unchanged. Example: "GPS" gives the GPS label, while "custom"
     * stays "custom".
     */
    private String getLocationSource(LocTrkLocation location) {
        if (location == null) {
            return "";
        } else {
            String source = location.getSource();
            // Zero marks "no match", since valid resource ids are never zero.
            int r = 0;
            if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(source)) {
                r = R.string.location_source_gps;
            } else if (LocationManager.NETWORK_PROVIDER.equalsIgnoreCase(source)) {
                r = R.string.location_source_network;
            } else if (LocationManager.PASSIVE_PROVIDER.equalsIgnoreCase(source)) {
                r = R.string.location_source_passive;
            } else if (FUSED_PROVIDER.equalsIgnoreCase(source)) {
                r = R.string.location_source_fused;
            }
            if (r != 0) {
                source = getContext().getString(r);
            }
            return source;
        }
    }

    private String getLocationTime(LocTrkLocation location) {
        if (location == null) {
            return "";
        } else {
            String format = getContext().getString(R.string.location_time_value_format);
            // The display pattern comes from resources, so it can differ per language.
            return DateTimeUtils.formatDateTime(format, location.getTime());
        }
    }

    /**
     * Locale.ENGLISH keeps a dot as the decimal separator whatever the device language, so
     * coordinates read the same everywhere.
     */
    private String getLocationLatLng(int formatResourceId, double latlng) {
        String format = getContext().getString(formatResourceId);
        return String.format(Locale.ENGLISH, format, latlng);
    }

    /**
     * Splits decimal degrees into whole degrees, minutes and seconds of the absolute value, the
     * degrees keeping the sign, also below one degree. Example: 12.5125 gives d 12, m1 30.75, m 30,
     * s 45.0, -74.006 gives -74, 0, 21.6 and -0.5 gives -0, 30, 0.0.
     */
    private String getLocationLatLngGrad(int formatResourceId, double latlng) {
        // Working on the absolute value keeps floor from rounding negatives away from zero:
        // -74.006 would otherwise floor to -75.
        double a = Math.abs(latlng);
        int d = (int) Math.floor(a);
        double m1 = (a - d) * 60.0;
        int m = (int) Math.floor(m1);
        double s = (m1 - m) * 60.0;
        String format = getContext().getString(formatResourceId);
        // The sign is added as text because d is an int, and an int 0 can't carry a minus sign.
        return String.format(Locale.ENGLISH, format, (latlng < 0 ? "-" : "") + d, m, s);
    }

    private String getLocationLatitude(LocTrkLocation location) {
        if (location == null) {
            return "";
        } else {
            return getLocationLatLng(R.string.location_latlng_value_format,
                    location.getCoord().getLatitude());
        }
    }

    /**
     * The second latitude and longitude rows use the degree-minute-second formatter with its own
     * format resource.
     */
    private String getLocationLatitude2(LocTrkLocation location) {
        if (location == null) {
            return "";
        } else {
            return getLocationLatLngGrad(R.string.location_latlng_value2_format,
                    location.getCoord().getLatitude());
        }
    }

    private String getLocationLongitude(LocTrkLocation location) {
        if (location == null) {
            return "";
        } else {
            return getLocationLatLng(R.string.location_latlng_value_format,
                    location.getCoord().getLongitude());
        }
    }

    private String getLocationLongitude2(LocTrkLocation location) {
        if (location == null) {
            return "";
        } else {
            return getLocationLatLngGrad(R.string.location_latlng_value2_format,
                    location.getCoord().getLongitude());
        }
    }

    private String getLocationAltitude(LocTrkLocation location) {
        if (location == null) {
            return "";
        } else {
            // Each optional field has its own has-check, so a missing altitude shows a message
            // instead of a number.
            if (!location.getCoord().hasAltitude()) {
                return getContext().getString(R.string.location_altitude_no_data);
            } else {
                String format = getContext().getString(R.string.location_altitude_value_format);
                return String.format(Locale.ENGLISH, format, location.getCoord().getAltitude());
            }
        }
    }

    private String getLocationAccurracy(LocTrkLocation location) {
        if (location == null) {
            return "";
        } else {
            if (!location.hasAccuracy()) {
                return getContext().getString(R.string.location_accurracy_no_data);
            } else {
                String format = getContext().getString(R.string.location_accurracy_value_format);
                return String.format(Locale.ENGLISH, format, location.getAccuracy());
            }
        }
    }

    private String getLocationBearing(LocTrkLocation location) {
        if (location == null) {
            return "";
        } else {
            // Bearing and speed follow the same pattern: a no-data message when the location lacks
            // the value.
            if (!location.hasBearing()) {
                return getContext().getString(R.string.location_bearing_no_data);
            } else {
                String format = getContext().getString(R.string.location_bearing_value_format);
                return String.format(Locale.ENGLISH, format, location.getBearing());
            }
        }
    }

    private String getLocationSpeed(LocTrkLocation location) {
        if (location == null) {
            return "";
        } else {
            if (!location.hasSpeed()) {
                return getContext().getString(R.string.location_speed_no_data);
            } else {
                String format = getContext().getString(R.string.location_speed_value_format);
                return String.format(Locale.ENGLISH, format, location.getSpeed());
            }
        }
    }

    @Override
    public void update() {
        // Read once and passed to every formatter, so all rows describe the same location.
        LocTrkLocation location = getLocation();

        TextView tvTime = (TextView) findViewById(R.id.view_location_info_location_time_value);
        TextView tvSource = (TextView) findViewById(R.id.view_location_info_location_source_value);
        TextView tvLatitude = (TextView) findViewById(R.id.view_location_info_location_latitude_value);
        TextView tvLatitude2 = (TextView) findViewById(R.id.view_location_info_location_latitude_value2);
        TextView tvLongitude = (TextView) findViewById(R.id.view_location_info_location_longitude_value);
        TextView tvLongitude2 = (TextView) findViewById(R.id.view_location_info_location_longitude_value2);
        TextView tvAltitude = (TextView) findViewById(R.id.view_location_info_location_altitude_value);
        TextView tvAccuracy = (TextView) findViewById(R.id.view_location_info_location_accuracy_value);
        TextView tvBearing = (TextView) findViewById(R.id.view_location_info_location_bearing_value);
        TextView tvSpeed = (TextView) findViewById(R.id.view_location_info_location_speed_value);

        tvTime.setText(getLocationTime(location));
        tvSource.setText(getLocationSource(location));
        tvLatitude.setText(getLocationLatitude(location));
        tvLatitude2.setText(getLocationLatitude2(location));
        tvLongitude.setText(getLocationLongitude(location));
        tvLongitude2.setText(getLocationLongitude2(location));
        tvAltitude.setText(getLocationAltitude(location));
        tvAccuracy.setText(getLocationAccurracy(location));
        tvBearing.setText(getLocationBearing(location));
        tvSpeed.setText(getLocationSpeed(location));

        // The source, bearing and speed rows and their separators follow the debug flag on each
        // update, so a debug-mode switch shows on the next update.
        int visibility = (Application.getInstance().isDebugMode()) ? View.VISIBLE : View.GONE;

        View rowSourceSeparator = findViewById(R.id.view_location_info_location_row_source_separator);
        View rowSource = findViewById(R.id.view_location_info_location_row_source);
        View rowBearingSeparator = findViewById(R.id.view_location_info_location_row_bearing_separator);
        View rowBearing = findViewById(R.id.view_location_info_location_row_bearing);
        View rowSpeedSeparator = findViewById(R.id.view_location_info_location_row_speed_separator);
        View rowSpeed = findViewById(R.id.view_location_info_location_row_speed);

        rowSourceSeparator.setVisibility(visibility);
        rowSource.setVisibility(visibility);
        rowBearingSeparator.setVisibility(visibility);
        rowBearing.setVisibility(visibility);
        rowSpeedSeparator.setVisibility(visibility);
        rowSpeed.setVisibility(visibility);
    }
}
