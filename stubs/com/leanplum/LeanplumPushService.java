// Stand-in for Leanplum push's com.leanplum.LeanplumPushService (no served version has
// enableFirebase): takes the chosen push provider and the notification customizer; there is no
// push service to register with.
package com.leanplum;

public class LeanplumPushService {

    public static void enableFirebase() {
    }

    public static void setCustomizer(LeanplumPushNotificationCustomizer customizer) {
    }
}
