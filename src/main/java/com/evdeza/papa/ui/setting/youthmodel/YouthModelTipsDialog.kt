/*
 * A prompt dialog that offers to open the youth-mode settings screen or simply close. It spans the
 * screen width, wraps its height, sits centered and closes on a tap outside.
 */
package com.evdeza.papa.ui.setting.youthmodel

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.evdeza.papa.R

class YouthModelTipsDialog(context: Context):Dialog(context, R.style.ShareStarDialog),View.OnClickListener {
    /**
     * Keeps the constructor context so the click handler can start the settings screen.
     */
    private val context: Context

    init {
        this.context = context
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_youth_model_tips)
        setCanceledOnTouchOutside(true)
        // The attributes are read, changed and assigned back, and the window applies the new size
        // and gravity on that assignment.
        window!!.run {
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            attributes = params
        }

        findViewById<TextView>(R.id.btn_goto).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_ikonw).setOnClickListener(this)
    }


    override fun onClick(view: View?) {
        if(view?.id==R.id.btn_goto){
            // Always opens the settings screen with status 2, so the screen shows the off state
            // whatever the manager currently holds.
            YouthModelActivity.start(context, 2)
            dismiss()
        }else if(view?.id==R.id.btn_ikonw){
            dismiss()
        }
    }


}
