// Stand-in for Leanplum's com.leanplum.customtemplates.MessageTemplates (not served), the app's own message templates:
// it defines the web interstitial through the served core's message-action API (Leanplum.defineAction), in place of
// the core's own, its callback opening WebLmtActivity with the message's title and URL. The core's dialog templates
// draw with an AndroidX view that this app does not carry.
package com.leanplum.customtemplates;

import android.content.Context;
import android.content.Intent;

import com.leanplum.ActionArgs;
import com.leanplum.ActionContext;
import com.leanplum.Leanplum;
import com.leanplum.callbacks.ActionCallback;
import com.renrovan.systems.ui.activities.common.WebLmtActivity;

public class MessageTemplates {

    public static synchronized void register(final Context currentContext) {
        // The core registers its own templates once, on the first definition, and needs the context for that; this one
        // then takes the place of the core's web interstitial. They are registered here first: the core's center popup
        // fails on its AndroidX view, and inside the core's first definition that failure would drop this definition.
        Leanplum.setApplicationContext(currentContext);
        try {
            com.leanplum.messagetemplates.MessageTemplates.register(currentContext);
        } catch (NoClassDefFoundError e) {
            // the core's templates before the center popup (open URL, alert, confirm) stay defined
        }
        Leanplum.defineAction("Web Interstitial", Leanplum.ACTION_KIND_MESSAGE | Leanplum.ACTION_KIND_ACTION,
                new ActionArgs().with("Title.Text", "").with("URL", ""), new ActionCallback() {
                    @Override
                    public boolean onResponse(ActionContext context) {
                        // the title is the Title group as the core gives it, "{Text=...}", which WebLmtActivity strips
                        WebInterstitialOptions options = new WebInterstitialOptions(context.stringNamed("Title"), context.stringNamed("URL"));
                        currentContext.startActivity(new Intent(currentContext, WebLmtActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra(WebLmtActivity.KEY_WEB_OPTIONS, options));
                        return true;
                    }
                });
    }
}
