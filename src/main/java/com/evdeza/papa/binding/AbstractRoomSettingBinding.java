package com.evdeza.papa.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.papa.base.TitleBar;

/**
 * Base for activity_room_setting, the room settings form: cover, name, topic and password inputs,
 * tag, gift effect and audio quality switches, the managers, blacklist, notice and PK entries, and
 * save. The click listener gets the clicks of the cover, the tag, the four entries and save.
 */
public abstract class AbstractRoomSettingBinding extends ViewDataBinding {

    @Bindable
    protected View.OnClickListener mClick;
    @NonNull
    public final Button btnSave;
    @NonNull
    public final CheckBox cbAudioQuality;
    @NonNull
    public final CheckBox cbGiftEffect;
    @NonNull
    public final EditText edtDesc;
    @NonNull
    public final EditText edtPwd;
    @NonNull
    public final EditText edtTitle;
    @NonNull
    public final ImageView ivCover;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView tvBlacklist;
    @NonNull
    public final TextView tvManager;
    @NonNull
    public final TextView tvNotice;
    @NonNull
    public final TextView tvPk;
    @NonNull
    public final TextView tvTag;

    protected AbstractRoomSettingBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , Button btnSave
            , CheckBox cbAudioQuality
            , CheckBox cbGiftEffect
            , EditText edtDesc
            , EditText edtPwd
            , EditText edtTitle
            , ImageView ivCover
            , TitleBar titleBar
            , TextView tvBlacklist
            , TextView tvManager
            , TextView tvNotice
            , TextView tvPk
            , TextView tvTag
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSave = btnSave;
        this.cbAudioQuality = cbAudioQuality;
        this.cbGiftEffect = cbGiftEffect;
        this.edtDesc = edtDesc;
        this.edtPwd = edtPwd;
        this.edtTitle = edtTitle;
        this.ivCover = ivCover;
        this.titleBar = titleBar;
        this.tvBlacklist = tvBlacklist;
        this.tvManager = tvManager;
        this.tvNotice = tvNotice;
        this.tvPk = tvPk;
        this.tvTag = tvTag;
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
