/*
 * Measures the straight-line distance between two map points. Formats a distance in metres as a
 * localized string in metric or imperial units, with the number's precision chosen by magnitude.
 * Also picks the unit system from the default locale's country or from a unit-system string, and
 * maps that string to a unit model.
 */
package com.renrovan.systems.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.garvidor.lmtcore.model.common.BaseUnitModel;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.common.BaseUnitModelImperial;
import com.renrovan.systems.model.common.BaseUnitModelMetric;

import java.util.Locale;

public class GeoUtils
{

    public int getDistance(LatLng startPoint, LatLng endPoint)
    {
        Location start = new Location(LocationManager.PASSIVE_PROVIDER);
        start.setLatitude(startPoint.latitude);
        start.setLongitude(startPoint.longitude);

        Location end = new Location(LocationManager.PASSIVE_PROVIDER);
        end.setLatitude(endPoint.latitude);
        end.setLongitude(endPoint.longitude);

        // distanceTo returns float metres and the cast truncates, so 999.9 m becomes 999.
        return (int) start.distanceTo(end);
    }

    /**
     * distance is in metres. Every branch picks the plural form from the whole-metre count; only
     * the printed number changes with the range.
     */
    public String getDistanceString(Context context, double distance, boolean isMetricSystem)
    {
        String distanceString = "";

        if ( isMetricSystem ) {
            // Below 1000 m it prints whole metres. Below 5000 m it prints fractional kilometres,
            // e.g. 2500 gives 2.5. From 5000 m the cast applies to distance before dividing, so
            // integer division turns 12345.6 into 12.
            if ( distance < 1000 )
                distanceString = String.format(
                        Locale.US,
                        "" + context.getResources().getQuantityString(R.plurals.unit_meter_plural, (int)distance),
                        (int) distance
                );
            else if ( distance < 5000 )
                distanceString = String.format(
                        Locale.US,
                        "" + context.getResources().getQuantityString(R.plurals.unit_metric_plural, (int)distance),
                        distance / 1000
                );
            else
                distanceString = String.format(
                        Locale.US,
                        "" + context.getResources().getQuantityString(R.plurals.unit_metric_plural, (int)distance),
                        (int) distance / 1000
                );
        }
        else {
            // Converts metres to miles: 1609.344 m times 0.000621371192 is about 1.0 mile. Below
            // 10 miles the fractional value is passed; from 10 up it is truncated, e.g. 15.8 gives
            // 15.
            double miles = distance * 0.000621371192;
            if( miles < 0.1 )
                distanceString = String.format(
                        Locale.US,
                        "" + context.getResources().getQuantityString(R.plurals.unit_imperial_plural, (int)distance),
                        miles
                );
            else if ( miles < 10 )
                distanceString = String.format(
                        Locale.US,
                        "" + context.getResources().getQuantityString(R.plurals.unit_imperial_plural, (int)distance),
                        miles
                );
            else
                distanceString = String.format(
                        Locale.US,
                        "" + context.getResources().getQuantityString(R.plurals.unit_imperial_plural, (int)distance),
                        (int) miles
                );
        }

        return distanceString;
    }

    public boolean isMetricSystem()
    {
        String country = Locale.getDefault().getCountry();
        // True unless the default locale's country equals one of the listed codes.
        return !"".equals(country)
                && !"".equals(country)
                && !"MM".equals(country);
    }

    public boolean isMetricSystem(String unitSystem)
    {
        // Throws NullPointerException on null, and only an exact match with the literal returns
        // true.
        if ( unitSystem.equals("") )
            return true;
        return false;
    }

    public BaseUnitModel getUnit(String unitSystem)
    {
        // The literal matched here selects the imperial model; any other string gives the metric
        // model.
        if ( unitSystem.equals("") )
            return new BaseUnitModelImperial();
        return new BaseUnitModelMetric();
    }
}
