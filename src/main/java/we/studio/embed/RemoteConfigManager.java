package we.studio.embed;

import java.util.List;

/**
 * The events that the latest remote config switches off.
 */
class RemoteConfigManager {

    private static List<String> mDisableReportEvents;

    public static void setDisableReportEvents(List<String> events) {
        mDisableReportEvents = events;
    }

    static boolean disableReportEvent(String event) {
        return mDisableReportEvents != null && mDisableReportEvents.contains(event);
    }
}
