/*
 * Copies the rating bar's value into the comment request as a whole-number string, dropping
 * fractions, so 3.5 stars become "3".
 */
package com.cydelio.activity;

import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final Activity_Cleaning_detail activity;

    RatingChangeListener(Activity_Cleaning_detail activity) {
        this.activity = activity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Progress is set from the bar's own rating cast to int, not from the callback argument.
        this.activity.ratingBar.setProgress((int) this.activity.ratingBar.getRating());
        this.activity.commentReq.evaluate = String.valueOf(((int) rating));
    }
}
