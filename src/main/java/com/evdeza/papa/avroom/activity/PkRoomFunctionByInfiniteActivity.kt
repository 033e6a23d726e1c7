/*
 * Lets the owner of a room in endless PK mode end the current round early and start the next one
 * with a chosen length. The time picker fills duration and shows the bottom bar. Tapping the
 * next-round button asks for confirmation, then sends the duration to the presenter. The
 * presenter's success or failure callback closes the progress dialog and shows a toast.
 */
package com.evdeza.papa.avroom.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.evdeza.papa.R
import com.evdeza.papa.avroom.widget.PkSelectTimeDialog
import com.evdeza.papa.base.BaseMvpActivity
import com.evdeza.papa.common.widget.dialog.DialogManager
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter
import com.evdeza.papa.utils.ToastUtils
import com.evdeza.xchat_core.room.presenter.PkRoomFunctionByInfinitePresenter
import com.evdeza.xchat_core.room.view.IPkRoomFunctionByInfiniteView

@CreatePresenter(PkRoomFunctionByInfinitePresenter::class)
class PkRoomFunctionByInfiniteActivity : BaseMvpActivity<IPkRoomFunctionByInfiniteView, PkRoomFunctionByInfinitePresenter>(), View.OnClickListener, IPkRoomFunctionByInfiniteView {

    // 房间UID
    private var roomUid: Long = 0L
    // 选中的持续时间
    var duration: Long = 0L
    // 选择时间对话框
    private var timeDialog: PkSelectTimeDialog? = null


    companion object {
        var roomUidKey: String = "bundle_key_room_uid"
            private set

        fun start(context: Context, roomUid: Long) {
            var intent = Intent()
            intent.putExtra(roomUidKey, roomUid)
            intent.setClass(context, PkRoomFunctionByInfiniteActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pk_room_function_by_infinite)
        initTitleBar("PK房功能")

        // Read from the launching intent; 0 if the extra is absent.
        roomUid = intent.getLongExtra(roomUidKey, 0L)

        findViewById<TextView>(R.id.tv_input_time).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next_start).setOnClickListener(this)

        //初始化选择时间对话框
        timeDialog = PkSelectTimeDialog(context)
        timeDialog!!.setOnTimeSelectListener(object : PkSelectTimeDialog.OnTimeSelectListener {
            override fun onTimeSelected(time: Long) {
                // Integer division to minutes: 1,800,000 ms gives 30, shown as "30" and "30分钟".
                // The bottom bar is made visible only here.
                this@PkRoomFunctionByInfiniteActivity.duration = time / (60 * 1000)
                findViewById<TextView>(R.id.tv_show_contuin_time).text = duration.toString()
                findViewById<TextView>(R.id.tv_input_time).text = duration.toString() + "分钟"
                findViewById<RelativeLayout>(R.id.layout_bottom).visibility = View.VISIBLE
            }

        })
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            //选择持续时间
            R.id.tv_input_time -> {
                timeDialog!!.show()
            }
            //下一轮PK开始
            R.id.tv_next_start -> {
                showEndPkDialog()
            }
        }
    }

    /**
     * 下一轮PK开始，结束PK弹窗
     */
    private fun showEndPkDialog() {
        DialogManager(this).showConfirmByDialog("提示", "确认后会直接结束本轮PK，确定结束吗？", "取消", "确定", true, object : DialogManager.OkCancelDialogListener {
            override fun onOk() {
                // The duration is not checked, so without a pick "0" is sent.
                mvpPresenter.requestInfinitePkSwitch(duration.toString())
                //弹起加载dialog
                showProgressDialog()
            }

            override fun onCancel() {
            }

        })
    }

    /**
     * Only a toast follows; duration and the labels keep the last pick, ready for the next round.
     */
    override fun infinitePkSuccess(msg: String?) {
        dismissProgressDialog()
        ToastUtils.showFormat("新一轮PK已开始")
    }

    override fun infinitePkFaile(code: Int, msg: String?) {
        dismissProgressDialog()
        ToastUtils.showFormat(msg)
    }

}
