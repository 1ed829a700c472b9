/*
 * Runnable that drives the once-per-second countdown on the login screen's get-code button,
 * rescheduling itself through the button until the count is spent, then resetting it.
 */
package com.cydelio.activity;

class LoginCountdownTask implements Runnable {
    final Activity_Login_new loginActivity;

    LoginCountdownTask(Activity_Login_new activity) {
        loginActivity = activity;
    }

    @Override
    public void run() {
        // Example: at 60 it shows 59 and reposts; when a run finds 1, it resets countdownSeconds
        // to 60, re-enables the button and restores its label.
        if (loginActivity.countdownSeconds > 1) {
            Activity_Login_new login = loginActivity;
            login.countdownSeconds = login.countdownSeconds - 1;
            loginActivity.getCodeButton.setText("等待" + "(" + loginActivity.countdownSeconds + ")");
            // Posts loginActivity.countdownTask rather than this, so that field must hold this
            // task for the countdown to go on.
            loginActivity.getCodeButton.postDelayed(loginActivity.countdownTask, 1000);
            return;
        }
        loginActivity.countdownSeconds = 60;
        loginActivity.getCodeButton.setEnabled(true);
        loginActivity.getCodeButton.setText("获取验证码");
    }
}
