/*
 * Checks and requests the camera and location runtime permissions, reads the grant results and
 * shows Snackbar feedback on a given view. requestLocationPermission asks for both location
 * permissions under REQUEST_LOCATION. When the system says a rationale is due, it first shows a
 * rationale Snackbar whose OK action makes the request. onRequestPermissionsResult takes the code
 * and results from an activity's permission callback and branches on the request code.
 * hasLocationPermission accepts fine or coarse alone, while verifyPermissions needs every result
 * granted.
 */
package com.renrovan.systems.system;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.garvidor.lmtcore.utils.Logger;
import com.renrovan.systems.LMTApplication;
import com.renrovan.systems.lmtdeal.R;

public class RuntimePermissionsManager {

    /**
     * Created when the class loads; getInstance returns this object.
     */
    public static RuntimePermissionsManager instance = new RuntimePermissionsManager();
    /**
     * Both location permissions are requested together, and grantResults come back in this order,
     * coarse then fine.
     */
    public static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Request codes tell the two callbacks apart in onRequestPermissionsResult, so they must stay
     * distinct.
     */
    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_LOCATION = 1;

    public static String[] getLocationPermissions() {return locationPermissions;}

    public static RuntimePermissionsManager getInstance() {return instance;}

    public boolean hasCameraPermission(){
        int camera = ContextCompat.checkSelfPermission(LMTApplication.getContext(), Manifest.permission.CAMERA);
        return camera == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasLocationPermission(){
        int fineLocation = ContextCompat.checkSelfPermission(LMTApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocation = ContextCompat.checkSelfPermission(LMTApplication.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        // Either level is enough. Coarse granted with fine denied returns true here, although
        // LocationsManager.fetchLocation needs both.
        return fineLocation == PackageManager.PERMISSION_GRANTED || coarseLocation == PackageManager.PERMISSION_GRANTED; // THIS WILL EFFECTIVELY ALLOW ANY LEVEL OF LOCATIONS TO BE MATCHED
    }

    /**
     * Handle the result of a permission request
     */
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, View view) {
        // The return value means handled. A location response always returns true, granted or not.
        // A camera response returns true only when its single result is granted and false when
        // denied; unknown codes also return false.
        if (requestCode == REQUEST_CAMERA) {
            // Received permission result for camera permission.
            Logger.i(RuntimePermissionsManager.class.getSimpleName(), "Received response for Camera permission request.");


            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission has been granted, preview can be displayed
                Logger.i(RuntimePermissionsManager.class.getSimpleName(), "CAMERA permission has now been granted. Showing preview.");
                Snackbar.make(view, R.string.permission_available_camera, Snackbar.LENGTH_SHORT).show();

                return true;
            } else {
                Logger.i(RuntimePermissionsManager.class.getSimpleName(), "CAMERA permission was NOT granted.");
                Snackbar.make(view, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
            }
        }
        // location permission
        else if(requestCode == REQUEST_LOCATION){
            Logger.i(RuntimePermissionsManager.class.getSimpleName(), "Received response for location permissions request.");

            // For example, {GRANTED, DENIED} fails verification and takes the denial branch below.
            if (verifyPermissions(grantResults)) {
                // All required permissions have been granted
                if(view!= null){Snackbar.make(view, R.string.permission_available_location,Snackbar.LENGTH_SHORT).show();}
                return true;
            } else {
                Logger.i(RuntimePermissionsManager.class.getSimpleName(), "Location permissions were NOT granted.");
                if(view!= null){Snackbar.make(view, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();}
                // A denial still counts as handled, so true does not mean granted here.
                return true;
            }
        }

        // no permissions matched
        return false;
    }

    public void requestLocationPermission(Activity activity, View view){
        // No rationale is due on the first request and also after a permanent denial, so in both
        // cases the request goes straight to the system.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(activity, locationPermissions, REQUEST_LOCATION);
        } else {
            Logger.i(RuntimePermissionsManager.class.getSimpleName(), "Displaying location permission rationale to provide additional context.");
            // This path needs a non-null view; the Snackbar stays until the user taps OK.
            Snackbar.make(view, R.string.permission_location_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Requests the same array and code as the direct path.
                            ActivityCompat.requestPermissions(activity, RuntimePermissionsManager.getLocationPermissions(), REQUEST_LOCATION);
                        }
                    })
                    .show();
        }
    }

    /**
     * An empty array, as delivered when the request is interrupted, counts as not granted. For
     * example, {GRANTED, GRANTED} gives true and {GRANTED, DENIED} stops at the second result with
     * false.
     */
    public boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if(grantResults.length < 1){
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
