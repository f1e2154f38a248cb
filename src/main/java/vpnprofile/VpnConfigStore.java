package vpnprofile;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The process's VPN profiles, held in memory. Used from the main thread.
 */
public final class VpnConfigStore {
    /** The profiles loaded so far. MainActivity clears it before each connect. */
    public static final List<VpnProfile> profiles = new ArrayList<>();
    /** The application context, kept from init. */
    static Context context;

    private VpnConfigStore() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** Creates a profile for the server address, adds it to profiles and returns it. */
    public static VpnProfile loadProfile(String server) {
        VpnProfile profile = new VpnProfile(server);
        profiles.add(profile);
        return profile;
    }

    /** The profile whose UUID reads uuid, or null when none is held. */
    public static VpnProfile getProfile(String uuid) {
        for (VpnProfile profile : profiles) {
            if (profile.getUuid().toString().equals(uuid)) {
                return profile;
            }
        }
        return null;
    }
}
