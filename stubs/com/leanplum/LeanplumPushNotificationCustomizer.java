// Stand-in for Leanplum push's com.leanplum.LeanplumPushNotificationCustomizer on the support
// library's NotificationCompat.Builder (the only served leanplum-push is AndroidX).
package com.leanplum;

import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public interface LeanplumPushNotificationCustomizer {

    /** Adjusts the notification built for a push whose payload is notificationPayload. */
    void customize(NotificationCompat.Builder builder, Bundle notificationPayload);
}
