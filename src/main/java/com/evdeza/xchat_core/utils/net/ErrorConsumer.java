/*
 * Rx error consumer that logs every throwable and, when enabled, shows a short toast with text
 * from getErrorMessage. getErrorMessage is static, so other code can call it directly. It checks
 * errors in order: HTTP error first, then IOException, then anything else.
 */
package com.evdeza.xchat_core.utils.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdeza.xchat_core.bean.response.ResponseData;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.orhanobut.logger.Logger;

import java.io.IOException;

import io.reactivex.functions.Consumer;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * 网络请求的公共错误处理：总是记日志；构造时传 true 的再把错误说明 toast 给用户。
 * 子类可以覆盖 {@link #accept(Throwable)}，先调 super 再做自己的处理。
 */
public class ErrorConsumer implements Consumer<Throwable> {

    private static final String NETWORK_ERROR = "网络异常，请检查网络后重试";
    private static final String DEFAULT_ERROR = "操作失败，请稍后再试";

    private final boolean showToast;

    public ErrorConsumer() {
        this(false);
    }

    /**
     * @param showToast 是否把错误说明 toast 出来
     */
    public ErrorConsumer(boolean showToast) {
        this.showToast = showToast;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        Logger.e(throwable, "request error");
        if (showToast) {
            // The text is computed on the calling thread and captured by the lambda. The toast is
            // posted to the main looper because accept may run on any thread.
            String message = getErrorMessage(throwable);
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(BasicConfig.INSTANCE.getAppContext(), message, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * 可以展示给用户的错误说明：HTTP 错误取应答体里服务器给的 message（不消耗应答体，后面的处理还能再读），
     * 网络错误给通用的网络提示，其它错误取异常的 message。
     */
    public static String getErrorMessage(Throwable throwable) {
        if (throwable instanceof HttpException) {
            String message = null;
            try {
                retrofit2.Response<?> response = ((HttpException) throwable).response();
                ResponseBody errorBody = response == null ? null : response.errorBody();
                if (errorBody != null) {
                    String body = errorBody.source().peek().readUtf8();
                    // The status code and body text go to ResponseData, and the message of its
                    // parsed result becomes the display text.
                    message = new ResponseData(((HttpException) throwable).code(), body).getResult().getMessage();
                }
            } catch (Exception ignore) {
                // 应答体读不出来时用通用提示
            }
            // An HTTP error whose body yields no message, e.g. a bare 502 page, falls back to the
            // network prompt.
            return TextUtils.isEmpty(message) ? NETWORK_ERROR : message;
        }
        if (throwable instanceof IOException) {
            return NETWORK_ERROR;
        }
        // A null throwable, or one with no message such as new Exception(), gets the generic
        // failure text.
        if (throwable == null || TextUtils.isEmpty(throwable.getMessage())) {
            return DEFAULT_ERROR;
        }
        return throwable.getMessage();
    }
}
