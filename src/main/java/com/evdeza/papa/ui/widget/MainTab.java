/*
 * Styles a TextView as a bottom-navigation tab whose label comes from an XML attribute. Selection
 * shows as a bottom indicator bar, bold text, and full or faded alpha. Icons can be set from a
 * resource or loaded by URL through Glide, and they occupy the top compound-drawable slot.
 */
package com.evdeza.papa.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.evdeza.papa.R;

public class MainTab extends AppCompatTextView {
    /**
     * Dark grey fallback for when the color attributes are absent.
     */
    private static final int DEFAULT_COLOR;
    private int normalIconRes;
    private int selectedIconRes;
    private Context context;
    private int textColor;
    private int selectedTextColor;
    private String text;
    private String iconUrl;
    private String selectIconUrl;

    public MainTab(Context context) {
        this(context, null);
    }

    public MainTab(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        this.setGravity(Gravity.CENTER);
        @SuppressLint("Recycle")
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTab);
        // Attributes are read by position 0 to 4 in R.styleable.MainTab, so reordering that
        // styleable changes which value each line gets.
        this.normalIconRes = typedArray.getResourceId(0, R.mipmap.ic_main_tab_home);
        this.selectedIconRes = typedArray.getResourceId(1, R.mipmap.ic_main_tab_home_pressed);
        this.textColor = typedArray.getColor(2, DEFAULT_COLOR);
        this.selectedTextColor = typedArray.getColor(3, DEFAULT_COLOR);
        this.text = typedArray.getString(4);
        typedArray.recycle();
        this.setText(this.text);

        // White is applied regardless of the color attributes read above.
        this.setTextColor(Color.WHITE);
        // Starts unselected, with no indicator, normal weight and 0.3 alpha.
        this.setSelectedState(false);
    }

    public void setIcon(int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, (resId));
        // setCompoundDrawables draws with the bounds already set, so they are set here: width from
        // getMinimumWidth and height from getIntrinsicHeight.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight());
        this.setCompoundDrawables(null, drawable, null, null);
    }

    public void setIcon(boolean selected) {
        if (selected) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.shape_main_tab_indicator);
            drawable.setBounds(0, 0, ScreenUtil.dip2px(33.0f), ScreenUtil.dip2px(4f));
            // Passing null for the other slots also clears a top icon set by the other setIcon
            // overloads, and the unselected branch clears all four slots.
            setCompoundDrawables(null, null, null, drawable);
        } else {
            setCompoundDrawables(null, null, null, null);
        }
    }

    public void setSelectedState(boolean selected) {

        this.setIcon(selected);
        this.getPaint().setFakeBoldText(selected);
        // Alpha animates over 200 ms to 1.0 when selected and to 0.3 otherwise. A later call
        // replaces a running alpha animation on the same view.
        this.animate().alpha(selected ? 1.0F : 0.3F).setDuration(200L).start();
    }

    public void setTabTextColor(int color) {
        this.textColor = color;
    }

    public void setTabTextSelectColor(int color) {
        this.selectedTextColor = color;
    }

    public void setTabIcon(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTabSelectIcon(String selectIconUrl) {
        this.selectIconUrl = selectIconUrl;
    }

    public void setIcon(String url) {
        // A null or empty URL leaves the current icon unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Loading is asynchronous. When the drawable arrives, it becomes the top icon and clears
        // the other three slots, including the selection indicator.
        Glide.with(context).asDrawable().load(url).into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                applyDrawable(resource, transition);
            }

            private void applyDrawable(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                resource.setBounds(0, 0, resource.getMinimumWidth(), resource.getIntrinsicHeight());
                setCompoundDrawables(null, resource, null, null);
            }

        });
    }

    static {
        DEFAULT_COLOR = Color.parseColor("#333333");
    }
}
