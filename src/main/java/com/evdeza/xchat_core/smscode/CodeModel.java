/*
 * Sends SMS verification codes. sendCode puts the phone and type in a map, encrypts and signs it,
 * posts both to acc/sms through a Retrofit interface, and unwraps the server result on the main
 * thread. get() returns a lazily built singleton.
 */
package com.evdeza.xchat_core.smscode;

import com.evdeza.papa.libcommon.net.http.ServiceFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.utils.APIEncryptUtil;
import com.evdeza.xchat_core.utils.net.RxHelper;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 短信验证码。type：1 注册，3 找回登录密码，5 绑定银行卡（发到已绑定的手机），6 忘记支付密码，7 更换绑定手机（发到新手机）。
 */
public class CodeModel extends BaseMvpModel {

    /**
     * volatile, so the double-checked get() never returns a half-built instance.
     */
    private static volatile CodeModel model;

    private CodeModel() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from making two instances.
     */
    public static CodeModel get() {
        if (model == null) {
            synchronized (CodeModel.class) {
                if (model == null) {
                    model = new CodeModel();
                }
            }
        }
        return model;
    }

    /**
     * 给 phone 发一条 type 类的验证码。参数按 acc/sms 的要求加密并签名。
     * 在主线程回调：成功时是服务器的提示语，失败时 Throwable 的 message 可以直接提示用户。
     */
    public Single<String> sendCode(String phone, int type) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", String.valueOf(type));
        String params;
        String sign;
        // Encrypting and signing both read the same map; if either throws, the caller gets a
        // failed Single instead of an exception.
        try {
            params = APIEncryptUtil.encryptParams(map);
            sign = APIEncryptUtil.paramsToSign(map);
        } catch (Exception e) {
            // Returned as an error Single, so callers handle it on the same onError path as
            // network failures, with the cause kept.
            return Single.error(new Exception("验证码请求参数加密失败", e));
        }
        // 每次按当前的服务器地址取接口（切换环境后 ServiceFactory 会重建）
        return ServiceFactory.create(Api.class)
                .sendCode(params, sign)
                .compose(RxHelper.<String>singleMainResult(true));
    }

    interface Api {
        /**
         * Both values go as query parameters of the POST, not in the body.
         */
        @POST("acc/sms")
        Single<ServiceResult<String>> sendCode(@Query("params") String encryptParams,
                                               @Query("sign") String paramsToSign);
    }
}
