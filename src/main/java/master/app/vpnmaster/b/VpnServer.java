/*
 * Holds a server's display name and the name of its flag, both fixed at construction and read
 * through getters.
 */
package master.app.vpnmaster.b;

/**
 * One server of the country list.
 */
public class VpnServer {
    private String name;
    private String flagName;

    public VpnServer(String name, String flagName) {
        this.name = name;
        this.flagName = flagName;
    }

    public String getName() {
        return name;
    }

    public String getFlagName() {
        return flagName;
    }
}
