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

import com.evdeza.papa.avroom.treasurebox.PrizeMarqueeView;

/**
 * Binding of activity_diamond_box as DiamondBoxActivity sees it. eggImage is the egg (id iv_open,
 * tapping it smashes), runningSwitch the auto mode radio button (id rb_auto) and autoOpenSwitch the
 * switch whose checked state means autoOpen is off. prizeMarquee scrolls the latest prizes. The
 * handler gets the taps on the egg, the close views and the four entries.
 */
public abstract class DiamondBoxBinding extends ViewDataBinding {

    @Bindable
    protected View.OnClickListener mHandler;
    @NonNull
    public final CheckBox autoOpenSwitch;
    @NonNull
    public final ImageView eggImage;
    @NonNull
    public final TextView goldText;
    @NonNull
    public final ImageView ibClose;
    @NonNull
    public final TextView keyNumText;
    @NonNull
    public final View layoutOutside;
    @NonNull
    public final TextView openButton;
    @NonNull
    public final RadioGroup openModeGroup;
    @NonNull
    public final PrizeMarqueeView prizeMarquee;
    @NonNull
    public final RadioButton rbOpenHundred;
    @NonNull
    public final RadioButton rbOpenOnce;
    @NonNull
    public final RadioButton rbOpenTen;
    @NonNull
    public final RadioButton runningSwitch;
    @NonNull
    public final TextView stvBuy;
    @NonNull
    public final TextView stvJackpot;
    @NonNull
    public final TextView stvRecharge;
    @NonNull
    public final TextView stvRecord;

    protected DiamondBoxBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , CheckBox autoOpenSwitch
            , ImageView eggImage
            , TextView goldText
            , ImageView ibClose
            , TextView keyNumText
            , View layoutOutside
            , TextView openButton
            , RadioGroup openModeGroup
            , PrizeMarqueeView prizeMarquee
            , RadioButton rbOpenHundred
            , RadioButton rbOpenOnce
            , RadioButton rbOpenTen
            , RadioButton runningSwitch
            , TextView stvBuy
            , TextView stvJackpot
            , TextView stvRecharge
            , TextView stvRecord
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.autoOpenSwitch = autoOpenSwitch;
        this.eggImage = eggImage;
        this.goldText = goldText;
        this.ibClose = ibClose;
        this.keyNumText = keyNumText;
        this.layoutOutside = layoutOutside;
        this.openButton = openButton;
        this.openModeGroup = openModeGroup;
        this.prizeMarquee = prizeMarquee;
        this.rbOpenHundred = rbOpenHundred;
        this.rbOpenOnce = rbOpenOnce;
        this.rbOpenTen = rbOpenTen;
        this.runningSwitch = runningSwitch;
        this.stvBuy = stvBuy;
        this.stvJackpot = stvJackpot;
        this.stvRecharge = stvRecharge;
        this.stvRecord = stvRecord;
    }

    /**
     * Receives the clicks of every clickable view of the layout; it tells them apart by view id.
     */
    public abstract void setHandler(@Nullable View.OnClickListener handler);

    @Nullable
    public View.OnClickListener getHandler() {
        return mHandler;
    }
}
