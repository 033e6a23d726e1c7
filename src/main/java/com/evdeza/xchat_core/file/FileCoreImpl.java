/*
 * Uploads one file in a single synchronous OkHttp call wrapped in an RxJava Single. uploadFile
 * defers the work to upload on the io scheduler. upload checks the file, builds the URL from the
 * server base, sends the raw bytes, parses the ServiceResult JSON and returns its data string.
 * Each failure surfaces as an IOException, which fromCallable turns into the Single's error. One
 * OkHttpClient per core instance serves every upload.
 */
package com.evdeza.xchat_core.file;

import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把本地文件原样（application/octet-stream）传到服务器的 file/upload，得到文件的网络地址。
 * <p>
 * 不走 ServiceFactory 的 Retrofit：它的加密拦截器会把 POST 的请求体换成加密参数，文件内容就丢了。
 * 所以这里自己发请求，票据和 uid 放在地址参数里。只在 io 线程上请求、不切回主线程，
 * 调用方可以直接 blockingGet（JsInterface.stopRecode 在网页的 JS 线程上这样用）。
 */
public class FileCoreImpl extends BaseCore implements IFileCore {

    /**
     * Parsed once and reused for every request body.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Writes get 60 s, against 10 s to connect and 30 s to read, so larger files have time to
     * stream up.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * 文件不存在、网络失败或服务器回复失败时发出错误（错误信息可以直接给用户看）
     */
    @Override
    public Single<String> uploadFile(String filePath) {
        // fromCallable defers the work until subscription, so each subscribe runs a new upload,
        // and nothing is sent if nobody subscribes.
        return Single.fromCallable(() -> upload(new File(filePath)))
                .subscribeOn(Schedulers.io());
    }

    private String upload(File file) throws IOException {
        // isFile is false both for missing paths and for directories, so both fail here before any
        // network use.
        if (!file.isFile()) {
            throw new IOException("文件不存在: " + file.getPath());
        }
        // uid and ticket are read at upload time, so they reflect whoever is logged in at that
        // moment.
        IAuthCore auth = CoreManager2.getCore(IAuthCore.class);
        HttpUrl url = HttpUrl.parse(UriProvider.getServerUrl() + "/file/upload");
        // HttpUrl.parse returns null for a malformed or non-http base address.
        if (url == null) {
            throw new IOException("服务器地址不对: " + UriProvider.getServerUrl());
        }
        // addQueryParameter percent-encodes each value, so a file name with spaces or non-ASCII
        // characters reaches the server intact.
        url = url.newBuilder()
                .addQueryParameter("name", file.getName())
                .addQueryParameter("uid", String.valueOf(auth.getCurrentUid()))
                .addQueryParameter("ticket", auth.getTicket())
                .build();
        // RequestBody.create with a File streams from disk instead of loading the whole file into
        // memory.
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(OCTET_STREAM, file))
                .build();
        // try-with-resources closes the response and releases the connection even when an
        // exception is thrown below.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // A missing body becomes an empty string, which Gson parses to null, so it ends in the
            // generic failure message; the HTTP status itself is not checked.
            String text = body == null ? "" : body.string();
            ServiceResult<String> result;
            // Non-JSON text, such as an HTML error page, makes Gson throw a RuntimeException,
            // which is reported with the HTTP status instead.
            try {
                result = new Gson().fromJson(text, new TypeToken<ServiceResult<String>>() {
                }.getType());
            } catch (RuntimeException e) {
                throw new IOException("上传失败（" + response.code() + "）");
            }
            // Success needs a parsed result, isSuccess true and non-null data; for example, a
            // success reply with null data still fails.
            if (result == null || !result.isSuccess() || result.getData() == null) {
                // When the reply parsed, the server's own error message is passed on as is.
                throw new IOException(result == null ? "上传失败（" + response.code() + "）" : result.getErrorMessage());
            }
            return result.getData();
        }
    }
}
