/*
 * Explains a standby reservation, shows the support phone number as a tappable link, and continues
 * to hotel checkout with the checkout model from the Intent. onPreCreate reads that model from the
 * "PARAMETERS" extra. If the extra is missing, it shows a generic error dialog whose button
 * finishes the activity. The continue button passes the stored model to PresenterFactory to open
 * checkout.
 */
package com.renrovan.systems.ui.activities.hotel;

import android.content.DialogInterface;
import android.support.v7.widget.AppCompatTextView;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;

import com.garvidor.lmtcore.model.hotel.HotelCheckoutModel;
import com.garvidor.lmtcore.utils.Objects;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.system.ClientConfigurationManager;
import com.renrovan.systems.ui.PresenterFactory;
import com.renrovan.systems.ui.activities.base.BaseActivity;
import com.renrovan.systems.utils.Display;

public class HotelOnStandByActivity extends BaseActivity {

    // region vars
    public HotelCheckoutModel checkoutModel;

    public AppCompatTextView standbySectionView;
    public Button continueButton;
    // endregion

    // region overridden methods

    @Override
    public void initViewModel() {
        if(mToolbarTitle != null) {
            mToolbarTitle.setText(getString(R.string.action_standby_reservation));
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        standbySectionView = (AppCompatTextView) findViewById(R.id.standby_section_4);
        // The phone number comes from the remote client configuration map under the support-centre
        // key.
        String phone = ClientConfigurationManager.getInstance().getConfigMap().get(ClientConfigurationManager.ConfigDef.supportCenterPhone.toString());
        // A null or empty configured number falls back to the number bundled in resources.
        phone = Objects.stringIsNullOrEmpty(phone) ? getString(R.string.config_support_center_phone)  : phone;
        String text = getString(R.string.str_on_standby_section_4);
        // The number is appended after the section text with a single space, so Linkify can find
        // it.
        standbySectionView.setText(text + " " + phone);
        // The link colour is set before linkifying, so the phone link is drawn in the main colour.
        standbySectionView.setLinkTextColor(Display.getColor(this, R.color.colorMain));
        Linkify.addLinks(standbySectionView, Linkify.PHONE_NUMBERS);

        continueButton = (Button) findViewById(R.id.standby_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentCheckout();
            }
        });
    }

    @Override
    public void onPreCreate() {
        super.onPreCreate();

        // Any Intent without a non-null "PARAMETERS" parcelable goes to the error branch.
        if (getIntent() != null && getIntent().getParcelableExtra("PARAMETERS") != null) {
            checkoutModel = getIntent().getParcelableExtra("PARAMETERS");
        } else {
            // The activity stays open behind the dialog until its button is pressed.
            showAlertDialog(getString(R.string.error_generic), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hotel_on_standby;
    }

    // endregion

    // region helper

    public final void presentCheckout() {
        // Passes whatever checkoutModel holds at the time of the click.
        PresenterFactory.presentHotelCheckoutActivity(this, checkoutModel);
    }

    // endregion

}
