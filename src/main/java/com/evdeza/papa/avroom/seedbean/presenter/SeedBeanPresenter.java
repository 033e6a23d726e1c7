/*
 * Drives the seed-bean betting view from websocket messages and sends the user's bets.
 * dispatchMessage routes each BaseMsgBean to a view callback. An "init" message stores the three
 * odds and the SeedInitBean, and other messages are routed by the runtime type of their attached
 * bean. The stored SeedInitBean later supplies a missing SVGA to a stop-bets message, so that
 * fallback needs an earlier init. submitBets reads the selected hats from the adapter, checks
 * their number against the bet count and sends the bet, and loadPopConfig fetches a popup config
 * over the API.
 */
package com.evdeza.papa.avroom.seedbean.presenter;

import android.support.annotation.Nullable;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.seedbean.adapter.SeedBeanAdapter;
import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.papa.utils.AppContext;
import com.evdeza.websocket.sender.LotteryMessageSender;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.room.bean.HatItem;
import com.evdeza.xchat_core.room.bean.PopConfig;
import com.evdeza.xchat_core.room.view.SeedBeanIView;
import com.evdeza.xchat_core.websocket.bean.BaseMsgBean;
import com.evdeza.xchat_core.websocket.bean.msg.BottomPourResultBean;
import com.evdeza.xchat_core.websocket.bean.msg.CheckBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.GetMagicBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.HotImageBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.LotteryBean;
import com.evdeza.xchat_core.websocket.bean.msg.SeedInitBean;
import com.evdeza.xchat_core.websocket.bean.msg.StopBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.StopBetsTimeBean;
import com.evdeza.xchat_core.websocket.bean.msg.WaitBetsTimeBean;

import java.util.ArrayList;
import java.util.List;

public class SeedBeanPresenter extends BaseMvpPresenter<SeedBeanIView> {

    public static int pollInterval = 4000;
    public static String defaultText = "";
    /**
     * These odds hold 1 until an init message supplies the real values.
     */
    public int singleOdds = 1;
    public int adjacentOdds = 1;
    public int columnOdds = 1;
    /**
     * Last init payload; null until an init message arrives.
     */
    private SeedInitBean seedInit;

    /**
     * Each view call is guarded because no view may be attached when a message arrives. A null
     * message, an init message without a SeedInitBean, or an attached type not listed below is
     * dropped with no callback.
     */
    public void dispatchMessage(@Nullable BaseMsgBean baseMsgBean) {
        if (baseMsgBean == null) {
            return;
        }

        if ("init".equals(baseMsgBean.type)) {
            // The odds and payload are stored before the view check, so they are kept even when no
            // view is attached.
            if (baseMsgBean.attachBean instanceof SeedInitBean) {
                SeedInitBean bean = (SeedInitBean) baseMsgBean.attachBean;
                singleOdds = bean.singleOdds;
                adjacentOdds = bean.adjacentOdds;
                columnOdds = bean.columnOdds;
                seedInit = bean;
                if (getMvpView() != null) {
                    getMvpView().initPage(bean);
                }
            }
        } else {
            if (baseMsgBean.attachBean instanceof StopBetsTimeBean) {
                StopBetsTimeBean bean = (StopBetsTimeBean) baseMsgBean.attachBean;
                if (getMvpView() != null) {
                    // This branch passes the stop-bets timer and null for the wait timer; the
                    // wait-timer branch below does the reverse.
                    getMvpView().uploadTime(bean, null);
                }
            } else if (baseMsgBean.attachBean instanceof StopBetsBean) {
                StopBetsBean bean = (StopBetsBean) baseMsgBean.attachBean;
                if (getMvpView() != null) {
                    // 缺少svga信息时，使用第一个帽子的svga信息
                    if (bean.svgaInfo == null && seedInit != null && seedInit.hatInfoList != null && !seedInit.hatInfoList.isEmpty() && seedInit.hatInfoList.get(0) != null && seedInit.hatInfoList.get(0).svgaInfo != null) {
                        // The bean is changed in place before it is handed to the view.
                        bean.svgaInfo = seedInit.hatInfoList.get(0).svgaInfo;
                    }
                    getMvpView().stopBets(bean);
                }
            } else if (baseMsgBean.attachBean instanceof WaitBetsTimeBean) {
                WaitBetsTimeBean bean = (WaitBetsTimeBean) baseMsgBean.attachBean;
                if (getMvpView() != null) {
                    getMvpView().uploadTime(null, bean);
                }
            } else if (baseMsgBean.attachBean instanceof BottomPourResultBean) {
                BottomPourResultBean bean = (BottomPourResultBean) baseMsgBean.attachBean;
                if (getMvpView() != null) {
                    getMvpView().bottomPourResult(bean);
                }
            } else if (baseMsgBean.attachBean instanceof LotteryBean) {
                if (getMvpView() != null) {
                    // The LotteryBean's contents are not passed on; the view only learns that a
                    // lottery result arrived.
                    getMvpView().lotteryResult();
                }
            } else if (baseMsgBean.attachBean instanceof GetMagicBetsBean) {
                GetMagicBetsBean bean = (GetMagicBetsBean) baseMsgBean.attachBean;
                if (getMvpView() != null) {
                    getMvpView().getMagicBeanSuccess(bean);
                }
            } else if (baseMsgBean.attachBean instanceof HotImageBetsBean) {
                HotImageBetsBean bean = (HotImageBetsBean) baseMsgBean.attachBean;
                if (getMvpView() != null) {
                    getMvpView().updateHotImage(bean);
                }
            } else if (baseMsgBean.attachBean instanceof CheckBetsBean) {
                CheckBetsBean bean = (CheckBetsBean) baseMsgBean.attachBean;
                if (getMvpView() != null) {
                    getMvpView().checkBets(bean);
                }
            }
        }
    }

