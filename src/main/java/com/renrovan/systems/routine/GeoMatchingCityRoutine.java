/*
 * Looks up the city for the device's last known location and stores the first suggestion as the
 * matched location in LocationsManager. doInBackground cancels any lookup still queued under the
 * GEO_MATCHING_CITY tag, builds the GET URL and queues a low-priority GsonRequest. Its success
 * listener updates the match and then delivers null, and its error listener turns the VolleyError
 * into an LMTRestError and hands it to deliveredError. Without a location no request is made at
 * all.
 */
package com.renrovan.systems.routine;

import android.location.Location;
import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.BaseAutoSuggestModel;
import com.garvidor.lmtcore.rest.ApiKeys;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.routine.SubRoutine;
import com.garvidor.lmtcore.utils.Logger;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.system.LocationsManager;

import java.util.Locale;

/**
 * Matches the last known location of the device to a city: GET v1_geo_mapping_city with lat and
 * lng, answered with locations in the auto-suggest shape ({actionResult, suggestions}). The first
 * suggestion becomes the matched location of LocationsManager. Delivers no data; a location that
 * matches no city delivers without changing the matched location.
 */
public class GeoMatchingCityRoutine extends SubRoutine<Void, Void> {

    public GeoMatchingCityRoutine(RoutineManager routineManager, IRoutineCallbacks callbacks) {
        super(routineManager, callbacks);
    }

    @Override
    public void doInBackground() {
        // Null when no fix is known; the routine then delivers at once.
        Location location = LocationsManager.getInstance().getLastKnownLocation();
        if (location == null) {
            deliverResult(null);
            return;
        }

        // Only the newest lookup answers.
        VolleyRequestQueue.getInstance().cancelAll(getContext(), "GEO_MATCHING_CITY");
        // Locale.US keeps '.' as the decimal separator, and %f writes six decimals, e.g. latitude
        // 52.37 and longitude 4.89 give "?lat=52.370000&lng=4.890000".
        String url = LMTCore.getBaseUrl(ApiKeys.API_GEO_MAPPING_CITY)
                + String.format(Locale.US, "?lat=%f&lng=%f", location.getLatitude(), location.getLongitude());

        GsonRequest request = new GsonRequest(Request.Method.GET, url,
                new Response.Listener<Pair<BaseAutoSuggestModel, String>>() {
                    @Override
                    public void onResponse(Pair<BaseAutoSuggestModel, String> response) {
                        Logger.d("GEO_MATCHING_CITY", "Success");
                        // A null model or an empty suggestion list keeps the earlier match, but
                        // the routine still delivers.
                        if (response.first != null && Objects.listNotNullOrEmpty(response.first.getSuggestions())) {
                            LocationsManager.getInstance().setMatchedLocation(response.first.getSuggestions().get(0));
                        }
                        deliverResult(null);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LMTRestError restError = new VolleyErrorHelper().handleServerError(error);
                        Logger.d("GEO_MATCHING_CITY", "Error ->" + restError.getSingleLocalizedMessage());
                        deliveredError(restError);
                    }
                }) {
            @Override
            public Class<BaseAutoSuggestModel> getClazz() {
                return BaseAutoSuggestModel.class;
            }

            @Override
            public Priority getPriority() {
                // Volley serves queued requests of higher priority first, so this lookup waits
                // behind them.
                return Priority.LOW;
            }
        };
        // Must stay equal to the tag passed to cancelAll above, or older lookups would not be
        // cancelled.
        request.setTag("GEO_MATCHING_CITY");
        VolleyRequestQueue.getInstance().addToQueue(getContext(), request);
    }

    @Override
    public int getId() {
        return RoutineIds.ID_ROUTINE_GEO_MATCHING_CITY;
    }
}
