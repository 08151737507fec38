// Stand-in for the GoEvent analytics SDK, for the tests and the example only: it logs each event
// it receives, with its values, under the tag "GoEventLib".
package com.headspring.goevent;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class GoEventLib {

    private static final GoEventLib INSTANCE = new GoEventLib();

    public static GoEventLib getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String event, Map<String, Object> values) {
        Log.i("GoEventLib", event + " " + values);
    }
}
