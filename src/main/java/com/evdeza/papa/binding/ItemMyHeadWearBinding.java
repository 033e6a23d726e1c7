package com.evdeza.papa.binding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binds item_my_head_wear, the "my head wear" cell of MyHeadWearAdapter. The layout carries the
 * tags and ids that CarItemBinding looks up, so the binding, and with it the AbstractCarItemBinding
 * type the adapter casts to, is CarItemBinding's.
 */
public class ItemMyHeadWearBinding extends CarItemBinding {

    public ItemMyHeadWearBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
