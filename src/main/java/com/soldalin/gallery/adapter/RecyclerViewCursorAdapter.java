/*
 * Adapter base that keeps one Cursor as its data source, moves it to the requested row before each
 * bind and owns it: swapping in another cursor closes the previous one.
 */
package com.soldalin.gallery.adapter;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 以 Cursor 为数据源的列表适配器；换入新 Cursor 时关闭旧的
 */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor mCursor;

    protected abstract void onBindViewHolder(VH holder, Cursor cursor, int position);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // mCursor is non-null whenever a row is bound, since getItemCount reports 0 for a null
        // cursor.
        mCursor.moveToPosition(position);
        onBindViewHolder(holder, mCursor, position);
    }

    @Override
    public int getItemCount() {
        return mCursor == null ? 0 : mCursor.getCount();
    }

    public void swapCursor(Cursor cursor) {
        // Swapping in the cursor already held must not close it while it is still in use.
        if (cursor == mCursor) {
            return;
        }
        if (mCursor != null) {
            // Passing null closes the current cursor and empties the list.
            mCursor.close();
        }
        mCursor = cursor;
        notifyDataSetChanged();
    }
}
