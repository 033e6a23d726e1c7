/*
 * Shows one user's drive dress-up items as a three-column grid inside a user-profile pager page.
 * newInstance hands over the pager, and onViewCreated registers this page's root view with it.
 * userId must be set before initView, which labels the shop button by comparing it with the
 * signed-in uid. Each time the page becomes visible, DrivePresenter loads the list and calls back
 * showDrives or showError. Hiding the page stops the adapter countdown and cancels the request.
 * showDrives puts an extra entry cell at the front of a non-empty list.
 */
package com.evdeza.papa.ui.user.headwear

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evdeza.papa.R
import com.evdeza.papa.base.LazyLoadFragment
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter
import com.evdeza.papa.market.activity.ShoppingMallActivity
import com.evdeza.papa.ui.user.adapter.MyCarAdapter
import com.evdeza.papa.ui.widget.CalculationHeightViewPager
import com.evdeza.xchat_core.auth.IAuthCore
import com.evdeza.xchat_core.car.UserDressUpInfoBean
import com.evdeza.xchat_framework.coremanager.CoreManager

/**
 * 用户中心  座驾
 */
@CreatePresenter(DrivePresenter::class)
@SuppressLint("ValidFragment")
class DriveFragment : LazyLoadFragment<DriveView, DrivePresenter>(), View.OnClickListener,DriveView {

    /**
     * Set only through newInstance, so a fragment the system recreates has null here and the
     * registration in onViewCreated is skipped.
     */
    var viewPager: CalculationHeightViewPager? = null
    private var recyclerView: RecyclerView? = null
    private var emptyLayout: LinearLayout? = null
    private var goShopView: TextView? = null

    /**
     * Created in initView and readable from outside, but only this class can replace it.
     */
    var adapter: MyCarAdapter? = null
        private set

    /**
     * Defaults to 0 and is read in initView, onVisible, onClick and showDrives, so callers assign
     * it before the view is built.
     */
    var userId: Long = 0
    companion object {
        fun newInstance(viewPager: CalculationHeightViewPager): DriveFragment {
            val fragment = DriveFragment()
            fragment.viewPager = viewPager
            return fragment
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers this page under index 1, next to the gift wall's index 0.
        viewPager?.putPageView(rootView, 1)
    }

    override fun initView() {
        recyclerView = rootView.findViewById<View>(R.id.recycler_view_drive) as RecyclerView
        emptyLayout = rootView.findViewById(R.id.layout_empty_dress_up) as LinearLayout
        goShopView = rootView.findViewById(R.id.tv_go_to_shop) as TextView
        // Stays hidden until the first response chooses between the grid and the empty state.
        emptyLayout!!.visibility = View.GONE
        goShopView!!.setOnClickListener(this)

        recyclerView!!.layoutManager = GridLayoutManager(activity, 3)
        adapter = MyCarAdapter(activity, 1)
        recyclerView!!.adapter = adapter
        // Leaves scrolling to the enclosing scroll container instead of the grid.
        recyclerView!!.isNestedScrollingEnabled = false
        adapter!!.setOnItemClickListener { _, _, position ->
            val car = adapter!!.getItem(position) as UserDressUpInfoBean
            // Only items with the isBuyDrive or isSendDrive flag open the mall, with type 1 or 2;
            // clicks on any other item do nothing.
            if (car.isBuyDrive) {
                ShoppingMallActivity.startWithDecorationType(activity, userId, 1, 1)
            } else if (car.isSendDrive) {
                ShoppingMallActivity.startWithDecorationType(activity, userId, 2, 1)
            }
        }
        //如果非是自己查看别人则显示送他一件，自己则显示进入商城
        val currentUId = CoreManager.getCore(IAuthCore::class.java).currentUid
        // This comparison runs once in initView, so changing userId later does not change the
        // label.
        if (currentUId != userId) {
            goShopView!!.text = "送TA一件"
        } else {
            goShopView!!.text= "进入商城"
        }

    }

    override fun onVisible() {
        // Reloads on every visibility change, not just the first one.
        presenter.loadDrives(userId.toString())
    }

    override fun onInvisible() {
        // Assumes initView has already run, because adapter is forced non-null.
        adapter!!.stopCountdown()
        presenter.cancelRequest()
    }

    override fun onClick(v: View?) {
        // Forces v non-null, so a null view throws instead of being ignored.
        if (v!!.id == goShopView!!.id) {
            //若本人，则进入购买页面；若他人则进入送属性页面
            val currentUId = CoreManager.getCore(IAuthCore::class.java).currentUid
            if (currentUId == userId) {
                ShoppingMallActivity.startWithDecorationType(activity, userId, 1,1)
            } else {
                ShoppingMallActivity.startWithDecorationType(activity, userId, 2,1)
            }
        }
    }

    override fun showDrives(list: MutableList<UserDressUpInfoBean>?) {
        if (list != null && list.isNotEmpty()) {

            // This extra bean becomes grid cell 0. For example, four items from the server give
            // the adapter five. A null or empty list gets no entry cell and shows the empty layout
            // instead.
            val bean = UserDressUpInfoBean()

            //判断是否是自己
            val currentUId = CoreManager.getCore(IAuthCore::class.java).currentUid
            if (currentUId == userId) {
                bean.setShowBuy()
            } else {
                bean.setShowSend()
            }
            // Inserts into the caller's list itself rather than into a copy.
            list!!.add(0, bean)

            adapter!!.setNewData(list)
            recyclerView!!.visibility = View.VISIBLE
            emptyLayout!!.visibility = View.GONE
        } else {
            recyclerView!!.visibility = View.GONE
            emptyLayout!!.visibility = View.VISIBLE
        }
    }

    /**
     * Any failure looks the same as an empty result, plus a toast with the server message.
     */
    override fun showError(code: Int, message: String) {
        recyclerView!!.visibility = View.GONE
        emptyLayout!!.visibility = View.VISIBLE
        showToast(message)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_drive
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
