/*
 * Manages a drop-down folder list shown under the title bar's center view; picking a folder
 * reports it to a FolderResultListener and closes the popup. The popup, its RecyclerView and its
 * adapter are built on the first showFolderDialog call and reused after that. The adapter shares
 * mFolderInfos by reference, so refreshAdapter updates that one list in place and then notifies
 * the adapter if it exists yet.
 */
package com.soldalin.gallery.folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.gallery.R;
import com.soldalin.gallery.galleryView.TitleBarGallery;
import com.soldalin.gallery.model.FolderInfo;
import com.soldalin.gallery.widget.CustomPopWindow;

import java.util.ArrayList;
import java.util.List;

public class FolderViewImpl implements IFolderView {

    private Context mContext;

    private List<FolderInfo> mFolderInfos;

    private CustomPopWindow mCustomPopWindow;

    private FolderAdapter adapter;

    public FolderViewImpl(Context context) {
        this.mContext = context;
        mFolderInfos = new ArrayList<>();
    }

    @Override
    public void showFolderDialog(final TitleBarGallery view, final FolderResultListener folderResultListener) {
        // Only the first call builds the popup, so the folderResultListener and title bar captured
        // here stay in use for every later show, even if later calls pass different ones.
        if (mCustomPopWindow == null) {
            View popupView = LayoutInflater.from(mContext).inflate(R.layout.gallery_folder, null);
            RecyclerView recyclerView = popupView.findViewById(R.id.rvList);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            adapter = new FolderAdapter(mFolderInfos, folderInfo -> {
                folderResultListener.onFolder(folderInfo);
                mCustomPopWindow.dismiss();
            });
            recyclerView.setAdapter(adapter);
            mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
                    .setView(popupView, true, false)
                    .setOnDismissListener(() -> view.showAnimation(false))
                    .setOnShowListener(() -> view.showAnimation(true))
                    .setOutsideTouchable(false)
                    .setFocusable(false)
                    .create();
            // A click on viewOutside dismisses the popup, which also runs the title bar's hide
            // animation through the dismiss listener.
            popupView.findViewById(R.id.viewOutside).setOnClickListener(v -> mCustomPopWindow.dismiss());
        }
        mCustomPopWindow.showAsDropDown(view.getLlCenter());
    }

    @Override
    public CustomPopWindow getCustomPopWindow() {
        return mCustomPopWindow;
    }

    @Override
    public void refreshAdapter(List<FolderInfo> folderInfos) {
        // Clearing and refilling keeps the same list object the adapter holds; assigning a new
        // list here would leave the adapter showing the old one.
        mFolderInfos.clear();
        mFolderInfos.addAll(folderInfos);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEmpty() {
        return mFolderInfos == null || mFolderInfos.isEmpty();
    }

    public interface FolderResultListener {
        void onFolder(FolderInfo folderInfo);
    }
}
