/*
 * Ordered list of selected pictures, shared by the grid adapter and the preview. onCreate
 * allocates it and restores it from a Bundle, onSaveInstanceState and getDataWithBundle write it
 * back under STATE_SELECTION, and the limit checks read maxNum from GalleryConfig.
 */
package com.soldalin.gallery.collection;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.soldalin.gallery.R;
import com.soldalin.gallery.galleryView.GalleryConfig;
import com.soldalin.gallery.model.PhotoInfo;
import com.soldalin.gallery.widget.CheckView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片，按选择顺序保存；onCreate 之后才可使用
 */
public class SelectedItemCollection {
    public static final String STATE_SELECTION = "state_selection";

    private ArrayList<PhotoInfo> mItems;

    public SelectedItemCollection(Context context) {
    }

    public void onCreate(Bundle bundle) {
        mItems = new ArrayList<>();
        // A null bundle, or one without the key, leaves the list empty.
        overwrite(bundle == null ? null : bundle.getParcelableArrayList(STATE_SELECTION));
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, mItems);
    }

    public Bundle getDataWithBundle() {
        Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
        return bundle;
    }

    public boolean add(PhotoInfo item) {
        // No duplicate check here; MultipleAdapter.toggle tests isSelected first.
        return mItems.add(item);
    }

    public boolean remove(PhotoInfo item) {
        // Matching uses PhotoInfo.equals, so any instance with the same id removes the entry.
        return mItems.remove(item);
    }

    public void overwrite(ArrayList<PhotoInfo> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public List<PhotoInfo> asList() {
        // Returns a copy, so changes to it do not touch the selection.
        return new ArrayList<>(mItems);
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    public boolean isSelected(PhotoInfo item) {
        return mItems.contains(item);
    }

    public int count() {
        return mItems.size();
    }

    /**
     * 选中序号从 1 开始，未选中返回 CheckView.UNCHECKED
     */
    public int checkedNumOf(PhotoInfo item) {
        // The second picture selected sits at index 1 and so gets number 2.
        int index = mItems.indexOf(item);
        return index == -1 ? CheckView.UNCHECKED : index + 1;
    }

    /**
     * maxNum 为 0 时不限数量
     */
    public boolean maxSelectableReached() {
        int maxNum = GalleryConfig.getInstance().maxNum;
        // maxNum 9 with 9 items gives true; with maxNum 0 the limit is never reached.
        return maxNum > 0 && mItems.size() >= maxNum;
    }

    /**
     * 达到上限时提示并返回 false
     */
    public boolean assertAddSelection(Context context, PhotoInfo item) {
        // The item is not inspected; only the current count decides.
        if (maxSelectableReached()) {
            Toast.makeText(context, context.getString(R.string.gallery_max_tip, GalleryConfig.getInstance().maxNum),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
