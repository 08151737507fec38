package we.studio.embed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What an app does with the library, run on Robolectric: `mvn -q test -Dtest=TrackExample`. The
 * log shows which analytics SDK stand-in got which event with which values.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackExample {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // The app was installed a few seconds ago, as a phone would report.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - 5000;

        EmbedConstant.init(app);
        EventSPUtil.init(app);
        EventSPUtil.put("channel", "store");
        TrackManager.setBlacklist(Collections.singletonList("debug_crash"));

        Map<String, String> values = new HashMap<>();
        values.put("coins", "100");
        values.put("level", "3");
        System.out.println("--- a whitelisted event: all six SDKs");
        TrackManager.sendEvent(app, "first_get_coin", values);
        System.out.println("--- an event not in the whitelist: GoEventLib and EventIoHolder only");
        TrackManager.sendEvent(app, "open_shop", null);
        System.out.println("--- a blacklisted event: no SDK");
        TrackManager.sendEvent(app, "debug_crash", null);
    }
}
