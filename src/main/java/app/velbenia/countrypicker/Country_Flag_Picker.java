/*
 * Holds a fixed list of server locations and serves two uses: looking up an entry by name through
 * findCountry, and backing a searchable list inside a bottom sheet or dialog. Builder exposes only
 * a listener and a context, so the other settings keep their defaults (sort mode 0, style 0,
 * search on). The BottomSheetInteractionListener methods depend on one another. initViews must
 * find the views first, and applyStyle must set textColor before setupRecyclerView hands it to the
 * adapter. setupRecyclerView must create filteredCountries and the adapter before setupSearch's
 * watcher calls filter. A click passes the chosen entry to the listener and dismisses the sheet or
 * dialog, and an ON_STOP event dismisses both.
 */
package app.velbenia.countrypicker;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import listeners.BottomSheetInteractionListener;
import listeners.OnCountryPickerListener;
import listeners.OnItemClickListener;

import picker.CountryAdapter;
import picker.CountryPickerBottomSheet;
import picker.Drawables;
import picker.Ids;

public class Country_Flag_Picker implements BottomSheetInteractionListener, LifecycleObserver {

    /**
     * Master list copied from the countries array in the constructor. findCountry re-sorts it by
     * name in place.
     */
    private List<Country> allCountries;
    /**
     * The same list object is given to CountryAdapter, so filter must clear and refill it in place
     * rather than replace it.
     */
    private List<Country> filteredCountries;

    private CountryAdapter adapter;
    private OnCountryPickerListener listener;

    private EditText searchField;
    private RecyclerView recyclerView;
    private LinearLayout container;
    private Drawable drawable;
    private Dialog dialog;
    private CountryPickerBottomSheet bottomSheet;

    private Context context;

    /**
     * 0 leaves the order unchanged; 1 sorts by name, 2 by code and 3 by dial code.
     */
    private int sortMode = 0;
    private boolean searchEnabled = true;
    private int pickerMode;

    // Style attributes
    private int style;
    private int textColor;
    private int hintColor;
    private int backgroundColor;
    private int drawableResId;

    // Server locations shown in the picker
    Country[] countries = {
            new Country("f_0", "Auto Select", "+92", Drawables.autoSelect, "USD"),
            new Country("uae_flag", "DU/SIM/WIFI Work Only", "+92", Drawables.uae, "USD"),
            new Country("game", "Fast Server for Low Ping", "+92", Drawables.game, "USD"),
            new Country("straming", "Fast Server for Video Streaming ", "+92", Drawables.streaming, "USD"),
            new Country("singapore", "Singapore", "+92", Drawables.singapore, "USD"),
            new Country("uk", "United Kingdom", "+92", Drawables.uk, "USD"),

            new Country("usa", "USA, New York City", "+92", Drawables.usa, "USD"),
            new Country("poland", "Poland, Warsaw", "+92", Drawables.poland, "USD"),
            new Country("spain", "Spain, Madrid", "+92", Drawables.spain, "USD"),
            new Country("germany", "Germany", "+92", Drawables.germany, "USD"),
            new Country("france", "France", "+92", Drawables.france, "USD"),
            new Country("bulgaria", "Bulgaria, Sofia", "+92", Drawables.bulgaria, "USD"),
            new Country("ukraine", "Ukraine, Kyiv", "+92", Drawables.ukraine, "USD"),
            new Country("netherlands", "Netherlands, Amsterdam, DC 1", "+92", Drawables.netherlands, "USD")
    };

    /**
     * Blocks no-argument construction from other classes; instances come from Builder.build.
     */
    private Country_Flag_Picker() {}

    /**
     * The listener is copied only when non-null, so it otherwise stays null.
     */
    Country_Flag_Picker(Builder builder) {
        this.sortMode = builder.sortMode;
        if (builder.listener != null) {
            this.listener = builder.listener;
        }
        this.style = builder.style;
        this.context = builder.context;
        this.searchEnabled = builder.searchEnabled;
        this.pickerMode = builder.pickerMode;

        // Copying into a new ArrayList makes a list independent of the array, so later in-place
        // sorts never reorder countries.
        allCountries = new ArrayList<>(Arrays.asList(countries));
        // With sort mode 0, sortCountries returns at once and the array order is kept.
        sortCountries(allCountries);
    }

