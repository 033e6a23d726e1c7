/*
 * Lets a room owner turn the room's PK mode on or off, book a PK by start date and duration, and
 * cancel or stop that booking. onCreate reads the room UID and the current on/off state from the
 * launching intent. When PK is on, it asks the presenter for the saved booking. Every user action
 * goes to the presenter, and its success and failure callbacks update the views. The picked
 * startTime and duration, and switchBean for the booking stage, are state shared by the picker
 * listeners, the click handler and the callbacks. A start date must be picked before a duration,
 * and both before booking.
 */
package com.evdeza.papa.avroom.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.evdeza.papa.R
import com.evdeza.papa.avroom.widget.PkSelectDateDialog
import com.evdeza.papa.avroom.widget.PkSelectTimeDialog
import com.evdeza.papa.base.BaseMvpActivity
import com.evdeza.papa.common.widget.dialog.DialogManager
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter
import com.evdeza.papa.libcommon.widget.IOSSwitchView
import com.evdeza.papa.utils.TimeFormatUtil
import com.evdeza.papa.utils.ToastUtils
import com.evdeza.xchat_core.room.bean.FindPkSwitchBean
import com.evdeza.xchat_core.room.presenter.PkRoomFunctionPresenter
import com.evdeza.xchat_core.room.view.IPkRoomFunctionView

@CreatePresenter(PkRoomFunctionPresenter::class)
class PkRoomFunctionActivity : BaseMvpActivity<IPkRoomFunctionView, PkRoomFunctionPresenter>(), View.OnClickListener, IPkRoomFunctionView {

    // 房间UID
    private var roomUid: Long = 0L
    // 是否开启房间PK
    private var isOpen = false
    // 选择日期对话框
    private var dateDialog: PkSelectDateDialog? = null
    // 选中的开始时间
    var startTime: Long = 0L
    // 选中的持续时间
    var duration: Long = 0L
    // 选择时间对话框
    private var timeDialog: PkSelectTimeDialog? = null
    // 当前PK bean
    private var switchBean : FindPkSwitchBean? = null

    /**
     * Duration in whole minutes as text, filled only by the time picker and sent as-is when
     * booking; it stays empty until a duration is picked.
     */
    var durationMinutes : String? = ""

