package in.alvonia.utils;

import android.util.Log;

/**
 * Writes to the Android log under the simple name of the class it was made for.
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    public void info(String message) {
        Log.i(tag, String.valueOf(message));
    }

    public void error(String message) {
        Log.e(tag, String.valueOf(message));
    }
}
