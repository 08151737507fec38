/*
 * Sends events through TrackManager and works out which SDKs got them from the log, since each SDK
 * class shown logs the event name, a space and its values under its own class name as tag. setUp
 * makes the app look installed five seconds ago and opens the preferences store before any test
 * writes to it. Tests that change a static switch or limit put it back in a finally block, so
 * later tests in the same JVM see the defaults.
 */
package we.studio.embed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sends events as an app does and reads from the SDK stand-ins' logs what reached which SDK.
 * TrackManager's lists are static and only grow, so every test has its own event names.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackManagerTest {

    /**
     * Every tag that reached() scans, one per SDK class.
     */
    private static final List<String> ALL = Arrays.asList("AppsFlyerLib", "MobclickAgent",
            "FirebaseAnalytics", "AppEventsLogger", "GoEventLib", "EventIoHolder");
    /**
     * The two SDKs the tests expect to get an event even when it is outside the whitelist or past
     * the expiry limit.
     */
    private static final List<String> UNGATED = Arrays.asList("GoEventLib", "EventIoHolder");

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        installedAgo(5000);
        EventSPUtil.init(app);
    }

    /**
     * Setting firstInstallTime alone is not enough: EmbedConstant.init must run again to copy it
     * into FIRST_INSTALL_TIMESTAMP, or the old install time stays in force.
     */
    private void installedAgo(long millis) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - millis;
        EmbedConstant.init(app);
    }

    /** The SDKs whose stand-in logged the event, each with the message it logged. */
    private static Map<String, String> reached(String event) {
        Map<String, String> reached = new HashMap<>();
        for (String sdk : ALL) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(sdk)) {
                // The trailing space keeps "t_edge" from matching the log of a longer event name
                // that starts with it.
                if (item.msg.startsWith(event + " ")) {
                    // Logs build up across sends until cleared, so if one SDK logged the event
                    // twice, the later message is kept.
                    reached.put(sdk, item.msg);
                }
            }
        }
        return reached;
    }

    private void send(String event) {
        TrackManager.sendEvent(app, event, null);
    }

    @Test
    public void whitelistedEventReachesAllSdksWithValuesAndStoredProperties() {
        // The stored level=1 must lose to the level=5 passed with the event.
        EventSPUtil.put("channel", "store");
        EventSPUtil.put("level", "1");
        Map<String, String> values = new HashMap<>();
        values.put("level", "5");
        // An empty value is expected to be dropped, so no "note=" reaches any SDK.
        values.put("note", "");
        TrackManager.sendEvent(app, "first_get_coin", values);

        Map<String, String> reached = reached("first_get_coin");
        assertEquals(new HashSet<>(ALL), reached.keySet());
        for (String msg : reached.values()) {
            assertTrue(msg, msg.contains("channel=store") && msg.contains("level=5"));
            assertFalse(msg, msg.contains("level=1") || msg.contains("note="));
        }
    }

    @Test
    public void blacklistedEventReachesNoSdk() {
        TrackManager.setWhitelist(Collections.singletonList("t_blocked"));
        TrackManager.setBlacklist(Collections.singletonList("t_blocked"));
        send("t_blocked");
        assertTrue(reached("t_blocked").isEmpty());
    }

    @Test
    public void eventOutsideWhitelistReachesOnlyUngatedSdksUntilWhitelisted() {
        send("t_shop");
        assertEquals(new HashSet<>(UNGATED), reached("t_shop").keySet());

        // Without clearing, the first send's logs would still match and the second check could not
        // tell which send reached the SDKs.
        ShadowLog.clear();
        TrackManager.setWhitelist(Collections.singletonList("t_shop"));
        send("t_shop");
        assertEquals(new HashSet<>(ALL), reached("t_shop").keySet());
    }

    @Test
    public void remoteConfigDisablesEventUntilItsListChanges() {
        TrackManager.setWhitelist(Collections.singletonList("t_remote"));
        RemoteConfigManager.setDisableReportEvents(Collections.singletonList("t_remote"));
        send("t_remote");
        assertTrue(reached("t_remote").isEmpty());

        // The call replaces the list, so t_remote is no longer switched off.
        RemoteConfigManager.setDisableReportEvents(Collections.singletonList("t_other"));
        send("t_remote");
        assertEquals(new HashSet<>(ALL), reached("t_remote").keySet());
    }

    @Test
    public void pastCommonLimitOnlyPriorityEventsWithinTheirLimitReachGatedSdks() {
        TrackManager.setWhitelist(Arrays.asList("t_common", "t_edge"));
        TrackManager.setPriorityWhitelist(Collections.singletonList("t_priority"));
        long common = EmbedConstant.EXPIRED_SECONDS;
        // The limit drops to 60 seconds so an install two minutes ago is past it, while the
        // priority limit stays at 31 days.
        EmbedConstant.EXPIRED_SECONDS = 60;
        try {
            // 60.2 s gives 60 whole seconds, which is not past the limit.
            installedAgo(60_200);
            send("t_edge");
            // 120 seconds is past the 60-second common limit but well within the priority limit,
            // so only t_priority should still reach the gated SDKs.
            installedAgo(120_000);
            send("t_common");
            send("t_priority");
        } finally {
            EmbedConstant.EXPIRED_SECONDS = common;
        }
        assertEquals(new HashSet<>(ALL), reached("t_edge").keySet());
        assertEquals(new HashSet<>(UNGATED), reached("t_common").keySet());
        assertEquals(new HashSet<>(ALL), reached("t_priority").keySet());
    }

    @Test
    public void switchedOffSdkGetsNothingWhileOthersDo() {
        TrackManager.setWhitelist(Collections.singletonList("t_switch"));
        // AppEventsLogger is the Facebook class, so it is the only tag expected to be missing.
        EmbedConstant.ENABLE_FACEBOOK = false;
        try {
            send("t_switch");
        } finally {
            EmbedConstant.ENABLE_FACEBOOK = true;
        }
        Set<String> others = new HashSet<>(ALL);
        others.remove("AppEventsLogger");
        assertEquals(others, reached("t_switch").keySet());
    }
}
