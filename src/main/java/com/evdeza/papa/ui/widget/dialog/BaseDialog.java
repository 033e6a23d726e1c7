/*
 * Builds a face panel anchored to the bottom of the screen. The constructor fetches the face list
 * from IFaceCore once and shows either a five-column grid of icons or a text view when the list is
 * empty. The adapter and the click listener both index that same list by grid position. A tap
 * sends the face through IFaceCore and closes the panel, unless a face is still playing, in which
 * case a toast appears and the panel stays open.
 */
package com.evdeza.papa.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdeza.papa.libcommon.util.DensityUtils;
import com.evdeza.xchat_core.room.face.FaceInfo;
import com.evdeza.xchat_core.room.face.IFaceCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 房间底部栏的表情面板：贴在屏幕底部，列出房间表情（图标是表情的第一张结果图），点一个就扔出去并关闭面板。
 * 只有麦上的人和房主能打开，由调用方检查。上一个表情还在麦位上播放时不能再扔。
 */
public class BaseDialog extends Dialog {

    /**
     * Grid column count, icon height in dp, and the base padding in dp used for the grid spacing
     * and the empty text.
     */
    private static final int COLUMNS = 5;
    private static final int FACE_SIZE_DP = 48;
    private static final int PADDING_DP = 12;

    /**
     * Fetched once in the constructor, so a face that arrives later only appears in a newly
     * created dialog.
     */
    private final List<FaceInfo> faces;

    public BaseDialog(Context context) {
        super(context);
        // Requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        faces = CoreManager2.getCore(IFaceCore.class).getFaceInfos();
        // With an empty list, a hint text replaces the grid, so no adapter is ever built over zero
        // items.
        setContentView(faces.isEmpty() ? buildEmptyView(context) : buildGrid(context));
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0xE6141414));
            // The window is placed at the bottom and takes the full width, with a height that
            // wraps the grid.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private View buildGrid(Context context) {
        // The same 12dp value is used both for the row spacing and for the padding around the
        // grid.
        int padding = DensityUtils.dip2px(context, PADDING_DP);
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        // The five columns stretch to share whatever width remains after the padding.
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setVerticalSpacing(padding);
        grid.setPadding(padding, padding, padding, padding);
        // A transparent selector removes the press highlight on the icons.
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setAdapter(new FaceAdapter());
        // The grid position indexes faces directly, matching FaceAdapter.getItem.
        grid.setOnItemClickListener((parent, view, position, id) -> onFaceClick(faces.get(position)));
        return grid;
    }

    private View buildEmptyView(Context context) {
        // Triple padding, 36dp, gives the hint text more room than the grid.
        int padding = DensityUtils.dip2px(context, PADDING_DP * 3);
        TextView text = new TextView(context);
        text.setText("表情加载中，请稍后再试");
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setPadding(padding, padding, padding, padding);
        return text;
    }

    private void onFaceClick(FaceInfo face) {
        IFaceCore faceCore = CoreManager2.getCore(IFaceCore.class);
        // Checked before sending, so the panel stays open for another try.
        if (faceCore.isShowingFace()) {
            ToastUtils.showToast("表情还在播放，请稍后再试");
            return;
        }
        faceCore.sendFace(face);
        // Closed only after a face was actually sent.
        dismiss();
    }

    private class FaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return faces.size();
        }

        @Override
        public FaceInfo getItem(int position) {
            return faces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return faces.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only ImageViews are ever returned, so a recycled view can be cast directly.
            ImageView image = (ImageView) convertView;
            if (image == null) {
                image = new ImageView(parent.getContext());
                int size = DensityUtils.dip2px(parent.getContext(), FACE_SIZE_DP);
                // GridView children need AbsListView params; each icon fills its column width and
                // is 48dp high.
                image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            // 资源包还没就绪时路径为空，图标留空
            String path = getItem(position).getFacePath(0);
            if (TextUtils.isEmpty(path)) {
                // Clearing the image stops a recycled view from showing a previous face's icon.
                image.setImageDrawable(null);
            } else {
                Glide.with(parent.getContext()).load(new File(path)).into(image);
            }
            return image;
        }
    }
}
