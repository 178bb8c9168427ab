/*
 * Fetches area "vibe" grades for a hotel location and hands the parsed YapqVibeModel to the
 * routine callbacks. doInBackground first cancels queued requests tagged YAPQ_VIBE, then builds a
 * GET URL from the geo model's city, latitude and longitude and queues a GsonRequest under the
 * same tag. A parsed model goes out through deliverResult. A null model or a failed request goes
 * through deliveredError with a localized message.
 */
package com.renrovan.systems.yapq;

import android.net.Uri;
import android.support.v4.util.Pair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvidor.lmtcore.model.hotel.HotelGeoModel;
import com.garvidor.lmtcore.rest.VolleyRequestQueue;
import com.garvidor.lmtcore.rest.extensions.GsonRequest;
import com.garvidor.lmtcore.rest.extensions.VolleyErrorHelper;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.Routine;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.utils.Logger;
import com.renrovan.systems.lmtdeal.R;

public class YapqRoutine extends Routine<HotelGeoModel, YapqVibeModel> {

  public HotelGeoModel geoModel;

  public YapqRoutine(RoutineManager routineManager, IRoutineCallbacks callbacks, HotelGeoModel geoModel) {
    super(routineManager, callbacks);
    this.geoModel = geoModel;
  }

  @Override
  public int getId() {
    return RoutineIds.ID_ROUTINE_YAPQ_VIBE;
  }

  @Override
  public void doInBackground() {

    // Cancelling by the same tag used below keeps an earlier vibe request from also completing and
    // delivering after this one.
    VolleyRequestQueue.getInstance().cancelAllExternal(getContext(), "YAPQ_VIBE");

    // The city is percent-encoded as a query value. A null city is sent as the text "null".
    String url = "https://app.yapq.com/vibes?user_key=YOUR_YAPQ_USER_KEY"
        + "&city=" + Uri.encode(geoModel.getCity())
        + "&lat=" + geoModel.getLatitude()
        + "&long=" + geoModel.getLongitude();

    // getClazz returns YapqVibeModel.class as the type for the response, and the request runs at
    // IMMEDIATE priority.
    GsonRequest request  = new GsonRequest(Request.Method.GET, url,
        new Response.Listener() {
          @Override
          public void onResponse(Object response) {
            Logger.d("YAPQ_VIBE","Success");
            // the parsed model is delivered as the first element of the pair
            YapqVibeModel vibeModel = (YapqVibeModel) ((Pair) response).first;

            if (vibeModel == null) {
              // this shouldn't happen
              deliveredError(getContext().getResources().getString(R.string.error_unknown));
            } else {
              deliverResult(vibeModel);
            }
          }
        }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {

        // Turns the VolleyError into an LMTRestError, and its single localized message is used
        // both for the log and for the delivered error.
        VolleyErrorHelper helper = new VolleyErrorHelper();
        LMTRestError restError = helper.handleServerError(error);

        Logger.d("YAPQ_VIBE", "Error ->" + restError.getSingleLocalizedMessage());
        deliveredError(restError.getSingleLocalizedMessage());
      }
    }) {
      @Override
      public Priority getPriority() {
        return Request.Priority.IMMEDIATE;
      }

      @Override
      public Class getClazz() {
        return YapqVibeModel.class;
      }

      @Override
      public int compareTo(Object other) {
        return 0;
      }
    };

    // This tag must match the one passed to cancelAllExternal above for later runs to cancel this
    // request.
    request.setTag("YAPQ_VIBE");
    VolleyRequestQueue.getInstance().addToExternalQueue(getContext(), request);

  }

}
