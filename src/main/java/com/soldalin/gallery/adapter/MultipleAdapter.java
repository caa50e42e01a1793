/*
 * Grid adapter over an image cursor that draws each row as a thumbnail with a check box, numbered
 * when GalleryConfig.countable is set. Tapping the box toggles the picture in the shared
 * SelectedItemCollection; tapping the picture previews it through ThumbnailClickListener when
 * showPreview is set and toggles it otherwise. Every accepted toggle redraws the whole grid and
 * then notifies OnCheckedChangeListener.
 */
package com.soldalin.gallery.adapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.gallery.R;
import com.soldalin.gallery.collection.SelectedItemCollection;
import com.soldalin.gallery.galleryView.GalleryConfig;
import com.soldalin.gallery.model.PhotoInfo;
import com.soldalin.gallery.widget.CheckView;

/**
 * 多选网格：点勾选框选中/取消，点图片交给 ThumbnailClickListener（预览）
 */
public class MultipleAdapter extends RecyclerViewCursorAdapter<MultipleAdapter.MediaHolder> {

    public interface OnCheckedChangeListener {
        /**
         * Fired after each accepted add or remove, once the grid refresh has been requested.
         */
        void onCheckedChange();
    }

    private final SelectedItemCollection mSelectedCollection;
    private final ThumbnailClickListener mThumbnailClickListener;
    private final OnCheckedChangeListener mCheckedChangeListener;

    public MultipleAdapter(SelectedItemCollection collection, ThumbnailClickListener thumbnailClickListener,
                           OnCheckedChangeListener checkedChangeListener) {
        this.mSelectedCollection = collection;
        this.mThumbnailClickListener = thumbnailClickListener;
        this.mCheckedChangeListener = checkedChangeListener;
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item_media, parent, false));
    }

    @Override
    protected void onBindViewHolder(MediaHolder holder, Cursor cursor, int position) {
        // The base class has already moved the cursor to this row.
        PhotoInfo item = PhotoInfo.valueOf(cursor);
        GalleryConfig config = GalleryConfig.getInstance();
        config.imageEngine.loadImage(holder.itemView.getContext(), item.getPathUri(), holder.ivPhoto);
        holder.checkView.setCountable(config.countable);
        boolean selected = mSelectedCollection.isSelected(item);
        // Countable mode shows the selection order number, so the third picture picked shows 3;
        // otherwise a plain check mark.
        if (config.countable) {
            holder.checkView.setCheckedNum(mSelectedCollection.checkedNumOf(item));
        } else {
            holder.checkView.setChecked(selected);
        }
        // Once the limit is reached only already selected cells stay enabled, so they can still be
        // unchecked.
        holder.checkView.setEnabled(selected || !mSelectedCollection.maxSelectableReached());
        // Listeners are set on every bind because a recycled holder would otherwise act on the
        // item of an earlier row.
        holder.checkView.setOnClickListener(v -> toggle(v, item));
        holder.ivPhoto.setOnClickListener(v -> {
            if (config.showPreview) {
                mThumbnailClickListener.onThumbnailClick(item);
            } else {
                toggle(v, item);
            }
        });
    }

    private void toggle(View view, PhotoInfo item) {
        // Removing A from A, B, C renumbers B to 1 and C to 2, and reaching or leaving the limit
        // changes every cell's enabled state, which is why the whole grid redraws below.
        if (mSelectedCollection.isSelected(item)) {
            mSelectedCollection.remove(item);
        } else if (mSelectedCollection.assertAddSelection(view.getContext(), item)) {
            mSelectedCollection.add(item);
        } else {
            return;
        }
        // 序号和可选状态会变，整体刷新
        notifyDataSetChanged();
        mCheckedChangeListener.onCheckedChange();
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        CheckView checkView;

        MediaHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            checkView = itemView.findViewById(R.id.check_view);
        }
    }
}
