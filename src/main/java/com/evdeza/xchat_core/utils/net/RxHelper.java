package com.evdeza.xchat_core.utils.net;

import com.evdeza.xchat_core.bean.response.ServiceResult;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 网络请求的 Rx 公共处理。
 * <p>
 * 错误约定（下游的 doOnError / ErrorConsumer 据此处理）：
 * <ul>
 * <li>HTTP 状态码不是 2xx：原样交下去的 {@link retrofit2.HttpException}，应答体仍是服务器的统一格式，可用
 * {@link com.evdeza.xchat_core.bean.response.ResponseData} 解析出 code 和 message；</li>
 * <li>code 为 2103（余额不足）：{@link BalanceNotEnoughExeption}，message 为服务器给的提示；</li>
 * <li>其它不成功的 code：{@link Exception}，message 为服务器给的提示（没有时为通用提示），可以直接 toast；</li>
 * <li>没有网络、超时等：对应的 IOException。</li>
 * </ul>
 */
public class RxHelper {

    private RxHelper() {
    }

    /**
     * 在 io 线程请求，在主线程回调，不处理结果。
     */
    public static <T> SingleTransformer<T, T> handleSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 同 {@link #singleMainResult(boolean)}，成功时 data 不能为空。
     */
    public static <T> SingleTransformer<ServiceResult<T>, T> singleMainResult() {
        return singleMainResult(false);
    }

    /**
     * 在 io 线程请求，在主线程取出 {@link ServiceResult#getData()}；code 不是成功时按类说明转换成错误。
     *
     * @param allowEmptyData 成功但 data 为空时是否也算成功。Single 不能发出 null，所以这时发出服务器的 message
     *                       （没有时为空字符串）代替 data：只用于 data 是 String、调用方只关心成功与否的接口
     *                       （修改密码、绑定手机、购买/使用装扮等）。为 false 时 data 为空是一个错误。
     */
    public static <T> SingleTransformer<ServiceResult<T>, T> singleMainResult(boolean allowEmptyData) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(result -> unwrap(result, allowEmptyData));
    }

    @SuppressWarnings("unchecked")
    private static <T> Single<T> unwrap(ServiceResult<T> result, boolean allowEmptyData) {
        if (result == null) {
            return Single.error(new Exception("服务器没有返回数据"));
        }
        if (!result.isSuccess()) {
            if (result.getCode() == ServiceResult.CODE_BALANCE_NOT_ENOUGH) {
                return Single.error(new BalanceNotEnoughExeption(result.getErrorMessage()));
            }
            return Single.error(new Exception(result.getErrorMessage()));
        }
        T data = result.getData();
        if (data != null) {
            return Single.just(data);
        }
        if (allowEmptyData) {
            String message = result.getMessage();
            return Single.just((T) (message == null ? "" : message));
        }
        return Single.error(new Exception("服务器返回的数据为空"));
    }
}
