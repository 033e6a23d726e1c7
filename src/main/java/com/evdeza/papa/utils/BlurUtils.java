/*
 * Blurs a bitmap in place with RenderScript's intrinsic Gaussian blur: the pixels go into one
 * allocation, are blurred into a second allocation of the same type, and are copied back into the
 * same bitmap, which is then returned.
 */
package com.evdeza.papa.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 一个模糊图片的工具类
 */
public class BlurUtils {

    /**
     * Needs API 18. The intrinsic blur accepts a radius above 0 and up to 25, so setRadius fails
     * for other values.
     */
    @TargetApi(18)
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        //Instantiate a new Renderscript
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur script = null;
        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            //Create an Intrinsic Blur Script using the Renderscript
             input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);

            output = Allocation.createTyped(rs, input.getType());
             // U8_4 means four 8-bit channels per pixel, which matches ARGB_8888 bitmaps.
             script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            //Set the blur radius
            script.setInput(input);
            script.setRadius(radius);
            //Start the ScriptIntrinisicBlur
            script.forEach(output);
            //Copy the output back into the source bitmap
            output.copyTo(bitmap);
        } finally {
            // Runs even when a step throws, so native objects are released; in that case the
            // bitmap may be left unblurred.
            if (rs != null) {
                rs.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (script != null) {
                script.destroy();
            }
        }
        // The same object that was passed in, now holding the blurred pixels; no copy is made.
        return bitmap;
    }
}
