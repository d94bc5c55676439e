/*
 * Holds one token string and an array of eleven key strings in public static, non-final fields, so
 * any class can read or replace them.
 */
package master.app.vpnmaster.d;

/**
 * 用来保存apikey
 */

public class ApiKeys {
    public static String emptyToken = "";
    public static String[] apiKeys = new String[]{"YOUR_API_KEY_1",
            "YOUR_API_KEY_2",
            "YOUR_API_KEY_3",
            "YOUR_API_KEY_4",
            "YOUR_API_KEY_5",
            "YOUR_API_KEY_6",
            "YOUR_API_KEY_7",
            "YOUR_API_KEY_8",
            "YOUR_API_KEY_9",
            "YOUR_API_KEY_10",
            "YOUR_API_KEY_11"};
}
