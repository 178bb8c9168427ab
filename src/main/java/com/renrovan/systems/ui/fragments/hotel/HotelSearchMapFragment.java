package com.renrovan.systems.ui.fragments.hotel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.garvidor.lmtcore.model.hotel.HotelModel;
import com.garvidor.lmtcore.utils.Logger;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.model.account.AccountManager;
import com.renrovan.systems.ui.fragments.base.BaseMapFragment;
import com.renrovan.systems.ui.interfaces.IMapCoordinator;
import com.renrovan.systems.ui.views.common.MapIconGenerator;
import com.renrovan.systems.ui.views.common.MapWindowDummyAdapter;
import com.renrovan.systems.utils.Display;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows hotel results as map markers and switches their icons between plain pins (zoom below 14)
 * and price labels (zoom 14 and above). Markers are hidden by alpha rather than removed, so each
 * hotel id keeps one marker for the map's lifetime.
 */
public class HotelSearchMapFragment extends BaseMapFragment {

    //List of markers on the map
    public Map<String, Marker> markers = new HashMap<>();
    //Saves previous displayed markers in order to find which to remove/add new ones
    public List<HotelModel> displayedModels = new ArrayList<>();
    //List of all results helpful for price marker icon changes
    public List<HotelModel> allModels = new ArrayList<>();
    //Current map zoom level after last map move/scale
    public float zoomLevel = 12;

    /**
     * May be null; every call to it is guarded.
     */
    public @Nullable IMapCoordinator coordinator;
    public boolean pendingZoomRefresh = false;
    public Marker selectedMarker;

    /**
     * Creates a new instance of HotelSearchMapFragment
     * @return fragment
     */
    public static HotelSearchMapFragment newInstance() {
        return new HotelSearchMapFragment();
    }

    @Override
    public void initMap() {
        if(mMap != null) {
            mMap.setInfoWindowAdapter(new MapWindowDummyAdapter(getActivity()));
        }
        if(coordinator != null){
            coordinator.onMapReadyCallback();
        }
    }

