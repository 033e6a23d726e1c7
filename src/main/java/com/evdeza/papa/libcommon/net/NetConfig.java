package com.evdeza.papa.libcommon.net;

/**
 * ServiceFactory 的网络参数：超时（秒）、失败重连、响应缓存大小。用默认值构造即可，
 * 字段可在 build 之前修改。
 */
public class NetConfig {
    public long connectTimeoutSeconds = 15;
    public long readTimeoutSeconds = 20;
    public long writeTimeoutSeconds = 20;
    public boolean retryOnConnectionFailure = true;
    /** OkHttp 响应缓存的字节数，放在应用缓存目录下；0 表示不缓存。 */
    public long cacheSize = 10L * 1024 * 1024;
}
