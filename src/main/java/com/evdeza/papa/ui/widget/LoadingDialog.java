/*
 * Spinner dialog that cannot be cancelled: back press and outside touches are both disabled, so
 * whoever shows it must also dismiss it. onCreate loads the comm_loading animation, sets it on the
 * image view and starts it at once.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evdeza.papa.R;

public class LoadingDialog extends AppCompatDialog {
    private Context context;
    private ImageView loadingImage;

    public LoadingDialog(Context context) {
        super(context, R.style.PapaUserInfoDialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        loadingImage = findViewById(R.id.iv_loading);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.comm_loading);
        loadingImage.setAnimation(animation);
        animation.start();

    }
}
