package master.app.vpnmaster.d;

/**
 * These strings are placeholder values to be replaced with real tokens before release. flagOne and
 * enabledFlag hold "1".
 */
public class AppConstants {
    public static String primaryKey = "YOUR_APP_TOKEN";
    public static String secondaryKey = "YOUR_EVENT_TOKEN_1";
    public static String tokenKey = "YOUR_EVENT_TOKEN_2";
    public static String flagOne = "1";
    public static String timestampOne = "YOUR_SECRET_INFO_1";
    public static String timestampTwo = "YOUR_SECRET_INFO_2";
    public static String timestampThree = "YOUR_SECRET_INFO_3";
    public static String versionCode = "YOUR_SECRET_INFO_4";
    public static String enabledFlag = "1";
}
