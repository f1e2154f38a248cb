package picker;

import com.dorvemex.fast.free.velbenia.R;

/**
 * View ids that the picker looks up in its root view.
 */
public final class Ids {
    public static final int searchField = R.id.search_field;
    public static final int countriesRecyclerView = R.id.rv;
    public static final int rootLayout = R.id.root_layout;

    private Ids() {
    }
}
