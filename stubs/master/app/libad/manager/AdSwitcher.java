package master.app.libad.manager;

import master.app.vpnmaster.d.AdUnitIds;

/**
 * Stand-in for the ad library's switch board (no ad service is reached here): a slot id is an
 * index into AdUnitIds.adUnitIds, and the slots that have an ad unit are on.
 */
public class AdSwitcher {
    private static final AdSwitcher instance = new AdSwitcher();

    public static AdSwitcher getInstance() {
        return instance;
    }

    public boolean isEnable(int adId) {
        return adId >= 0 && adId < AdUnitIds.adUnitIds.length;
    }
}
