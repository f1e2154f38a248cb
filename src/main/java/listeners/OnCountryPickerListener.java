package listeners;

import app.velbenia.countrypicker.Country;

/**
 * Told which country the user picked.
 */
public interface OnCountryPickerListener {
    void onSelectCountry(Country country);
}
