/*
 * Row holder that caches child views by id, so repeated lookups in one row skip findViewById.
 */
package com.soldalin.molitt.ui.listgroup;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // An id that is not found caches null, so every later call for it searches again.
            mViews.put(viewId, view);
        }
        return view;
    }
}
