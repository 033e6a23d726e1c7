/*
 * Bottom input dialog for entering a quantity capped at SeedBeanPresenter.pollInterval. A text
 * watcher clamps typed values as they are entered. On confirm, the text is parsed, empty becomes
 * 1, the value is clamped again, the field is cleared, the listener receives the number and the
 * dialog dismisses.
 */
package com.evdeza.papa.avroom.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.seedbean.presenter.SeedBeanPresenter;
import com.evdeza.papa.utils.DensityUtils;
import com.evdeza.papa.utils.ScreenUtils;

public class MagicBeanDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private View contentView;
    public EditText inputEditText;
    private TextView confirmView;
    private OnConfirmListener listener;

    public MagicBeanDialog(@NonNull Context context) {
        super(context, R.style.bottom_dialog_keyboard_visible);
        this.context = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_magic_bean_dialog, null);
        inputEditText = contentView.findViewById(R.id.et_input_number);
        confirmView = contentView.findViewById(R.id.tv_input_confirm);
        confirmView.setOnClickListener(this);
        // The hint is set again in show(), so it reflects the cap's value each time the dialog
        // opens.
        inputEditText.setHint("输入数量,最多" + SeedBeanPresenter.pollInterval);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example with a cap of 10: typing "25" rewrites the field to "10" and moves the
                // cursor to the end. setText fires this callback again, but "10" is not above the
                // cap, so it stops there.
                if (!TextUtils.isEmpty(s.toString()) && Integer.parseInt(s.toString()) > SeedBeanPresenter.pollInterval) {
                    inputEditText.setText(SeedBeanPresenter.pollInterval + "");
                    inputEditText.setSelection(inputEditText.getText().toString().length());
                }
            }
        });
    }

    @Override
    public void show() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full screen width and 60 dp tall, docked to the bottom of the window.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), DensityUtils.dp2px(60));
        setContentView(contentView, lp);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        inputEditText.setHint("输入数量,最多" + SeedBeanPresenter.pollInterval);
        super.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_input_confirm) {
            String number = inputEditText.getText().toString().trim();
            // An empty field confirms a quantity of 1.
            if (TextUtils.isEmpty(number)) {
                number = "1";
            }
            int num = Integer.parseInt(number);
            // Clamped again because the cap may have changed since the text was typed.
            if (num > SeedBeanPresenter.pollInterval) {
                num = SeedBeanPresenter.pollInterval;
            }
            // Cleared so the next show starts with an empty field.
            inputEditText.setText("");
            if (listener != null) {
                listener.onConfirm(num);
            }
            dismiss();
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm(int number);
    }
}
