package com.evdeza.xchat_framework.util.util.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 框架日志：写 logcat；info 和 error 另外追加到日志目录下的 xchat.log（目录由
 * CoreManager2.init 设置，未设置时只写 logcat）。
 * The tag may be a String or any object, whose simple class name is then used.
 */
public final class Logger2 {

    private static final String LOG_FILE_NAME = "xchat.log";
    /** Past this size the file is moved to xchat.log.bak and a new one started. */
    private static final long MAX_FILE_SIZE = 2L * 1024 * 1024;

    private static volatile File sLogFile;
    private static ExecutorService sWriter;

    private Logger2() {
    }

    /**
     * Sets the directory the file log goes to, creating it if needed. Null or empty turns the
     * file log off.
     */
    public static synchronized void setLogDir(String dir) {
        if (dir == null || dir.length() == 0) {
            sLogFile = null;
            return;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.w("Logger2", "cannot create log dir " + dir + ", logging to logcat only");
            sLogFile = null;
            return;
        }
        sLogFile = new File(folder, LOG_FILE_NAME);
        if (sWriter == null) {
            sWriter = Executors.newSingleThreadExecutor();
        }
    }

    public static void debug(Object tag, String msg) {
        Log.d(tagOf(tag), String.valueOf(msg));
    }

    public static void info(Object tag, String msg) {
        String t = tagOf(tag);
        Log.i(t, String.valueOf(msg));
        writeToFile("I", t, msg, null);
    }

    public static void error(Object tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(Object tag, String msg, Throwable throwable) {
        String t = tagOf(tag);
        Log.e(t, String.valueOf(msg), throwable);
        writeToFile("E", t, msg, throwable);
    }

    private static String tagOf(Object tag) {
        if (tag == null) {
            return "Logger2";
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        return tag.getClass().getSimpleName();
    }

    private static void writeToFile(final String level, final String tag, final String msg, final Throwable throwable) {
        final File file = sLogFile;
        final ExecutorService writer = sWriter;
        if (file == null || writer == null) {
            return;
        }
        final long time = System.currentTimeMillis();
        final String thread = Thread.currentThread().getName();
        writer.execute(new Runnable() {
            @Override
            public void run() {
                if (file.length() > MAX_FILE_SIZE) {
                    File backup = new File(file.getPath() + ".bak");
                    backup.delete();
                    file.renameTo(backup);
                }
                PrintWriter out = null;
                try {
                    out = new PrintWriter(new FileWriter(file, true));
                    String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
                    out.println(stamp + " " + level + "/" + tag + " [" + thread + "] " + msg);
                    if (throwable != null) {
                        throwable.printStackTrace(out);
                    }
                } catch (IOException e) {
                    Log.w("Logger2", "cannot write " + file, e);
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }
        });
    }
}
