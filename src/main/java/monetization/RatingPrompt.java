package monetization;

import android.app.Activity;
import android.util.Log;

import com.dorvemex.fast.free.velbenia.R;

import rating.RateDialog;

/**
 * The rate dialog offered on its own at launch. Feedback typed into it is only logged.
 */
public class RatingPrompt {
    private RateDialog dialog;

    /**
     * Builds the dialog with the store link of the running package.
     */
    public void prepare(Activity activity) {
        dialog = new RateDialog.Builder(activity).titleTextColor(R.color.colorPrimary).positiveButtonColor(R.color.colorPrimary).threshold(4.0f).ratingBarColor(R.color.colorPrimary).playstoreUrl("https://play.google.com/store/apps/details?id=" + activity.getPackageName()).onFeedbackSubmit(feedback -> Log.d("RatingPrompt", "feedback: " + feedback)).build();
    }

    /**
     * Shows the dialog that prepare built.
     */
    public void show(Activity activity) {
        dialog.show();
    }
}
