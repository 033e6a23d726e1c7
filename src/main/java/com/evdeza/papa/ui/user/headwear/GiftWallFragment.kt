/*
 * Shows a user's gift wall as a three-column grid on page 0 of a user-profile pager. The pager
 * comes in through newInstance, and userId must be set before the page is shown. Each time the
 * page becomes visible, GiftWallPresenter loads the data with order type "2", and the result goes
 * straight to the adapter through showGifts. Errors are only logged, so the grid keeps whatever it
 * showed before. Hiding the page cancels the pending request.
 */
package com.evdeza.papa.ui.user.headwear

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.evdeza.papa.R
import com.evdeza.papa.base.LazyLoadFragment
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter
import com.evdeza.papa.ui.user.GiftWallAdapter
import com.evdeza.papa.ui.widget.CalculationHeightViewPager
import com.evdeza.xchat_core.user.bean.GiftWallInfo
import com.orhanobut.logger.Logger

/**
 * 用户中心  礼物墙
 */
@CreatePresenter(GiftWallPresenter::class)
@SuppressLint("ValidFragment")
class GiftWallFragment : LazyLoadFragment<GiftWallView, GiftWallPresenter>(), GiftWallView {

    /**
     * Assigned only by newInstance; after a system recreation it is null, and page registration is
     * skipped.
     */
    var viewPager: CalculationHeightViewPager? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: GiftWallAdapter? = null

    /**
     * Defaults to 0 and is converted to a string for every load.
     */
    var userId: Long = 0

    companion object {
        fun newInstance(viewPager: CalculationHeightViewPager): GiftWallFragment {
            val fragment = GiftWallFragment()
            fragment.viewPager = viewPager
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager?.putPageView(rootView, 0)
    }

    override fun initView() {
        recyclerView = rootView.findViewById(R.id.recycler_view_gift) as RecyclerView
        recyclerView!!.layoutManager = GridLayoutManager(activity, 3)
        // The color is resolved from the hosting activity and passed to the adapter when it is
        // created.
        val color = ContextCompat.getColor(activity as Context, R.color.white_op_30)
        adapter = GiftWallAdapter(activity, color)
        recyclerView!!.adapter = adapter
        // Leaves scrolling to the enclosing scroll container.
        recyclerView!!.isNestedScrollingEnabled = false
    }

    override fun onVisible() {
        // Reloads every time the page becomes visible.
        presenter.loadGiftWall(userId.toString(), "2")
    }

    override fun onInvisible() {
        presenter.cancelRequest()
    }

    override fun showGifts(list: List<GiftWallInfo>?) {
        // Passes null or empty lists to the adapter unchanged.
        adapter!!.setData(list)
    }

    override fun showError(code: Int, message: String) {
        // Only logs the failure; the user sees nothing, and the grid is not cleared.
        Logger.e("获取礼物墙接口==$code=====$message")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_gift
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
