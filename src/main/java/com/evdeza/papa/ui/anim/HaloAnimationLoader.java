/*
 * Builds one-shot frame animations for a mic seat: a ring that grows and fades, and a face
 * animation that flips at random among a face's result images and then stops on the actual
 * results. Each public entry point wraps a private builder in Single.fromCallable, so no frame is
 * drawn until someone subscribes. The work then runs on an io thread and the result is delivered
 * on the main thread. Any exception a builder throws, such as a bad radius, an unknown face or a
 * file that cannot be decoded, ends the Single with an error. Face images come from files and go
 * through decode, which can shrink them to the target size.
 */
package com.evdeza.papa.ui.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.evdeza.xchat_core.room.face.FaceInfo;
import com.evdeza.xchat_core.room.face.FaceReceiveInfo;
import com.evdeza.xchat_core.room.face.IFaceCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 麦位上的帧动画：说话时的光圈（一圈向外扩散、逐渐变淡的圆环），和扔表情时的表情动画（先在各个结果图之间
 * 随机滚动，再停在真正的结果上）。帧在 io 线程画好，在主线程交给调用方；画不出来时 Single 以错误结束，
 * 调用方拿到的 drawable 为 null。
 */
public final class HaloAnimationLoader {

    /**
     * 10 frames of 60 ms each, so the ring plays for 600 ms.
     */
    private static final int HALO_FRAMES = 10;
    private static final int HALO_FRAME_MILLIS = 60;
    /** 光圈从最大半径的这个比例开始扩散 */
    private static final float HALO_START_RATIO = 0.72f;

    /** 表情滚动的时长和每帧时长；结果停留的时长。加起来是表情在麦位上显示的 3 秒 */
    private static final int FACE_ROLL_MILLIS = 1500;
    private static final int FACE_ROLL_FRAME_MILLIS = 100;
    private static final int FACE_RESULT_MILLIS = 1500;
    /** 结果图最多找这么多张 */
    private static final int MAX_FACE_RESULTS = 100;

    /**
     * One generator is shared by every face build. java.util.Random can safely be called from
     * several io threads at once.
     */
    private static final Random RANDOM = new Random();

    private HaloAnimationLoader() {
    }

