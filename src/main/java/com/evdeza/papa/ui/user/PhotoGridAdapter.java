/*
 * Shows a user's photos in a grid whose first cell is always an add-photo tile, followed by one
 * cell per entry in photos. getView fills each cell from a recycled or newly inflated view. Taps
 * on a cell's image or its delete icon go to the PhotoActionListener with the raw grid position,
 * so a listener must subtract one to index photos. The editable flag only decides whether photo
 * cells show the delete icon.
 */
package com.evdeza.papa.ui.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.user.bean.UserPhoto;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

    private Context context;
    private PhotoActionListener listener;
    private List<UserPhoto> photos;
    private boolean editable;

    /**
     * Only read in getView, so a change appears after the owner calls notifyDataSetChanged.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public PhotoGridAdapter(Context context, List<UserPhoto> photos, PhotoActionListener listener) {
        this.context = context;
        this.photos = photos;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // One slot is always kept for the add tile: null photos give 1 cell, and three photos give
        // 4.
        int addItem = 1;
        return photos == null ? addItem : (addItem + photos.size());
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_user_photos_modify, null);
            holder.photoView = convertView.findViewById(R.id.iv_user_photo);
            holder.deleteView = convertView.findViewById(R.id.iv_photo_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are set on every bind, not just at inflation, because a recycled view still
        // carries lambdas that captured its earlier position.
        holder.photoView.setOnClickListener(v -> onPhotoClicked(position, v));
        holder.deleteView.setOnClickListener(v -> onDeleteClicked(position, v));

        if (position == 0) { //第一个Item的图片
            holder.photoView.setImageResource(R.drawable.icon_add_photo);
            holder.deleteView.setVisibility(View.GONE);
        } else {
            // Grid position 1 maps to photos index 0, since position 0 is the add tile.
            UserPhoto userPhoto = photos.get(position - 1);
            ImageLoader.loadThumbnail(context, userPhoto.getPhotoUrl(), holder.photoView);

            if (editable) {
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private void onPhotoClicked(int position, View v) {
        if (listener != null) {
            listener.onPhotoClick(position);
        }
    }

    private void onDeleteClicked(int position, View v) {
        if (listener != null) {
            listener.onDelete(position);
        }
    }

    /**
     * Stored in the view's tag so findViewById runs only when a cell is first inflated.
     */
    class ViewHolder {
        private ImageView photoView;
        private ImageView deleteView;
    }

    public interface PhotoActionListener {
        /**
         * 点击照片
         */
        void onPhotoClick(int position);

        /**
         * 删除照片
         */
        void onDelete(int position);
    }
}
