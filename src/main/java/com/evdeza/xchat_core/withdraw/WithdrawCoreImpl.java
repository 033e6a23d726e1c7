/*
 * Sends the withdrawal HTTP requests and reports their outcomes as named events to
 * IWithdrawCoreClient listeners through notifyClients. Each request method builds a Single from
 * the Api interface, runs it on the io scheduler and delivers the result on the Android main
 * thread, then maps it to a success or fail event. The methods return nothing, so callers learn
 * the outcome only from those events. A TaxInfo value is held alongside; it is set and read from
 * outside, and no request here touches it.
 */
package com.evdeza.xchat_core.withdraw;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.bean.response.result.ExchangeInfoResult;
import com.evdeza.xchat_core.bean.response.result.WithdrawListResult;
import com.evdeza.xchat_core.bean.response.result.WithdrawUserInfoResult;
import com.evdeza.xchat_core.initial.bean.TaxInfo;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class WithdrawCoreImpl extends BaseCore implements IWithdrawCore {

    /**
     * Built once by ServiceFactory in the constructor and shared by every request method.
     */
    private final Api api;

    /**
     * Null until setTaxInfo is called; nothing in this class fills it from the network.
     */
    private TaxInfo   taxInfo;

    public WithdrawCoreImpl() {
        api = ServiceFactory.create(Api.class);
    }

    @Override
    public TaxInfo getTaxInfo() {
        return taxInfo;
    }

    @Override
    public void setTaxInfo(TaxInfo taxInfo) {
        this.taxInfo = taxInfo;
    }

    @Override
    public void getWithdrawList() {
        // A result whose isSuccess is true sends onGetWithdrawList with its data; a failed call, a
        // not-success result or a null result each send onGetWithdrawListFail, the last with no
        // argument.
        api.getWithdrawList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<WithdrawListResult>() {
                    // Listeners receive only error.getErrorStr(), not the RequestError itself.
                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IWithdrawCoreClient.class, "onGetWithdrawListFail", error.getErrorStr());
                    }

                    @Override
                    public void onSuccess(WithdrawListResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                notifyClients(IWithdrawCoreClient.class, "onGetWithdrawList", result.getData());
                            } else {
                                notifyClients(IWithdrawCoreClient.class, "onGetWithdrawListFail", result.getMessage());
                            }
                        } else {
                            // Uses the two-argument notifyClients, so this fail event carries no
                            // message.
                            notifyClients(IWithdrawCoreClient.class, "onGetWithdrawListFail");
                        }
                    }
                });
    }

    @Override
    public void getWithdrawUserInfo(long uid) {
        // The uid goes out as its decimal string, for example 42 becomes "42"; events follow the
        // same three-way split as getWithdrawList under the onGetWithdrawUserInfo names.
        api.getWithdrawInfo(String.valueOf(uid))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<WithdrawUserInfoResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IWithdrawCoreClient.class, "onGetWithdrawUserInfoFail", error.getErrorStr());
                    }

                    @Override
                    public void onSuccess(WithdrawUserInfoResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                notifyClients(IWithdrawCoreClient.class, "onGetWithdrawUserInfo", result.getData());
                            } else {
                                notifyClients(IWithdrawCoreClient.class, "onGetWithdrawUserInfoFail", result.getMessage());
                            }
                        } else {
                            notifyClients(IWithdrawCoreClient.class, "onGetWithdrawUserInfoFail");
                        }
                    }
                });
    }

    @Override
    public void requestExchange(long uid, int pid, String paymentPwd) {
        // Both ids become strings for the query, and the ticket is read from IAuthCore on each
        // call, so the value current at call time is sent.
        api.requestExchange(String.valueOf(uid), String.valueOf(pid), paymentPwd, CoreManager2.getCore(IAuthCore.class).getTicket())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ExchangeInfoResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IWithdrawCoreClient.class, "onRequestExchangeFail", error.getErrorStr());
                    }

                    @Override
                    public void onSuccess(ExchangeInfoResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                notifyClients(IWithdrawCoreClient.class, "onRequestExchange", result.getData());
                            } else {
                                notifyClients(IWithdrawCoreClient.class, "onRequestExchangeFail", result.getMessage());
                            }
                        } else {
                            notifyClients(IWithdrawCoreClient.class, "onRequestExchangeFail");
                        }
                    }
                });
    }

    @Override
    public void binderBank(String bankAccount,String bankAccountName,String code) {
        // Unlike the other requests the uid is not a parameter: it comes from
        // IAuthCore.getCurrentUid() at call time, together with the ticket.
        api.bindBank(String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()),bankAccount,bankAccountName,code,CoreManager2.getCore(IAuthCore.class).getTicket())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IWithdrawCoreClient.class, "onBinderBankFail", error.getErrorStr());
                    }

                    @Override
                    public void onSuccess(ServiceResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                // The success event carries no data; ServiceResult is used here
                                // only for its status and message.
                                notifyClients(IWithdrawCoreClient.class, "onBinderBank");
                            } else {
                                notifyClients(IWithdrawCoreClient.class, "onBinderBankFail", result.getMessage());
                            }
                        }
                    }
                });
    }

    interface Api {

        @GET("/withDraw/findList")
        Single<WithdrawListResult> getWithdrawList();

        /**
         * Backs getWithdrawUserInfo; the uid arrives already converted to a String.
         */
        @GET("/withDraw/exchange")
        Single<WithdrawUserInfoResult> getWithdrawInfo(@Query("uid") String uid);

        /**
         * 提现申请
         */
        @POST("/withDraw/withDrawCash")
        Single<ExchangeInfoResult> requestExchange(@Query("uid") String uid,
                                              @Query("pid") String pid,
                                              @Query("paymentPwd") String paymentPwd,
                                              @Query("ticket") String ticket);

        /**
         * 绑定银行卡
         */
        @POST("/withDraw/bound")
        Single<ServiceResult> bindBank(@Query("uid") String uid,
                                  @Query("bankAccount") String bankAccount,
                                  @Query("bankAccountName") String bankAccountName,
                                  @Query("code") String code,
                                  @Query("ticket") String ticket);


    }
}
