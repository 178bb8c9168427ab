/*
 * Dialog that sends a prepared CallerIdPostModel through GetCallerIdStream once its view exists.
 * It then shows either the returned caller ID or an error message in a single text view. Results
 * arrive on an Otto Bus private to each instance, which the fragment registers on attach and
 * unregisters on detach. Call setData before showing it, or onCreateView dismisses it and returns
 * no view. Without a view, onViewCreated never runs and no request is sent.
 */
package com.renrovan.systems.ui.views.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvidor.lmtcore.Defines;
import com.garvidor.lmtcore.LMTCore;
import com.garvidor.lmtcore.model.common.EventBusPostModel;
import com.garvidor.lmtcore.model.common.rest.CallerIdPostModel;
import com.garvidor.lmtcore.model.common.rest.CallerIdResponseModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.webservice.AccountWebModule;
import com.garvidor.lmtcore.stream.GetCallerIdStream;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.renrovan.systems.lmtdeal.R;
import com.renrovan.systems.utils.Connectivity;

public class CallerIdDialogFragment extends DialogFragment {

    private static String FragmentTag = CallerIdDialogFragment.class.getSimpleName();
    public static String getFragmentTag() { return FragmentTag; }

    public CallerIdPostModel callerIdData;

    /**
     * Each instance has its own bus, so only the stream started by this fragment posts to it.
     * ThreadEnforcer.ANY allows posting from any thread, and Otto calls onEventBusResponse on the
     * posting thread.
     */
    public Bus eventBus = new Bus(ThreadEnforcer.ANY);

    public AppCompatTextView errorText;
    public LoaderView loader;

    /* ---------------------------------------------------------------------------------------------------------------*
     * Public Methods
     * ---------------------------------------------------------------------------------------------------------------*/
    public void setData(CallerIdPostModel callerIdData) {
        this.callerIdData = callerIdData;
    }

    public static CallerIdDialogFragment newInstance() {
        return new CallerIdDialogFragment();
    }


    /* ---------------------------------------------------------------------------------------------------------------*
     * Helper Methods
     * ---------------------------------------------------------------------------------------------------------------*/
    public final void fetchCallerId() {
        // When offline, no request is sent, the loader is left as it is, and the no-connection
        // message is shown instead.
        if(new Connectivity().isOnline(getContext())) {
            if(loader != null) {
                loader.show(false);
            }
            // The stream gets the web module built from the shared domain and headers, plus the
            // payload and this bus, and reports back through the bus.
            new GetCallerIdStream().withConsumables(new AccountWebModule(LMTCore.getDomain(), LMTCore.getHeaderMap()),
                    callerIdData).andEventBus(eventBus).run();
        } else {
            errorText.setText(getContext().getString(R.string.error_no_internet_connection));
        }
    }

    /* ---------------------------------------------------------------------------------------------------------------*
     * Override Base Class Methods
     * ---------------------************************------------------------------------------------------------------*/
    @Override
    public void onAttach(Context context) {
        // Registering before any request starts, since fetching begins only in onViewCreated,
        // keeps the response from arriving with no subscriber.
        eventBus.register(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog's title row so only the inflated layout is shown.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system without setData, there is nothing to show, so it closes.
        if(callerIdData == null) {
            dismiss();
            return null;
        }
        View rootView = inflater.inflate(R.layout.view_general_error_dialog_with_loader, container, false);
        if(getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window background lets the layout's own background define the dialog's
            // visible shape.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        errorText = (AppCompatTextView) rootView.findViewById(R.id.error_text);
        loader = (LoaderView) rootView.findViewById(R.id.loaderView);
        return rootView;
    }

    @Override
    public void onDetach() {
        // After unregistering, a response posted later is no longer delivered to this fragment.
        eventBus.unregister(this);
        super.onDetach();
    }

    /**
     * EventBus callback invoked when the caller id request completes.
     *
     * @param eventBusModel event bus post model serving as a wrapper for the failure reason or success object
     */
    @Subscribe
    public void onEventBusResponse(EventBusPostModel eventBusModel) {
        loader.hide();
        // On success the result is cast to CallerIdResponseModel and shown as the caller_id label,
        // a colon and the ID.
        if(eventBusModel != null && eventBusModel.getStatus() == Defines.SUCCESS) {
            if(errorText != null) {
                CallerIdResponseModel data = (CallerIdResponseModel) eventBusModel.getResult();
                String prefix = getContext().getString(R.string.str_caller_id);
                String callerId = data.getCallerId();
                errorText.setText(prefix + ": " + callerId);
            }
        } else if(eventBusModel != null && eventBusModel.getStatus() == Defines.FAILURE &&
                eventBusModel.getResult() != null && eventBusModel.getResult() instanceof LMTRestError) {
            errorText.setText(((LMTRestError) eventBusModel.getResult()).getSingleLocalizedMessage());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetching starts here, after onCreateView has bound loader and errorText, so the request
        // and its callback can use both views.
        fetchCallerId();
    }
}
