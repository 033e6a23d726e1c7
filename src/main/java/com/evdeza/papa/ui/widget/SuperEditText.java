/*
 * Frame holding an EditText with an eye icon that switches the password between hidden and shown.
 * The hint comes from a styleable attribute, and setPay chooses between numeric and text input
 * types for the toggle. Callers read the entered value through getText or reach the field through
 * getEditText.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdeza.papa.R;

public class SuperEditText extends FrameLayout {
    private EditText editText;
    /**
     * Read on each toggle; set it before the user taps the eye icon to get numeric input types.
     */
    private boolean payMode;
    private String hint = "";

    public SuperEditText(@NonNull Context context) {
        this(context, null);
    }

    public SuperEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Index 0 is the first attribute of the SuperEditText styleable, used as the hint;
        // getString returns null when it is not set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.SuperEditText,0,0);
        hint = typedArray.getString(0);
        typedArray.recycle();
        initView();
    }

    public void setPay(boolean payMode){
        this.payMode = payMode;
    }

    private ImageView eyeIcon;
    /**
     * Tracks the eye state; each tap flips it and picks the matching icon and input type.
     */
    private boolean passwordHidden = true; // 默认隐藏密码

    /**
     * Numeric password input; the eye toggle replaces this input type on its next tap.
     */
    public void setPasswordInput() {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    /**
     * Numeric password input, as setPasswordInput (pay passwords are digits).
     */
    public void setNumberType() {
        setPasswordInput();
    }

    public EditText getEditText() {
        return editText;
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_edit_eyes, this);
        editText = findViewById(R.id.edit);
        eyeIcon = findViewById(R.id.iv_eyes);
        editText.setHint(hint);
        // Only the eye icon is clickable; taps on it toggle visibility.
        eyeIcon.setOnClickListener(this::togglePasswordVisibility);
    }

    private void togglePasswordVisibility(View view) {
        passwordHidden = !passwordHidden;
        eyeIcon.setImageResource(passwordHidden ? R.drawable.ic_eyes_close : R.drawable.ic_eyes_open);
        // Pay mode switches between numeric password and plain numbers. Other modes switch between
        // text password and visible-password text.
        if (payMode){
            editText.setInputType(passwordHidden ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_CLASS_NUMBER);
        }else {
            editText.setInputType(passwordHidden ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        editText.setSelection(editText.getText().length());
    }

    public String getText() {
        return editText.getText().toString();
    }
}
