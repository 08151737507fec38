package we.studio.embed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Event properties kept in the app's SharedPreferences; TrackManager adds them to every event that
 * does not set the same key itself.
 */
class EventSPUtil {

    private static final String SP_NAME = "embed_event_property";
    private static SharedPreferences mSharedPreferences;

    public static void init(Context context) {
        mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    static Map<String, ?> getAll() {
        return mSharedPreferences.getAll();
    }
}
