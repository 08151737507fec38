// Stand-in for the AppsFlyer analytics SDK, for the tests and the example only: it logs each event
// it receives, with its values, under the tag "AppsFlyerLib".
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String event, Map<String, Object> values) {
        Log.i("AppsFlyerLib", event + " " + values);
    }
}
