/*
 * Folder picker as used by PhotoSelectionFragment: refreshAdapter receives the folder list,
 * isEmpty gates opening, showFolderDialog opens the popup for the title bar and reports the chosen
 * folder, and getCustomPopWindow exposes the popup so it can be dismissed.
 */
package com.soldalin.gallery.folder;

import com.soldalin.gallery.galleryView.TitleBarGallery;
import com.soldalin.gallery.model.FolderInfo;
import com.soldalin.gallery.widget.CustomPopWindow;

import java.util.List;

public interface IFolderView {
    void showFolderDialog(TitleBarGallery view, FolderViewImpl.FolderResultListener folderResultListener);

    CustomPopWindow getCustomPopWindow();

    void refreshAdapter(List<FolderInfo> folderInfos);

    boolean isEmpty();
}
