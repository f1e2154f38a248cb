package data;

/**
 * The loaded server list, shared by the splash, Fetch_Service and MainActivity. names, servers
 * and flags are aligned by index: the name shown, the server address, and the flag drawable id
 * (0 for an unknown flag). All three are null until a fetch succeeds.
 */
public final class CountryData {
    public static String[] names;
    public static String[] servers;
    public static int[] flags;
    /** Set by Fetch_Service just before it broadcasts a result; the splash handles one result. */
    public static boolean dataFetchPending;
    /** Set by the splash before binding; only the first bound call acts on the VPN state. */
    public static boolean serviceBindPending;

    private CountryData() {
    }
}