    @Override
    public void initListeners() {
        if (mMap != null) {
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (coordinator != null) {
                        coordinator.onMapClick();
                    }
                    selectMarker(marker);
                    // Returning true consumes the click, so the map's default camera move and info
                    // window do not happen; selectMarker shows the info window instead.
                    return true;
                }
            });
            mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    // Re-checked because the listener can fire after the map reference is gone.
                    if (mMap != null) {
                        CameraPosition cp = mMap.getCameraPosition();
                        if (coordinator != null) {
                            coordinator.onMapBoundsChange();
                            coordinator.onMapClick();
                        }
                        // The coordinator callbacks above run first. A zoom change only raises the
                        // flag, so the icon swap happens once, inside evaluateMarkersDisplay,
                        // instead of on every pan.
                        if (mMap.getCameraPosition().zoom != zoomLevel) {
                            Logger.d("MapZoom", "Zoom changed");
                            zoomLevel = mMap.getCameraPosition().zoom;
                            pendingZoomRefresh = true;
                            //markers icon will change on next evaluateMarkers method call if camera + zoom idle
                        }
                        evaluateMarkersDisplay(cp);
                        // Stored after evaluation, so the next idle event compares against this
                        // position.
                        zoomLevel = cp.zoom;
                    }
                }
            });
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (coordinator != null) {
                        coordinator.onMapClick();
                        // Reopens the selected marker's info window after a map tap, only when a
                        // coordinator is set.
                        if(selectedMarker != null){
                            selectedMarker.showInfoWindow();
                        }
                    }
                }
            });
        }
    }

    /**
     * Nothing is written and super is not called, so markers, selection and zoom are not carried
     * across recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {}

    public static String getFragmentTag() {
        return "tag_fragment_hotel_search";
    }

    /**
     * Deselects any selected marker and dismisses any info window opened
     */
    public void clearMap(){
        if(mMap != null) {
            mMap.clear();
        }
        selectedMarker = null;
        markers.clear();
        displayedModels.clear();
    }

    /**
     * Sets the zoom level to the default value
     */
    public void clearZoomLevel(){
        zoomLevel = 12;
    }

    /**
     * Sets the zoom level to the default value
     */
    public void resetZoomLevel(){
        zoomLevel = 12;
    }

    /**
     * Sets the saved zoom level
     * @param zoomLevel zoom level
     */
    public void setZoomLevel(float zoomLevel){
        this.zoomLevel = zoomLevel;
    }

    /**
     * Sets the coordinator to receive map updates with it
     * @param coordinator coordinator
     */
    public void setMapCoordinator(@NonNull IMapCoordinator coordinator){
        this.coordinator = coordinator;
    }

    /**
     * Depending on the current zoom level changes between price/plain markers
     */
    public void evaluateMarkersDisplay(){
        if(mMap != null){
            evaluateMarkersDisplay(mMap.getCameraPosition());
        }
    }

    /**
     * Focuses on the marker (and infoWindow) that is associated with the model passed
     *
     * @param model HotelModel to focus marker of
     * @param focusOnly true if no animation and zoom should be applied
     */
    public void zoomOnItem(HotelModel model, boolean focusOnly){
        Logger.d("Zoomed Hotel: ", model.getId() + " / " +model.getName());
        // If the id has no marker, focusMarker receives null and only clears the previous
        // selection.
        focusMarker(markers.get(model.getId()), !focusOnly, -1, model, false);
    }


    /**
     * Focuses on the marker (and infoWindow) that is associated with the model passed and applies
     * saved zoom level
     *
     * @param model HotelModel to focus marker of
     * @param focusOnly true if no animation and zoom should be applied
     */
    public void zoomOnItemWithLastZoomLevel(HotelModel model, boolean focusOnly){
        Logger.d("Zoomed Hotel: ", model.getId() + " / " +model.getName());
        // At 14 or above, price icons are applied before focusing, matching the threshold in
        // evaluateMarkersDisplay.
        if(zoomLevel >= 14){
            showPriceMarkers();
        }
        focusMarker(markers.get(model.getId()), !focusOnly, -1, model, true);
    }

    /**
     * Focuses on the marker (and infoWindow)
     *
     * @param defaultMarker Marker to focus marker of
     * @param animate true if the camera should be animated to the marker
     * @param bucketId bucketId
     * @param model model
     * @param showLastZoom true if the camera should be animated to the marker with the saved zoom level
     */
    public void focusMarker(Marker defaultMarker, boolean animate, int bucketId, HotelModel model, boolean showLastZoom){
        Logger.d("Focused Hotel: ", model.getId() + " / " +model.getName());
        try {
            // Re-focusing the already selected marker keeps its selected icon; any other previous
            // selection is reset first. A null marker still deselects the previous one and then
            // does nothing else.
            if (selectedMarker != null && !selectedMarker.equals(defaultMarker)) {
                deselectMarker();
            }
            Marker marker = defaultMarker;
            if (marker != null) {
                String id = getKeyByValue(markers, marker);
                for (int model_index = 0; model_index < displayedModels.size(); model_index++) {
                    if (displayedModels.get(model_index).getId().equals(id)) {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(getTabletMarker(displayedModels.get(model_index), true)));
                    }
                }
                marker.showInfoWindow();
                selectedMarker = marker;
                if (mMap != null && animate) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), getEffectiveZoom()), 300, null);
                }
                // With animate and showLastZoom both true, this animation starts right after the
                // one above and targets zoomLevel instead of getEffectiveZoom().
                if (mMap != null && showLastZoom) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), zoomLevel), 300, null);
                }
                // -1 means the coordinator is not notified; every caller in this class passes -1.
                if (bucketId != -1 && coordinator != null) {
                    coordinator.updateMapItemOnChange(model.getId());
                }
            }
        }catch (Exception e){}
    }

    /**
     * Updates the marker icons currently displayed on map with given new set of model
     * Markers that are no longer available will be hidden instantly and not deleted
     *
     * If the new displayed list is empty, all previously displayed markers are hidden
     * If restoreAlpha is true, the first marker is focused immediately
     * Otherwise the camera is animated to the first marker and it is focused right after
     *
     * @param models List of markers displayed on map
     * @param restoreAlpha true if the first marker should be focused without animating the camera
     */
    public void updateMarkersDisplay(List<HotelModel> models, boolean restoreAlpha){
        if(mMap != null) {
            if (models.isEmpty()) {
                //clear previous ones
                for (HotelModel bucket : displayedModels) {
                    Marker marker = markers.get(bucket.getId());
                    if (marker != null) {
                        // Hidden instead of removed, so a later result set can show the same
                        // marker again without recreating it.
                        marker.setAlpha(0);
                    }
                }
            } else {
                final HashMap<String, Marker> newMarkers = new HashMap<>();
                for (HotelModel model : models) {
                    if (markers.containsKey(model.getId())) {
                        //Check previously hidden
                        Marker hiddenMarker = markers.get(model.getId());
                        // Markers created by updateOnNewResults start at alpha 0 and become
                        // visible here.
                        if (hiddenMarker != null && hiddenMarker.getAlpha() == 0) {
                            hiddenMarker.setAlpha(1);
                        }
                        newMarkers.put(model.getId(), hiddenMarker);
                    } else {
                        // New markers are created visible.
                        Marker createdMarker = createMarker(model, true);
                        markers.put(model.getId(), createdMarker);
                        newMarkers.put(model.getId(), createdMarker);
                    }
                }
                //All marker now created
                //Hide all that no longer exist
                for(Map.Entry<String, Marker> entry : markers.entrySet()){
                    if (!newMarkers.containsKey(entry.getKey()) && entry.getValue() != null) {
                        entry.getValue().setAlpha(0);
                    }
                }
                //Focus on the first marker, moving the camera to it if needed
                if(restoreAlpha){
                    // models is non-empty in this branch, so index 0 is valid.
                    focusMarker(newMarkers.get(models.get(0).getId()), false, -1, models.get(0), false);
                    newMarkers.clear();
                }else if (models.size() > 1) {
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(newMarkers.get(models.get(0).getId()).getPosition(), zoomLevel);
                    try {
                        mMap.animateCamera(cu, 300, new MarkerCameraCallback(this, models, newMarkers));
                    }catch (Exception e){}
                } else {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(newMarkers.get(models.get(0).getId()).getPosition(), zoomLevel), 300, new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            Marker hiddenMarker = newMarkers.get(models.get(0).getId());
                            focusMarker(hiddenMarker, true, -1, models.get(0), false);
                            newMarkers.clear();
                            // After the animation the saved zoom follows the camera, or 12 if it
                            // cannot be read.
                            zoomLevel = (mMap != null && mMap.getCameraPosition() != null) ? mMap.getCameraPosition().zoom : 12;
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        }
        // Stores the caller's list itself, even when there is no map, so later changes to that
        // list show up here.
        displayedModels = models;
    }

    public void updateOnNewResults(List<HotelModel> models){
        if(mMap != null) {
            // Replaced with a copy, so icon updates cover every result, not only the displayed
            // ones.
            allModels = new ArrayList<>(models.size());
            allModels.addAll(models);
            for (HotelModel model : models) {
                if (!markers.containsKey(model.getId())) {
                    // Only unknown ids get a marker, created hidden (alpha 0); existing markers
                    // and their alpha are left as they are.
                    markers.put(model.getId(), createMarker(model, false));
                }
            }
        }
    }

    /**
     * Runs after the 800 ms delay posted by MarkerCameraCallback and focuses the first model with
     * camera animation.
     */
    private static class FocusMarkerTask implements Runnable{
        private final MarkerCameraCallback callback;
        private FocusMarkerTask(MarkerCameraCallback callback){
            this.callback = callback;
        }
        @Override
        public void run() {
            // An empty list is skipped, so index 0 is never read from it.
            if(!callback.models.isEmpty()) {
                callback.fragment.focusMarker((Marker) callback.newMarkers.get(((HotelModel) callback.models.get(0)).getId()), true, -1, (HotelModel) callback.models.get(0), false);
                callback.newMarkers.clear();
            }
        }
    }

    /**
     * Holds the fragment, the models and the marker map until the delayed focus runs. The raw
     * types force the casts in FocusMarkerTask.
     */
    private static class MarkerCameraCallback implements GoogleMap.CancelableCallback{
        private final HotelSearchMapFragment fragment;
        private final List models;
        private final HashMap newMarkers;
        private MarkerCameraCallback(HotelSearchMapFragment fragment, List models, HashMap newMarkers){
            this.fragment = fragment;
            this.models = models;
            this.newMarkers = newMarkers;
        }
        @Override
        public void onFinish() {
            // The focus is delayed 800 ms past the end of the camera animation; the saved zoom is
            // updated right away.
            fragment.mHandler.postDelayed(new FocusMarkerTask(this), 800);
            fragment.zoomLevel = (fragment.mMap != null && fragment.mMap.getCameraPosition() != null) ? fragment.mMap.getCameraPosition().zoom : 12;
        }
        @Override
        public void onCancel() {}
    }

    /**
     * Null when no map is attached.
     */
    public VisibleRegion getVisibleRegion(){
        return mMap != null ? mMap.getProjection().getVisibleRegion() : null;
    }

    public float getLastZoomLevel(){
        return zoomLevel;
    }

    public final void selectMarker(Marker marker){
        if(selectedMarker != null) {
            deselectMarker();
        }
    String id = getKeyByValue(markers, marker);

    if (!id.isEmpty()) {
        for (int model_index = 0; model_index < displayedModels.size(); model_index++) {
            if (displayedModels.get(model_index).getId().equals(id)) {
                marker.showInfoWindow();
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(getTabletMarker(displayedModels.get(model_index), true)));
                selectedMarker = marker;
                if(coordinator != null) {
                    coordinator.updateMapItemOnChange(id);
                }
                break;
            }
        }
    }
    }

    public final void showPriceMarkers(){
        if(!allModels.isEmpty()) {
            //previous selected marker (if any) is excluded
            for (HotelModel model : allModels) {
                Marker marker = markers.get(model.getId());
                if(marker != null) {
                    // The selected marker keeps its selected price icon at any zoom.
                    if(selectedMarker != null && marker.equals(selectedMarker)) {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(getTabletMarker(model, true)));
                    } else {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(getTabletMarker(model, false)));
                    }
                }
            }
        }
    }

    public final void showPlainMarkers(){
        if(!allModels.isEmpty()) {
            //previous selected marker (if any) is excluded
            for (HotelModel model : allModels) {
                Marker marker = markers.get(model.getId());
                if(marker != null) {
                    if(selectedMarker != null && marker.equals(selectedMarker)) {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(getTabletMarker(model, true)));
                    } else {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_marker_off)));
                    }
                }
            }
        }
    }

    public final void deselectMarker(){
        if(selectedMarker != null) {
            // Uses the saved zoom via getEffectiveZoom(), not the live camera zoom, to choose
            // between price and plain icon.
            if(getEffectiveZoom() >= 14) {
                String id = getKeyByValue(markers, selectedMarker);
                for (int model_index = 0; model_index < displayedModels.size(); model_index++) {
                    if (displayedModels.get(model_index).getId().equals(id)) {
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getTabletMarker(displayedModels.get(model_index), false)));
                    }
                }
            }else{
                selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_marker_off)));
            }
            selectedMarker = null;
        }
    }
    //called by listeners on camera idle, this method will be applied only on the change occurred dthe last time
    public void evaluateMarkersDisplay(CameraPosition cameraPosition){
        // The flag is consumed here, so icons are rebuilt once per zoom change. 14 is the same
        // threshold used by zoomOnItemWithLastZoomLevel and deselectMarker.
        if(pendingZoomRefresh) {
            pendingZoomRefresh = false;
            if (cameraPosition.zoom >= 14) {
                Logger.d("MapZoom", "Replacing markers");
                showPriceMarkers();
            } else if (cameraPosition.zoom < 14) {
                Logger.d("MapZoom", "Default markers");
                showPlainMarkers();
            }
        }
        Logger.d("MapZoom", "last zoom: " + zoomLevel + " / new zoom: " + cameraPosition.zoom);
    }

    //return key for given value
    public String getKeyByValue(Map<String, Marker> map, Marker value) {
        for (Map.Entry<String, Marker> entry : map.entrySet()) {
            // Matches by Marker.getId(), not by reference. Returns "" when no entry matches, and
            // selectMarker relies on that to skip unknown markers. value must not be null.
            if (value.getId().equals(entry.getValue().getId())) {
                return entry.getKey();
            }
        }
        return "";
    }

    public final Marker createMarker(HotelModel model, boolean alpha) {
        if(mMap != null){
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(Double.valueOf(model.getGeo().getLatitude()), Double.valueOf(model.getGeo().getLongitude())))
                    .alpha(alpha ? 1 : 0)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_marker_off)));
            // The marker is created with the plain icon; price icons are applied later by the show
            // and select methods.
            return mMap.addMarker(options);
        }else{
            // Null when there is no map; callers store the result as is.
            return null;
        }
    }

    public Bitmap getTabletMarker(HotelModel model, boolean selected) {
        float avg_price = -1;
        if(model.getRoomType() != null){
            avg_price = model.getRoomType().getAvgNightPrice();
        }
        // A missing room type leaves -1, and Math.round(-1f) stays -1, marking "no price". An
        // average of 129.6 gives 130, shown as the currency symbol followed by 130.
        int min_price = Math.round(avg_price);
        String price = AccountManager.getInstance().getAccountDetails().getUserSettings().getUserCurrency().getSymbol() + (min_price != -1 ? min_price : "");
        MapIconGenerator iconFactory = new MapIconGenerator(getContext());
        Bitmap marker_icon;
        // Call-only hotels get the call backgrounds even when they have a price. A non-call-only
        // hotel without a price gets the generator's default icon.
        if(selected && min_price != -1 && !model.isCallOnly()){
            iconFactory.setBackground(Display.getDrawable(getContext(), R.drawable.ic_map_marker_price_on));
            iconFactory.setTextAppearance(getContext(), R.style.AppTheme_TextStyleMarkerSelected);
            marker_icon = iconFactory.makeIcon(price);
        }else if(!selected && min_price != -1 && !model.isCallOnly()){
            iconFactory.setBackground(Display.getDrawable(getContext(), R.drawable.ic_map_marker_price_off));
            iconFactory.setTextAppearance(getContext(), R.style.AppTheme_TextStyleMarkerUnSelected);
            marker_icon = iconFactory.makeIcon(price);
        }else if(selected && model.isCallOnly()){
            iconFactory.setBackground(Display.getDrawable(getContext(), R.drawable.ic_map_marker_price_on_call));
            marker_icon = iconFactory.makeIcon();
        }else if(!selected && model.isCallOnly()){
            iconFactory.setBackground(Display.getDrawable(getContext(), R.drawable.ic_map_marker_price_off_call));
            marker_icon = iconFactory.makeIcon();
        }else{
            marker_icon = iconFactory.makeIcon();
        }
        return marker_icon;
    }

    //Use this method to return the zoomLevel of map used when FocusMarker method is applied
    public final float getEffectiveZoom(){
        // Returns the saved zoomLevel only while the camera is zoomed in past 5, otherwise 12.
        // Camera at 4 gives 12; camera at 10 with zoomLevel 15 gives 15. Without a map it is also
        // 12.
        return (mMap != null) ? (mMap.getCameraPosition().zoom > 5 ? zoomLevel : 12) : 12;
    }
}
