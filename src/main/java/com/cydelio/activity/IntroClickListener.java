/*
 * Click handler that forwards every click on its view to Activity_Intro.onEnterClick, whichever
 * view was pressed.
 */
package com.cydelio.activity;

import android.view.View;

class IntroClickListener implements View.OnClickListener {
    final Activity_Intro intro;

    IntroClickListener(Activity_Intro activity) {
        intro = activity;
    }

    @Override
    public void onClick(View view) {
        intro.onEnterClick();
    }
}
