/*
 * Lets the user turn youth mode off by entering the four-digit password. The password view sets
 * the field when all four digits are typed and empties it whenever input is incomplete, so a
 * non-empty value is always a full code. Confirm sends the code to the presenter, which answers
 * through closeSuccess or closeFaile. On success the activity stores the off state in the manager,
 * posts the refresh event that YouthModelActivity listens for, and finishes.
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
import com.evdeza.papa.utils.StatusBarUtil
import com.evdeza.papa.utils.StringUtils2
import com.evdeza.papa.utils.ToastUtils
import com.evdeza.xchat_core.config.AppEventBusBean
import com.evdeza.xchat_core.manager.YouthModelManager
import com.evdeza.xchat_core.setting.YouthModelCloseView
import com.evdeza.xchat_core.setting.presenter.YouthModelClosePresenter
import org.greenrobot.eventbus.EventBus

@CreatePresenter(YouthModelClosePresenter::class)
class YouthModelCloseActivity : BaseMvpActivity<YouthModelCloseView, YouthModelClosePresenter>(),View.OnClickListener,YouthModelCloseView {

    /**
     * Holds the full four-digit code, or an empty string while fewer than four digits are entered.
     */
    private var password = ""

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, YouthModelCloseActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youth_model_close)
        StatusBarUtil.adjustForStatusBar(this, findViewById(R.id.iv_back))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
        findViewById<YouthPwdCodeView>(R.id.open_pwd).setOnInputListener(object:YouthPwdCodeView.InputListener{
            override fun onCodeEntered(code: String) {
                password = code
            }

            override fun onCodeIncomplete() {
                password = ""
            }
        })
    }

    override fun onClick(view: View?) {
        if(view?.id == R.id.iv_back){
            finish()
        }else if(view?.id == R.id.tv_confirm){
            // An empty value means the code is incomplete, so a partial password is never sent.
            if(StringUtils2.isEmpty(password)){
                ToastUtils.showFormat("请输入密码")
                return
            }else{
                // The loading indicator shown here is hidden again in both presenter callbacks.
                showLoading()
                getPresenter().close(password)
            }
        }
    }

    override fun closeSuccess() {
        hideLoading()
        // The manager is updated before the event is posted, so code reacting to the event reads
        // the new off state.
        YouthModelManager.getInstance().setYouthModelOpenState(false)
        // The value false makes YouthModelActivity switch to status 2 and redraw its labels.
        EventBus.getDefault().post(AppEventBusBean("tag_refresh_youth_model_bus_key", false));
        finish()
    }

    override fun closeFaile(errornum: Int, errorstr: String) {
        hideLoading()
        // The error text is shown as received, and the entered code stays in place so the user can
        // retry.
        ToastUtils.showFormat(errorstr)
    }
}
