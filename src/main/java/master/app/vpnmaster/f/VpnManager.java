package master.app.vpnmaster.f;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the VPN's state for the country list. The connect time is on the elapsedRealtime clock;
 * 0 means no start time has been recorded yet.
 */
public class VpnManager {
    private static VpnManager instance;
    private String connectedCountry;
    private long connectTime;
    private Set<String> whiteList = new HashSet<>();

    /**
     * Created on first use; synchronized so concurrent first calls share one instance.
     */
    public static synchronized VpnManager getInstance() {
        if (instance == null) {
            instance = new VpnManager();
        }
        return instance;
    }

    public String getConnectedCountry() {
        return connectedCountry;
    }

    /**
     * Null means no server is connected.
     */
    public void setConnectedCountry(String connectedCountry) {
        this.connectedCountry = connectedCountry;
    }

    /**
     * The package names of the whitelisted apps.
     */
    public Set<String> getWhiteList() {
        // Returns the live set, not a copy, so add and remove by callers change the whitelist
        // itself.
        return whiteList;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }
}
