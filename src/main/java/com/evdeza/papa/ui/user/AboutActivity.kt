/*
 * Builds the about screen: onCreate inflates the layout and sets the title, then setupAboutViews
 * fills in the locally installed version name and arms a timed long-press on the logo that opens
 * LabActivity.
 */
package com.evdeza.papa.ui.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evdeza.papa.R
import com.evdeza.papa.base.BaseActivity
import com.evdeza.papa.ui.setting.LabActivity
import com.evdeza.papa.utils.LongPressUtil as LongPressUtils
import com.evdeza.xchat_framework.util.config.BasicConfig

class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initTitleBar("关于昕昕")
        initViews()
        // Must run after setContentView, because it looks views up in the inflated layout and
        // would get null otherwise.
        setupAboutViews()
    }

    private fun setupAboutViews() {
        // The version name comes from BasicConfig using the application context and is formatted
        // into the setting_version string resource.
        findViewById<TextView>(R.id.versions).text = getString(R.string.setting_version, BasicConfig.getLocalVersionName(applicationContext))
        /** 5s长按进入实验室**/
        LongPressUtils.setLongPressListener(handler, findViewById<ImageView>(R.id.img_about_logo), 5000L, View.OnLongClickListener {
            startActivity(Intent(applicationContext, LabActivity::class.java))
            false
        })
    }

    private fun initViews() {
    }
}
