/*
 * Picture picker screen: onCreate builds the selection, restoring it from saved state, and
 * onViewCreated wires the title bar, folder popup and grid, then asks the host activity to load
 * data. The host must implement LoadListener, since it is cast without a check; once it calls
 * loadAlbumData the folder list is filled and the all-pictures folder is shown. Choosing a folder
 * swaps the grid's cursor, tapping a picture opens AlbumPreviewActivity with the current
 * selection, and the finish button ends in onResult, which hands the pictures to the host.
 */
package com.soldalin.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.soldalin.gallery.adapter.ThumbnailClickListener;
import com.soldalin.gallery.collection.AlbumCollection;
import com.soldalin.gallery.collection.SelectedItemCollection;
import com.soldalin.gallery.folder.FolderViewImpl;
import com.soldalin.gallery.folder.IFolderView;
import com.soldalin.gallery.galleryView.GalleryConfig;
import com.soldalin.gallery.galleryView.IGalleryView;
import com.soldalin.gallery.galleryView.MultipleGalleryViewImpl;
import com.soldalin.gallery.galleryView.ResultListener;
import com.soldalin.gallery.galleryView.TitleBarGallery;
import com.soldalin.gallery.model.FolderInfo;
import com.soldalin.gallery.model.PhotoInfo;
import com.soldalin.gallery.preview.AlbumPreviewActivity;
import com.soldalin.gallery.preview.BasePreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图页：标题栏（返回、文件夹切换、完成）+ 图片网格；宿主 Activity 须实现 LoadListener
 */
public class PhotoSelectionFragment extends Fragment implements ThumbnailClickListener, ResultListener {
    /**
     * Request code for the preview; its OK result is passed to the gallery view in
     * onActivityResult.
     */
    public static final int REQUEST_PREVIEW = 23;

    public interface LoadListener {
        // 宿主在取得存储权限后调用 loadAlbumData
        void onLoadData(Fragment fragment);

        /**
         * Receives the chosen pictures as uris and as strings, passed on unchanged from the
         * gallery view.
         */
        void onResult(ArrayList<Uri> uriData, ArrayList<String> data);
    }

    private SelectedItemCollection mSelectedCollection;
    private IGalleryView mGalleryView;
    private IFolderView mFolderView;
    private TitleBarGallery mTitleBar;
    private TextView tvFinish;
    /**
     * Bucket of the folder on screen, null for all pictures; sent to the preview so it lists the
     * same pictures.
     */
    private String mBucketId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than with the view so the selection outlives view recreation; onCreate
        // must run before any other use because it allocates the list.
        mSelectedCollection = new SelectedItemCollection(requireContext());
        mSelectedCollection.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gallery_fragment_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleBar = new TitleBarGallery(view);
        tvFinish = view.findViewById(R.id.tvFinish);
        mFolderView = new FolderViewImpl(getContext());
        mGalleryView = new MultipleGalleryViewImpl(this, mSelectedCollection);
        mGalleryView.setResultListener(this);
        mGalleryView.initRecyclerView(view.findViewById(R.id.rvGallery), mGalleryView.getInnerAdapter());

        view.findViewById(R.id.ivBack).setOnClickListener(v -> requireActivity().finish());
        tvFinish.setOnClickListener(v -> mGalleryView.sendResult());
        mTitleBar.getLlCenter().setOnClickListener(v -> {
            // Does nothing until loadAlbumData has filled the folder list.
            if (!mFolderView.isEmpty()) {
                mFolderView.showFolderDialog(mTitleBar, this::showFolder);
            }
        });
        // Shows the finish label for a restored selection before any picture is tapped.
        onTitleChange(mSelectedCollection.count());
        ((LoadListener) requireActivity()).onLoadData(this);
    }

    /**
     * 读取设备上的全部图片，整理出文件夹列表并显示全部图片
     */
    public void loadAlbumData() {
        List<FolderInfo> folders;
        // The cursor is only needed to build the folder list, so try-with-resources closes it
        // before the grid gets its own cursor.
        try (Cursor cursor = AlbumCollection.query(requireContext(), null)) {
            folders = FolderInfo.listOf(cursor);
        }
        mFolderView.refreshAdapter(folders);
        // listOf always puts the all-pictures entry first, even for an empty cursor, so index 0
        // exists and every picture is shown.
        showFolder(folders.get(0));
    }

    private void showFolder(FolderInfo folderInfo) {
        mBucketId = folderInfo.bucketId;
        mTitleBar.setTitle(folderInfo.getDirName(requireContext()));
        // Each folder switch runs a fresh query filtered by bucket, or unfiltered when the bucket
        // is null.
        mGalleryView.swapCursor(AlbumCollection.query(requireContext(), mBucketId), true);
    }

    /**
     * 文件夹列表展开时收起它并返回 true
     */
    public boolean isShowFolder() {
        // Closes the folder popup when it is open and returns true only in that case.
        if (mFolderView != null && mFolderView.getCustomPopWindow() != null && mFolderView.getCustomPopWindow().isShowing()) {
            mFolderView.getCustomPopWindow().dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onThumbnailClick(PhotoInfo item) {
        // The preview gets a Bundle copy of the selection, the bucket to re-query and the tapped
        // item to start from.
        Intent intent = new Intent(getContext(), AlbumPreviewActivity.class)
                .putExtra(BasePreviewActivity.EXTRA_DEFAULT_BUNDLE, mSelectedCollection.getDataWithBundle())
                .putExtra(AlbumPreviewActivity.EXTRA_BUCKET_ID, mBucketId)
                .putExtra(AlbumPreviewActivity.EXTRA_ITEM, item);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are not passed to the gallery view.
        if (resultCode == Activity.RESULT_OK) {
            mGalleryView.setOnActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onTitleChange(int count) {
        // With maxNum 0 the label carries only the count; with 2 picked and maxNum 9,
        // gallery_finish is formatted with 2 and 9.
        int maxNum = GalleryConfig.getInstance().maxNum;
        tvFinish.setText(maxNum == 0 ? getString(R.string.gallery_finish_max, count)
                : getString(R.string.gallery_finish, count, maxNum));
    }

    @Override
    public void onResult(ArrayList<Uri> uriData, ArrayList<String> data) {
        ((LoadListener) requireActivity()).onResult(uriData, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the selection under STATE_SELECTION so onCreate can restore it after recreation.
        mSelectedCollection.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Swapping in null first makes the gallery view drop its image cursor before destroy.
        mGalleryView.swapCursor(null, false);
        mGalleryView.destroy();
    }
}
