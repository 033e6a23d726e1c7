/*
 * Asks the server to switch the room owner's infinite PK mode for the given uid. The server's
 * string reply, or the error code and message, is forwarded to the view while it is still
 * attached. The request's Disposable is kept so that onDestroyPresenter can dispose it after the
 * base teardown.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.room.view.IPkRoomFunctionByInfiniteView;

import io.reactivex.disposables.Disposable;

public class PkRoomFunctionByInfinitePresenter extends BaseMvpPresenter<IPkRoomFunctionByInfiniteView> {

    private Disposable pkSwitchDisposable;

    public void requestInfinitePkSwitch(String uid) {
        pkSwitchDisposable = ApiManage.roomOwnerInfinitePkSwitchPk(uid, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (getMvpView() != null)
                    getMvpView().infinitePkSuccess(s);
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null)
                    getMvpView().infinitePkFaile(code, error);
            }
        });

    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // Only the most recent request is held, so only that one is disposed here.
        if (pkSwitchDisposable != null) {
            pkSwitchDisposable.dispose();
            pkSwitchDisposable = null;
        }
    }
}
