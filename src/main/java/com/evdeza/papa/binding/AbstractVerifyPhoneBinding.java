/*
 * Holds the views of the phone verification screen as final fields, each set once by the
 * constructor. Unlike the other binding bases, it declares no bindable variables or abstract
 * setters.
 */
package com.evdeza.papa.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdeza.papa.base.TitleBar;

/**
 * Base for activity_verify_phone: the phone and code inputs, the send-code button and next. The
 * screen sets the click listeners itself.
 */
public abstract class AbstractVerifyPhoneBinding extends ViewDataBinding {

    @NonNull
    public final Button btnNext;
    @NonNull
    public final Button btnSendCode;
    @NonNull
    public final EditText etCode;
    @NonNull
    public final EditText etPhone;
    @NonNull
    public final TitleBar titleBar;

    /**
     * Views must follow this parameter order. The two Buttons and the two EditTexts share types,
     * so swapped arguments still compile and land in the wrong fields.
     */
    protected AbstractVerifyPhoneBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , Button btnNext
            , Button btnSendCode
            , EditText etCode
            , EditText etPhone
            , TitleBar titleBar
    ) {
        // The binding component, root and local field count go unchanged to ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnNext = btnNext;
        this.btnSendCode = btnSendCode;
        this.etCode = etCode;
        this.etPhone = etPhone;
        this.titleBar = titleBar;
    }
}