    /**
     * Runs on the ON_STOP event of the lifecycle this observer is registered with. The sheet is
     * dismissed whenever it exists; the dialog only while it is showing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void dismissDialogs() {
        if (null != bottomSheet) bottomSheet.dismiss();
        if (null != dialog && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * A case-insensitive substring match that lowercases with Locale.ENGLISH, so results do not
     * change with the device locale. For example, "land" matches "Poland, Warsaw" and
     * "Netherlands, Amsterdam, DC 1", while empty text matches every entry.
     */
    private void filter(String text) {
        filteredCountries.clear();
        for (Country cc : allCountries) {
            if (cc.getName().toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH)))
                filteredCountries.add(cc);
        }
        sortCountries(filteredCountries);
        // The adapter holds this same list, so the notification redraws it with the new contents.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sorts the given list in place. Sort mode 0 or any unknown value returns early, so
     * Collections.sort is reached only with one of the three comparators.
     */
    private void sortCountries(List<Country> list) {
        Comparator<Country> comparator = null;
        switch (sortMode) {
            default: return;
            case 1:
                comparator = new Comparator<Country>() {
                    @Override
                    public int compare(Country a, Country b) {
                        // Trimming keeps trailing spaces, as in the streaming entry's name, from
                        // affecting the order.
                        return a.getName().trim().compareToIgnoreCase(b.getName().trim());
                    }
                };
                break;
            case 2:
                comparator = new Comparator<Country>() {
                    @Override
                    public int compare(Country a, Country b) {
                        return a.getCode().trim().compareToIgnoreCase(b.getCode().trim());
                    }
                };
                break;
            case 3:
                comparator = new Comparator<Country>() {
                    @Override
                    public int compare(Country a, Country b) {
                        return a.getDialCode().trim().compareToIgnoreCase(b.getDialCode().trim());
                    }
                };
                break;
        }
        Collections.sort(list, comparator);
    }

    @Override
    public void setupSearch() {
        if (searchEnabled) {
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // Re-filters after every edit, including deletions, so clearing the field
                    // restores the full list.
                    filter(s.toString());
                }
            });

            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Any editor action hides the keyboard. Returning true consumes the action, so
                    // the field's default handling does not run.
                    InputMethodManager imm = (InputMethodManager) searchField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                    }
                    return true;
                }
            });
        } else {
            searchField.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews(View rootView) {
        searchField = rootView.findViewById(Ids.searchField);
        recyclerView = rootView.findViewById(Ids.countriesRecyclerView);
        container = rootView.findViewById(Ids.rootLayout);
    }

    @Override
    public void applyStyle(View rootView) {
        // With style 0, nothing is read and the layout's own colours and icon are kept.
        if (style != 0) {
            // The attributes come back by index in the order listed: 0 text colour, 1 hint colour,
            // 2 background, 3 drawable.
            TypedArray typedArray = rootView.getContext().obtainStyledAttributes(style, new int[]{
                    android.R.attr.textColor,
                    android.R.attr.textColorHint,
                    android.R.attr.background,
                    android.R.attr.drawable
            });

            textColor = typedArray.getColor(0, Color.BLACK);
            hintColor = typedArray.getColor(1, Color.GRAY);
            backgroundColor = typedArray.getColor(2, Color.WHITE);
            // Falls back to the default search icon when the style has no drawable.
            drawableResId = typedArray.getResourceId(3, Drawables.searchIcon);

            searchField.setTextColor(textColor);
            searchField.setHintTextColor(hintColor);

            drawable = ContextCompat.getDrawable(searchField.getContext(), drawableResId);
            // Only the default icon is tinted with the hint colour; a drawable taken from the
            // style keeps its own colours.
            if (drawableResId == Drawables.searchIcon) {
                drawable.setColorFilter(new PorterDuffColorFilter(hintColor, PorterDuff.Mode.SRC_ATOP));
            }

            searchField.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            container.setBackgroundColor(backgroundColor);
            // A TypedArray must be recycled after use so it can be reused.
            typedArray.recycle();
        }
    }

    @Override
    public void setupRecyclerView(View rootView) {
        // A fresh copy of allCountries each time, so filtering never removes entries from the
        // master list.
        filteredCountries = new ArrayList<>();
        filteredCountries.addAll(allCountries);

        // The adapter gets textColor when it is built, so applyStyle has to run first for the
        // colour to apply. Without a style the value is 0.
        adapter = new CountryAdapter(rootView.getContext(), filteredCountries, new OnItemClickListener() {
            @Override
            public void onItemClicked(Country country) {
                // With no listener, a click does nothing and the sheet stays open.
                if (listener != null) {
                    listener.onSelectCountry(country);
                    if (bottomSheet != null) bottomSheet.dismiss();
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    // Clear references
                    dialog = null;
                    bottomSheet = null;
                    textColor = 0;
                    hintColor = 0;
                    backgroundColor = 0;
                    drawableResId = 0;
                    drawable = null;
                }
            }
        }, textColor);

        // Tells RecyclerView that content changes do not change its own size, so updates skip a
        // full relayout.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sorts allCountries by name in place on every call, because binarySearch needs a list sorted
     * by the same comparator. This also changes the order a later setupRecyclerView shows. A miss
     * gives a negative index and returns null, for example "uk" against "United Kingdom".
     */
    public Country findCountry(String name) {
        Collections.sort(allCountries, new NameComparator());
        // This probe carries only a name, because NameComparator reads nothing else.
        Country searchKey = new Country();
        searchKey.setName(name);
        int index = Collections.binarySearch(allCountries, searchKey, new NameComparator());
        return (index < 0) ? null : allCountries.get(index);
    }

    /**
     * Compares names ignoring case without trimming, unlike the name sort in sortCountries. So
     * "germany" equals "Germany", but "Germany " does not.
     */
    public static class NameComparator implements Comparator<Country> {
        @Override
        public int compare(Country a, Country b) {
            return a.getName().compareToIgnoreCase(b.getName());
        }
    }

    /**
     * Defaults: sort mode 0, style 0, search on, pickerMode 2. Only the listener and context can
     * be set.
     */
    public static class Builder {
        private int sortMode = 0;
        private OnCountryPickerListener listener;
        private int style;
        private Context context;
        private boolean searchEnabled = true;
        private int pickerMode = 2;

        /**
         * Each call returns a new picker with its own copy of the country list.
         */
        public Country_Flag_Picker build() {
            return new Country_Flag_Picker(this);
        }

        public Builder setListener(OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }


    }
}
