/*
 * A title bar built in code as a FrameLayout holding a left text/icon view, a centered single-line
 * title and a right-hand row of action buttons. onMeasure forces the height to 48dp plus vertical
 * padding and then narrows the title so it stays clear of both sides. setImmersive puts the status
 * bar height into the top padding so the content sits below it. addAction turns each Action into a
 * text or image button whose clicks go to the Action's performAction.
 */
package com.evdeza.papa.base;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.papa.utils.StatusBarUtil;

/**
 * 页面顶部的标题栏（布局 id 一般为 title_bar）：左边返回按钮，中间标题，右边一排动作按钮（addAction）。
 * 沉浸式（setImmersive(true)）时顶部留出状态栏的高度。
 */
public class TitleBar extends FrameLayout {

    /**
     * Content height. onMeasure forces it whatever the layout params say.
     */
    private static final int BAR_HEIGHT_DP = 48;
    private static final int HORIZONTAL_PADDING_DP = 12;

    private final TextView leftView;
    private final TextView titleView;
    private final LinearLayout actionLayout;

    /**
     * Kept so actions added later get the same color. It starts as white.
     */
    private int actionTextColor = Color.WHITE;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The same horizontal padding is used for the left view and for each action button.
        int padding = dp(HORIZONTAL_PADDING_DP);

        leftView = new TextView(context);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(padding, 0, padding, 0);
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(leftView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        actionLayout = new LinearLayout(context);
        actionLayout.setOrientation(LinearLayout.HORIZONTAL);
        actionLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(actionLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 48dp at density 3 is 144px, and with a 75px immersive top padding the bar is
        // measured at exactly 219px.
        int height = dp(BAR_HEIGHT_DP) + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // 标题不压到两边的按钮：可用宽度是左右两边较宽者之外的部分
        int side = Math.max(leftView.getMeasuredWidth(), actionLayout.getMeasuredWidth());
        // Both sides reserve the wider width so the title stays centered. Example: width 1080,
        // left 120, actions 300 gives a title width of 480. When the result is 0 or less, the
        // title keeps its own measure.
        int titleWidth = getMeasuredWidth() - 2 * side;
        if (titleWidth > 0 && titleView.getMeasuredWidth() > titleWidth) {
            // The title is remeasured only when it is too wide. The fixed width makes its END
            // ellipsis cut the text, and the height excludes padding.
            titleView.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(dp(BAR_HEIGHT_DP), MeasureSpec.EXACTLY));
        }
    }

    /**
     * 沉浸式：顶部加上状态栏高度的内边距，让标题栏内容在状态栏下面。
     */
    public void setImmersive(boolean immersive) {
        // Sets the top padding outright, so false sets it to 0 and drops any top padding set
        // earlier.
        setPadding(getPaddingLeft(), immersive ? StatusBarUtil.getStatusBarHeight(getContext()) : 0, getPaddingRight(), getPaddingBottom());
        // The new padding changes the height that onMeasure computes, so a new layout pass is
        // needed.
        requestLayout();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setLeftImageResource(@DrawableRes int resId) {
        leftView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    /**
     * 右侧动作按钮的文字颜色，对之后加入的动作生效，也会改掉已有的文字按钮。
     */
    public void setActionTextColor(int color) {
        actionTextColor = color;
        // Only TextView children are recolored, so image-only actions are left alone.
        for (int i = 0; i < actionLayout.getChildCount(); i++) {
            View child = actionLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }

    /**
     * 在右侧加一个按钮：有文字时是文字按钮，否则显示 getDrawable() 的图片。点击时调用 performAction。
     */
    public View addAction(final Action action) {
        View view;
        int padding = dp(HORIZONTAL_PADDING_DP);
        // Null or empty text makes an image button, and otherwise a text button.
        if (!TextUtils.isEmpty(action.getText())) {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(action.getText());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(actionTextColor);
            // A drawable of 0 means no icon.
            if (action.getDrawable() != 0) {
                text.setCompoundDrawablesWithIntrinsicBounds(action.getDrawable(), 0, 0, 0);
            }
            view = text;
        } else {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (action.getDrawable() != 0) {
                image.setImageResource(action.getDrawable());
            }
            view = image;
        }
        view.setPadding(padding, 0, padding, 0);
        // The Action is kept as the view's tag, so code holding only the view can tell which
        // action it is.
        view.setTag(action);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        // Each new action is appended, so the order of addAction calls is the left-to-right order.
        actionLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private int dp(int value) {
        // The cast truncates. Example: 12dp at density 2.75 is 33px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 标题栏右侧的一个动作：getText() 为空时显示 getDrawable() 的图标。
     */
    public interface Action {
        String getText();

        int getDrawable();

        void performAction(View view);
    }

    /**
     * 只有文字的动作。
     */
    public abstract static class TextAction implements Action {
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public int getDrawable() {
            // Returns 0 (no icon), so a TextAction with empty text gives an image button with no
            // picture.
            return 0;
        }
    }
}
