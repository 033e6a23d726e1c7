/*
 * Turns a text view into a countdown button. While ticking it is unclickable and shows the
 * remaining whole seconds, with the leading characters in red. On finish it is re-enabled with a
 * retry label.
 */
package com.evdeza.papa.ui.login;

import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class SmsCodeTimer extends CountDownTimer {

    private TextView textView;

    public SmsCodeTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Whole seconds come from integer division; 59400 ms shows 59.
        textView.setText((millisUntilFinished / 1000)
                + " 秒后重试");
        SpannableString spannableString = new SpannableString(textView.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(0xffff0000);
        // Colours characters 0 and 1 opaque red: with two digits that is the number, and with one
        // digit, such as 9, it is the digit and the following space.
        spannableString.setSpan(span, 0, 2,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取");
        // Clickability is restored only here, after every tick has disabled it.
        textView.setClickable(true);
    }

}
