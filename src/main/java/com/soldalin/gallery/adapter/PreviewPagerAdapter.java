/*
 * Pager adapter over an in-memory PhotoInfo list, creating one PreviewItemFragment per page and
 * telling an optional listener which page became primary. Items are only ever appended through
 * addAll.
 */
package com.soldalin.gallery.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.soldalin.gallery.model.PhotoInfo;
import com.soldalin.gallery.preview.PreviewItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览页的分页适配器，每页一个 PreviewItemFragment
 */
public class PreviewPagerAdapter extends FragmentPagerAdapter {

    public interface OnPrimaryItemSetListener {
        void onPrimaryItemSet(int position);
    }

    private final List<PhotoInfo> mItems = new ArrayList<>();
    private final OnPrimaryItemSetListener mListener;

    public PreviewPagerAdapter(FragmentManager manager, OnPrimaryItemSetListener listener) {
        // Only the visible page's fragment is resumed; its neighbours are held at STARTED.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position exists yet in the
        // FragmentManager.
        return PreviewItemFragment.newInstance(mItems.get(position));
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The listener may be null; ViewPager calls setPrimaryItem from each populate pass, so the
        // same position can arrive repeatedly.
        if (mListener != null) {
            mListener.onPrimaryItemSet(position);
        }
    }

    public PhotoInfo getMediaItem(int position) {
        return mItems.get(position);
    }

    public void addAll(List<PhotoInfo> items) {
        // Appends to the pages already present rather than replacing them.
        mItems.addAll(items);
        notifyDataSetChanged();
    }
}
