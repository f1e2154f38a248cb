package listeners;

import app.velbenia.countrypicker.Country;

/**
 * Told which row of the picker list was tapped.
 */
public interface OnItemClickListener {
    void onItemClicked(Country country);
}
