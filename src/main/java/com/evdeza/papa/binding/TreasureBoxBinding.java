package com.evdeza.papa.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdeza.papa.avroom.treasurebox.PrizeCover;

/**
 * Binding of activity_treasure_box as TreasureBoxActivity sees it. eggImage is the egg (id iv_open,
 * tapping it smashes), autoButton the auto mode radio button (id rb_auto) and checkBox the switch
 * whose checked state means autoOpen is off. The click listener gets the taps on the egg, the
 * close views and the four entries.
 */
public abstract class TreasureBoxBinding extends ViewDataBinding {

    @Bindable
    protected View.OnClickListener mClick;
    @NonNull
    public final RadioButton autoButton;
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final ImageView eggImage;
    @NonNull
    public final TextView goldText;
    @NonNull
    public final ImageView ibClose;
    @NonNull
    public final TextView keyCountText;
    @NonNull
    public final View layoutOutside;
    @NonNull
    public final RadioGroup openModeGroup;
    @NonNull
    public final TextView openText;
    @NonNull
    public final PrizeCover prizeCover;
    @NonNull
    public final RadioButton rbOpenHundred;
    @NonNull
    public final RadioButton rbOpenOnce;
    @NonNull
    public final RadioButton rbOpenTen;
    @NonNull
    public final TextView stvBuy;
    @NonNull
    public final TextView stvJackpot;
    @NonNull
    public final TextView stvRecharge;
    @NonNull
    public final TextView stvRecord;

    protected TreasureBoxBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , RadioButton autoButton
            , CheckBox checkBox
            , ImageView eggImage
            , TextView goldText
            , ImageView ibClose
            , TextView keyCountText
            , View layoutOutside
            , RadioGroup openModeGroup
            , TextView openText
            , PrizeCover prizeCover
            , RadioButton rbOpenHundred
            , RadioButton rbOpenOnce
            , RadioButton rbOpenTen
            , TextView stvBuy
            , TextView stvJackpot
            , TextView stvRecharge
            , TextView stvRecord
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.autoButton = autoButton;
        this.checkBox = checkBox;
        this.eggImage = eggImage;
        this.goldText = goldText;
        this.ibClose = ibClose;
        this.keyCountText = keyCountText;
        this.layoutOutside = layoutOutside;
        this.openModeGroup = openModeGroup;
        this.openText = openText;
        this.prizeCover = prizeCover;
        this.rbOpenHundred = rbOpenHundred;
        this.rbOpenOnce = rbOpenOnce;
        this.rbOpenTen = rbOpenTen;
        this.stvBuy = stvBuy;
        this.stvJackpot = stvJackpot;
        this.stvRecharge = stvRecharge;
        this.stvRecord = stvRecord;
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