    /**
     * For count 1, 2 or 3, exactly that many hats must be selected or a toast is shown and nothing
     * is sent; currseedCount goes to the sender unchanged.
     */
    public void submitBets(@Nullable SeedBeanAdapter adapter, int count, int currseedCount) {
        if (adapter == null) {
            return;
        }

        List<Integer> betsPositionList = new ArrayList<>();
        // Collects the index of each selected hat in adapter order, skipping null items and null
        // hats.
        for (HatItem item : adapter.getData()) {
            if (item != null && item.hat != null && item.hat.isSelected) {
                betsPositionList.add(item.index);
            }
        }

        // 当投注数量和要求投注的数量不符，toast提示
        int requiredPositionCount;
        int toastRes;
        boolean isEqual = true;
        // Example: count 2 with three hats selected sets isEqual to false, shows the double-odds
        // toast and sends nothing. Any other count skips the check and is sent with however many
        // hats are selected, even none.
        switch (count) {
            case 1:
                requiredPositionCount = 1;
                toastRes = R.string.seedbean_single_odds_toast;
                if (betsPositionList.size() != requiredPositionCount) {
                    isEqual = false;
                }
                break;
            case 2:
                requiredPositionCount = 2;
                toastRes = R.string.seedbean_double_odds_toast;
                if (betsPositionList.size() != requiredPositionCount) {
                    isEqual = false;
                }
                break;
            case 3:
                requiredPositionCount = 3;
                toastRes = R.string.seedbean_triple_odds_toast;
                if (betsPositionList.size() != requiredPositionCount) {
                    isEqual = false;
                }
                break;
            default:
                isEqual = true;
                // 0 only makes toastRes definitely assigned; it never reaches getString because
                // isEqual stays true here.
                toastRes = 0;
                break;
        }

        if (!isEqual) {
            if (getMvpView() != null) {
                getMvpView().showToast(AppContext.getAppContext().getResources().getString(toastRes));
            }
            return;
        }

        // The sender takes a primitive int array, so the boxed indexes are copied out in the same
        // order.
        int[] pods = new int[betsPositionList.size()];
        for (int i = 0; i < betsPositionList.size(); i++) {
            pods[i] = betsPositionList.get(i);
        }

        // The selected positions are stored in SeedBeanManager before the bet is sent.
        SeedBeanManager.getInstance().setBottomPourPositionList(betsPositionList);

        LotteryMessageSender.getInstance().sendBottomPour(count, pods, currseedCount);
    }

    public void loadPopConfig() {
        // Only success reaches the view; a failure is ignored and gives the view no callback.
        ApiManage.requestPopConfig(new ApiCallback<PopConfig>() {
            @Override
            public void onSuccess(PopConfig data) {
                if (getMvpView() != null) {
                    getMvpView().requestConfigSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String error) {
            }
        });
    }


}
