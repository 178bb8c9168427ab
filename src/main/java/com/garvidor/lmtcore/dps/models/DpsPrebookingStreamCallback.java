/*
 * Receives a prebooking result: a URL on success, otherwise an untyped code.
 */
package com.garvidor.lmtcore.dps.models;

public interface DpsPrebookingStreamCallback {

   void onDpsPrebookingSuccess(String url);

   void onDpsPrebookingFailure(Object code);

}
