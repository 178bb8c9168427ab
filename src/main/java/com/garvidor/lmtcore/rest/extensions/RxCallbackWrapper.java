/*
 * RxJava observer that passes each emitted value to onSuccess and turns every error into a Pair of
 * an LMTRestError and a message or body string for onFailure. For HTTP errors the body is read and
 * parsed as an LMTRestError by Gson. Timeouts, other IO errors and unknown throwables pass an
 * empty body to parseError, which falls back to generalError when Gson gives nothing. SSL peer
 * failures and NullPointerExceptions get built errors carrying the throwable's message.
 */
package com.garvidor.lmtcore.rest.extensions;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.garvidor.lmtcore.model.enums.RestErrors;
import com.garvidor.lmtcore.rest.model.ActionResultModel;
import com.garvidor.lmtcore.rest.model.LMTRestError;
import com.garvidor.lmtcore.rest.model.ResultMessageModel;

import io.reactivex.observers.DisposableObserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public abstract class RxCallbackWrapper<T> extends DisposableObserver<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailure(Pair<LMTRestError, String> errorMessage);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable t) {
        // Order matters: SSLPeerUnverifiedException and SocketTimeoutException are both
        // IOException subclasses, so they must be tested before the IOException branch.
        if (t instanceof SSLPeerUnverifiedException) {
            String message = ((SSLPeerUnverifiedException) t).getLocalizedMessage();
            onFailure(new Pair<>(sslPinningError(message), message));
        } else if (t instanceof HttpException) {
            // response() is the Retrofit response behind the exception; readBody reads its error
            // body fully and closes it.
            String errorBody = readBody(((HttpException) t).response().errorBody());
            onFailure(parseError(errorBody));
        } else if (t instanceof SocketTimeoutException) {
            // No response body exists here, so an empty body is passed and the string half of the
            // Pair is empty.
            onFailure(parseError(""));
        } else if (t instanceof IOException) {
            onFailure(parseError(""));
        } else if (t instanceof NullPointerException) {
            // getLocalizedMessage can return null, so the message in the Pair and the built error
            // may be null.
            String message = ((NullPointerException) t).getLocalizedMessage();
            onFailure(new Pair<>(noContentError(message), message));
        } else {
            onFailure(parseError(""));
        }
    }

    @Override
    public void onComplete() {
        // Disposing after completion releases the upstream subscription.
        dispose();
    }

    public final String readBody(ResponseBody responseBody) {
        String response;
        try {
            // Decoded with the platform default charset, with "\n" appended after each line.
            BufferedReader bReader = new BufferedReader(new InputStreamReader(responseBody.byteStream()), 16 * 1024);
            StringBuilder outStr = new StringBuilder();
            for (String line = bReader.readLine(); line != null; line = bReader.readLine()) {
                outStr.append(line);
                outStr.append("\n");
            }

            bReader.close();
            response = outStr.toString();
        } catch (Exception ex) {
            // A read failure yields an empty string instead of throwing, so parseError still
            // produces a result.
            response = "";
        } finally {
            // Closed in finally whether reading succeeded or not, since a ResponseBody holds the
            // underlying connection resource.
            responseBody.close();
        }

        return response;
    }

    public final LMTRestError generalError() {
        LMTRestError errorResponse = new LMTRestError();
        // Every built error starts with the general action result; the SSL and no-content builders
        // append a second, specific entry after it.
        errorResponse.getActionResult().add(new ActionResultModel().getGeneralErrorActionResult());

        return errorResponse;
    }

    public final LMTRestError sslPinningError(String message) {
        LMTRestError errorResponse = generalError();
        ActionResultModel actionResult = new ActionResultModel();
        // Result for an SSL failure: two action results, the general one first, then one with
        // SSL_PINNING_EXCEPTION's code and message id and the exception text.
        actionResult.setCode(RestErrors.SSL_PINNING_EXCEPTION.getErrorCode());
        ResultMessageModel resultMessageModel = new ResultMessageModel();
        resultMessageModel.setLocalizedMessage(message);
        resultMessageModel.setMessageId(RestErrors.SSL_PINNING_EXCEPTION.getMessageId());
        actionResult.setResultMessage(resultMessageModel);
        errorResponse.getActionResult().add(actionResult);
        return errorResponse;
    }

    public final LMTRestError noContentError(String message) {
        LMTRestError errorResponse = generalError();
        ActionResultModel actionResult = new ActionResultModel();
        // Same layout as sslPinningError, but with NO_CONTENT's code and message id.
        actionResult.setCode(RestErrors.NO_CONTENT.getErrorCode());
        ResultMessageModel resultMessageModel = new ResultMessageModel();
        resultMessageModel.setLocalizedMessage(message);
        resultMessageModel.setMessageId(RestErrors.NO_CONTENT.getMessageId());
        actionResult.setResultMessage(resultMessageModel);
        errorResponse.getActionResult().add(actionResult);
        return errorResponse;
    }

    public final Pair<LMTRestError, String> parseError(String body) {
        LMTRestError errorResponse;
        try {
            // A body that is not valid JSON for LMTRestError throws and is treated as a null
            // result.
            errorResponse = new Gson().fromJson(body, LMTRestError.class);
        } catch (Exception ex) {
            errorResponse = null;
        }

        if (errorResponse == null) {
            errorResponse = generalError();
        }

        // The raw body goes with the error so that callers can show or log what the server sent.
        return new Pair<>(errorResponse, body);
    }

}
