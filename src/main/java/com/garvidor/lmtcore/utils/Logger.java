/*
 * Static logging and toast entry points whose bodies are all empty, so calls here produce no
 * output or effect.
 */
package com.garvidor.lmtcore.utils;

import android.content.Context;

public class Logger {

    public static void i(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }


    public static void d(String tag, String message) {
    }

    public static void toast(Context context, String message) {
    }

}
