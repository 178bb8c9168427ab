// Stand-in for the Leanplum UI editor's log: hands its messages to Leanplum's own log (com.leanplum.internal.Log).
package com.leanplum.uieditor.internal.util;

public class Log {
    public static void d(Object... messages) {
        com.leanplum.internal.Log.d(messages);
    }

    public static void e(Throwable throwable) {
        com.leanplum.internal.Log.e(com.leanplum.internal.Log.getStackTraceString(throwable));
    }
}
