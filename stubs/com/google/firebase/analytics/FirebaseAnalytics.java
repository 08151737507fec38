// Stand-in for the Firebase analytics SDK, for the tests and the example only: it logs each event
// it receives, with its values, under the tag "FirebaseAnalytics".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String event, Bundle values) {
        Log.i("FirebaseAnalytics", event + " " + values);
    }
}
