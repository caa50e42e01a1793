package com.soldalin.gallery.galleryView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.soldalin.gallery.PathUtils;
import com.soldalin.gallery.R;
import com.soldalin.gallery.adapter.MultipleAdapter;
import com.soldalin.gallery.adapter.RecyclerViewCursorAdapter;
import com.soldalin.gallery.adapter.ThumbnailClickListener;
import com.soldalin.gallery.collection.SelectedItemCollection;
import com.soldalin.gallery.model.PhotoInfo;

import java.util.ArrayList;

/**
 * Multi-select grid that reports the selected photos as both Uris and file paths.
 */
public class MultipleGalleryViewImpl extends BaseGalleryViewImpl {

    private RecyclerViewCursorAdapter adapter;
    private Context context;
    private ThumbnailClickListener thumbnailClickListener;

    public MultipleGalleryViewImpl(Fragment fragment, SelectedItemCollection collection) {
        super(fragment, collection);
        this.context = fragment.getContext();
        // The fragment must implement ThumbnailClickListener or this cast throws.
        this.thumbnailClickListener = (ThumbnailClickListener) fragment;
    }

    @Override
    public RecyclerViewCursorAdapter getInnerAdapter() {
        // A new adapter is made on each call and kept, so setOnActivityResult notifies the last
        // one returned.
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
        // With nothing chosen, a toast is shown and no result is sent.
        if (mSelectedCollection.isEmpty()) {
            Toast.makeText(context, context.getString(R.string.dialog_photo_choose), Toast.LENGTH_SHORT).show();
            return;
        }
        // res and ress are filled together, so the same index refers to the same photo in both
        // lists.
        ArrayList<Uri> res = new ArrayList<>();
        ArrayList<String> ress = new ArrayList<>();
        for (PhotoInfo photoInfo : mSelectedCollection.asList()) {
            ress.add(PathUtils.getPath(context, photoInfo.getPathUri()));
            res.add(photoInfo.getPathUri());
        }
        if (mResultListener != null) {
            mResultListener.onResult(res, ress);
        }
    }

    @Override
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        // 预览页面返回
        if (requestCode == 23) {
            // data and its bundle are used without null checks, so a preview closed without a
            // result intent would throw here.
            Bundle result_bundle = data.getBundleExtra("extra_result_bundle");
            ArrayList<PhotoInfo> selected = result_bundle.getParcelableArrayList("state_selection");
            boolean result = data.getBooleanExtra("extra_result_apply", false);

            // extra_result_apply true means confirm straight from preview; otherwise the preview's
            // edited selection replaces the grid's.
            if (result) {
                ArrayList<Uri> res = new ArrayList<>();
                ArrayList<String> ress = new ArrayList<>();
                if (selected != null) {
                    for (PhotoInfo photoInfo : selected) {
                        res.add(photoInfo.getPathUri());
                        ress.add(PathUtils.getPath(context, photoInfo.getPathUri()));
                    }
                }
                if (mResultListener != null) {
                    mResultListener.onResult(res, ress);
                }
            } else {
                // Refreshes all cells and the title count so the grid matches the selection
                // brought back from preview.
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
