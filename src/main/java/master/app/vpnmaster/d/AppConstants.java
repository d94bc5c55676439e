/*
 * Holds an app token, two event tokens, two flag strings each set to "1" and four more string
 * values, all as public static fields that any class can reassign.
 */
package master.app.vpnmaster.d;

public class AppConstants {
    public static String appToken = "YOUR_APP_TOKEN";
    public static String eventToken1 = "YOUR_EVENT_TOKEN_1";
    public static String eventToken2 = "YOUR_EVENT_TOKEN_2";
    public static String flagOne = "1";
    public static String secretInfo1 = "YOUR_SECRET_INFO_1";
    public static String secretInfo2 = "YOUR_SECRET_INFO_2";
    public static String secretInfo3 = "YOUR_SECRET_INFO_3";
    public static String secretInfo4 = "YOUR_SECRET_INFO_4";
    public static String enabledFlag = "1";
}
