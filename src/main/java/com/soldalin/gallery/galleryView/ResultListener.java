/*
 * Callbacks from the grid controller: onTitleChange with the current selection count, and onResult
 * with the chosen pictures.
 */
package com.soldalin.gallery.galleryView;

import android.net.Uri;

import java.util.ArrayList;

public interface ResultListener {
    void onTitleChange(int count);

    void onResult(ArrayList<Uri> uriData, ArrayList<String> data);
}
