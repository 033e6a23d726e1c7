/*
 * Lists a user's photos in a RecyclerView in one of two shapes. If viewMode is 0, the viewed uid
 * is the signed-in user and readOnly is off, an extra add cell of view type 100 comes first, with
 * its own layout and no photo. In every other case each cell is a photo of type 101. Taps report
 * the adapter position, the bound photo (null for the add cell) and whether the viewer owns the
 * album.
 */
package com.evdeza.papa.ui.user;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdeza.papa.R;
import com.evdeza.papa.common.widget.RectRoundImageView;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.user.bean.UserPhoto;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

public class PhotoRecyclerAdapter extends RecyclerView.Adapter {

    private List<UserPhoto> photos;
    private int viewMode;
    // 是否为用户自己
    private boolean isOwner;

    // 是否只读模式, 即无编辑按钮
    private boolean readOnly = false;

    private OnItemClickListener itemListener;

    public void setItemListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public PhotoRecyclerAdapter(List<UserPhoto> photos, int viewMode, long uid) {
        this.photos = photos;
        this.viewMode = viewMode;
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // A uid of 0 never counts as the owner, even when the current uid is also 0.
        this.isOwner = uid == myUid && uid != 0;
    }

    public PhotoRecyclerAdapter(List<UserPhoto> photos, int viewMode, long uid, boolean readOnly) {
        this.photos = photos;
        this.viewMode = viewMode;
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        this.isOwner = uid == myUid && uid != 0;
        this.readOnly = readOnly;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PhotoViewHolder) holder, position);
    }

    public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
        PhotoViewHolder holder = null;
        View itemView;
        // Only the add cell uses the edit layout; photo cells use list_item_user_photo in both
        // modes.
        if (isEditable() && !readOnly) {
            if (viewType == 101) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_photo, parent, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_photo_edit, parent, false);
            }
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_photo, parent, false);
        }
        holder = new PhotoViewHolder(itemView);
        return holder;
    }

    public void bindHolder(PhotoViewHolder holder, int position) {
        UserPhoto userPhoto = null;
        if (isEditable() && !readOnly) {
            // Position 0 gets no photo and loads no image; position 2 binds photos.get(1).
            if (position > 0) {
                userPhoto = photos.get(position - 1);
                ImageLoader.loadThumbnail(holder.itemView.getContext(), userPhoto.getPhotoUrl(), holder.photoView);
            }
        } else {
            userPhoto = photos.get(position);
            ImageLoader.loadThumbnail(holder.itemView.getContext(), userPhoto.getPhotoUrl(), holder.photoView);
        }

        // Copied into an effectively final local so the click lambda can capture it.
        UserPhoto finalUserPhoto = userPhoto;
        holder.itemView.setOnClickListener(v -> onItemClicked(position, finalUserPhoto, v));
    }

    private void onItemClicked(int position, UserPhoto item, View v) {
        if (itemListener != null) {
            itemListener.onItemClick(position, item, isOwner);
        }
    }

    @Override
    public int getItemCount() {
        // Example: three photos in editable mode give 4 cells, otherwise 3; a null list gives 0,
        // with no add cell either.
        return photos == null ? 0 : photos.size() + (isEditable() && !readOnly ? 1 : 0);
    }

    /**
     * 是否可编辑
     */
    private boolean isEditable() {
        // Depends only on viewMode and ownership; each caller checks readOnly separately to
        // suppress the add cell.
        return viewMode == 0 && isOwner;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 101;
        if (isEditable() && !readOnly) {
            // Only position 0 in editable mode is type 100, which createHolder maps to the edit
            // layout.
            if (position == 0) {
                viewType = 100;
            }
        } else {
            viewType = 101;
        }
        return viewType;
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private RectRoundImageView photoView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_user_photo);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, UserPhoto userPhoto, boolean isOwner);
    }
}
