/*
 * Base for gallery grid views: it keeps the fragment, the shared selection collection and a result
 * listener, and puts a cursor-backed adapter into a four-column grid. initRecyclerView must run
 * before swapCursor, since swapCursor uses the RecyclerView and adapter stored there. Subclasses
 * supply the adapter and the result handling.
 */
package com.soldalin.gallery.galleryView;

import android.database.Cursor;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.soldalin.gallery.adapter.RecyclerViewCursorAdapter;
import com.soldalin.gallery.collection.SelectedItemCollection;

abstract public class BaseGalleryViewImpl implements IGalleryView {
    protected Fragment mFragment;
    protected SelectedItemCollection mSelectedCollection;
    private RecyclerView mRecyclerView;
    private RecyclerViewCursorAdapter innerAdapter;
    protected ResultListener mResultListener;

    public BaseGalleryViewImpl(Fragment fragment, SelectedItemCollection collection) {
        this.mFragment = fragment;
        this.mSelectedCollection = collection;
    }

    @Override
    public void setResultListener(ResultListener listener) {
        mResultListener = listener;
    }

    @Override
    public void initRecyclerView(final RecyclerView recyclerView, RecyclerViewCursorAdapter adapter) {
        this.mRecyclerView = recyclerView;
        this.innerAdapter = adapter;

        // Four cells per row; position 5, for example, lands in the second row, second column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        closeDefaultAnimator(mRecyclerView);

        mRecyclerView.setAdapter(innerAdapter);
    }

    /**
     * Zeroes every item animation duration and turns off change animations, so cursor swaps and
     * selection updates redraw cells at once. The cast requires the RecyclerView's animator to be
     * a SimpleItemAnimator.
     */
    protected void closeDefaultAnimator(RecyclerView recyclerView) {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void swapCursor(Cursor cursor, boolean isTopShow) {
        innerAdapter.swapCursor(cursor);
        if (isTopShow) {
            // 滑动到最上方
            mRecyclerView.scrollToPosition(0);
        }
    }


}
