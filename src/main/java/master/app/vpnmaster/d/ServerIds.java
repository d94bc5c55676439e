/*
 * Holds an app key and an array of eleven unit id strings as public static, non-final fields.
 */
package master.app.vpnmaster.d;

public class ServerIds {
    public static String appKey = "YOUR_APP_KEY";
    public static String[] unitIds = new String[]{"YOUR_UNIT_ID_1", "YOUR_UNIT_ID_2", "YOUR_UNIT_ID_3", "YOUR_UNIT_ID_4", "YOUR_UNIT_ID_5", "YOUR_UNIT_ID_6", "YOUR_UNIT_ID_7", "YOUR_UNIT_ID_8", "YOUR_UNIT_ID_9", "YOUR_UNIT_ID_10", "YOUR_UNIT_ID_11"};
}
