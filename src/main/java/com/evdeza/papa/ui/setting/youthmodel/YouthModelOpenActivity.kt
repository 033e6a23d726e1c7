/*
 * Lets the user turn youth mode on with a four-digit password entered twice. The layout holds two
 * steps, ll_settingpwd and ll_confire, switched by visibility. The first confirm tap with a full
 * first code only moves to the second step; later taps validate both codes. Each password view
 * writes its own field, which stays empty until its four digits are complete. On presenter success
 * the activity stores the on state, posts a true refresh event for YouthModelActivity and
 * finishes.
 */
package com.evdeza.papa.ui.setting.youthmodel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evdeza.papa.R
import com.evdeza.papa.base.BaseMvpActivity
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter
import com.evdeza.papa.utils.StatusBarUtil
import com.evdeza.papa.utils.StringUtils2
import com.evdeza.papa.utils.ToastUtils
import com.evdeza.xchat_core.config.AppEventBusBean
import com.evdeza.xchat_core.manager.YouthModelManager
import com.evdeza.xchat_core.setting.YouthModelOpenView
import com.evdeza.xchat_core.setting.presenter.YouthModelOpenPresenter
import org.greenrobot.eventbus.EventBus

@CreatePresenter(YouthModelOpenPresenter::class)
class YouthModelOpenActivity : BaseMvpActivity<YouthModelOpenView, YouthModelOpenPresenter>(),View.OnClickListener,YouthModelOpenView {

    /**
     * Full code from the first step, or empty while that step is incomplete.
     */
    private var password = ""
    /**
     * Full code from the confirm step, or empty while that step is incomplete.
     */
    private var confirmPassword = ""

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, YouthModelOpenActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youth_model_open)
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

        findViewById<YouthPwdCodeView>(R.id.confirm_pwd).setOnInputListener(object:YouthPwdCodeView.InputListener{
            override fun onCodeEntered(code: String) {
                confirmPassword = code
            }

            override fun onCodeIncomplete() {
                confirmPassword = ""
            }
        })
    }

    override fun onClick(view: View?) {
        if(view?.id == R.id.iv_back){
            // on the confirm step, back returns to the first password step
            if(findViewById<LinearLayout>(R.id.ll_confire).visibility == View.VISIBLE){
                findViewById<LinearLayout>(R.id.ll_settingpwd).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_confire).visibility = View.INVISIBLE
                // Clearing makes the view report onCodeIncomplete, which empties confirmPassword,
                // so the confirm step starts fresh next time; the first step's code is kept.
                findViewById<YouthPwdCodeView>(R.id.confirm_pwd).clear()
            }else{
                finish()
            }
        }else if(view?.id == R.id.tv_confirm){
            // Checks run in order: first code, then confirm code, then equality. For example, a
            // first code of 1234 with an empty confirm code on step one moves to step two without
            // a toast.
            if(StringUtils2.isEmpty(password)){
                ToastUtils.showFormat("请输入密码")
                return
            }else if(StringUtils2.isEmpty(confirmPassword)){
                // On step one an empty confirm code is expected, so the tap advances the step
                // instead of failing.
                if(findViewById<LinearLayout>(R.id.ll_settingpwd).visibility == View.VISIBLE){
                    findViewById<LinearLayout>(R.id.ll_settingpwd).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.ll_confire).visibility = View.VISIBLE
                }else{
                    ToastUtils.showFormat("请输入确认密码")
                    return
                }
            }else if(!password.equals(confirmPassword)){
                ToastUtils.showFormat("输入密码不一致")
            }else{
                // Reached only when both codes are complete and equal.
                showLoading()
                getPresenter().open(password)
            }
        }
    }

    override fun openSuccess() {
        hideLoading()
        // The manager is set before the event is posted, mirroring the close screen but with true.
        YouthModelManager.getInstance().setYouthModelOpenState(true)
        EventBus.getDefault().post(AppEventBusBean("tag_refresh_youth_model_bus_key", true));
        finish()
    }

    override fun openFaile(errcode: Int, errorstr: String) {
        hideLoading()
        // Hides loading and shows the error text as received; both entered codes stay in place.
        toast(errorstr)
    }
}
