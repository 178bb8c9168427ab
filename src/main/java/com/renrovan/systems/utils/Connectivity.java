/*
 * Reports whether the device has an active network that is connected or connecting, and can show
 * the no-connection alert through the hosting activity. Every isOnline overload delegates to
 * isConnected with default arguments.
 */
package com.renrovan.systems.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseActivity;

public class Connectivity
{
    public boolean isConnected(Context context, boolean showAlertDialog, DialogInterface.OnClickListener positiveCallback)
    {
        ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Null when no network is active, which counts as offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null
                                && activeNetwork.isConnectedOrConnecting();

        if ( !isConnected && showAlertDialog )
        {
            // When the dialog is requested and the device is offline, the context must be a
            // BaseActivity, or the cast below throws ClassCastException.
            String message = context.getString(R.string.error_no_internet_connection);
            ((BaseActivity)context).showAlertDialog(message, positiveCallback != null ? positiveCallback : null);
        }

        return isConnected;
    }

    public boolean isOnline(Context context)
    {
        return isConnected(context, false, null);
    }

    public boolean isOnline(Context context, boolean showAlertDialog)
    {
        return isConnected(context, showAlertDialog, null);
    }

    public boolean isOnline(Context context, boolean showAlertDialog, DialogInterface.OnClickListener positiveCallback)
    {
        return isConnected(context, showAlertDialog, positiveCallback);
    }
}
