/*
 * Filters analytics events and forwards them, through reflection, to whichever tracking SDKs are
 * on the classpath. sendEvent is the entry point: it applies the blacklist and a remote-config
 * veto, then merges stored event properties into the values. It forwards to GoEventLib and
 * EventIoHolder, then applies an install-age expiry check and the whitelist before calling the
 * AppsFlyer, Umeng, Facebook and Firebase senders. The blacklist and whitelists are static lists
 * shared by every caller, and the set* methods only append to them.
 */
package we.studio.embed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TrackManager {

    /**
     * Checked only when EmbedConstant.ENABLE_BLACK_LIST is on; it starts empty, so nothing is
     * blocked until setBlacklist adds names.
     */
    private static List<String> mBlacklist = new ArrayList<>();//黑名单
    /**
     * Seeded by the static block below; matching uses List.contains, so names must match exactly,
     * including case.
     */
    private static List<String> mWhiteList = new ArrayList<>();//白名单
    /**
     * Membership both lets an event pass the whitelist check and switches it to the priority
     * expiry limit in sendEvent.
     */
    private static List<String> mPriorityWhiteList = new ArrayList<>();//优先级白名单

    static {
        mWhiteList.add("first_get_coin");

        // Both "day1_retention" and "Day1 Retention" are listed because the whitelist lookup is an
        // exact, case-sensitive match.
        mWhiteList.add("day1_retention");
        mWhiteList.add("Day1 Retention");
        mWhiteList.add("day1_remain");
        mWhiteList.add("day2_remain");
        mWhiteList.add("day3_remain");
        mWhiteList.add("day4_remain");
        mWhiteList.add("day5_remain");
        mWhiteList.add("day6_remain");
        mWhiteList.add("day7_remain");
        mWhiteList.add("day8_remain");
        mWhiteList.add("day9_remain");
        mWhiteList.add("day10_remain");
        mWhiteList.add("day11_remain");
        mWhiteList.add("day12_remain");
        mWhiteList.add("day13_remain");
        mWhiteList.add("day14_remain");
        mWhiteList.add("day15_remain");
        mWhiteList.add("day16_remain");
        mWhiteList.add("day17_remain");
        mWhiteList.add("day18_remain");
        mWhiteList.add("day19_remain");
        mWhiteList.add("day20_remain");
        mWhiteList.add("day21_remain");
        mWhiteList.add("day22_remain");
        mWhiteList.add("day23_remain");
        mWhiteList.add("day24_remain");
        mWhiteList.add("day25_remain");
        mWhiteList.add("day26_remain");
        mWhiteList.add("day27_remain");
        mWhiteList.add("day28_remain");
        mWhiteList.add("day29_remain");
        mWhiteList.add("day30_remain");
    }

    /**
     * Appends rather than replaces, so repeated calls accumulate names; duplicates are kept but do
     * not change contains results, and a null list adds nothing.
     */
    public static void setBlacklist(List<String> list) {//设置黑名单
        if (mBlacklist == null) {
            mBlacklist = new ArrayList<>();
        }
        if (list != null) {
            mBlacklist.addAll(list);
        }
    }

    /**
     * Appends to the seeded defaults and also creates the priority list if it is null, since
     * sendEvent reads both lists.
     */
    public static void setWhitelist(List<String> list) {//设置白名单
        if (mWhiteList == null) {
            mWhiteList = new ArrayList<>();
        }
        if (mPriorityWhiteList == null) {
            mPriorityWhiteList = new ArrayList<>();
        }
        if (list != null) {
            mWhiteList.addAll(list);
        }
    }

    /**
     * Appends to the priority whitelist, whose events pass the whitelist and use their own expiry
     * limit. A null list is ignored.
     */
    public static void setPriorityWhitelist(List<String> list) {//设置优先级白名单
        if (mPriorityWhiteList == null) {
            mPriorityWhiteList = new ArrayList<>();
        }
        if (list != null) {
            mPriorityWhiteList.addAll(list);
        }
    }

    static void sendEvent(Context context, String event, Map<String, String> values) {
        // Runs first, so a blacklisted event reaches no SDK at all, not even the two that skip the
        // later checks.
        if (EmbedConstant.ENABLE_BLACK_LIST && mBlacklist != null && mBlacklist.contains(event)) {
            EmbedLog.d("stop send event [" + event + "]: cause event is in blacklist!");
            return;
        }
        // A remote-config veto stops the event silently, with no log line, before any properties
        // are merged.
        if (RemoteConfigManager.disableReportEvent(event)) {
            return;
        }
        // When the caller passes a map, stored properties are added into that same map, so the
        // caller sees the extra keys afterwards.
        if (values == null) {
            values = new HashMap<>();
        }
        // Add stored event properties that the caller didn't set
        try {
            // Any exception while reading stored properties is swallowed, so the event is still
            // sent with only the caller's values.
            Map<String, ?> eventParams = EventSPUtil.getAll();
            if (eventParams != null && !eventParams.isEmpty()) {
                for (Map.Entry<String, ?> item : eventParams.entrySet()) {
                    if (item != null && !TextUtils.isEmpty(item.getKey()) && item.getValue() != null) {
                        // Caller values win over stored ones: if the store has level=5 and the
                        // caller passes level=7, then 7 is sent.
                        if (!values.containsKey(item.getKey())) {
                            EmbedLog.d("EventProperty-->" + item.getKey() + ": " + item.getValue().toString());
                            values.put(item.getKey(), item.getValue().toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            //ignore
        }
        // These two sends happen before the expiry and whitelist checks, so they receive every
        // event that passed the blacklist and remote config.
        sendGoEventLib(context, event, values);
        sendEventIO(event, values);
        long currentTime = System.currentTimeMillis();
        // Time elapsed since EmbedConstant.FIRST_INSTALL_TIMESTAMP, in milliseconds.
        long duration = currentTime - EmbedConstant.FIRST_INSTALL_TIMESTAMP;
        long expiredCValue = EmbedConstant.getExpiredDateMillis();
        long expiredPValue;
        // Priority events get their own limit; all others share the common one.
        if (mPriorityWhiteList.contains(event)) {
            expiredPValue = EmbedConstant.getPriorityExpiredDateMillis();
        } else {
            expiredPValue = expiredCValue;
        }
        // Integer division by 1000 truncates to whole seconds, e.g. 90,500 ms becomes 90. The
        // event stops only when this value is strictly greater than the limit, so a value equal to
        // the limit still passes.
        long duration2PM = Math.round(duration / 1000L);
        if (duration2PM > expiredPValue) {
            EmbedLog.d("stop send event [" + event + "]: cause event is expired!");
            return;
        }

        if (EmbedConstant.ENABLE_WHITE_LIST && mWhiteList != null) {
            // An event passes if it is in either list. For example, "day3_remain" passes, while
            // "level_up" is stopped unless it was added with setWhitelist or setPriorityWhitelist.
            if (!mWhiteList.contains(event) && (mPriorityWhiteList != null && !mPriorityWhiteList.contains(event))) {
                EmbedLog.d("stop send event [" + event + "]: cause event is not in whitelist!");
                return;
            }
        }
        // Each SDK is gated by its own flag and called in this fixed order; a failure in one is
        // logged inside its sender and does not stop the next.
        if (EmbedConstant.ENABLE_APPSFLYER) {
            sendAppsFlyerEvent(context, event, values);
        }
        if (EmbedConstant.ENABLE_UMENG) {
            sendUmengEvent(context, event, values);
        }
        if (EmbedConstant.ENABLE_FACEBOOK) {
            sendFacebookEvent(context, event, values);
        }
        if (EmbedConstant.ENABLE_FIREBASE) {
            sendFireBaseEvent(context, event, values);
        }
    }

    /**
     * Keeps only entries whose key and value are both non-empty, then calls the AppsFlyerLib
     * singleton's trackEvent.
     */
    private static void sendAppsFlyerEvent(Context context, String event, Map<String, String> eventInfo) {
        EmbedLog.d("EmbedImpl sendAppsFlyerEvent Analytics:" + event);
        Map<String, Object> eventValue = new HashMap<>();
        if (eventInfo != null && !eventInfo.isEmpty()) {
            for (Map.Entry<String, String> entry : eventInfo.entrySet()) {
                if (entry != null
                        && !TextUtils.isEmpty(entry.getKey())
                        && !TextUtils.isEmpty(entry.getValue())
                ) {
                    EmbedLog.d(entry.getKey() + ": " + entry.getValue());
                    eventValue.put(entry.getKey(), entry.getValue());
                }
            }
        }
        String errorStr = null;
        // Reflection means the SDK need not be present at build time; a missing class raises an
        // Exception or Error, which is turned into a verbose log line instead of reaching the
        // caller.
        try {
            Class<?> clazz = Class.forName("com.appsflyer.AppsFlyerLib");
            Method m1 = clazz.getMethod("getInstance");
            Object appsFlyerLibInstance = m1.invoke(null);

            Method m2 = clazz.getMethod("trackEvent", Context.class, String.class, Map.class);
            m2.invoke(appsFlyerLibInstance, context, event, eventValue);
        } catch (Exception e) {
            errorStr = String.valueOf(e);
        } catch (Error ex) {
            errorStr = String.valueOf(ex);
        }
        if (!TextUtils.isEmpty(errorStr)) {
            EmbedLog.v("EmbedImpl sendAppsFlyerEvent error : " + errorStr);
        }
    }

    /**
     * Filters entries the same way as the other senders, then calls MobclickAgent.onEvent as a
     * static method, so the receiver passed to invoke is null.
     */
    private static void sendUmengEvent(Context context, String event, Map<String, String> eventInfo) {
        EmbedLog.d("EmbedImpl sendUmengEvent Analytics:" + event);
        Map<String, Object> eventValue = new HashMap<>();
        if (eventInfo != null && !eventInfo.isEmpty()) {
            for (Map.Entry<String, String> entry : eventInfo.entrySet()) {
                if (entry != null
                        && !TextUtils.isEmpty(entry.getKey())
                        && !TextUtils.isEmpty(entry.getValue())
                ) {
                    eventValue.put(entry.getKey(), entry.getValue());
                }
            }
        }
        String errorStr = null;
        try {
            Class<?> clazz = Class.forName("com.umeng.analytics.MobclickAgent");
            // getDeclaredMethod finds only methods declared on MobclickAgent itself, not inherited
            // ones.
            Method m = clazz.getDeclaredMethod("onEvent", Context.class, String.class, Map.class);
            m.invoke(null, context, event, eventValue);
        } catch (Exception e) {
            errorStr = String.valueOf(e);
        } catch (Error ex) {
            errorStr = String.valueOf(ex);
        }
        if (!TextUtils.isEmpty(errorStr)) {
            EmbedLog.v("EmbedImpl sendUmengEvent error : " + errorStr);
        }
    }

    /**
     * Firebase takes a Bundle, so filtered entries are stored with putString before
     * FirebaseAnalytics.getInstance(context).logEvent is called.
     */
    private static void sendFireBaseEvent(Context context, String event, Map<String, String> eventInfo) {
        EmbedLog.d("EmbedImpl sendFireBaseEvent Analytics:" + event);
        Bundle bundle = new Bundle();
        if (eventInfo != null && !eventInfo.isEmpty()) {
            for (Map.Entry<String, String> entry : eventInfo.entrySet()) {
                if (entry != null
                        && !TextUtils.isEmpty(entry.getKey())
                        && !TextUtils.isEmpty(entry.getValue())
                ) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
        }
        String errorStr = null;
        try {
            Class<?> clazz = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            Method m1 = clazz.getMethod("getInstance", Context.class);
            Object instance = m1.invoke(null, context);

            Method m2 = clazz.getMethod("logEvent", String.class, Bundle.class);
            m2.invoke(instance, event, bundle);
        } catch (Exception e) {
            errorStr = String.valueOf(e);
        } catch (Error ex) {
            errorStr = String.valueOf(ex);
        }
        if (!TextUtils.isEmpty(errorStr)) {
            EmbedLog.v("EmbedImpl sendFireBaseEvent error : " + errorStr);
        }
    }

    /**
     * Works in two phases: it first creates a logger with AppEventsLogger.newLogger(context), then
     * builds the Bundle and calls logEvent on that logger.
     */
    private static void sendFacebookEvent(Context context, String event, Map<String, String> eventInfo) {
        EmbedLog.d("EmbedImpl sendFacebookEvent Analytics:" + event);
        Object logger = null;

        String errorStr = null;
        try {
            Class<?> clazz = Class.forName("com.facebook.appevents.AppEventsLogger");
            Method m1 = clazz.getMethod("newLogger", Context.class);
            logger = m1.invoke(null, context);
        } catch (Exception e) {
            errorStr = String.valueOf(e);
        } catch (Error ex) {
            errorStr = String.valueOf(ex);
        }
        if (!TextUtils.isEmpty(errorStr)) {
            EmbedLog.v("EmbedImpl initFacebook error : " + errorStr);
        }

        // Returning when the logger could not be created means errorStr is still null at the
        // second try, so the final log line reports only a logEvent failure.
        if (null == logger) {
            return;
        }

        Bundle bundle = new Bundle();
        if (eventInfo != null && !eventInfo.isEmpty()) {
            for (Map.Entry<String, String> entry : eventInfo.entrySet()) {
                if (entry != null
                        && !TextUtils.isEmpty(entry.getKey())
                        && !TextUtils.isEmpty(entry.getValue())
                ) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
        }
        try {
            Class<?> clazz = Class.forName("com.facebook.appevents.AppEventsLogger");
            Method m2 = clazz.getMethod("logEvent", String.class, Bundle.class);
            m2.invoke(logger, event, bundle);
        } catch (Exception e) {
            errorStr = String.valueOf(e);
        } catch (Error ex) {
            errorStr = String.valueOf(ex);
        }
        if (!TextUtils.isEmpty(errorStr)) {
            EmbedLog.v("EmbedImpl sendFacebookEvent error : " + errorStr);
        }
    }

    /**
     * Same filtering as the AppsFlyer path, then trackEvent(context, event, map) on the GoEventLib
     * singleton from getInstance; the event reaches this sender before expiry or whitelist
     * filtering.
     */
    private static void sendGoEventLib(Context context, String event, Map<String, String> eventInfo) {
        EmbedLog.d("EmbedImpl sendGoEventLib Analytics:" + event);
        Map<String, Object> eventValue = new HashMap<>();
        if (eventInfo != null && !eventInfo.isEmpty()) {
            for (Map.Entry<String, String> entry : eventInfo.entrySet()) {
                if (entry != null
                        && !TextUtils.isEmpty(entry.getKey())
                        && !TextUtils.isEmpty(entry.getValue())
                ) {
                    EmbedLog.d(entry.getKey() + ": " + entry.getValue());
                    eventValue.put(entry.getKey(), entry.getValue());
                }
            }
        }
        String errorStr = null;
        try {
            Class<?> clazz = Class.forName("com.headspring.goevent.GoEventLib");
            Method m1 = clazz.getMethod("getInstance");
            Object goEventInstance = m1.invoke(null);

            Method m2 = clazz.getMethod("trackEvent", Context.class, String.class, Map.class);
            m2.invoke(goEventInstance, context, event, eventValue);
        } catch (Exception e) {
            errorStr = String.valueOf(e);
        } catch (Error ex) {
            errorStr = String.valueOf(ex);
        }
        if (!TextUtils.isEmpty(errorStr)) {
            EmbedLog.v("EmbedImpl sendGoEventLib error : " + errorStr);
        }
    }

    /**
     * Unlike the other senders this needs no Context: it gets the holder from
     * EventIoHolder.getHolder and calls trackEvent(event, map) on it.
     */
    private static void sendEventIO(String event, Map<String, String> eventInfo) {
        EmbedLog.d("EmbedImpl sendEventIO Analytics:" + event);
        Map<String, Object> eventValue = new HashMap<>();
        if (eventInfo != null && !eventInfo.isEmpty()) {
            for (Map.Entry<String, String> entry : eventInfo.entrySet()) {
                if (entry != null
                        && !TextUtils.isEmpty(entry.getKey())
                        && !TextUtils.isEmpty(entry.getValue())
                ) {
                    EmbedLog.d(entry.getKey() + ": " + entry.getValue());
                    eventValue.put(entry.getKey(), entry.getValue());
                }
            }
        }
        String errorStr = null;
        try {
            Class<?> clazz = Class.forName("com.satori.sdk.io.event.core.openapi.EventIoHolder");
            Method m1 = clazz.getMethod("getHolder");
            Object eventIO = m1.invoke(null);

            Method m2 = clazz.getMethod("trackEvent", String.class, Map.class);
            m2.invoke(eventIO, event, eventValue);
        } catch (Exception e) {
            errorStr = String.valueOf(e);
        } catch (Error ex) {
            errorStr = String.valueOf(ex);
        }
        if (!TextUtils.isEmpty(errorStr)) {
            EmbedLog.v("EmbedImpl sendEventIO error : " + errorStr);
        }
    }
}
