/*
 * Multi-select grid view: it supplies a MultipleAdapter bound to the shared selection collection,
 * reports the selection count to the result listener for the title, and turns the selection into
 * matching Uri and path lists when results are sent. It also handles the preview screen's return,
 * either finishing with the preview's selection or copying it back into the grid. getInnerAdapter
 * must have run before a preview returns without apply, since that branch redraws through the
 * stored adapter.
 */
package com.soldalin.gallery.galleryView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.soldalin.gallery.PathUtils;
import com.soldalin.gallery.PhotoSelectionFragment;
import com.soldalin.gallery.R;
import com.soldalin.gallery.adapter.MultipleAdapter;
import com.soldalin.gallery.adapter.RecyclerViewCursorAdapter;
import com.soldalin.gallery.adapter.ThumbnailClickListener;
import com.soldalin.gallery.collection.SelectedItemCollection;
import com.soldalin.gallery.model.PhotoInfo;
import com.soldalin.gallery.preview.BasePreviewActivity;

import java.util.ArrayList;

public class MultipleGalleryViewImpl extends BaseGalleryViewImpl {

    private RecyclerViewCursorAdapter adapter;
    private Context context;
    private ThumbnailClickListener thumbnailClickListener;

    public MultipleGalleryViewImpl(Fragment fragment, SelectedItemCollection collection) {
        super(fragment, collection);
        this.context = fragment.getContext();
        // The fragment must implement ThumbnailClickListener; otherwise this cast throws
        // ClassCastException at construction.
        this.thumbnailClickListener = (ThumbnailClickListener) fragment;
    }

    @Override
    public RecyclerViewCursorAdapter getInnerAdapter() {
        // Each call builds a new adapter and replaces the stored one; its selection callback
        // reports the current count, for example 3 after three photos are picked.
        adapter = new MultipleAdapter(mSelectedCollection,
                thumbnailClickListener,
                () -> {
                    if (mResultListener != null) {
                        mResultListener.onTitleChange(mSelectedCollection.count());
                    }
                });
        return adapter;
    }

    @Override
    public void sendResult() {
        // With nothing selected the user only sees a toast and the listener receives no result.
        if (mSelectedCollection.isEmpty()) {
            Toast.makeText(context, context.getString(R.string.dialog_photo_choose), Toast.LENGTH_SHORT).show();
            return;
        }
        // uris and paths are filled together, so the same index refers to the same photo in both
        // lists.
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (PhotoInfo photoInfo : mSelectedCollection.asList()) {
            paths.add(PathUtils.getPath(context, photoInfo.getPathUri()));
            uris.add(photoInfo.getPathUri());
        }
        if (mResultListener != null) {
            mResultListener.onResult(uris, paths);
        }
    }

    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        // 预览页面返回
        if (requestCode == PhotoSelectionFragment.REQUEST_PREVIEW) {
            Bundle resultBundle = data.getBundleExtra(BasePreviewActivity.EXTRA_RESULT_BUNDLE);
            ArrayList<PhotoInfo> selected = resultBundle.getParcelableArrayList(SelectedItemCollection.STATE_SELECTION);
            // apply is false when the extra is absent, which takes the branch that keeps the user
            // in the grid.
            boolean apply = data.getBooleanExtra(BasePreviewActivity.EXTRA_RESULT_APPLY, false);

            if (apply) {
                ArrayList<Uri> uris = new ArrayList<>();
                ArrayList<String> paths = new ArrayList<>();
                // A null selection with apply set sends two empty lists.
                if (selected != null) {
                    for (PhotoInfo photoInfo : selected) {
                        uris.add(photoInfo.getPathUri());
                        paths.add(PathUtils.getPath(context, photoInfo.getPathUri()));
                    }
                }
                if (mResultListener != null) {
                    mResultListener.onResult(uris, paths);
                }
            } else {
                // Replaces the grid's selection with the one edited in preview, then redraws every
                // cell and updates the title count.
                mSelectedCollection.overwrite(selected);
                adapter.notifyDataSetChanged();
                if (mResultListener != null) {
                    mResultListener.onTitleChange(mSelectedCollection.count());
                }
            }
        }
    }

    @Override
    public void destroy() {

    }

}
