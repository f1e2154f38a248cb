package vpnprofile;

import java.util.UUID;

/**
 * One VPN profile: a server address under a UUID of its own, by which OpenVpnService finds it.
 */
public final class VpnProfile {
    private final UUID uuid = UUID.randomUUID();
    private final String server;

    public VpnProfile(String server) {
        this.server = server;
    }

    public UUID getUuid() {
        return uuid;
    }

    /** The gateway's host name or address. */
    public String getServer() {
        return server;
    }
}
