/*
 * Preview over every picture in one bucket, built on BasePreviewActivity's pager, adapter, check
 * view and selection. It re-runs the grid's query for the bucket from the intent, loads all rows
 * into the pager, opens at the tapped picture and sets the check view for that first page.
 */
package com.soldalin.gallery.preview;

import android.database.Cursor;
import android.os.Bundle;

import com.soldalin.gallery.collection.AlbumCollection;
import com.soldalin.gallery.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览当前文件夹的全部图片，从点击的那张开始
 */
public class AlbumPreviewActivity extends BasePreviewActivity {
    public static final String EXTRA_BUCKET_ID = "extra_bucket_id";
    public static final String EXTRA_ITEM = "extra_item";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<PhotoInfo> items = new ArrayList<>();
        // Same query and sort as the grid, so page order matches grid order; a null bucket means
        // all pictures.
        try (Cursor cursor = AlbumCollection.query(this, getIntent().getStringExtra(EXTRA_BUCKET_ID))) {
            while (cursor != null && cursor.moveToNext()) {
                items.add(PhotoInfo.valueOf(cursor));
            }
        }
        mAdapter.addAll(items);
        PhotoInfo item = getIntent().getParcelableExtra(EXTRA_ITEM);
        // indexOf matches by id, so the parcelled item from the intent finds its row.
        mPreviousPos = items.indexOf(item);
        // false skips the scroll animation to the starting page.
        mPager.setCurrentItem(mPreviousPos, false);
        // 首张的勾选状态，之后翻页时由 onPageSelected 更新
        boolean selected = mSelectedCollection.isSelected(item);
        if (galleryConfig.countable) {
            mCheckView.setCheckedNum(mSelectedCollection.checkedNumOf(item));
        } else {
            mCheckView.setChecked(selected);
        }
        // Same rule as the grid cells: at the limit only a selected picture stays enabled.
        mCheckView.setEnabled(selected || !mSelectedCollection.maxSelectableReached());
    }
}
