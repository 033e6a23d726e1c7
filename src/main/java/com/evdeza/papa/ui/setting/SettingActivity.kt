/*
 * Settings screen whose rows either open other screens or send requests through CoreManager cores
 * and then wait for the answer in @CoreEvent methods. Each row that sends a request first opens a
 * progress dialog, and the matching success and failure handlers close it. The recommend switch
 * mirrors the main index kept in SharedPreferenceUtils: it is checked when the index is 0, and it
 * is written back only after the server confirms the change. Failures either show the error text
 * or, for the phone check, open the phone binding screen.
 */
package com.evdeza.papa.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.evdeza.papa.R
import com.evdeza.papa.base.BaseActivity
import com.evdeza.papa.ui.login.BinderPhoneActivity
import com.evdeza.papa.ui.setting.youthmodel.YouthModelActivity
import com.evdeza.papa.ui.user.AboutActivity
import com.evdeza.papa.ui.withdraw.BindBankActivity
import com.evdeza.papa.utils.RoomExitHelper
import com.tencent.bugly.beta.Beta
import com.evdeza.xchat_core.auth.IAuthClient
import com.evdeza.xchat_core.auth.IAuthCore
import com.evdeza.xchat_core.manager.YouthModelManager
import com.evdeza.xchat_core.utils.SharedPreferenceUtils
import com.evdeza.xchat_core.withdraw.IWithdrawCore
import com.evdeza.xchat_core.withdraw.IWithdrawCoreClient
import com.evdeza.xchat_core.withdraw.bean.WithdrawInfo
import com.evdeza.xchat_framework.coremanager.CoreEvent
import com.evdeza.xchat_framework.coremanager.CoreManager
import com.evdeza.xchat_framework.util.config.BasicConfig
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        initVersionInfo()
        initListeners()
    }

    private fun initListeners() {
        // Logging out calls RoomExitHelper.exitAndClearState, then closes only this screen.
        btn_login_out!!.setOnClickListener {
            RoomExitHelper.exitAndClearState()
            finish()
        }

        rly_update!!.setOnClickListener{
            startActivity(Intent(applicationContext, AboutActivity::class.java))
        }

        rly_content!!.setOnClickListener {
            startActivity(Intent(applicationContext, FeedbackActivity::class.java))
        }

        // Checks whether the current uid has a phone bound. onIsPhone answers with a toast, and
        // onIsphoneFail opens BinderPhoneActivity instead; both close the dialog.
        rly_binder!!.setOnClickListener {
            dialogManager.showProgressDialog(this, "正在查询请稍后...")
            CoreManager.getCore(IAuthCore::class.java).isPhone(CoreManager.getCore(IAuthCore::class.java).currentUid)
        }

        rly_check!!.setOnClickListener(UpgradeClickListener)

        // Fetches withdraw info for the current uid. onGetWithdrawUserInfo forwards it to
        // BindBankActivity, and onGetWithdrawUserInfoFail shows the error.
        pay_binder!!.setOnClickListener {
            dialogManager.showProgressDialog(this, "正在查询请稍后...")
            CoreManager.getCore(IWithdrawCore::class.java).getWithdrawUserInfo(CoreManager.getCore(IAuthCore::class.java)
                    .currentUid)
        }

        //设置支付密码
        pay_password!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // ModifyPwdActivity is started with 2 for this row and with 1 for the login
                // password row below.
                ModifyPwdActivity.start(this@SettingActivity, 2)
            }
        })

        //修改登录密码
        change_password!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ModifyPwdActivity.start(this@SettingActivity, 1)
            }
        })

        //黑名单列表
        black_member_list!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BlackListActivity.launch(this@SettingActivity)
            }
        })

        // A switch has already toggled by the time its click listener runs, so isChecked is the
        // newly wanted value. onSetRecommend stores it, and onSetRecommendFail flips it back.
        switch_btn!!.setOnClickListener {
            dialogManager.showProgressDialog(this, "正在查询请稍后...")
            CoreManager.getCore(IAuthCore::class.java).setRecommend(switch_btn.isChecked)
        }

        tv_youth_model.setOnClickListener {
            val openOrClose = if (YouthModelManager.getInstance().isReadyOpenYouthModel) {
                // 将要打开青少年模式
                1
            } else {
                // 将要关闭青少年模式
                2
            }
            YouthModelActivity.Launcher.start(this, openOrClose)
        }
    }

    private fun initVersionInfo() {
        // Fills the setting_version format string with the local version name.
        versions.text = this.getString(R.string.setting_version, BasicConfig.getLocalVersionName(this.applicationContext))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            this@SettingActivity.finish()
        }


        // Index 0 means the switch is on. onSetRecommend writes 0 when checked and 1 when
        // unchecked, which keeps this initial state in step after a restart.
        switch_btn.isChecked = SharedPreferenceUtils.getMainIndex() == 0


    }

    // Receives the reply to getWithdrawUserInfo. The info may be null and is passed as a
    // Serializable extra under the key withdrawInfo.
    @CoreEvent(clientType = IWithdrawCoreClient::class)
    fun onGetWithdrawUserInfo(withdrawInfo: WithdrawInfo?) {
        dialogManager.dismissDialog()
        val intent = Intent(applicationContext, BindBankActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("withdrawInfo", withdrawInfo)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    @CoreEvent(clientType = IWithdrawCoreClient::class)
    fun onGetWithdrawUserInfoFail(error: String) {
        dialogManager.dismissDialog()
        toast(error)
    }

    @CoreEvent(clientType = IAuthClient::class)
    fun onIsPhone() {

        dialogManager.dismissDialog()
        toast("您已绑定过手机号码")
    }

    @CoreEvent(clientType = IAuthClient::class)
    fun onSetRecommend() {
        dialogManager.dismissDialog()
        toast("操作成功")
        // For example, a switch left checked stores 0, and an unchecked one stores 1.
        SharedPreferenceUtils.setMainIndex(if (!switch_btn.isChecked) 1 else 0)
    }

    @CoreEvent(clientType = IAuthClient::class)
    fun onSetRecommendFail(error: String) {
        dialogManager.dismissDialog()
        // Undoes the user's toggle because the request failed; the stored main index is not
        // touched.
        switch_btn.isChecked = !switch_btn.isChecked

        toast(error)
    }

    @CoreEvent(clientType = IAuthClient::class)
    fun onIsphoneFail(error: String) {
        dialogManager.dismissDialog()
        startActivity(Intent(this, BinderPhoneActivity::class.java))
    }

    // A stateless singleton listener, so the same instance can be shared without holding a
    // reference to the activity.
    private object UpgradeClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            // Asks the Bugly Beta SDK to check for an app upgrade.
            Beta.checkUpgrade()
        }
    }

}
