/*
 * Obtains one device location through the Google Play services fused location API and announces it
 * inside the app by local broadcast. startLocationsApi builds and connects the client, and
 * onConnected then calls fetchLocation. fetchLocation uses the cached last location if there is
 * one; otherwise it asks for high-accuracy updates and takes the first. publishLocation stores the
 * fix, tears down the client and sends the broadcast, so each start publishes at most one fix and
 * another start is needed for the next. Receivers read the fix from getLastKnownLocation, because
 * the intent carries no location.
 */
package com.renrovan.systems.system;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.garvidor.lmtcore.model.common.BaseLocationModel;
import com.garvidor.lmtcore.utils.Logger;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.utils.GeoUtils;

public class LocationsManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Sent as the "ACTION" extra on intents whose action is "INTENT_FILTER_LOCAL_EVENTS".
     */
    public static final String LOCATION_CHANGE_EVENT = "LOCATION_CHANGE_EVENT";
    public static LocationsManager instance = new LocationsManager();
    public BaseLocationModel matchedLocation;
    public Location lastKnownLocation;
    /**
     * Null while stopped. stopLocationsApi clears it, so the next start builds a fresh client.
     */
    public GoogleApiClient apiClient;
    public GeoUtils geoUtils;

    public static LocationsManager getInstance() {
        return instance;
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public GeoUtils getGeoUtils() {
        if (geoUtils == null) {
            geoUtils = new GeoUtils();
        }
        return geoUtils;
    }

    public Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    public BaseLocationModel getMatchedLocation() {
        return matchedLocation;
    }

    @Override
    public void onConnected(Bundle bundle) {
        fetchLocation();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Logger.e(LocationsManager.class.getName(), "Failed to connect to google API client - Location services");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.e(LocationsManager.class.getName(), "Google API client - Location services - connection suspended");
        if(apiClient!= null){
            apiClient.connect();
        }
    }

    public void setMatchedLocation(BaseLocationModel matchedLocation) {
        this.matchedLocation = matchedLocation;
        // Also flags the model as current, so a null argument throws NullPointerException here
        // after the field is already set.
        matchedLocation.setCurrent(true);
    }

    public void startLocationsApi() {

        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(LMTApplication.getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // An already connected client skips connect and fetches at once; otherwise the fetch waits
        // for onConnected.
        if (apiClient != null && !apiClient.isConnected()) {
            apiClient.connect();
        } else if (apiClient != null && apiClient.isConnected()) {
            fetchLocation();
        }


    }

    public void stopLocationsApi() {
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
        // The reference is dropped even when the client was not yet connected.
        apiClient = null;
    }

    public void updateLastKnownLocation(Location lastKnownLocation) {
        this.lastKnownLocation = lastKnownLocation;
    }

    // ---------------------------- Location service

    public final void fetchLocation() {
        int permissionFineC = ContextCompat.checkSelfPermission(LMTApplication.getContext(), "android.permission.ACCESS_FINE_LOCATION");
        int permissionCoarseC = ContextCompat.checkSelfPermission(LMTApplication.getContext(), "android.permission.ACCESS_COARSE_LOCATION");
        // Both fine and coarse location must be granted. If either is missing, nothing is
        // published and the client stays connected.
        if (permissionFineC == PackageManager.PERMISSION_GRANTED && permissionCoarseC == PackageManager.PERMISSION_GRANTED) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (location != null) {
                lastKnownLocation = location;
                publishLocation(location);
            } else {
                // Requests updates every 10 s, or every 5 s at fastest. Only the first update is
                // used, because the listener removes itself.
                LocationRequest request = new LocationRequest();
                request.setInterval(10000);
                request.setFastestInterval(5000);
                request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // The apiClient check ignores updates arriving after the client was
                        // stopped elsewhere.
                        if (location != null && apiClient != null) {
                            // Updates are removed before stopLocationsApi nulls the client they
                            // are tied to. The stop inside publishLocation is then a no-op.
                            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
                            stopLocationsApi();
                            publishLocation(location);
                        }
                    }
                });
            }
        }
    }

    public final void publishLocation(Location location) {
        // Stopping first means a later fix needs a new startLocationsApi call.
        stopLocationsApi();
        lastKnownLocation = location;
        Intent localIntent = new Intent("INTENT_FILTER_LOCAL_EVENTS");
        localIntent.putExtra("ACTION", LOCATION_CHANGE_EVENT);
        LocalBroadcastManager.getInstance(LMTApplication.getContext()).sendBroadcast(localIntent);
    }
}
