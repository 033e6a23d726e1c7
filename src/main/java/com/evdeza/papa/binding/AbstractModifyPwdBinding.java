package com.evdeza.papa.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdeza.papa.base.TitleBar;
import com.evdeza.papa.ui.widget.SuperEditText;

/**
 * Base for activity_modify_pwd: the old, new and confirm password inputs, the forget-password link
 * and the commit button. The click listener gets the link's and the button's clicks.
 */
public abstract class AbstractModifyPwdBinding extends ViewDataBinding {

    @Bindable
    protected View.OnClickListener mClick;
    @NonNull
    public final Button btnCommit;
    @NonNull
    public final TextView btnForget;
    @NonNull
    public final SuperEditText confirmPwdInput;
    @NonNull
    public final SuperEditText newPwdInput;
    @NonNull
    public final SuperEditText oldPwdInput;
    @NonNull
    public final TitleBar titleBar;

    protected AbstractModifyPwdBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , Button btnCommit
            , TextView btnForget
            , SuperEditText confirmPwdInput
            , SuperEditText newPwdInput
            , SuperEditText oldPwdInput
            , TitleBar titleBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCommit = btnCommit;
        this.btnForget = btnForget;
        this.confirmPwdInput = confirmPwdInput;
        this.newPwdInput = newPwdInput;
        this.oldPwdInput = oldPwdInput;
        this.titleBar = titleBar;
    }

    /**
     * Receives the clicks of every clickable view of the layout; it tells them apart by view id.
     */
    public abstract void setClick(@Nullable View.OnClickListener click);

    @Nullable
    public View.OnClickListener getClick() {
        return mClick;
    }
}
