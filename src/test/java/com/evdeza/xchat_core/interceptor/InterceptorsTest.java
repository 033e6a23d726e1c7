/*
 * Runs each interceptor inside a real OkHttpClient whose last interceptor captures the outgoing
 * request into `sent` and answers a canned 200 with "{}", so no network is touched. One test
 * checks that ParamsInterceptor adds the common parameters and a timestamp to the query plus a
 * sign header computed by APIEncryptUtil.paramsToSign over all of them. The other checks that
 * ParamsEncryptionInterceptor folds query and form values into one DES-encrypted papa-param field,
 * keeps the port, and adds papa-encryption and an MD5 papa-sign header.
 */
package com.evdeza.xchat_core.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdeza.papa.utils.DesUtils;
import com.evdeza.papa.utils.Md5Utils;
import com.evdeza.xchat_core.utils.APIEncryptUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the server reads: the common parameters and sign, and the DES papa-param with its papa-sign. */
@RunWith(RobolectricTestRunner.class)
public class InterceptorsTest {

    /**
     * Overwritten by every call and read only after execute returns.
     */
    private Request sent;

    private OkHttpClient client(Interceptor... interceptors) {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        // Application interceptors run in the order added, so the capture at the end sees the
        // request as all given interceptors left it.
        for (Interceptor i : interceptors) b.addInterceptor(i);
        // The capture never calls proceed, so the request stops here.
        b.addInterceptor(chain -> {
            sent = chain.request();
            return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build();
        });
        return b.build();
    }

    @Test
    public void commonParamsAndSignAreAdded() throws Exception {
        Map<String, String> common = new HashMap<>();
        common.put("os", "android");
        common.put("appVersion", "1.0");
        client(new ParamsInterceptor(common)).newCall(new Request.Builder()
                .url("http://127.0.0.1:6100/user/get?queryUid=7").build()).execute();

        HttpUrl url = sent.url();
        assertEquals(6100, url.port());
        assertEquals("android", url.queryParameter("os"));
        assertEquals("7", url.queryParameter("queryUid"));
        Map<String, String> signed = new HashMap<>(common);
        signed.put("queryUid", "7");
        // The timestamp is read back from the URL, since the interceptor chooses it at call time,
        // and the expected sign covers it with the common and original query values.
        signed.put("timestamp", url.queryParameter("timestamp"));
        assertEquals(APIEncryptUtil.paramsToSign(signed), sent.header("sign"));
    }

    @Test
    public void paramsTravelAsOneEncryptedPapaParamOnTheSamePort() throws Exception {
        client(new ParamsEncryptionInterceptor()).newCall(new Request.Builder()
                .url("http://127.0.0.1:6100/oauth/token?phone=13800000000")
                .post(new FormBody.Builder().add("password", "x1").build()).build()).execute();

        assertEquals(6100, sent.url().port());
        // The phone leaves the query and reappears only inside the encrypted field.
        assertNull(sent.url().queryParameter("phone"));
        FormBody body = (FormBody) sent.body();
        assertEquals("papa-param", body.name(0));
        String param = body.value(0);
        // Decrypting papa-param yields JSON holding both the former query value and the form
        // value.
        JSONObject json = JSON.parseObject(DesUtils.decryptWithDefaultKey(param));
        assertEquals("13800000000", json.getString("phone"));
        assertEquals("x1", json.getString("password"));
        assertEquals("papa1", sent.header("papa-encryption"));
        // papa-sign is the MD5 of "papa-param=" plus the encrypted value plus the secretKey pair.
        assertEquals(Md5Utils.md5String("papa-param=" + param + "&secretKey=YOUR_SECRET_KEY"), sent.header("papa-sign"));
    }
}
