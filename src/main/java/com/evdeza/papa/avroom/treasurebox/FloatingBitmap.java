/*
 * Animates one bitmap from near the bottom centre of the screen toward a random point in the upper
 * half, one step per draw call. At the same time it grows from zero to full scale and fades in.
 */
package com.evdeza.papa.avroom.treasurebox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class FloatingBitmap {
    private Bitmap bitmap;
    private float centerX;
    private float centerY;
    private double currentX;
    private double currentY;
    private double velocityX;
    private double velocityY;
    private float rotation = 0;
    private double scaleStep;
    private long startTime;
    private double duration = 45;
    private int alpha = 6;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();

    public FloatingBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
        this.bitmap = bitmap;
        centerX = screenWidth / 2;
        centerY = screenHeight - 150;
        currentX = Math.random() * (screenWidth - this.bitmap.getWidth());
        currentY = Math.random() * ((screenHeight / 2) - (this.bitmap.getHeight() / 2));
        // Both velocities close the gap in duration (45) draw calls. With screenWidth 1080,
        // centerX is 540, and a target currentX of 195 gives velocityX of about -7.67 per call.
        velocityX = (currentX - centerX) / duration;
        velocityY = (currentY - centerY) / duration;
        scaleStep = (1D / duration);
        startTime = System.currentTimeMillis();
    }

    public void draw(Canvas canvas) {
        matrix.reset();
        // The translation uses the position from before this call's step, and the pre-applied
        // scale grows the bitmap from its top-left corner.
        matrix.preTranslate(centerX, centerY);
        if ((velocityX > 0 && currentX > centerX) || (velocityX < 0 && currentX < centerX)) {
            centerX = (float) (centerX + velocityX);
        }
        if (currentY < centerY) {
            centerY = (float) (centerY + velocityY);
        }
        // rotation serves as the scale factor, rising by scaleStep from 0 until it reaches 1.
        if (rotation < 1) {
            matrix.preScale(rotation, rotation);
            rotation = (float) (rotation + scaleStep);
        }
        // Alpha is set to 6, 16, … 246, then stays fixed once alpha reaches 256.
        if (alpha < 256) {
            paint.setAlpha(alpha);
            alpha += 10;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    public long getStartTime() {
        return startTime;
    }
}
