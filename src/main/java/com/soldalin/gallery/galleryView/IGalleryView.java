/*
 * Grid controller that PhotoSelectionFragment drives: it supplies the cursor adapter for
 * initRecyclerView, takes a new image cursor per folder through swapCursor, receives preview
 * results, turns the finish tap into sendResult and is torn down with destroy.
 */
package com.soldalin.gallery.galleryView;

import android.content.Intent;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.gallery.adapter.RecyclerViewCursorAdapter;

public interface IGalleryView {
    void setResultListener(ResultListener listener);

    void initRecyclerView(RecyclerView recyclerView, RecyclerViewCursorAdapter adapter);

    void swapCursor(Cursor cursor, boolean isTopShow);

    RecyclerViewCursorAdapter getInnerAdapter();

    void sendResult();

    void setOnActivityResult(int requestCode, int resultCode, Intent data);

    void destroy();
}
