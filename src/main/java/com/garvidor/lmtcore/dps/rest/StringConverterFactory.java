/*
 * A Retrofit converter factory that overrides no converter methods.
 */
package com.garvidor.lmtcore.dps.rest;

import okhttp3.MediaType;

import retrofit2.Converter;

public class StringConverterFactory extends Converter.Factory {
    static {
        MediaType.parse("text/plain");
    }

}
