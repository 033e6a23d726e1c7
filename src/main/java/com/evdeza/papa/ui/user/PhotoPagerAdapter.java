/*
 * Pages through a list of photos at full size, creating a new ImageView for each page the pager
 * asks for and loading the photo URL into it. The ImageView is both added to the container and
 * returned as the page key. That is why isViewFromObject compares by identity and destroyItem can
 * cast the key back to a View to remove it. A tap on any page calls the single listener set
 * through setListener.
 */
package com.evdeza.papa.ui.user;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.user.bean.UserPhoto;

import java.util.ArrayList;

/**
 * @Title 相册Pager Adapter
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<UserPhoto> photos;
    private OnPhotoClickListener listener;

    public void setListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public PhotoPagerAdapter(Context context, ArrayList<UserPhoto> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView photoView = new ImageView(context);
        UserPhoto userPhoto = photos.get(position);

        ImageLoader.loadImage(context, userPhoto.getPhotoUrl(), photoView);

        container.addView(photoView);
        // The field is read when the tap happens, so a listener set after the page was created
        // still receives it.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
        return photoView;
    }

    public interface OnPhotoClickListener {
        void onClick();
    }
}
