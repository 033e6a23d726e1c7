/*
 * Shows one user's dress-up wall items in a three-column grid, with an extra action tile first
 * that opens the shopping mall. The presenter reloads the list each time the fragment becomes
 * visible and answers through showHeadWears or showError. Becoming invisible stops the adapter's
 * countdown and cancels the request. Comparing the signed-in uid with userId picks both the button
 * label and the mall mode.
 */
package com.evdeza.papa.ui.user.headwear

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evdeza.papa.R
import com.evdeza.papa.base.LazyLoadFragment
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter
import com.evdeza.papa.market.activity.ShoppingMallActivity
import com.evdeza.papa.ui.user.adapter.MyCarAdapter
import com.evdeza.papa.ui.widget.CalculationHeightViewPager
import com.evdeza.xchat_core.auth.IAuthCore
import com.evdeza.xchat_core.car.UserDressUpInfoBean
import com.evdeza.xchat_framework.coremanager.CoreManager2

@CreatePresenter(UserHeadWearPresenter::class)
@SuppressLint("ValidFragment")
class UserHeadWearFragment : LazyLoadFragment<UserHeadWearView, UserHeadWearPresenter>(), View.OnClickListener,UserHeadWearView {

    /**
     * Set only through newInstance or setViewPager; when present, onViewCreated registers this
     * fragment's root view with it under index 2.
     */
    private var viewPager: CalculationHeightViewPager? = null

    private var recyclerView: RecyclerView? = null
    private var emptyLayout: LinearLayout? = null
    private var goToShopText: TextView? = null
    private var adapter: MyCarAdapter? = null

    /**
     * Stays 0 until setUserId is called; initView, onVisible and the click handlers all read it,
     * so it must be set before the view is built.
     */
    private var userId: Long = 0

    companion object {
        fun newInstance(viewPager: CalculationHeightViewPager): UserHeadWearFragment {
            val left = UserHeadWearFragment()
            left.setViewPager(viewPager)
            return left
        }
    }

    fun setViewPager(viewPager: CalculationHeightViewPager) {
        this.viewPager = viewPager
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (viewPager != null) {
            this.viewPager?.putPageView(rootView, 2)
        }
    }

    fun getAdapter(): MyCarAdapter? {
        return adapter
    }

    override fun initView() {
        recyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_view_headwear)
        emptyLayout = rootView.findViewById<LinearLayout>(R.id.layout_empty_dress_up)
        goToShopText = rootView.findViewById<TextView>(R.id.tv_go_to_shop)
        emptyLayout!!.visibility = View.GONE
        goToShopText!!.setOnClickListener(this)
        recyclerView!!.layoutManager = GridLayoutManager(activity, 3)
        adapter = MyCarAdapter(activity, 2)
        recyclerView!!.adapter = adapter
        recyclerView!!.isNestedScrollingEnabled = false
        adapter!!.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                var mAdapter = getAdapter()
                var bean: UserDressUpInfoBean = mAdapter!!.getItem(position) as UserDressUpInfoBean
                // Only tiles flagged isBuyDrive or isSendDrive open the mall, in mode 1 or 2
                // respectively; tapping any other item does nothing here.
                if (bean.isBuyDrive) {
                    ShoppingMallActivity.startWithDecorationType(activity,userId,1,2)
                }else if (bean.isSendDrive) {
                    ShoppingMallActivity.startWithDecorationType(activity,userId,2,2)
                }
            }
        }
        //查询是否是自己的
        var core = CoreManager2.getCore(IAuthCore::class.java)
        // The label is fixed here, once per view creation; changing userId later does not update
        // it.
        if (core.getCurrentUid() != userId) {
            goToShopText!!.text = "送TA一件"
        }else{
            goToShopText!!.text = "进入商城"
        }
    }

    override fun onInvisible() {
        // Disposing the request keeps a late response from refilling a grid that is no longer
        // shown.
        adapter!!.stopCountdown()
        mvpPresenter.cancelRequest()
    }

    override fun onVisible() {
        // Runs on every show, so the list is fetched again each time the page comes back into
        // view.
        mvpPresenter.loadHeadWears(userId.toString())
    }

    fun setUserId(userId: Long) {
        this.userId = userId
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_head_wear
    }

    override fun onClick(v: View?) {
        val i = v!!.id
        if (i == goToShopText!!.id) {
            //查询是否是自己的
            var core = CoreManager2.getCore(IAuthCore::class.java)
            // Same own-profile test as the label in initView: mode 1 for the signed-in user, mode
            // 2 when viewing someone else.
            if (core.getCurrentUid() == userId) {
                ShoppingMallActivity.startWithDecorationType(activity, userId, 1, 2)
            }else{
                ShoppingMallActivity.startWithDecorationType(activity,userId, 2, 2)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showHeadWears(list: MutableList<UserDressUpInfoBean>?) {
        // A null or empty list shows the empty layout and no action tile. Otherwise a new bean
        // goes in at index 0 of the caller's list, so three fetched items reach the adapter as
        // four.
        if (list != null && list.size > 0 ) {
            var bean : UserDressUpInfoBean = UserDressUpInfoBean()
            //查询是否是自己的
            var core = CoreManager2.getCore(IAuthCore::class.java)
            if (core.getCurrentUid() == userId) {
                bean.setShowBuy() //有购买按钮
            }else{
                bean.setShowSend()//有送TA一件按钮
            }
            list.add(0,bean)
            adapter!!.setNewData(list)
            recyclerView!!.visibility = View.VISIBLE
            emptyLayout!!.visibility = View.GONE
        } else {
            recyclerView!!.visibility = View.GONE
            emptyLayout!!.visibility = View.VISIBLE
        }
    }

    /**
     * A failed load is shown the same way as an empty list, plus a toast with the server message.
     */
    override fun showError(code: Int, message: String?) {
        recyclerView!!.visibility = View.GONE
        emptyLayout!!.visibility = View.VISIBLE
        showToast(message)
    }
}
