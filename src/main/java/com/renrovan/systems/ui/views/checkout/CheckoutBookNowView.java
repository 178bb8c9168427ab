/*
 * Renders a checkout card with a terms-and-conditions link and a book-now button. Both go through
 * one click listener, which a SingleClickHelper gates. A book-now click reaches the registered
 * BookNowHandler only when a handler is set and the Connectivity check reports the device online.
 * A terms click opens BaseWebViewActivity with a title and URL taken from string resources. The
 * host calls setCallback first, then drives startLoader and stopLoader around the booking work;
 * these swap the button for the LoaderView.
 */
package com.renrovan.systems.ui.views.checkout;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.ui.activities.base.BaseWebViewActivity;
import com.renrovan.systems.ui.views.common.LoaderView;
import com.renrovan.systems.utils.Connectivity;
import com.renrovan.systems.utils.SingleClickHelper;

public class CheckoutBookNowView extends CardView implements View.OnClickListener {

    /**
     * Callback the host implements to carry out the booking, once a book-now click passes the
     * checks in startBooking.
     */
    public interface BookNowHandler {

        void bookNow();

    }

    public SingleClickHelper clickHelper = new SingleClickHelper();

    public AppCompatTextView termsText;
    public Button bookNowButton;
    public LoaderView loader;
    public BookNowHandler bookNowHandler;

    public CheckoutBookNowView(Context context) {
        super(context);

        init();
    }

    public CheckoutBookNowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CheckoutBookNowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Inflates with this card as parent, so the children are attached here and can be found from
     * the returned view; listeners are wired last because they need these fields set.
     */
    public final void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_checkout_book_now, this);

        termsText = (AppCompatTextView) view.findViewById(R.id.checkout_book_text_t_and_c);

        bookNowButton = (Button) view.findViewById(R.id.button_book_now);

        loader = (LoaderView) view.findViewById(R.id.inner_loader);

        termsText.setOnClickListener(this);
        bookNowButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Clicks the helper rejects are dropped entirely, so neither action runs for them.
        if (clickHelper.isSafeToHandleClick()) {
            if (view.equals(termsText)) {
                openTermsAndConditions();
            } else if (view.equals(bookNowButton)) {
                startBooking();
            }
        }

    }

    /**
     * Only re-enables the button; nothing in this class disables it, so the caller owns that
     * state.
     */
    public void resetBook() {
        bookNowButton.setEnabled(true);
    }

    public void setCallback(BookNowHandler bookNowHandler) {
        this.bookNowHandler = bookNowHandler;
    }

    public void startLoader() {
        // Posted to the view's queue so the swap runs on the UI thread even when called from a
        // background callback; startLoader and stopLoader run in the order they were called.
        post(new Runnable() {
            @Override
            public void run() {
                bookNowButton.setVisibility(GONE);
                loader.setVisibility(VISIBLE);
                loader.show(false);
            }
        });
    }

    public void stopLoader() {
        post(new Runnable() {
            @Override
            public void run() {
                loader.hide();
                loader.setVisibility(GONE);
                bookNowButton.setVisibility(VISIBLE);
            }
        });
    }

    public final void startBooking() {
        Connectivity connectivity = new Connectivity();

        // A missing handler or an offline result ignores the click without feedback from here; the
        // true flag is passed to Connectivity as is.
        if (bookNowHandler != null && connectivity.isOnline(getContext(), true)) {
            bookNowHandler.bookNow();
        }
    }

    public final void openTermsAndConditions() {
        // The extras use the literal keys TITLE and URL_EXTRA, so the receiving activity must read
        // exactly these keys.
        Intent intent = new Intent(getContext(), BaseWebViewActivity.class)
                .putExtra("TITLE",
                        getContext().getString(R.string.str_terms_and_conditions))
                .putExtra("URL_EXTRA",
                        getContext().getString(R.string.str_terms_and_conditions_url));

        getContext().startActivity(intent);
    }
}
