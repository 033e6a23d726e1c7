/*
 * Centred 280 dp dialog built from dialog_lottery that shows the LotteryInfo message. showDialog
 * is the entry point: it drops null input and finishing or destroyed activities before building
 * the dialog. The go button opens CommonWebViewActivity with the info's url, or the UriProvider
 * default page when that is empty. Both the go and close buttons dismiss the dialog.
 */
package com.evdeza.papa.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.libcommon.util.DensityUtils;
import com.evdeza.papa.ui.webview.CommonWebViewActivity;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.activity.bean.LotteryInfo;

/**
 * 抽奖活动弹窗（IActivityCoreClient.onReceiveLotteryActivity）：一行活动文字，"去看看"打开活动页
 * （没有 url 时用默认的抽奖活动页），关闭按钮或点外面关掉。
 */
public class LotteryDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * Never null when built through showDialog; onCreate and onClick read it without checks.
     */
    private final LotteryInfo lotteryInfo;

    public LotteryDialog(Context context, LotteryInfo lotteryInfo) {
        super(context, R.style.PapaUserInfoDialog);
        this.lotteryInfo = lotteryInfo;
    }

    /**
     * 在 context 上显示；lotteryInfo 为 null 或 Activity 已结束时不显示。
     */
    public static void showDialog(Context context, LotteryInfo lotteryInfo) {
        if (context == null || lotteryInfo == null) {
            return;
        }
        // Only an Activity context is checked for finishing or destroyed; any other context goes
        // straight to show.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        new LotteryDialog(context, lotteryInfo).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lottery);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is fixed in dp so it scales with density, e.g. 280 dp is 840 px at density 3;
            // height follows the content.
            lp.width = DensityUtils.dp2px(getContext(), 280.0F);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
        TextView msgView = findViewById(R.id.tv_lottery_msg);
        // Each view is null-checked, so a layout missing one of these ids still opens.
        if (msgView != null) {
            msgView.setText(lotteryInfo.getMsg());
        }
        View goView = findViewById(R.id.btn_lottery_go);
        if (goView != null) {
            goView.setOnClickListener(this);
        }
        View closeView = findViewById(R.id.iv_close);
        if (closeView != null) {
            closeView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click other than go, that is the close button, only dismisses; go dismisses too,
        // after starting the page.
        if (v.getId() == R.id.btn_lottery_go) {
            // A null or empty url falls back to the default page.
            String url = TextUtils.isEmpty(lotteryInfo.getUrl()) ? UriProvider.getLotteryActivityPage() : lotteryInfo.getUrl();
            CommonWebViewActivity.startWithUrl(getContext(), url);
        }
        dismiss();
    }
}
