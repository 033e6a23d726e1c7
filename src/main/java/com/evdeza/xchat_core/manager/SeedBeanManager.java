/*
 * Holds the per-round betting state for the seed-bean game in a lazily created singleton. That
 * state covers the bet flag, amount, chosen pod, winning positions, owned and selected chip
 * counts, and the current lottery result. setCurrentLotteryBean stores a result and then either
 * clears the round when the app is in the background or posts an EventBus notice. clearBets resets
 * one round, and exitLoginClear also drops the owned count.
 */
package com.evdeza.xchat_core.manager;

import com.evdeza.papa.utils.AppContext;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.room.bean.HatItem;
import com.evdeza.xchat_core.websocket.bean.msg.LotteryBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SeedBeanManager {
    /**
     * 是否投注
     */
    private boolean isBetsing = false;
    /**
     * 投注的金豆数
     */
    private int beans = 0;
    private int pod = 0;
    /**
     * 是否中奖
     */
    private boolean isLotterying = false;
    /**
     * 中奖位置列表
     */
    private List<Integer> bottomPourPositionList = null;
    /**
     * 拥有的金豆数目
     */
    private int haveBeansNum = 0;
    /**
     * 选择点击的筹码数目
     */
    private int selectBeansNum = 1;

    public LotteryBean currentLotteryBean;

    public List<HatItem> recordSelecData;
    /**
     * 是否打开过种豆页面
     */
    private boolean isOpenSeedBeanPage = false;
    //投注类型
    public int recordType = -1;

    public void setBets(boolean bett) {
        isBetsing = bett;
    }

    public boolean isBets() {
        return isBetsing;
    }

    public int getBeans() {
        return beans;
    }

    public void setBeans(int beans) {
        this.beans = beans;
    }

    public int getPod() {
        return pod;
    }

    public void setPod(int pod) {
        this.pod = pod;
    }

    public boolean isLottery() {
        return isLotterying;
    }

    public void setBottomPourPositionList(List<Integer> list) {
        bottomPourPositionList = list;
    }

    /**
     * Scans the winning positions for pod and latches isLotterying on a match; only clearBets
     * resets it, so a later losing pod still returns true. Example: with list [2, 5],
     * getLottery(5) returns true and a following getLottery(1) also returns true. With no list set
     * it returns false.
     */
    public boolean getLottery(int pod) {
        if(bottomPourPositionList == null) {

            return false;
        }
        for (Integer index : bottomPourPositionList) {
            if (index == pod) {
                isLotterying = true;
                break;
            }
        }
        return isLotterying;
    }

    public void clearBets() {
        isLotterying = false;
        isBetsing = false;
        bottomPourPositionList = null;
        beans = 0;
        pod = 0;
        recordSelecData = null;
    }

    public void exitLoginClear() {
        clearBets();
        haveBeansNum = 0;
    }

    private SeedBeanManager() {
    }

    private static volatile SeedBeanManager seedBeanManager;

    /**
     * Double-checked locking: volatile makes the fully built instance visible to other threads.
     */
    public static SeedBeanManager getInstance() {
        if (seedBeanManager == null) {
            synchronized (SeedBeanManager.class) {
                if (seedBeanManager == null) {
                    seedBeanManager = new SeedBeanManager();
                }
            }
        }

        return seedBeanManager;
    }


    public int getHaveBeansNum() {
        return haveBeansNum;
    }

    public void setHaveBeansNum(int haveBeansNum) {
        this.haveBeansNum = haveBeansNum;
    }


    public int getSelectBeansNum() {
        return selectBeansNum;
    }

    public void setSelectBeansNum(int selectBeansNum) {
        this.selectBeansNum = selectBeansNum;
    }

    public void setCurrentLotteryBean(LotteryBean bean) {
        this.currentLotteryBean = bean;
        // In the background the round is cleared at once; otherwise an event tagged
        // tag_seedbean_lottery is posted and the round state is kept.
        if(AppContext.isBackground()) {
            clearBets();
        } else {
            EventBus.getDefault().post(new AppEventBusBean("tag_seedbean_lottery","tag_seedbean_lottery"));
        }
    }

    public void setIsOpenSeedBeanPage(boolean openSeedBeanPage) {
        isOpenSeedBeanPage = openSeedBeanPage;
    }

    public boolean isOpenSeedBeanPageing() {
        return isOpenSeedBeanPage;
    }
}
