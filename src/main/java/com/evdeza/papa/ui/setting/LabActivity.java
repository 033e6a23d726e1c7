/*
 * Developer screen for switching the backend environment, opening an H5 page by URL and reaching a
 * socket test screen. The chosen environment is stored as an int under "enviroment" in PrefStore:
 * 0 production, 1 development, 2 local, 3 UAT. Every switch reinitialises Env, clears core info
 * and rebuilds the network layer with the new base URL, then clears the stored account and exits
 * the app. Choosing the local radio only reveals the input row; the local URL is saved and applied
 * when the confirm view is tapped.
 */
package com.evdeza.papa.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.application.XChatApplication;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.ui.webview.CommonWebViewActivity;
import com.evdeza.papa.utils.AppUtils;
import com.evdeza.papa.utils.SpUtils;
import com.evdeza.xchat_core.CoreRegisterCenter;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.Env;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.auth.TicketInfo;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.pref.PrefStore;

import test.TestActivity;

public class LabActivity extends BaseActivity {


    private ImageView ivBack;

    private RadioGroup radioGroup;
    private RadioButton productRadio;
    private RadioButton testRadio;
    private RadioButton localRadio;
    private RadioButton uatRadio;
    private LinearLayout localLayout;
    private EditText testUrlEdit;
    private TextView testView;
    private EditText localUrlEdit;
    private TextView sureView;
    private TextView channelView;

    private Button socketTestButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab);
        initViews();
        setListeners();
    }

    @Override
    protected boolean showGlobalNotice() {
        return false;
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);

        //切换环境
        radioGroup = findViewById(R.id.radioGroup);
        productRadio = findViewById(R.id.product);
        testRadio = findViewById(R.id.test);
        localRadio = findViewById(R.id.local);
        uatRadio = findViewById(R.id.uat);

        //h5测试
        localLayout = findViewById(R.id.ll_localLayout);
        testUrlEdit = findViewById(R.id.et_url);
        testView = findViewById(R.id.tv_test);
        localUrlEdit = findViewById(R.id.et_local_url);
        sureView = findViewById(R.id.tv_sure);

        socketTestButton = findViewById(R.id.btn_socket_test);

        // Each label shows its base URL; the local label reads the URL last saved by the confirm
        // handler under "enviroment_local_url".
        productRadio.setText("生产环境：" + UriProvider.RELEASE_URL);
        testRadio.setText("开发环境：" + UriProvider.DEBUG_URL);
        localRadio.setText("本地环境：" + SpUtils.getDefault().getString("enviroment_local_url"));
        uatRadio.setText("灰度环境：" + UriProvider.UAT_URL);
        // The local edit box starts from UriProvider.LOCAL_URL, not from the saved value shown in
        // the label.
        localUrlEdit.setText(UriProvider.LOCAL_URL);

        // Restores the radio selection before setListeners attaches the change listener, so
        // setChecked here does not run the switch logic. Any stored value other than 0, 1 or 3
        // (for example 2) selects local and shows the local row.
        int enviroment = PrefStore.getInstance(BasicConfig.INSTANCE.getAppContext()).getInt("enviroment", 0);
        if (enviroment == 0) {
            productRadio.setChecked(true);
        } else if (enviroment == 1) {
            testRadio.setChecked(true);
        } else if (enviroment == 3) {
            uatRadio.setChecked(true);
        } else {
            localRadio.setChecked(true);
            localLayout.setVisibility(View.VISIBLE);
        }
        channelView = findView(R.id.tv_channel);
        channelView.setText("渠道号：" + AppUtils.getChannelName());
    }

    private void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Production is the fallback: any id other than test, local or uat stores 0 and
                // keeps RELEASE_URL.
                String url = UriProvider.RELEASE_URL;
                if (checkedId == R.id.test) {
                    url = UriProvider.DEBUG_URL;
                    PrefStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putInt("enviroment", 1);
                } else if (checkedId == R.id.local) {
                    localLayout.setVisibility(View.VISIBLE);
                    return;
                } else if (checkedId == R.id.uat) {
                    url = UriProvider.UAT_URL;
                    PrefStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putInt("enviroment", 3);
                } else {
                    PrefStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putInt("enviroment", 0);
                }

                localLayout.setVisibility(View.GONE);

                // The pref is written before Env.instance().init() and the network rebuild, which
                // then run with the URL chosen above.
                Env.instance().init();//初始化URL

                CoreRegisterCenter.clearCoreInfo();
                XChatApplication.initRxNet(BasicConfig.INSTANCE.getAppContext(), url);

                // The stored account and ticket info are replaced with empty objects before the
                // app exits, so no login state from the previous environment is kept.
                clearAccount();
                finish();
            }
        });
        testView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = testUrlEdit.getText().toString().trim();
                if (TextUtils.isEmpty(url)) {
                    toast("请输入测试地址");
                    return;
                }

                // 跳转到 WebView
                CommonWebViewActivity.startWithUrl(LabActivity.this, url);
            }
        });

        sureView.setOnClickListener(view -> {
            String url = localUrlEdit.getText().toString().trim();
            if (TextUtils.isEmpty(url)) {
                toast("请输入本地调试地址");
                return;
            }

            // Saves the URL and marks the environment as 2 (local), then runs the same reset
            // sequence as the radio handler. Unlike that handler it does not call finish;
            // clearAccount ends with AppUtils.exitApp.
            SpUtils.getDefault().putString2("enviroment_local_url", url);
            PrefStore.getInstance(BasicConfig.INSTANCE.getAppContext()).putInt("enviroment", 2);

            Env.instance().init();//初始化URL

            CoreRegisterCenter.clearCoreInfo();
            XChatApplication.initRxNet(BasicConfig.INSTANCE.getAppContext(), url);

            clearAccount();
        });

        socketTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestActivity.start(LabActivity.this);
            }
        });
    }


    /**
     * Overwrites the cached AccountInfo and TicketInfo with new empty instances, then calls
     * AppUtils.exitApp; both environment-switch paths end here.
     */
    private void clearAccount() {
        DemoCache.saveCurrentAccountInfo(new AccountInfo());
        DemoCache.saveTicketInfo(new TicketInfo());
        AppUtils.exitApp();
    }
}
