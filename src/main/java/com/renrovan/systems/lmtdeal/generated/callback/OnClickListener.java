/*
 * Adapts Android's click callback to one shared Listener: each instance carries a fixed callbackId
 * and forwards every click, with the clicked view, to the listener under that id.
 */
package com.renrovan.systems.lmtdeal.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    public final Listener listener;
    public final int callbackId;
    public OnClickListener(Listener listener, int callbackId) {
        this.listener = listener;
        this.callbackId = callbackId;
    }
    @Override
    public void onClick(android.view.View view) {
        listener._internalCallbackOnClick(callbackId, view);
    }
    public interface Listener {
        void _internalCallbackOnClick(int sourceId , android.view.View view);
    }
}
