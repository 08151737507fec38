// Stand-in for the Facebook app events SDK, for the tests and the example only: it logs each event
// it receives, with its values, under the tag "AppEventsLogger".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String event, Bundle values) {
        Log.i("AppEventsLogger", event + " " + values);
    }
}
