// Stand-in for Leanplum push's com.leanplum.LeanplumPushService (no served version has
// enableFirebase): keeps the chosen push provider and the notification customizer; there is no
// push service to register with.
package com.leanplum;

public class LeanplumPushService {

    private static boolean firebaseEnabled;
    private static LeanplumPushNotificationCustomizer customizer;

    public static synchronized void enableFirebase() {
        firebaseEnabled = true;
    }

    public static synchronized boolean isFirebaseEnabled() {
        return firebaseEnabled;
    }

    public static synchronized void setCustomizer(LeanplumPushNotificationCustomizer customizer) {
        LeanplumPushService.customizer = customizer;
    }

    public static synchronized LeanplumPushNotificationCustomizer getCustomizer() {
        return customizer;
    }
}