    /**
     * 光圈动画（只播一次，最后一帧是空的）。
     *
     * @param width     帧的宽，像素；还没布局（0）时用 2 * maxRadius
     * @param height    帧的高，像素；同上
     * @param color     圆环颜色
     * @param maxRadius 圆环扩散到的最大半径，像素
     */
    public static Single<AnimationDrawable> load(Context context, int width, int height, int color, int maxRadius) {
        // fromCallable defers buildHalo until subscription, so nothing is drawn if the caller
        // never subscribes.
        return Single.fromCallable(() -> buildHalo(context, width, height, color, maxRadius))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same result as load with the same arguments.
     */
    public static Single<AnimationDrawable> loadHaloAnimation(Context context, int width, int height, int color, int maxRadius) {
        return load(context, width, height, color, maxRadius);
    }

    /**
     * 表情动画：在这个表情的各个结果图之间随机滚动，然后依次停在 info 的每个结果上。表情资源包还没就绪、
     * 或找不到这个表情时以错误结束。
     */
    public static Single<AnimationDrawable> load(FaceReceiveInfo info, Context context, int width, int height) {
        // The face lookup and the file checks in buildFace also run on the io thread, so they
        // happen at subscription time and not when load is called.
        return Single.fromCallable(() -> buildFace(info, context, width, height))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static AnimationDrawable buildHalo(Context context, int width, int height, int color, int maxRadius) {
        // A radius of zero or less would make an empty bitmap or a negative circle, so it is
        // rejected here and the Single fails.
        if (maxRadius <= 0) {
            throw new IllegalArgumentException("maxRadius must be positive: " + maxRadius);
        }
        // Example: width 0 with maxRadius 50 gives a 100 px frame, just large enough for the full
        // ring.
        int w = width > 0 ? width : 2 * maxRadius;
        int h = height > 0 ? height : 2 * maxRadius;
        // The stroke is 8% of the radius, with a floor of 1 px. maxRadius 50 gives 4 px; maxRadius
        // 10 gives 0.8, which is raised to 1.
        float strokeWidth = Math.max(1f, maxRadius * 0.08f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        AnimationDrawable animation = new AnimationDrawable();
        for (int i = 0; i < HALO_FRAMES; i++) {
            // Progress runs from 0 on the first frame to exactly 1 on the last, in 9 equal steps.
            float progress = i / (float) (HALO_FRAMES - 1);
            // 圆环整个落在 maxRadius 以内
            float radius = (maxRadius - strokeWidth / 2) * (HALO_START_RATIO + (1 - HALO_START_RATIO) * progress);
            // The fade scales the color's own alpha, so a half-transparent color starts
            // half-transparent. On the last frame progress is 1, so alpha is 0.
            int alpha = Math.round(Color.alpha(color) * (1 - progress));
            // setColor also resets the paint's alpha to the color's alpha, so setAlpha must come
            // after it or the fade would be lost.
            paint.setColor(color);
            paint.setAlpha(alpha);
            // Each frame needs its own bitmap because the drawable keeps every frame.
            Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // With alpha 0 the bitmap stays fully transparent, which is what makes the last frame
            // empty.
            if (alpha > 0) {
                new Canvas(frame).drawCircle(w / 2f, h / 2f, radius, paint);
            }
            animation.addFrame(new BitmapDrawable(context.getResources(), frame), HALO_FRAME_MILLIS);
        }
        animation.setOneShot(true);
        return animation;
    }

    private static AnimationDrawable buildFace(FaceReceiveInfo info, Context context, int width, int height) {
        // An unknown face id means there is nothing to draw, so the build fails.
        FaceInfo faceInfo = CoreManager2.getCore(IFaceCore.class).findFaceInfoById(info.getFaceId());
        if (faceInfo == null) {
            throw new IllegalStateException("no face " + info.getFaceId());
        }
        // The result indexes point into the list of image paths built below.
        List<Integer> results = info.getResultIndexes();
        if (results == null || results.isEmpty()) {
            throw new IllegalStateException("face " + info.getFaceId() + " has no result");
        }
        // 资源包里这个表情的所有结果图（文件名从 0 开始连续编号）
        List<String> paths = new ArrayList<>();
        // The scan stops at the first empty path or missing file, so a gap in the numbering cuts
        // off every image after it.
        for (int i = 0; i < MAX_FACE_RESULTS; i++) {
            String path = faceInfo.getFacePath(i);
            if (path.isEmpty() || !new File(path).exists()) {
                break;
            }
            paths.add(path);
        }
        if (paths.isEmpty()) {
            throw new IllegalStateException("face images of " + info.getFaceId() + " are not ready");
        }

        AnimationDrawable animation = new AnimationDrawable();
        // Rolling needs at least two images to look like movement. With one image the animation
        // shows only the results. The loop adds FACE_ROLL_MILLIS / FACE_ROLL_FRAME_MILLIS = 15
        // frames.
        if (paths.size() > 1) {
            int previous = -1;
            for (int t = 0; t < FACE_ROLL_MILLIS; t += FACE_ROLL_FRAME_MILLIS) {
                // 相邻两帧不重复，看起来才是在滚动
                int index = RANDOM.nextInt(paths.size());
                if (index == previous) {
                    // Example: with 3 images, a previous index of 2 and a new draw of 2, the frame
                    // uses image 0 instead.
                    index = (index + 1) % paths.size();
                }
                previous = index;
                animation.addFrame(new BitmapDrawable(context.getResources(), decode(paths.get(index), width, height)), FACE_ROLL_FRAME_MILLIS);
            }
        }
        // The result time is split evenly across the results, with each result shown for at least
        // one roll frame. 2 results get 750 ms each; 20 results would get 75 ms, which is raised
        // to 100.
        int resultMillis = Math.max(FACE_ROLL_FRAME_MILLIS, FACE_RESULT_MILLIS / results.size());
        for (Integer index : results) {
            // Null or out-of-range indexes are skipped without an error. Only the case where
            // nothing is left is treated as a failure below.
            if (index == null || index < 0 || index >= paths.size()) {
                continue;
            }
            animation.addFrame(new BitmapDrawable(context.getResources(), decode(paths.get(index), width, height)), resultMillis);
        }
        // This is reached when every result index was skipped and there was no roll either.
        if (animation.getNumberOfFrames() == 0) {
            throw new IllegalStateException("face " + info.getFaceId() + " has no usable result");
        }
        animation.setOneShot(true);
        return animation;
    }

    /**
     * 按目标大小缩小采样（只缩 2 的幂）；目标大小未知（0）时原图解码
     */
    private static Bitmap decode(String path, int width, int height) {
        // The first pass reads only the image size; the second pass decodes the pixels with the
        // chosen sample.
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // The sample doubles as long as the next halving still covers the target in both
            // directions, so the bitmap is never smaller than the target. Example: a 1000×800 file
            // with a 200×200 target moves from sample 1 to 2 to 4. At 8 the width would be 125, so
            // the result is 4, which decodes at 250×200.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile returns null for a file it cannot read, and that failure ends the Single.
        if (bitmap == null) {
            throw new IllegalStateException("cannot decode " + path);
        }
        return bitmap;
    }
}
