/*
 * Sends four PK-related room requests through ApiManage and forwards each result, or the error
 * code and text, to the attached IPkRoomFunctionView. Each request method keeps the Disposable it
 * gets back in its own field, and onDestroyPresenter disposes whichever of the four are set. Every
 * callback checks getMvpView() first, so a reply that arrives after the view has detached is
 * dropped.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.room.bean.FindPkSwitchBean;
import com.evdeza.xchat_core.room.view.IPkRoomFunctionView;

import io.reactivex.disposables.Disposable;

public class PkRoomFunctionPresenter extends BaseMvpPresenter<IPkRoomFunctionView> {

    /**
     * Each field holds only the latest call of its method, so calling the same method again
     * replaces the stored Disposable and onDestroyPresenter can cancel only that latest one.
     */
    private Disposable pkSwitchDisposable;
    private Disposable roomOwnerDisposable;
    private Disposable cancelPkDisposable;
    private Disposable switchDisposable;

    /**
     * 查询PK开关状态
     * @param roomId
     */
    public void requestFindPkSwitch(long roomId){
        pkSwitchDisposable = ApiManage.findPkSwitch(roomId, new ApiCallback<FindPkSwitchBean>() {
            @Override
            public void onSuccess(FindPkSwitchBean response) {
                if(getMvpView() != null){
                    getMvpView().pkSwitchSuccess(response);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if(getMvpView() != null){
                    getMvpView().pkSwitchFaile(code,error);
                }
            }
        });
    }

    /**
     * 房主预约PK
     * @param roomId
     * @param uid
     */
    public void requestRoomOwnerSetPkSwitch(String roomId, String uid){
        // On success the raw server string is passed straight to the view without any parsing.
        roomOwnerDisposable = ApiManage.roomOwnerPkSubscribe(roomId, uid, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if(getMvpView() != null){
                    getMvpView().appointmentSuccess(response);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if(getMvpView() != null){
                    getMvpView().appointmentFaile(code,error);
                }
            }
        });

    }

    /**
     * 房主取消预约PK
     */
    public void cancelPkAppointment(){
        cancelPkDisposable = ApiManage.roomOwnerCancelOrder(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if(getMvpView() != null){
                    getMvpView().cancelAppointmentSuccess(response);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if(getMvpView() != null){
                    getMvpView().cancelAppointmentFaile(code,error);
                }
            }
        });
    }

    /**
     * 设置PK开关
     */
    public void settingPkSwitch(boolean isOpen){
        // isOpen is not sent with the request. The callback captures it and hands it back to the
        // view on success, so the view knows which state was set.
        switchDisposable = ApiManage.roomOwnerSetPkSwitch(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if(getMvpView() != null){
                    getMvpView().swirchSuccess(response, isOpen);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if(getMvpView() != null){
                    getMvpView().swirchFaile(code,error);
                }
            }
        });
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // Each field is set to null after dispose, so a second destroy call finds nothing left to
        // cancel.
        if(pkSwitchDisposable != null){
            pkSwitchDisposable.dispose();
            pkSwitchDisposable = null;
        }
        if(roomOwnerDisposable != null){
            roomOwnerDisposable.dispose();
            roomOwnerDisposable = null;
        }
        if(cancelPkDisposable != null){
            cancelPkDisposable.dispose();
            cancelPkDisposable = null;
        }
        if(switchDisposable != null){
            switchDisposable.dispose();
            switchDisposable = null;
        }
    }


}
