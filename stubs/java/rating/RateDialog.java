/* Stand-in for a rating-dialog library that can't be had: a small working replacement, built in code. */
package rating;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A dialog with a five-star RatingBar. A rating at or above the threshold opens the store URL;
 * a lower one shows a feedback field whose text the submit button hands to the listener. The
 * views carry the tags "rating", "feedback" and "submit".
 */
public class RateDialog {
    public interface FeedbackListener {
        void onFeedbackSubmit(String feedback);
    }

    private final Dialog dialog;

    private RateDialog(Builder b) {
        Context context = b.context;
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("How would you rate this app?");
        title.setTextSize(18);
        title.setTextColor(b.titleColor);
        root.addView(title);

        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setTag("rating");
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setProgressTintList(ColorStateList.valueOf(b.ratingBarColor));
        root.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        EditText feedback = new EditText(context);
        feedback.setTag("feedback");
        feedback.setHint("Tell us what we can do better");
        feedback.setVisibility(View.GONE);
        root.addView(feedback);

        Button submit = new Button(context);
        submit.setTag("submit");
        submit.setText("Submit");
        submit.setTextColor(b.positiveButtonColor);
        submit.setVisibility(View.GONE);
        root.addView(submit);

        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (rating >= b.threshold) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(b.playstoreUrl)));
                dialog.dismiss();
            } else {
                feedback.setVisibility(View.VISIBLE);
                submit.setVisibility(View.VISIBLE);
            }
        });
        submit.setOnClickListener(v -> {
            if (b.feedbackListener != null) {
                b.feedbackListener.onFeedbackSubmit(feedback.getText().toString());
            }
            dialog.dismiss();
        });
        dialog.setContentView(root);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Colours are given as colour resource ids and resolved as they are set.
     */
    public static class Builder {
        private final Context context;
        private int titleColor;
        private int positiveButtonColor;
        private int ratingBarColor;
        private float threshold = 4f;
        private String playstoreUrl;
        private FeedbackListener feedbackListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder titleTextColor(int colorRes) {
            this.titleColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder positiveButtonColor(int colorRes) {
            this.positiveButtonColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder ratingBarColor(int colorRes) {
            this.ratingBarColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder playstoreUrl(String url) {
            this.playstoreUrl = url;
            return this;
        }

        public Builder onFeedbackSubmit(FeedbackListener listener) {
            this.feedbackListener = listener;
            return this;
        }

        public RateDialog build() {
            return new RateDialog(this);
        }
    }
}
