package com.evdeza.papa.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the page-status fragments (loading, reload, no data, network error) that BaseActivity puts
 * into its status_layout: a centred column with an optional image, an optional extra view (e.g. a
 * progress circle) and a tip text. A tap calls the reload listener, if one is set and the status allows
 * retrying. Built in code, no layout resource.
 */
public abstract class BaseStatusFragment extends Fragment {

    protected static final String ARG_IMAGE = "STATUS_IMAGE";
    protected static final String ARG_TIP = "STATUS_TIP";
    protected static final String ARG_TIP_TEXT = "STATUS_TIP_TEXT";

    protected View.OnClickListener reloadListener;

    public void setReloadListener(View.OnClickListener listener) {
        this.reloadListener = listener;
    }

    /** Text shown when the caller gives no tip. */
    protected abstract CharSequence defaultTip();

    /** Whether a tap on the page calls the reload listener. */
    protected boolean clickToReload() {
        return true;
    }

    /** An extra view shown above the tip (none by default). */
    @Nullable
    protected View createExtraView(Context context) {
        return null;
    }

    protected static Bundle args(@DrawableRes int image, int tipRes, CharSequence tipText) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_IMAGE, image);
        bundle.putInt(ARG_TIP, tipRes);
        bundle.putCharSequence(ARG_TIP_TEXT, tipText);
        return bundle;
    }

    private int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Bundle arguments = getArguments();
        int image = arguments == null ? 0 : arguments.getInt(ARG_IMAGE);
        int tipRes = arguments == null ? 0 : arguments.getInt(ARG_TIP);
        CharSequence tipText = arguments == null ? null : arguments.getCharSequence(ARG_TIP_TEXT);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setClickable(true);

        if (image != 0) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(image);
            root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        View extra = createExtraView(context);
        if (extra != null) {
            root.addView(extra, new LinearLayout.LayoutParams(dp(context, 36), dp(context, 36)));
        }
        TextView tipView = new TextView(context);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipView.setTextColor(0xFF999999);
        tipView.setGravity(Gravity.CENTER);
        if (tipRes != 0) {
            tipView.setText(tipRes);
        } else if (!TextUtils.isEmpty(tipText)) {
            tipView.setText(tipText);
        } else {
            tipView.setText(defaultTip());
        }
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParams.topMargin = dp(context, 12);
        root.addView(tipView, tipParams);

        root.setOnClickListener(v -> {
            if (clickToReload() && reloadListener != null) {
                reloadListener.onClick(v);
            }
        });
        return root;
    }
}
