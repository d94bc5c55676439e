/*
 * Converts dp to pixels using the screen density, rounding to the nearest pixel.
 * AppApplication.onCreate must have run first.
 */
package master.app.vpnmaster.i;

import master.app.vpnmaster.AppApplication;

public class DisplayUtil {
    public static int dpToPx(int dp) {
        return Math.round(dp * AppApplication.getInstance().getResources().getDisplayMetrics().density);
    }
}
