// Stand-in for the EventIO analytics SDK, for the tests and the example only: it logs each event it
// receives, with its values, under the tag "EventIoHolder".
package com.satori.sdk.io.event.core.openapi;

import android.util.Log;

import java.util.Map;

public class EventIoHolder {

    private static final EventIoHolder HOLDER = new EventIoHolder();

    public static EventIoHolder getHolder() {
        return HOLDER;
    }

    public void trackEvent(String event, Map<String, Object> values) {
        Log.i("EventIoHolder", event + " " + values);
    }
}
