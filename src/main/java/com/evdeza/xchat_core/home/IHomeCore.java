/*
 * Contract for the home screen core: a stored main tab list plus request methods that return
 * nothing. In HomeCoreImpl, these methods report their results through IHomeCoreClient callbacks.
 */
package com.evdeza.xchat_core.home;

import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_framework.coremanager.CoreHandle;

import java.util.List;

/**
 * description: 主页 相关接口
 */
public interface IHomeCore extends CoreHandle {
    /**
     * In HomeCoreImpl, this returns the list last passed to setMainTabInfos, or null if none has
     * been set.
     */
    List<TabInfo> getMainTabInfos();

    void setMainTabInfos(List<TabInfo> tabInfos);

    /**
     * 请求 首页房间列表数据  热门
     */
    void getHomeData(int page, int pageSize);

    /**
     * type = 3 派对页面
     */
    void getHomePartyData(int type);

    /**
     * type = 2 轻聊页面
     */
    void getLightChatData(int type);

    /**
     * type = 1 热门页面
     */
    void getHotData(int type);


    /**
     * 问题反馈
     */
    void commitFeedback(long erbanNo, String feedbackDesc, String img);

    /**
     * 首页轮播图
     */
    void getHomeBanner();

    /**
     * 首页榜单
     */
    void getRankingData();

    /**
     * 首页 分组
     */
    void getMainTabData();

    /**
     * 按标签id分页拉取房间列表
     */
    void getMainDataByTab(int tagId, int pageNum, int pageSize);

}
