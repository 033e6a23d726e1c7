/*
 * Base for request models: turns an Observable of ServiceResult into calls on an ApiCallback, and
 * provides Single helpers that map results and errors. execute and canCancleExecute subscribe
 * directly, sending values through deliver and errors through deliverError. Both of those return
 * early when the callback is null, so the request still runs but nobody is told. Error codes come
 * from the server's code when one can be read, and fall back to the HTTP status or
 * CODE_NETWORK_ERROR otherwise.
 */
package com.evdeza.xchat_core.manager;

import com.evdeza.papa.libcommon.callback.ApiCallback;
import com.evdeza.xchat_core.bean.response.ResponseData;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * 各业务 Model / Api 的基类：把返回 {@link ServiceResult} 的请求交给 {@link ApiCallback}。
 * <p>
 * 回调约定：code 成功时 onSuccess(data)（data 可能为 null）；code 不成功时 onFail(服务器的 code, 服务器的 message)；
 * HTTP 错误时 onFail(应答体里的 code，没有时为 HTTP 状态码, 应答体里的 message)；没有网络等其它错误时
 * onFail({@link #CODE_NETWORK_ERROR}, 错误说明)。调度线程由调用方在传进来的 Observable 上设置。
 */
public class BaseMvpModel {

    /**
     * 没有拿到服务器应答（没有网络、超时、解析失败等）时回调的 code
     */
    public static final int CODE_NETWORK_ERROR = -1;

    /**
     * 切换服务器地址（XChatApplication.initRxNet）后调用。子类在这里用新的地址重新创建自己持有的 Retrofit 接口，
     * 并先调 super；基类本身不持有接口，没有要重建的。
     */
    public void changeBaseUrl() {
    }

    /**
     * Single 链上 onErrorResumeNext 用：请求没有拿到应答（网络、超时、解析）时换成一个说明网络异常的错误。
     */
    protected <T> Function<Throwable, SingleSource<T>> getSingleCommonExceptionFunction() {
        // An HttpException passes through unchanged so its status survives; every other error
        // becomes a generic network message that keeps the original as its cause.
        return throwable -> Single.error(throwable instanceof HttpException ? throwable : new Exception("网络异常，请稍后重试", throwable));
    }

    /**
     * Single 链上 flatMap 用：code 成功时取出 data（为空时是错误），否则是带服务器 message 的错误。
     */
    protected <T> Function<ServiceResult<T>, SingleSource<T>> getSingleFunction() {
        // A success with null data also becomes an error, since RxJava 2 does not allow a Single
        // to emit null.
        return result -> result.isSuccess() && result.getData() != null ? Single.just(result.getData())
                : Single.<T>error(new Exception(result.isSuccess() ? "服务器返回的数据为空" : result.getErrorMessage()));
    }

    /**
     * 子类里直接写 {@code .compose(new Transformer<>())}：io 线程请求、主线程回调，见 {@link com.evdeza.xchat_core.utils.Transformer}
     */
    public static class Transformer<T> extends com.evdeza.xchat_core.utils.Transformer<T> {
    }

    /**
     * 订阅请求并把结果交给 callback；请求无法取消。callback 可以为 null（只发请求，不关心结果）。
     */
    protected static <T> void execute(Observable<ServiceResult<T>> observable, ApiCallback<T> callback) {
        // The Disposable is discarded, so the subscription lasts until the request finishes.
        canCancleExecute(observable, callback);
    }

    /**
     * 同 {@link #execute}，返回的 Disposable 可用于取消请求，取消后不再回调。
     */
    protected static <T> Disposable canCancleExecute(Observable<ServiceResult<T>> observable, ApiCallback<T> callback) {
        // Subscribes on whatever schedulers the caller set up on the Observable; disposing the
        // returned Disposable is the only way to stop the callbacks.
        return observable.subscribe(result -> deliver(result, callback), throwable -> deliverError(throwable, callback));
    }

    private static <T> void deliver(ServiceResult<T> result, ApiCallback<T> callback) {
        if (callback == null) {
            return;
        }
        // A null result is reported with the network error code, just like a failed request.
        if (result == null) {
            callback.onFail(CODE_NETWORK_ERROR, "服务器没有返回数据");
        } else if (result.isSuccess()) {
            // Data is passed as it is, so onSuccess may receive null.
            callback.onSuccess(result.getData());
        } else {
            callback.onFail(result.getCode(), result.getErrorMessage());
        }
    }

    private static <T> void deliverError(Throwable throwable, ApiCallback<T> callback) {
        if (callback == null) {
            return;
        }
        int code = CODE_NETWORK_ERROR;
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            // Starts from the HTTP status. For example, a 500 whose body carries code 1401 reports
            // 1401, while a body with code 0, or one that can't be read, keeps 500.
            code = httpException.code();
            try {
                ResponseBody errorBody = httpException.response() == null ? null : httpException.response().errorBody();
                if (errorBody != null) {
                    // peek() reads ahead through the buffered source without consuming it, so the
                    // body's bytes are still there after this read.
                    ServiceResult<Object> result = new ResponseData(code, errorBody.source().peek().readUtf8()).getResult();
                    if (result.getCode() != 0) {
                        code = result.getCode();
                    }
                }
            } catch (Exception ignore) {
                // 应答体读不出来时用 HTTP 状态码
            }
        }
        // The message always comes from ErrorConsumer, even when the code was taken from the
        // response body.
        callback.onFail(code, ErrorConsumer.getErrorMessage(throwable));
    }
}
