/*
 * Callback MultipleAdapter invokes when a cell's picture is tapped and previewing is on.
 */
package com.soldalin.gallery.adapter;

import com.soldalin.gallery.model.PhotoInfo;

public interface ThumbnailClickListener {
    void onThumbnailClick(PhotoInfo item);
}
