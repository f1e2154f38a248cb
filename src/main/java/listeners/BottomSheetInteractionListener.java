package listeners;

import android.view.View;

/**
 * The steps that set up a picker's view: initViews first, then applyStyle, setupRecyclerView and
 * setupSearch.
 */
public interface BottomSheetInteractionListener {
    void setupSearch();

    void initViews(View rootView);

    void applyStyle(View rootView);

    void setupRecyclerView(View rootView);
}
