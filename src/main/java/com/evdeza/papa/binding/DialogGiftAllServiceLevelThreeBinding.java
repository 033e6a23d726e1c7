package com.evdeza.papa.binding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binds dialog_gift_all_service_level_three, the whole-server gift notice of level three. The layout holds the same
 * views as dialog_gift_all_service, so it binds as {@link DialogGiftAllServiceBinding} does.
 */
public class DialogGiftAllServiceLevelThreeBinding extends DialogGiftAllServiceBinding {

    public DialogGiftAllServiceLevelThreeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
