/*
 * Implements the start/stop/clear controller by owning a background HandlerThread, a Handler bound
 * to its looper, and a bounded queue that holds at most 128 items. start creates the thread and
 * handler only when they are missing, then sets running. stop removes pending messages from both
 * handlers and shuts the thread down. clear only empties the queue. Call start before stop, since
 * stop uses drawHandler and drawThread without null checks.
 */
package com.evdeza.papa.ui.praise;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;

import com.evdeza.papa.ui.praise.draw.DrawController;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class DrawTask implements DrawController {
    private static final String TAG = "a";

    private Handler callbackHandler;//回调
    private Handler drawHandler;
    private HandlerThread drawThread;

    private BlockingQueue<Object> drawQueue;
    private int queueCapacity = 128;

    private boolean running;

    private static RectF clipRect = new RectF();

    private static Paint clearPaint = new Paint();

    static {
        // CLEAR mode makes anything drawn with this paint erase pixels to transparent, whatever
        // its color.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setColor(Color.TRANSPARENT);
    }

    public DrawTask(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
        this.drawQueue = new ArrayBlockingQueue<Object>(queueCapacity);
    }

    @Override
    public void start() {
        if (!running) {
            if (drawThread == null) {
                drawThread = new HandlerThread("DrawTask HandlerThread");
                drawThread.start();
            }

            if (drawHandler == null) {
                drawHandler = new Handler(drawThread.getLooper());
            }

            running = true;
        }
    }

    @Override
    public void clear() {
        drawQueue.clear();
    }


    @Override
    public void stop() {
        // Messages queued on the callback handler are dropped as well, so no results are delivered
        // after stopping.
        running = false;

        if (callbackHandler != null) {
            callbackHandler.removeCallbacksAndMessages(null);
        }

        drawHandler.removeCallbacksAndMessages(null);
        HandlerThread thread = drawThread;
        // The field is nulled so a later start builds a fresh thread instead of reusing the quit
        // one.
        drawThread = null;

        // Quit the looper, wait at most 10 ms for the thread to end, then interrupt it in case it
        // is still alive.
        thread.quit();
        try {
            thread.join(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        thread.interrupt();
    }
}
