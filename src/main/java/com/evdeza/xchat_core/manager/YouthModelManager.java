/*
 * Keeps youth-mode state as a lazily created singleton. It holds an in-memory on/off flag, the
 * last cached config bean, and a persisted timestamp of when the tips dialog was last shown.
 * isCanShowDialog shows the dialog only when the current hour is inside a window and at least 24
 * hours have passed since the stored time. After showing the dialog, callers record the time
 * through updateTipsTime. saveCacheYouthConfig stores the bean and copies its isOpen into the
 * flag, so the flag follows the last saved config until setYouthModelOpenState changes it.
 */
package com.evdeza.xchat_core.manager;

import com.evdeza.papa.utils.SpUtils;
import com.evdeza.xchat_core.bean.setting.YouthModelBean;
import com.orhanobut.logger.Logger;

import java.util.Calendar;

/**
 * Describe:青少年模式管理器
 */
public class YouthModelManager {

    /**
     * 开启青少年模式的状态
     */
    private final String PS_YOUTH_MODEL_STATUS = "sp_youth_model_status";
    /**
     * 提示框上次弹出的时间
     */
    private final String PS_YOUTH_MODEL_TIPS_TIME = "sp_youth_model_tips_time";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile YouthModelManager manager;
    private boolean mYouthModelState;
    private YouthModelBean mBean;

    private YouthModelManager(){
        mYouthModelState = false;
    }

    public static YouthModelManager getInstance() {
        if (manager == null) {
            synchronized (YouthModelManager.class) {
                if (manager == null) {
                    manager = new YouthModelManager();
                }
            }
        }
        return manager;
    }


    public  boolean isCanShowDialog(int sHour,int eHour) {
        return currentTimeRange(sHour, eHour) && inTipsTime();
    }


    /**
     * 获取当前的小时是否在 sHour 和 eHour 之间（sHour 大于 eHour 时跨过零点）
     */
    public boolean currentTimeRange(int sHour,int eHour) {
        Calendar calendar = Calendar.getInstance();

        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        Logger.e("hours=="+hours);
        boolean isRange;
        // When sHour < eHour the range is inclusive at both ends: with 9 and 17, hour 9 gives true
        // and hour 18 gives false.
        if (sHour < eHour){
            isRange =  hours < sHour || hours >eHour ? false : true;
        }else {
            // Wraps past midnight: with 22 and 6, hour 23 and hour 3 give true, while hour 12
            // gives false because 12 < 22 and 12 > 6. Equal hours also land here and give true for
            // every hour.
            isRange =  hours < sHour && hours >eHour ? false : true;
        }
        return isRange ;
    }

    /**
     * 距离上次弹出提示框是否已超过一天
     *
     * @return true 则可弹框，false  则反之
     */
    public boolean inTipsTime() {
        long lastTipsTime = SpUtils.getDefault().getLong(PS_YOUTH_MODEL_TIPS_TIME, 0);
        // 24 * 60 * 60 * 1000 is 86,400,000 ms and fits in an int. The default of 0 makes the
        // first check true, and exactly one day elapsed still gives false.
        if (System.currentTimeMillis() - lastTipsTime - 24 * 60 * 60 * 1000 > 0) {
            return true;
        }
        return false;
    }

    /**
     * 更新提示框的时间
     */
    public void updateTipsTime(long last) {
        // The value is compared later against System.currentTimeMillis(), so it must be epoch
        // milliseconds.
        SpUtils.getDefault().putLong2(PS_YOUTH_MODEL_TIPS_TIME, last);
    }



    /**
     * 设置青少年模式开关状态
     *
     * @param isOpen true 开启 false关闭
     */
    public void setYouthModelOpenState(boolean isOpen) {
        mYouthModelState = isOpen;
    }

    /**
     * 获取青少年模式开关状态
     *
     */
    public boolean isReadyOpenYouthModel() {
        return mYouthModelState;
    }


    public void saveCacheYouthConfig(YouthModelBean bean) {
        mBean = bean;
        // A null bean throws here, after mBean has already been set to null.
        setYouthModelOpenState(bean.isOpen);
    }

    public String getAgreementUrl() {
        if(mBean != null){
            return mBean.agreementUrl;
        }
        // Returns an empty string until a config has been saved.
        return "";
    }
}
