/*
 * The Builder collects texts, colour resource ids, a threshold and four listeners, and build()
 * passes itself to the dialog, which reads them in onCreate. Moving the bar stores the rating and
 * reports whether it meets the threshold. The positive button then either calls the cleared
 * listener and closes, or calls the failed listener and replaces the bar with a feedback form. The
 * form's submit button passes the trimmed text on.
 */
package com.example.statusbar.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.raltator.scrolltop.backtotop.R;

/**
 * Asks for a star rating. A rating below the threshold turns the dialog into a feedback form.
 */
public class RatingDialog extends AppCompatDialog implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {
    /**
     * The dialog holds the builder itself, not a copy, so later builder changes are seen when
     * onCreate or a click reads it.
     */
    private final Builder builder;
    private RatingBar ratingBar;
    private TextView positiveButton, formTitle, formSubmit, formCancel;
    private EditText feedback;
    /**
     * Holds the last value from the bar and starts at 0. Pressing the positive button before
     * touching the bar therefore compares 0 with the threshold, which fails under the default of
     * 1.
     */
    private float rating;

    public RatingDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rating);

        ratingBar = findViewById(R.id.dialog_rating_rating_bar);
        positiveButton = findViewById(R.id.dialog_rating_button_positive);
        formTitle = findViewById(R.id.dialog_rating_feedback_title);
        feedback = findViewById(R.id.dialog_rating_feedback);
        formSubmit = findViewById(R.id.dialog_rating_button_feedback_submit);
        formCancel = findViewById(R.id.dialog_rating_button_feedback_cancel);

        // The builder's colour fields are resource ids resolved through ContextCompat.getColor, so
        // both must be set before the dialog is shown.
        positiveButton.setText(builder.positiveText);
        formTitle.setText(builder.formTitle);
        feedback.setHint(builder.feedbackFormHint);
        formSubmit.setText(builder.submitText);
        formCancel.setText(builder.cancelText);
        feedback.setHintTextColor(ContextCompat.getColor(getContext(), builder.feedbackTextColor));
        ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), builder.ratingBarColor)));

        // The dialog is the one listener for the bar and all three buttons; onClick tells the
        // buttons apart by view id.
        ratingBar.setOnRatingBarChangeListener(this);
        positiveButton.setOnClickListener(this);
        formSubmit.setOnClickListener(this);
        formCancel.setOnClickListener(this);
    }

    @Override
    public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
        // Every change is reported, including changes that are not fromUser. The rating listener
        // is called without a null check, so it must be set; for example, 3 stars against a
        // threshold of 4 reports false.
        this.rating = rating;
        builder.ratingDialogListener.onRatingSelected(rating, rating >= builder.threshold);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_rating_button_positive) {
            // A rating equal to the threshold counts as cleared. With a threshold of 3, a rating
            // of 3.0 clears and 2.5 shows the form. Both threshold listeners are called unchecked,
            // so both must be set.
            if (rating >= builder.threshold) {
                builder.ratingThresholdClearedListener.onThresholdCleared(this, rating, true);
                dismiss();
            } else {
                builder.ratingThresholdFailedListener.onThresholdFailed(this, rating, false);
                // The dialog stays open and now shows the form in place of the bar.
                showFeedbackForm();
            }
        } else if (id == R.id.dialog_rating_button_feedback_submit) {
            // The text is trimmed, so a form holding only spaces counts as empty.
            String text = feedback.getText().toString().trim();
            // An empty form is not sent; the field shakes instead.
            if (TextUtils.isEmpty(text)) {
                feedback.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
                return;
            }
            // The form listener receives the trimmed text before the dialog closes.
            builder.ratingDialogFormListener.onFormSubmitted(text);
            dismiss();
        } else if (id == R.id.dialog_rating_button_feedback_cancel) {
            dismiss();
        }
    }

    /**
     * Hides the bar and positive button and shows the four form views. Nothing switches them back,
     * so the form stays until the dialog is dismissed.
     */
    private void showFeedbackForm() {
        ratingBar.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        formTitle.setVisibility(View.VISIBLE);
        feedback.setVisibility(View.VISIBLE);
        formSubmit.setVisibility(View.VISIBLE);
        formCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Each fluent setter stores one value and returns the builder for chaining. threshold defaults
     * to 1, and every other field stays null or 0 until set.
     */
    public static class Builder {
        private final Context context;
        private float threshold = 1;
        private String positiveText, formTitle, feedbackFormHint, submitText, cancelText;
        private int feedbackTextColor, ratingBarColor;
        private RatingThresholdClearedListener ratingThresholdClearedListener;
        private RatingThresholdFailedListener ratingThresholdFailedListener;
        private RatingDialogListener ratingDialogListener;
        private RatingDialogFormListener ratingDialogFormListener;

        /**
         * The dialog always passes true to the cleared callback and false to the failed callback
         * as their last argument.
         */
        public interface RatingThresholdClearedListener {
            void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared);
        }

        public interface RatingThresholdFailedListener {
            void onThresholdFailed(RatingDialog ratingDialog, float rating, boolean thresholdCleared);
        }

        public interface RatingDialogListener {
            void onRatingSelected(float rating, boolean thresholdCleared);
        }

        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder positiveButtonText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder formTitle(String formTitle) {
            this.formTitle = formTitle;
            return this;
        }

        public Builder formHint(String formHint) {
            this.feedbackFormHint = formHint;
            return this;
        }

        public Builder feedbackTextColor(int feedbackTextColor) {
            this.feedbackTextColor = feedbackTextColor;
            return this;
        }

        public Builder formSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public Builder formCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder ratingBarColor(int ratingBarColor) {
            this.ratingBarColor = ratingBarColor;
            return this;
        }

        public Builder onThresholdCleared(RatingThresholdClearedListener listener) {
            this.ratingThresholdClearedListener = listener;
            return this;
        }

        public Builder onThresholdFailed(RatingThresholdFailedListener listener) {
            this.ratingThresholdFailedListener = listener;
            return this;
        }

        public Builder onRatingChanged(RatingDialogListener listener) {
            this.ratingDialogListener = listener;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) {
            this.ratingDialogFormListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog that shares this builder. Its views are set up only when
         * the dialog is shown and onCreate runs.
         */
        public RatingDialog build() {
            return new RatingDialog(context, this);
        }
    }
}
