/*
 * Holds process-wide settings and app directories in a single enum instance. setRootDir uses
 * external storage when it is mounted and otherwise the app's files directory; the files directory
 * needs setAppContext first, or setRootDir throws IllegalStateException. Each sub-directory setter
 * resolves its path under rootDir and throws IllegalStateException if setRootDir has not run.
 * Every directory setter creates the directory when it is missing and stores the File. Each getter
 * returns that File as stored, or null until it is set.
 */
package com.evdeza.xchat_framework.util.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * 基础配置：应用 Context、渠道、是否调试环境，以及应用在存储上的目录。
 * <p>
 * setRootDir 取一个目录名，放在外部存储根下（外部存储不可用时放在应用私有目录下）；
 * setLogDir / setConfigDir / setVoiceDir / setCacheDir 取根目录下的相对路径。所以应用上下文
 * 与根目录要先设置，XChatApplication 就是按这个顺序调用的。
 */
public enum BasicConfig {
    INSTANCE;

    private Context appContext;
    private boolean debuggable;
    private String channel;

    private File rootDir;
    private File logDir;
    private File configDir;
    private File voiceDir;
    private File cacheDir;

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context context) {
        // Only the application context is kept, so this long-lived singleton does not hold on to
        // an Activity; null clears it.
        this.appContext = context == null ? null : context.getApplicationContext();
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * @param dirName 目录名，如包名
     */
    public void setRootDir(String dirName) {
        File base;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = Environment.getExternalStorageDirectory();
        } else if (appContext != null) {
            base = appContext.getFilesDir();
        } else {
            throw new IllegalStateException("setAppContext must be called before setRootDir when external storage is not mounted");
        }
        // Example: setRootDir("xchat") gives <external storage>/xchat when storage is mounted, and
        // <files dir>/xchat when it is not.
        rootDir = makeDir(new File(base, dirName));
    }

    public File getRootDir() {
        return rootDir;
    }

    public void setLogDir(String path) {
        // Example: setLogDir("log") gives rootDir/log. Nested paths such as "a/b" work too,
        // because mkdirs also creates the parents.
        logDir = makeDir(underRoot(path));
    }

    public File getLogDir() {
        return logDir;
    }

    public void setConfigDir(String path) {
        configDir = makeDir(underRoot(path));
    }

    public File getConfigDir() {
        return configDir;
    }

    public void setVoiceDir(String path) {
        voiceDir = makeDir(underRoot(path));
    }

    public File getVoiceDir() {
        return voiceDir;
    }

    public void setCacheDir(String path) {
        cacheDir = makeDir(underRoot(path));
    }

    public File getCacheDir() {
        return cacheDir;
    }

    /**
     * 本机安装的版本名；取不到时返回空串。
     */
    public static String getLocalVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be null in the package info, and an unknown package throws
            // NameNotFoundException; both give an empty string.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private File underRoot(String path) {
        if (rootDir == null) {
            throw new IllegalStateException("setRootDir must be called before the sub directories are set");
        }
        return new File(rootDir, path);
    }

    /**
     * Creates the directory if it is missing. A directory that cannot be made (no storage
     * permission yet, say) is still returned, so it can be created later by whoever writes there.
     */
    private static File makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
