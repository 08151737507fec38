package we.studio.embed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The library's settings. They are static and not final, so an app can change them.
 */
class EmbedConstant {

    public static boolean ENABLE_BLACK_LIST = true;
    public static boolean ENABLE_WHITE_LIST = true;
    public static boolean ENABLE_APPSFLYER = true;
    public static boolean ENABLE_UMENG = true;
    public static boolean ENABLE_FACEBOOK = true;
    public static boolean ENABLE_FIREBASE = true;

    // The app's first install time in milliseconds, read by init(Context).
    public static long FIRST_INSTALL_TIMESTAMP;

    // How many seconds after the first install events are still sent: 31 days, so the built-in
    // whitelist's day30_remain still passes.
    public static long EXPIRED_SECONDS = 31 * 24 * 60 * 60L;
    public static long PRIORITY_EXPIRED_SECONDS = 31 * 24 * 60 * 60L;

    public static void init(Context context) {
        try {
            FIRST_INSTALL_TIMESTAMP = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            EmbedLog.v("EmbedConstant init error : " + e);
        }
    }

    /**
     * The common expiry limit, in seconds since the first install.
     */
    static long getExpiredDateMillis() {
        return EXPIRED_SECONDS;
    }

    /**
     * The expiry limit of the priority whitelist's events, in seconds since the first install.
     */
    static long getPriorityExpiredDateMillis() {
        return PRIORITY_EXPIRED_SECONDS;
    }
}
