/*
 * A footer with a terms link and a join button that gives way to an inline loader. Construction
 * inflates the layout and binds the clicks. A tap on the button calls the BookNowHandler set
 * through setCallback, but only when a callback exists and the device is online. startLoader and
 * stopLoader swap the button and the loader in each direction.
 */
package com.renrovan.systems.ui.views.account;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.views.common.LoaderView;
import com.renrovan.systems.utils.Connectivity;

public class MembershipUpgradeFooterView extends LinearLayout {

    public BookNowHandler callback;

    public Button joinNowButton;

    public LoaderView innerLoader;

    public MembershipUpgradeFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
    }

    /**
     * Implemented by the host to start joining. It is called only from joinIfOnline.
     */
    public interface BookNowHandler {
        void joinNow();
    }

    public void setCallback(BookNowHandler callback) {
        this.callback = callback;
    }

    public final void bindViews() {
        findViewById(R.id.tnc).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PresenterFactory.presentTermsAndConditions(getContext());
            }
        });
        joinNowButton = (Button) findViewById(R.id.join_now_button);
        joinNowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                joinIfOnline();
            }
        });

        innerLoader = (LoaderView) findViewById(R.id.inner_loader);
    }

    public void startLoader() {
        // Posted to the view's queue, so this may be called from any thread; the visibility change
        // runs later on the UI thread. stopLoader works the same way, so the two apply in call
        // order.
        this.post(new Runnable() {
            @Override
            public void run() {
                joinNowButton.setVisibility(View.GONE);
                innerLoader.setVisibility(View.VISIBLE);
                innerLoader.show(false);
            }
        });
    }

    public void stopLoader() {
        this.post(new Runnable() {
            @Override
            public void run() {
                innerLoader.hide();
                innerLoader.setVisibility(View.GONE);
                joinNowButton.setVisibility(View.VISIBLE);
            }
        });
    }

    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_activity_join_club_footer, this, true);
    }

    public final void joinIfOnline() {
        Connectivity connectivity = new Connectivity();
        // The callback is checked first, so with none set no connectivity check runs and the tap
        // does nothing.
        if (callback != null && connectivity.isOnline(getContext(), true)) {
            callback.joinNow();
        }
    }

}
