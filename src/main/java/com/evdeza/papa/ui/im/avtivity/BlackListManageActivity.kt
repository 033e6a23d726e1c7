/*
 * Shows a list of blacklisted users as NimUserInfo items, with a BlackListUsersPresenter supplied
 * through the CreatePresenter annotation. onCreate inflates the layout, and initViews wires the
 * back button, attaches a vertical BlackListAdapter and calls presenter.loadUsers while a loading
 * state is shown. The BlackListUsersView callbacks then replace that loading state with the items,
 * an empty state or an error state. reload repeats the same load.
 */
package com.evdeza.papa.ui.im.avtivity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.evdeza.papa.R
import com.evdeza.papa.base.BaseMvpActivity
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter
import com.evdeza.papa.libcommon.utils.ListUtils
import kotlinx.android.synthetic.main.activity_friend_black_list_manage.*

@CreatePresenter(BlackListUsersPresenter::class)
class BlackListManageActivity : BaseMvpActivity<BlackListUsersView, BlackListUsersPresenter>(), View.OnClickListener, BlackListUsersView {

    /**
     * 拉黑用户展示adapter
     */
    private var adapter: BlackListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_black_list_manage)
        initViews()
    }

    private fun initViews() {
        showLoading()
        iv_back!!.setOnClickListener(this)
        // The adapter is given the RecyclerView itself, and that RecyclerView is set up with its
        // layout manager and this adapter on the next lines.
        adapter = BlackListAdapter(recycler_view)
        recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler_view.adapter = adapter
        presenter.loadUsers()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            else -> {
            }
        }
    }

    /*-------------------------------------BlackListUsersView start-------------------------------------*/
    override fun showUsers(nimUserInfos: List<NimUserInfo>) {
        // An empty result shows the empty state and does not call setItems, so any items already
        // in the adapter stay as they were.
        if (ListUtils.isEmpty(nimUserInfos)) {
            showNoData()
        } else {
            hideLoading()
            adapter!!.setItems(nimUserInfos)
        }
    }

    override fun showLoadError(throwable: Throwable) {
        showNetworkErr()
        toast("获取黑名单失败")
    }
    /*-------------------------------------BlackListUsersView end-------------------------------------*/


    override fun reload() {
        super.reload()
        // Loading is shown again before the new request, so a later showUsers or showLoadError
        // call replaces it.
        showLoading()
        presenter.loadUsers()
    }
}
