/*
 * Reads the body with Gson's streaming JsonReader instead of building one string, so only the
 * current batch of hotels is held in the list at a time. HotelImageFilter trims each parsed
 * hotel's image list before the hotel is kept. The same listener object gets both the in-progress
 * batches and the final remainder, so it must expect several calls per request.
 */
package com.garvidor.lmtcore.rest.extensions;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.BaseImageModel;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Streams a JSON body, gzip or plain, of the form {"result": {"hotels": [...]}}. Hotels reach the
 * listener in batches of 100 while parsing continues, and the remainder comes back as the normal
 * response.
 */
public class HotelsRequest<T> extends JsonRequest<T> {
    public static final int SOCKET_TIMEOUT_MS = 30 * 1000;

    /**
     * Same object passed to JsonRequest as its listener, so it gets the batch lists from parsing
     * and also the final list through normal Volley delivery.
     */
    public final Response.Listener<List<HotelModel>> hotelListener;

    public HotelsRequest(int method, String url, String requestBody, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.hotelListener = listener;
        setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * With no method given, Volley's deprecated GET-or-POST choice applies: POST when the body is
     * non-null, otherwise GET.
     */
    public HotelsRequest(String url, String requestBody, Response.Listener listener, Response.ErrorListener errorListener) {
        super(url, requestBody, listener, errorListener);
        this.hotelListener = listener;
        setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return LMTCore.getHeaderMap();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        JsonReader jsonReader = null;
        // Holds only the current batch; for example 250 hotels give batches of 100 and 100, then
        // 50 left here as the final response.
        List<HotelModel> list = new ArrayList<>();

        String contentEncoding;
        try {
            Map<String, String> headers = response.headers;
            contentEncoding = headers.get("Content-Encoding");
            // A gzip body is unzipped while it is read. Any other body is read as it is.
            InputStream body = new ByteArrayInputStream(response.data);
            if (contentEncoding != null && contentEncoding.equals("gzip")) {
                body = new GZIPInputStream(body);
            }
            InputStreamReader iReader = new InputStreamReader(body);

            jsonReader = new JsonReader(iReader);

            Logger.d("HotelsJSON", "starting with list: " + System.currentTimeMillis());
            long startTime = System.currentTimeMillis();
            // The top level must be an object; any other shape throws and ends as a ParseError.
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // Keys other than result, and keys inside result other than hotels, are skipped
                // whole with skipValue, so extra fields do not break parsing.
                if (name.equals("result")) {
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        name = jsonReader.nextName();
                        if (name.equals("hotels")) {
                            jsonReader.beginArray();
                            while (jsonReader.hasNext()) {
                                // Gson reads exactly one array element from the shared reader and
                                // leaves it at the next one; a JSON null element gives null and is
                                // dropped.
                                HotelModel model = new Gson().fromJson(jsonReader, HotelModel.class);
                                if (model != null) {
                                    HotelImageFilter hotelImageFilter = new HotelImageFilter();
                                    hotelImageFilter.filterHotelImages(model);
                                    list.add(model);

                                    // deliver hotels in batches while parsing continues
                                    if (list.size() == 100) {
                                        // This runs on Volley's network thread, not the main
                                        // thread. The listener gets a copy, since the list is
                                        // cleared right after.
                                        hotelListener.onResponse(new ArrayList<>(list));
                                        list.clear();
                                        // Sleeps one second per full batch, so 250 hotels add at
                                        // least 2 seconds before the response; an interrupt here
                                        // ends as a ParseError.
                                        Thread.sleep(1000);
                                    }
                                }

                            }
                            jsonReader.endArray();
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    jsonReader.endObject();
                } else {
                    jsonReader.skipValue();
                }

            }
            jsonReader.endObject();
            Logger.d("HotelsJSON", "ending with list: " + System.currentTimeMillis());
            // Integer division by 1000 logs whole seconds, so 1999 ms logs as 1.
            Logger.d("HotelsJSON", "time taken parsing: " + ((System.currentTimeMillis() - startTime) / 1000));
            jsonReader.close();
            iReader.close();
            body.close();

            // The unchecked cast means the result is a List<HotelModel> whatever T is; with no
            // hotels key the list is empty.
            return Response.success((T) list, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Closing the JsonReader also closes the InputStreamReader and stream under it.
            if (jsonReader != null) {
                try { jsonReader.close(); } catch (Exception ignored) { }
            }
            // Batches already handed to the listener stay delivered even though the request then
            // reports an error.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Callback shape that pairs a response with a success flag.
     */
    public interface HotelsRequestListener<T> {
        void onResponse(T response, boolean isSuccess);
    }

    /**
     * Inner non-static class, so each instance holds a reference to its enclosing HotelsRequest.
     */
    public class HotelImageFilter {
        public void filterHotelImages(HotelModel hotelModel) {
            // getImages must return a non-null list; an empty list is left unchanged.
            if (!hotelModel.getImages().isEmpty()) {
                keepLargeImages(hotelModel.getImages());
            }
        }

        // drops images of 200px or less, falling back to a copy of the first image
        public final void keepLargeImages(List<BaseImageModel> baseImageModelList) {
            // Taken before any removal so it can be restored if every image is dropped.
            BaseImageModel largeImage = baseImageModelList.get(0);
            // A list with one image is never filtered, even if that image is small.
            if (baseImageModelList.size() > 1) {
                // Walks from the end so each removal leaves the indexes still to be checked
                // unchanged.
                for (int i = baseImageModelList.size() - 1; i >= 0; i--) {
                    // An image is dropped if either side is 200 or less; for example 800x200 goes
                    // and 201x201 stays.
                    if (baseImageModelList.get(i).getHeight() <= 200 || baseImageModelList.get(i).getWidth() <= 200) {
                        baseImageModelList.remove(i);
                    }

                }
            }
            if (baseImageModelList.isEmpty()) {
                baseImageModelList.add(largeImage.cloneEntity());
            }
        }
    }

}