    /**
     * Intent extra keys used by both start() and onCreate(); other classes can read them, but only
     * this class can set them.
     */
    companion object {
        var roomUidKey: String = "bundle_key_room_uid"
            private set
        var isOpenKey: String = "bundle_key_is_open"
            private set

        /**
         * Launches the screen for one room; isOpen decides which layout onCreate shows first and
         * whether it fetches the saved booking.
         */
        fun start(context: Context, roomUid: Long, isOpen: Boolean) {
            var intent = Intent()
            intent.putExtra(roomUidKey, roomUid)
            intent.putExtra(isOpenKey, isOpen)
            intent.setClass(context, PkRoomFunctionActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pk_room_function)
        initTitleBar("PK房功能")

        // A missing extra gives room UID 0 and a closed state.
        roomUid = intent.getLongExtra(roomUidKey, 0L)
        isOpen = intent.getBooleanExtra(isOpenKey, false)

        findViewById<TextView>(R.id.tv_start_time).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_appointment).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_stop_appointment).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_input_time).setOnClickListener(this)

        //初始化PK功能内容
        findViewById<IOSSwitchView>(R.id.switch_pk).setOn(isOpen)

        // When open, show the booking area and load its state, which arrives in pkSwitchSuccess.
        // When closed, hide it and the bottom action bar, and fetch nothing.
        if (isOpen) {
            findViewById<LinearLayout>(R.id.layout_show_content).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_tips_close).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_tips_open).visibility = View.VISIBLE

            // 拉取信息
            mvpPresenter.requestFindPkSwitch(roomUid)
        } else {
            findViewById<LinearLayout>(R.id.layout_tips_close).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_show_content).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_tips_open).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.layout_bottom).visibility = View.GONE
        }

        // Each toggle sends the new state and shows a progress dialog; swirchSuccess or
        // swirchFaile dismisses it.
        findViewById<IOSSwitchView>(R.id.switch_pk).setOnSwitchStateChangeListener(object : IOSSwitchView.OnSwitchStateChangeListener {
            override fun onSwitchStateChange(open: Boolean) {
                mvpPresenter.settingPkSwitch(open)
                // 弹起加载dialog
                showProgressDialog()
            }
        })

        //初始化选择日期对话框
        dateDialog = PkSelectDateDialog(context)
        dateDialog!!.setOnDateSelectListener(object : PkSelectDateDialog.OnDateSelectListener {
            override fun onDateSelected(timeStamp: Long, s: String) {
                startTime = timeStamp
                findViewById<TextView>(R.id.tv_start_time).text = s
                // duration stays 0 until the time picker has run, so picking a date alone shows no
                // end estimate.
                if (duration > 0) {
                    findViewById<TextView>(R.id.tv_show_time_over).text = "预计：" + TimeFormatUtil.format(startTime + duration) + " 结束"
                }
            }

        })

        //初始化选择时间对话框
        timeDialog = PkSelectTimeDialog(context)
        timeDialog!!.setOnTimeSelectListener(object : PkSelectTimeDialog.OnTimeSelectListener {
            override fun onTimeSelected(duration: Long) {
                this@PkRoomFunctionActivity.duration = duration
                // Whole minutes by integer division: 5,400,000 ms gives "90" and 90,500 ms gives
                // "1". This text is what the booking request sends.
                val minutes = (duration/(60*1000)).toString()
                durationMinutes = minutes
                findViewById<TextView>(R.id.tv_show_contuin_time).text = minutes
                // End estimate = startTime + duration, both in milliseconds. It is computed when a
                // duration is picked, and again when the start date changes after that.
                findViewById<TextView>(R.id.tv_show_time_over).text = "预计：" + TimeFormatUtil.format(startTime + duration) + " 结束"

                // A fresh pick means a new booking, so the bar shows the book button and hides the
                // stop button.
                findViewById<RelativeLayout>(R.id.layout_bottom).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_appointment).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_stop_appointment).visibility = View.GONE
            }

        })
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            //选择开始时间
            R.id.tv_start_time -> {
                dateDialog!!.show()
            }
            //选择持续时间
            R.id.tv_input_time -> {
                // The duration picker opens only after a start date is set, so the end estimate in
                // onTimeSelected has a start to add to.
                if (startTime > 0) {
                    timeDialog!!.show()
                } else {
                    ToastUtils.showFormat("请选择开始日期")
                }
            }
            //预约PK
            R.id.tv_appointment -> {
                // Booking needs both picks. The request sends the minute text and the start
                // timestamp as a string. appointmentSuccess or appointmentFaile dismisses the
                // progress dialog.
                if (startTime <= 0) {
                    ToastUtils.showFormat("请选择开始日期")
                    return
                }
                if (duration <= 0) {
                    ToastUtils.showFormat("请选择持续时间")
                    return
                }
                mvpPresenter.requestRoomOwnerSetPkSwitch(durationMinutes, startTime.toString())

                //弹起加载dialog
                showProgressDialog()
            }
            //撤销预约
            R.id.tv_stop_appointment -> {
                // Label for the dialog's confirm button: "停止游戏" once the loaded or booked PK has
                // started, otherwise "停止预约". With no bean yet it stays "停止预约".
                var tips = "停止预约"
                switchBean?.let {
                    if (it.appointmentStaring()) {
                        tips  = "停止游戏"
                    }
                }

                showStopDialog(tips)
            }
        }
    }

    private fun showStopDialog(title: String) {
        // Whatever the label, confirming sends the same cancel request; cancelAppointmentSuccess
        // or cancelAppointmentFaile dismisses the progress dialog.
        DialogManager(this).showConfirmByDialog("提示", "点击后，停止预约 若在pk中，则停止当前pk且无法继续", "取消", title, true, object : DialogManager.OkCancelDialogListener {
            override fun onOk() {
                mvpPresenter.cancelPkAppointment()
                //弹起加载dialog
                showProgressDialog()
            }

            override fun onCancel() {
            }

        })
    }

    /**
     * A failed initial fetch only shows the message; the layout set in onCreate stays as it was.
     */
    override fun pkSwitchFaile(code: Int, msg: String?) {
        ToastUtils.showFormat(msg)
    }

    override fun appointmentSuccess(msg: String?) {
        dismissProgressDialog()
        ToastUtils.showFormat("预约成功")

        // A bean exists only after a successful fetch, so one is created here when booking without
        // it; this lets the stop button's label check work afterwards.
        switchBean?: let {
            switchBean = FindPkSwitchBean()
        }
        switchBean!!.setAppointmentSuccess()

        findViewById<TextView>(R.id.tv_appointment).visibility = View.GONE
        findViewById<TextView>(R.id.tv_stop_appointment).visibility = View.VISIBLE

        // The pickers stay locked while a booking stands; cancelAppointmentSuccess unlocks them.
        findViewById<TextView>(R.id.tv_start_time).isEnabled = false
        findViewById<TextView>(R.id.tv_input_time).isEnabled = false
    }

    override fun appointmentFaile(code: Int, msg: String?) {
        dismissProgressDialog()
        ToastUtils.showFormat(msg)
    }

    override fun pkSwitchSuccess(bean: FindPkSwitchBean?) {
        switchBean = bean

        // bean must be non-null here. With no booking, or a finished one, there is nothing to
        // stop, so the bar is hidden. Otherwise the saved booking is shown read-only, with the
        // stop label set by its stage.
        if (bean!!.isNoAppointment() || bean.appointmentEnd()) {
            findViewById<RelativeLayout>(R.id.layout_bottom).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.layout_bottom).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_stop_appointment).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_appointment).visibility = View.GONE
            findViewById<TextView>(R.id.tv_start_time).text = bean.showStartTime()
            findViewById<TextView>(R.id.tv_show_time_over).text = "预计：" + bean.showEndTime() + " 结束"
            findViewById<TextView>(R.id.tv_show_contuin_time).text = bean.contunieTime()

            findViewById<TextView>(R.id.tv_start_time).isEnabled = false
            findViewById<TextView>(R.id.tv_input_time).isEnabled = false

            if (bean.appointmentNoStar()) {
                findViewById<TextView>(R.id.tv_stop_appointment).text = "停止预约"
            } else if (bean.appointmentStaring()) {
                findViewById<TextView>(R.id.tv_stop_appointment).text = "停止游戏"
            }
        }
    }

    override fun cancelAppointmentFaile(code: Int, msg: String?) {
        dismissProgressDialog()
        ToastUtils.showFormat(msg)
    }

    override fun cancelAppointmentSuccess(msg: String?) {
        dismissProgressDialog()

        // Created the same way as in appointmentSuccess, so the cancelled stage is recorded even
        // without an earlier fetch.
        switchBean ?: let {
            switchBean = FindPkSwitchBean()
        }
        switchBean!!.setAppointmentCancel()

        // startTime, duration and durationMinutes are left as they were, so a new booking can
        // reuse them or they can be picked again.
        findViewById<TextView>(R.id.tv_input_time).isEnabled = true
        findViewById<TextView>(R.id.tv_start_time).isEnabled = true
        findViewById<RelativeLayout>(R.id.layout_bottom).visibility = View.GONE
    }

    override fun swirchFaile(code: Int, msg: String?) {
        dismissProgressDialog()
        // The room is unchanged, so the switch goes back to where it was before the tap.
        findViewById<IOSSwitchView>(R.id.switch_pk).let { it.setOn(!it.isOn) }
        ToastUtils.showFormat(msg)
    }

    override fun swirchSuccess(msg: String?, open: Boolean) {
        dismissProgressDialog()

        // Turning PK on only reveals the content area: the bottom bar stays as it was and no
        // booking fetch is made. Turning it off hides both.
        if (open) {
            findViewById<LinearLayout>(R.id.layout_show_content).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_tips_open).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_tips_close).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.layout_show_content).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.layout_bottom).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_tips_open).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_tips_close).visibility = View.VISIBLE
        }

    }
}
