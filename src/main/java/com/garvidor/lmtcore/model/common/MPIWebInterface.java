/*
 * Connects a WebView page to Java. The page calls evalResult with a JSON string, which is logged
 * and passed to the ICCWebValidator set through setCallback or the public field.
 */
package com.garvidor.lmtcore.model.common;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.garvidor.lmtcore.utils.Logger;

/**
 * Interacts with web CC Validation page
 *
 */
public class MPIWebInterface {

    public ICCWebValidator validator;

    @SuppressWarnings("UnusedParameters")
    public MPIWebInterface(final Context context) {
    }

    /**
     * The field is read once into a local, so the null check and the call use the same validator.
     * If none is registered, the result is dropped.
     */
    public final void dispatchResult(String result) {
        ICCWebValidator validator = this.validator;
        if (validator != null) {
            validator.onCCWebValidation(result);
        }
    }

    @JavascriptInterface
    public void evalResult(final String json) {
        Logger.d("JSON", json);
        dispatchResult(json);
    }

    /**
     * A null argument is ignored, so this method cannot clear a validator that is already set.
     */
    public void setCallback(final ICCWebValidator validator) {
        if(validator !=null) {
            this.validator = validator;
        }
    }

    public interface ICCWebValidator {
        void onCCWebValidation(String json);
    }
}
