package picker;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The bottom sheet that can hold the picker; the picker only dismisses it.
 */
public class CountryPickerBottomSheet extends BottomSheetDialog {
    public CountryPickerBottomSheet(Context context) {
        super(context);
    }
}
