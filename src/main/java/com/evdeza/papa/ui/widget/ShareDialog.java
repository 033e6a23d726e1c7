/*
 * Bottom-sheet share picker with four target buttons and a cancel button. Each target tap reports
 * a fixed integer type to the OnShareListener and then dismisses the sheet; cancel only dismisses.
 * Leaving the listener unset is allowed, and taps then just close the sheet.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.ui.widget.BaseBottomSheetDialog;

public class ShareDialog extends BaseBottomSheetDialog implements View.OnClickListener {

    private Context context;

    private TextView titleText;
    private TextView weixinButton;
    private TextView weixinPyButton;
    private TextView qqButton;
    private TextView qqZoneButton;
    private TextView cancelButton;

    /**
     * Optional. Because it is read at click time, it can be set before or after the dialog is
     * shown.
     */
    private OnShareListener shareListener;

    public ShareDialog(Context context) {
        super(context, R.style.PapaBottomSheetDialog);
        this.context = context;
    }

    public void setOnShareListener(OnShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        setCanceledOnTouchOutside(true);

        titleText = findViewById(R.id.tv_title);
        weixinButton = findViewById(R.id.tv_weixin);
        weixinPyButton = findViewById(R.id.tv_weixinpy);
        qqButton = findViewById(R.id.tv_qq);
        qqZoneButton = findViewById(R.id.tv_qq_zone);
        cancelButton = findViewById(R.id.tv_cancel);

        weixinButton.setOnClickListener(this);
        weixinPyButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Type codes follow the button order: tv_weixin sends 1, tv_weixinpy 2, tv_qq 3 and
        // tv_qq_zone 4. A receiver must use these same numbers.
        switch (v.getId()){
            case R.id.tv_weixin:
                if(shareListener != null){
                    shareListener.onShare(1);
                }
                dismiss();
                break;
            case R.id.tv_weixinpy:
                if(shareListener != null){
                    shareListener.onShare(2);
                }
                dismiss();
                break;
            case R.id.tv_qq:
                if(shareListener != null){
                    shareListener.onShare(3);
                }
                dismiss();
                break;
            case R.id.tv_qq_zone:
                if(shareListener != null){
                    shareListener.onShare(4);
                }
                dismiss();
                break;
            // Cancel reports nothing to the listener, so the caller cannot tell it apart from an
            // outside touch.
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * onShare only ever receives a value from 1 to 4, as mapped in onClick.
     */
    public interface OnShareListener {
        void onShare(int type);
    }
}
