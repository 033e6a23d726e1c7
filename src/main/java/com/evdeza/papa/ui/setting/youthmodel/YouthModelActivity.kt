/*
 * Shows the current youth-mode state and sends the user to the screen that changes it. The
 * launcher passes an integer status in the intent extra; 1 means the mode is on, and any other
 * value is drawn as off. onCreate reads the status once and draws the labels. The activity
 * registers with the default EventBus in onCreate and unregisters in onDestroy. While it sits in
 * the back stack, the open and close screens post a refresh event that updates status and repaints
 * the labels without reloading.
 */
package com.evdeza.papa.ui.setting.youthmodel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evdeza.papa.R
import com.evdeza.papa.base.BaseMvpActivity
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter
import com.evdeza.papa.ui.webview.CommonWebViewActivity
import com.evdeza.papa.utils.StatusBarUtil
import com.evdeza.xchat_core.UriProvider
import com.evdeza.xchat_core.config.AppEventBusBean
import com.evdeza.xchat_core.manager.YouthModelManager
import com.evdeza.xchat_core.setting.YouthModelView
import com.evdeza.xchat_core.setting.presenter.YouthModelPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@CreatePresenter(YouthModelPresenter::class)
class YouthModelActivity : BaseMvpActivity<YouthModelView, YouthModelPresenter>() ,View.OnClickListener,YouthModelView {

    companion object Launcher {
        /**
         * Callers pass 1 for on or 2 for off; other values still draw the off labels, but the
         * operation button then ignores taps.
         */
        fun start(context: Context, status: Int) {
            val intent = Intent()
            intent.setClass(context, YouthModelActivity::class.java)
            intent.putExtra("bundle_key_status", status)
            context.startActivity(intent)
        }
    }
    /**
     * Stays 2, the off state, when the intent has no status extra.
     */
    private var status = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youth_model)
        EventBus.getDefault().register(this)
        StatusBarUtil.adjustForStatusBar(this, findViewById(R.id.iv_back))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_operation).setOnClickListener(this)
        status = intent.getIntExtra("bundle_key_status", 2);
        updateStatusViews()
    }

    /**
     * Only status 1 shows the on labels; every other value, including unexpected ones, shows the
     * off labels.
     */
    private fun updateStatusViews(){
        if(status == 1){
            findViewById<TextView>(R.id.tv_show_status).text = "【已开启】"
            findViewById<TextView>(R.id.tv_operation).text = "关闭青少年模式"
        }else{
            findViewById<TextView>(R.id.tv_show_status).text = "【未开启】"
            findViewById<TextView>(R.id.tv_operation).text = "开启青少年模式"
        }
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.iv_back) {
            finish()
        } else if(view?.id == R.id.tv_operation){
            // A status that is neither 1 nor 2 matches neither branch, so the tap does nothing.
            if(status == 1){
                YouthModelCloseActivity.start(this)
            }else if(status == 2){
                YouthModelOpenActivity.start(this)
            }
        } else if(view?.id == R.id.tv_agreement){
            // The agreement address is built by joining the server base, a slash and the manager's
            // agreement path as plain strings.
            CommonWebViewActivity.startWithUrl(this, UriProvider.getServerUrl()+ "/" +  YouthModelManager.getInstance().agreementUrl)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateYouthModel(busBean: AppEventBusBean) {
        // Only events with this exact key are handled, and their value must be a Boolean. True
        // maps to status 1 and false to 2, matching what the open and close screens post after
        // success.
        if ("tag_refresh_youth_model_bus_key" == busBean!!.key) {
            if(busBean.value as Boolean){
                status = 1
            }else{
                status = 2
            }
            updateStatusViews()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

}
