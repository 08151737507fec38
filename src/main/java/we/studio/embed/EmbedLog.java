package we.studio.embed;

import android.util.Log;

/**
 * The library's logger: every line goes to android.util.Log under one tag.
 */
class EmbedLog {

    private static final String TAG = "Embed";

    static void d(String msg) {
        Log.d(TAG, msg);
    }

    static void v(String msg) {
        Log.v(TAG, msg);
    }
}
