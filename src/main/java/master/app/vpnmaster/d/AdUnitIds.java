/*
 * Holds an app id string and an array of eleven ad unit id strings, all in public static fields
 * that any class can read or reassign.
 */
package master.app.vpnmaster.d;

public class AdUnitIds {
    public static String appAdId = "YOUR_ADMOB_APP_ID";
    public static String[] adUnitIds = new String[]{"YOUR_AD_UNIT_ID_1",
            "YOUR_AD_UNIT_ID_2",
            "YOUR_AD_UNIT_ID_3",
            "YOUR_AD_UNIT_ID_4",
            "YOUR_AD_UNIT_ID_5",
            "YOUR_AD_UNIT_ID_6",
            "YOUR_AD_UNIT_ID_7",
            "YOUR_AD_UNIT_ID_8",
            "YOUR_AD_UNIT_ID_9",
            "YOUR_AD_UNIT_ID_10",
            "YOUR_AD_UNIT_ID_11",
    };
}
