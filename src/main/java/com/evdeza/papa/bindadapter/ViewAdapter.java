/*
 * Static data binding adapters that layouts use through the circleUrl and time attributes, for
 * round images and timestamp text.
 */
package com.evdeza.papa.bindadapter;

import android.databinding.BindingAdapter;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.papa.ui.image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 布局里用的数据绑定适配器。
 */
public class ViewAdapter {

    /**
     * app:circleUrl：把图片裁成圆形显示。
     */
    @BindingAdapter("circleUrl")
    public static void setCircleUrl(ImageView imageView, String url) {
        ImageLoader.loadImage(imageView.getContext(), url, imageView, true);
    }

    /**
     * app:time：毫秒时间戳显示成 “yyyy-MM-dd HH:mm”，其它文字原样显示。
     */
    @BindingAdapter("time")
    public static void setTime(TextView textView, String time) {
        // Only plain digit strings are treated as timestamps. Text with a sign or separators, such
        // as "-5" or "1,000", is shown as is.
        if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
            try {
                // Throws for digit strings past the long range, such as a 20-digit value, which
                // then falls through to the plain text.
                long millis = Long.parseLong(time);
                // Formats in the default locale and time zone. Example: "0" shows 1970-01-01 00:00
                // in UTC.
                textView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis)));
                return;
            } catch (NumberFormatException ignored) {
                // 超出 long 的数字原样显示
            }
        }
        textView.setText(time);
    }
}
