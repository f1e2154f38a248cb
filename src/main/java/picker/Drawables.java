/*
 * Gives the picker's flag drawables names that the country list can use. The search icon is taken
 * from the platform's own drawables.
 */
package picker;

import com.dorvemex.fast.free.velbenia.R;

/**
 * Flag drawables of the picker's countries, and the default search icon.
 */
public final class Drawables {
    /**
     * The auto-select entry uses drawable f_0.
     */
    public static final int autoSelect = R.drawable.f_0;
    public static final int uae = R.drawable.uae_flag;
    public static final int game = R.drawable.game;
    public static final int streaming = R.drawable.straming;
    public static final int singapore = R.drawable.singapore;
    public static final int uk = R.drawable.uk;
    public static final int usa = R.drawable.usa;
    public static final int poland = R.drawable.poland;
    public static final int spain = R.drawable.spain;
    public static final int germany = R.drawable.germany;
    public static final int france = R.drawable.france;
    public static final int bulgaria = R.drawable.bulgaria;
    public static final int ukraine = R.drawable.ukraine;
    public static final int netherlands = R.drawable.netherlands;
    /**
     * This is android.R, not the app's R, so the icon needs no drawable in the app's own
     * resources.
     */
    public static final int searchIcon = android.R.drawable.ic_menu_search;

    private Drawables() {
    }
}
