/*
 * Writes log lines under the fixed tag VIVIDRuntime, each prefixed with the caller's source file
 * name and line number. Every public method first asks Log.isLoggable about its level and builds
 * the message only if that level is enabled, so the stack walk and string building cost nothing
 * when it is off. The five methods differ only in the level they check and the android.util.Log
 * call they make.
 */
package com.galsanix.vividruntime.launcher;

import android.util.Log;

public final class DebugLog {
    /**
     * Returns false for any level below the threshold set for the tag, and the calling method then
     * does nothing at all.
     */
    private static final boolean isLoggable(int level) {
        return Log.isLoggable("VIVIDRuntime", level);
    }

    public static void verbose(String log) {
        if (isLoggable(Log.VERBOSE)) {
            StringBuffer buffer = new StringBuffer(256);
            Throwable t = new Throwable();
            buffer.append("[").append(t.getStackTrace()[1].getFileName()).append(":").append(t.getStackTrace()[1].getLineNumber()).append("] ").append(log);
            Log.v("VIVIDRuntime", buffer.toString());
        }
    }

    public static void debug(String log) {
        if (isLoggable(Log.DEBUG)) {
            StringBuffer buffer = new StringBuffer(256);
            Throwable t = new Throwable();
            buffer.append("[").append(t.getStackTrace()[1].getFileName()).append(":").append(t.getStackTrace()[1].getLineNumber()).append("] ").append(log);
            Log.d("VIVIDRuntime", buffer.toString());
        }
    }

    public static void warn(String log) {
        if (isLoggable(Log.WARN)) {
            Log.w("VIVIDRuntime", log);
        }
    }

    public static void info(String log) {
        if (isLoggable(Log.INFO)) {
           StringBuffer buffer = new StringBuffer(256);
           Throwable t = new Throwable();
           buffer.append("[").append(t.getStackTrace()[1].getFileName()).append(":").append(t.getStackTrace()[1].getLineNumber()).append("] ").append(log);
           Log.i("VIVIDRuntime", buffer.toString());
        }
    }

    public static void error(String log) {
        if (isLoggable(Log.ERROR)) {
            StringBuffer buffer = new StringBuffer(256);
            Throwable t = new Throwable();
            buffer.append("[").append(t.getStackTrace()[1].getFileName()).append(":").append(t.getStackTrace()[1].getLineNumber()).append("] ").append(log);
            Log.e("VIVIDRuntime", buffer.toString());
        }
    }

    public static void errorWithCause(String log, Throwable tr) {
        if (isLoggable(Log.ERROR)) {
            StringBuffer buffer = new StringBuffer(256);
            Throwable t = new Throwable();
            buffer.append("[").append(t.getStackTrace()[1].getFileName()).append(":").append(t.getStackTrace()[1].getLineNumber()).append("] ").append(log);
            Log.e("VIVIDRuntime", buffer.toString(), tr);
        }
    }
}
