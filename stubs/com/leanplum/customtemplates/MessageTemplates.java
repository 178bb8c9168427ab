// Stand-in for Leanplum's com.leanplum.customtemplates.MessageTemplates (not served): registers
// the served core's message templates.
package com.leanplum.customtemplates;

import android.content.Context;

public class MessageTemplates {

    public static synchronized void register(Context currentContext) {
        com.leanplum.messagetemplates.MessageTemplates.register(currentContext);
    }
}
