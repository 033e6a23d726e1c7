/*
 * Asks for a six-digit payment password in a dialog and passes it, as typed, to the hosting
 * activity chosen by its class. Entry ends either when the sixth character is typed or when the
 * confirm button is pressed. Both paths go through submit, which validates, marks the dialog as
 * submitted, hides the keyboard, dismisses and then calls the activity. The diamond count travels
 * in the fragment arguments, so it survives recreation and is read again at submit time.
 */
package com.evdeza.papa.ui.widget.password;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeza.papa.R;
import com.evdeza.papa.ui.wallet.ExchangeGoldActivity;
import com.evdeza.papa.ui.withdraw.WithdrawActivity;

/**
 * 支付密码输入框（6 位数字）。输满 6 位或点确定后关闭，把明文密码交给所在的页面：
 * {@link ExchangeGoldActivity#requestExchange(long, String)}（兑换 diamondCount 钻石）或
 * {@link WithdrawActivity#requestExchange2(String)}（提现，diamondCount 传 0）。页面自己加密后发请求。
 */
public class PasswordDialogFragment extends DialogFragment {

    public static final int PASSWORD_LENGTH = 6;
    private static final String KEY_DIAMOND_COUNT = "diamondCount";

    private EditText passwordEdit;
    private boolean submitted;

    public static PasswordDialogFragment newInstance(long diamondCount) {
        PasswordDialogFragment fragment = new PasswordDialogFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_DIAMOND_COUNT, diamondCount);
        fragment.setArguments(args);
        return fragment;
    }

    private long getDiamondCount() {
        // Missing arguments read as 0, the same as a withdrawal, and select the title without a
        // count.
        return getArguments() == null ? 0 : getArguments().getLong(KEY_DIAMOND_COUNT, 0);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside do not close it; the close icon or a submit does.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pay_password, container, false);
        TextView titleText = view.findViewById(R.id.tv_title);
        long diamondCount = getDiamondCount();
        titleText.setText(diamondCount > 0 ? "请输入支付密码（兑换 " + diamondCount + " 钻石）" : "请输入支付密码");
        passwordEdit = view.findViewById(R.id.et_password);
        // The length can never pass six, so the auto-submit check below can test for equality.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Six characters trigger submit, which still rejects non-digits; after a rejection
                // the user can edit and reach six again.
                if (s.length() == PASSWORD_LENGTH) {
                    submit();
                }
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> submit());
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());
        passwordEdit.requestFocus();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Widens the window to the screen width each time the dialog starts, once the dialog
            // window exists.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (passwordEdit != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            // Posted so the keyboard request runs after the focused field is attached and laid
            // out; SHOW_IMPLICIT asks for the keyboard without forcing it.
            passwordEdit.post(() -> {
                if (imm != null) {
                    imm.showSoftInput(passwordEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    private void submit() {
        // Blocks a second submission when the sixth digit and the button both fire, and does
        // nothing before the view is created.
        if (submitted || passwordEdit == null) {
            return;
        }
        String password = passwordEdit.getText().toString();
        // Both checks are needed: the length cap allows six letters or symbols, which the digit
        // pattern then rejects with a toast, leaving submitted false.
        if (password.length() != PASSWORD_LENGTH || !password.matches("\\d+")) {
            Toast.makeText(getContext(), "请输入" + PASSWORD_LENGTH + "位数字支付密码", Toast.LENGTH_SHORT).show();
            return;
        }
        submitted = true;
        hideKeyboard();
        // Read before dismissing, so the host is captured while the fragment is still attached.
        FragmentActivity activity = getActivity();
        dismissAllowingStateLoss();
        // Only the exchange host receives the count; any other host receives nothing, though the
        // dialog is still closed.
        if (activity instanceof ExchangeGoldActivity) {
            ((ExchangeGoldActivity) activity).requestExchange(getDiamondCount(), password);
        } else if (activity instanceof WithdrawActivity) {
            ((WithdrawActivity) activity).requestExchange2(password);
        }
    }

    private void hideKeyboard() {
        if (getActivity() == null || passwordEdit == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the field's window token, so it closes the keyboard that was opened for this
            // dialog.
            imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        }
    }
}
