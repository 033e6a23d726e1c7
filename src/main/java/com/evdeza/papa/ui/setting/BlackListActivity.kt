/*
 * Lists blacklisted users as UserInfo items through a BlacklistPresenter and lets a tap on a row
 * remove that user from the blacklist. initViews shows a loading state and calls loadBlackList,
 * and pull-to-refresh repeats that call. The success and failure callbacks both stop the refresh
 * spinner. A row click calls removeBlack with the row's uid. removeBlackMemberSuccess then deletes
 * the matching entry from the adapter's list in place and redraws, falling back to the empty state
 * when nothing is left.
 */
package com.evdeza.papa.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.evdeza.papa.R
import com.evdeza.papa.base.BaseMvpActivity
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter
import com.evdeza.papa.libcommon.utils.ListUtils
import com.evdeza.papa.ui.setting.adapter.BlacklistAdapter
import com.evdeza.papa.ui.setting.presenter.BlacklistPresenter
import com.evdeza.xchat_core.setting.PersonalBlacksView
import com.evdeza.xchat_core.user.bean.UserInfo
import kotlinx.android.synthetic.main.activity_friend_black_list_manage.*

@CreatePresenter(BlacklistPresenter::class)
class BlackListActivity : BaseMvpActivity<PersonalBlacksView, BlacklistPresenter>(), View.OnClickListener, PersonalBlacksView {
    /**
     * 拉黑用户展示adapter
     */
    private var adapter: BlacklistAdapter? = null

    companion object {

        fun launch(context: Context) {
            val intent = Intent()
            intent.setClass(context, BlackListActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses a BlackListActivity that is already in the task and
            // clears the activities above it, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_black_list_manage)
        initViews()
    }

    private fun initViews() {
        showLoading()
        iv_back!!.setOnClickListener(this)
        adapter = BlacklistAdapter(this)
        recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler_view.adapter = adapter
        presenter.loadBlackList()
        // A pull gesture makes the same request as the first load, and each result callback turns
        // the spinner off again.
        swipe_refresh.setOnRefreshListener {
            presenter.loadBlackList()
        }
        // This listener only asks the presenter to unblock the user; the list itself is changed
        // later in removeBlackMemberSuccess.
        adapter!!.setListener(BlacklistAdapter.OnUserClickListener { userInfo ->
            presenter.removeBlack(userInfo.uid)
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            else -> {
            }
        }
    }


    /*-------------------------------------PersonalBlacksView start-------------------------------------*/
    override fun requestBlackMembersFail() {
        showNetworkErr()
        // Turns the spinner off so that a failed pull-to-refresh does not leave it running.
        if (swipe_refresh.isRefreshing) swipe_refresh.isRefreshing = false
        toast("获取黑名单失败")
    }

    override fun requestBlackMembersSuccess(infos: List<UserInfo>?) {
        // An empty result shows the empty state and does not call setUsers, so the adapter keeps
        // whatever it held before.
        if (ListUtils.isEmpty(infos)) {
            showNoData()
        } else {
            hideLoading()
            adapter!!.setUsers(infos)
        }
        if (swipe_refresh.isRefreshing) swipe_refresh.isRefreshing = false

    }

    override fun removeBlackMemberSuccess(uid: Long) {
        // The list returned by getUsers is edited in place before notifyDataSetChanged, so the
        // removal appears on screen only if this is the list the adapter draws from.
        val blackMembers = adapter!!.getUsers()
        // Scans from the end and stops at the first match, so with duplicate uids only the last
        // one goes: for uids [5, 8, 5], removing 5 leaves [5, 8]. An unknown uid removes nothing,
        // but the list is still redrawn.
        for (i in blackMembers.indices.reversed()) {
            val info = blackMembers[i]
            if (uid == info.uid) {
                blackMembers.removeAt(i)
                break
            }
        }
        adapter!!.notifyDataSetChanged()
        //没有数据
        if(ListUtils.isEmpty(blackMembers)){
            showNoData()
        }
    }

    override fun removeBlackMemberFail() {
        toast("操作失败")
    }
    /*-------------------------------------PersonalBlacksView end-------------------------------------*/


    override fun reload() {
        // Only repeats the request; no loading state is shown here first.
        presenter.loadBlackList()
    }
}
