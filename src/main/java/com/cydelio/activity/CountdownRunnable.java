/*
 * Ticks the get-code button's countdown once per second by reposting the activity's
 * countdownRunnable, and restores the button when the count runs out.
 */
package com.cydelio.activity;

class CountdownRunnable implements Runnable {
    final DoGetCashActivity activity;

    CountdownRunnable(DoGetCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Example: from 60 the button shows 59 down to 1, then the next tick resets the count to
        // 60 and re-enables it.
        if (this.activity.countdownSeconds > 1) {
            --this.activity.countdownSeconds;
            this.activity.getCodeButton.setText("等待(" + this.activity.countdownSeconds + ")");
            this.activity.getCodeButton.postDelayed(this.activity.countdownRunnable, 1000);
        } else {
            this.activity.countdownSeconds = 60;
            this.activity.getCodeButton.setEnabled(true);
            this.activity.getCodeButton.setText("获取验证码");
        }
    }
}
