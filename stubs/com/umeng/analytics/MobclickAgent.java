// Stand-in for the Umeng analytics SDK, for the tests and the example only: it logs each event it
// receives, with its values, under the tag "MobclickAgent".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String event, Map<String, Object> values) {
        Log.i("MobclickAgent", event + " " + values);
    }
}
