/*
 * Holds one process-wide Retrofit built by Builder.build and hands out cached service
 * implementations from it. build assembles an OkHttpClient from the NetConfig timeouts, the
 * interceptors in order, an optional disk cache and an optional certificate-based trust manager.
 * It then swaps sRetrofit and clears sServices under the same lock that create uses. So create
 * throws until the first build, and returns one instance per interface until the next build.
 */
package com.evdeza.papa.libcommon.net.http;

import android.content.Context;

import com.evdeza.papa.libcommon.net.NetConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 服务工厂。应用启动时（以及切换服务器环境后）用
 * {@code ServiceFactory.with(context).baseUrl(..).addInterceptor(..)...config(..).build()} 配置一次，
 * 之后各处用 {@link #create(Class)} 取接口实现（Gson 解析，RxJava2 返回类型）。
 * 重新 build 会换掉 Retrofit 并清空已创建的服务缓存；已经拿在手里的旧服务仍指向旧地址，
 * 所以 changeBaseUrl 之类的方法要重新 create。
 */
public final class ServiceFactory {

    /**
     * Declared volatile, but create reads it and build writes it only while holding the sServices
     * lock.
     */
    private static volatile Retrofit sRetrofit;
    /**
     * Cleared on each build so that no service made from the old Retrofit is handed out after the
     * swap.
     */
    private static final Map<Class<?>, Object> sServices = new ConcurrentHashMap<>();
    /**
     * Shared across builds so that a rebuild with the same size reuses the open cache instead of
     * opening a second one.
     */
    private static Cache sCache;

    private ServiceFactory() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * 取 service 接口的实现（同一接口返回同一个实例，直到下次 build）。
     *
     * @throws IllegalStateException 还没有 build 过
     */
    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> service) {
        Object instance;
        // One lock around read, check, create and put gives concurrent first calls for an
        // interface a single instance. It also keeps a rebuild from slipping in between reading
        // sRetrofit and caching a service made from it.
        synchronized (sServices) {
            Retrofit retrofit = sRetrofit;
            if (retrofit == null) {
                throw new IllegalStateException("ServiceFactory.with(context)...build() must run before create");
            }
            instance = sServices.get(service);
            if (instance == null) {
                instance = retrofit.create(service);
                sServices.put(service, instance);
            }
        }
        return (T) instance;
    }

    public static final class Builder {
        private final Context context;
        private String baseUrl;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private InputStream[] certificates;
        private NetConfig config = new NetConfig();

        private Builder(Context context) {
            // Keeps the application context so the builder does not hold on to an activity; a null
            // context only disables the disk cache.
            this.context = context == null ? null : context.getApplicationContext();
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * 按添加顺序执行。
         */
        public Builder addInterceptor(Interceptor interceptor) {
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        /**
         * 只信任这些证书（X.509，读完即关闭）；空数组或 null 用系统默认信任。
         */
        public Builder certificates(InputStream... certificates) {
            // The streams are not read here; build parses and closes them.
            this.certificates = certificates;
            return this;
        }

        public Builder config(NetConfig config) {
            if (config != null) {
                this.config = config;
            }
            return this;
        }

        public void build() {
            // A null or empty base URL fails here, before any client is made.
            if (baseUrl == null || baseUrl.length() == 0) {
                throw new IllegalStateException("ServiceFactory needs a baseUrl");
            }
            OkHttpClient.Builder client = new OkHttpClient.Builder()
                    .connectTimeout(config.connectTimeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(config.readTimeoutSeconds, TimeUnit.SECONDS)
                    .writeTimeout(config.writeTimeoutSeconds, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(config.retryOnConnectionFailure);
            for (Interceptor interceptor : interceptors) {
                client.addInterceptor(interceptor);
            }
            // The cache lives in an okhttp folder under the app cache directory; it is skipped
            // when cacheSize is zero or less, or when there is no context.
            if (context != null && config.cacheSize > 0) {
                client.cache(cacheFor(new File(context.getCacheDir(), "okhttp"), config.cacheSize));
            }
            // With no certificates, OkHttp keeps the platform's default trust.
            if (certificates != null && certificates.length > 0) {
                X509TrustManager trustManager = trustManagerFor(certificates);
                try {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // The same trust manager goes to the SSLContext and to OkHttp, whose
                    // sslSocketFactory call takes it alongside the socket factory.
                    sslContext.init(null, new TrustManager[]{trustManager}, null);
                    client.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException("cannot set up TLS with the given certificates", e);
                }
            }
            // Retrofit needs the base URL to end with '/'.
            String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            // Swapping and clearing together under the lock ensures create never pairs the new
            // Retrofit with a service cached from the old one.
            synchronized (sServices) {
                sRetrofit = retrofit;
                sServices.clear();
            }
        }

        private static synchronized Cache cacheFor(File directory, long maxSize) {
            // The same size returns the existing cache; a different size first closes the old one,
            // ignoring close errors, then opens a new one.
            if (sCache != null && sCache.maxSize() == maxSize) {
                return sCache;
            }
            if (sCache != null) {
                try {
                    sCache.close();
                } catch (IOException ignored) {
                }
            }
            sCache = new Cache(directory, maxSize);
            return sCache;
        }

        private static X509TrustManager trustManagerFor(InputStream[] certificates) {
            try {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty key store, so only the given certificates end
                // up in it.
                keyStore.load(null, null);
                int index = 0;
                for (InputStream in : certificates) {
                    // Null entries are skipped, and index counts only added certificates; for
                    // example, streams [a, null, b] get aliases cert0 and cert1.
                    if (in == null) {
                        continue;
                    }
                    try {
                        Certificate certificate = factory.generateCertificate(in);
                        keyStore.setCertificateEntry("cert" + index++, certificate);
                    } finally {
                        try {
                            // Each stream is closed right after it is parsed, whether or not
                            // parsing succeeded.
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                // The first X509TrustManager the factory yields is the one returned.
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
                throw new IllegalStateException("no X509TrustManager in " + Arrays.toString(tmf.getTrustManagers()));
            } catch (GeneralSecurityException | IOException e) {
                // On failure, every non-null stream is closed before an IllegalStateException
                // wraps the cause.
                for (InputStream in : certificates) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                throw new IllegalStateException("cannot read the given certificates", e);
            }
        }
    }
}
