package app.log;

import android.util.Log;

/**
 * Error log of the art loading code.
 */
public final class Logger {

    private static final String TAG = "TT.Logger";

    private Logger() {
    }

    public static void e(String message, Throwable t) {
        // Every entry uses one tag, so the log can be filtered by it.
        Log.e(TAG, message, t);
    }
}
