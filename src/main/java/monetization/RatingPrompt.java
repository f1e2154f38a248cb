package monetization;

import android.app.Activity;

import app.dorvemex.fast.free.velbenia.MainActivity;

import com.dorvemex.fast.free.velbenia.R;

import com.codemybrainsout.ratingdialog.RatingDialog;

/**
 * The rate dialog offered on its own at launch. Feedback typed into it goes to the app's server
 * through MainActivity.submitMessage, as from the drawer's rate dialog.
 */
public class RatingPrompt {
    private RatingDialog dialog;

    /**
     * Builds the dialog with the store link of the running package.
     */
    public void prepare(MainActivity activity) {
        dialog = new RatingDialog.Builder(activity).titleTextColor(R.color.colorPrimary).positiveButtonTextColor(R.color.colorPrimary).threshold(4.0f).ratingBarColor(R.color.colorPrimary).playstoreUrl("https://play.google.com/store/apps/details?id=" + activity.getPackageName()).onRatingBarFormSumbit(activity::submitMessage).build();
    }

    /**
     * Shows the dialog that prepare built.
     */
    public void show(Activity activity) {
        dialog.show();
    }
}
