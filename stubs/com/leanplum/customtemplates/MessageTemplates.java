// Stand-in for Leanplum's com.leanplum.customtemplates.MessageTemplates (not served): the in-app message templates
// render Leanplum's own views, which the served core builds on AndroidX (not on this app's support library), so
// this plain stand-in registers no template; Leanplum then shows no in-app message.
package com.leanplum.customtemplates;

import android.content.Context;

public class MessageTemplates {

    public static synchronized void register(Context currentContext) {
    }
}
