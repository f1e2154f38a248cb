package vpnprofile;

/**
 * Process start of the VPN part, run once after VpnConfigStore.init.
 */
public final class VpnBootstrap {
    private VpnBootstrap() {
    }

    /** Starts the process with no profile: each connect loads the one it needs. */
    public static void start() {
        VpnConfigStore.profiles.clear();
    }
}
