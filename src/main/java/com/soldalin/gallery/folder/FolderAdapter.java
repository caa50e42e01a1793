/*
 * Shows each FolderInfo of a list as a row with a cover image, folder name and photo count, and
 * passes a tapped row's FolderInfo to a FolderListener. Covers are loaded through the imageEngine
 * of the shared GalleryConfig instance, so that engine must be set before any row is bound. The
 * list is held by reference, so a caller that changes it must call a notify method afterwards.
 */
package com.soldalin.gallery.folder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.gallery.R;
import com.soldalin.gallery.galleryView.GalleryConfig;
import com.soldalin.gallery.model.FolderInfo;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    public interface FolderListener {
        void onFolder(FolderInfo folderInfo);
    }

    /**
     * May be null; getItemCount then reports zero rows, so nothing is bound.
     */
    private List<FolderInfo> mFolderInfos;
    private FolderListener listener;

    public FolderAdapter(List<FolderInfo> folderInfos, FolderListener listener) {
        this.listener = listener;
        this.mFolderInfos = folderInfos;
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FolderHolder folderHolder = new FolderHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item_folder, parent, false)
        );
        // The listener is attached once per holder and reads the position at tap time, so a
        // recycled holder reports the item it shows now, not the one it was created for.
        folderHolder.itemView.setOnClickListener(v -> {
            // getAdapterPosition can be NO_POSITION (-1) during a pending layout change; that tap
            // is dropped.
            if (listener != null && folderHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onFolder(mFolderInfos.get(folderHolder.getAdapterPosition()));
            }
        });
        return folderHolder;
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        FolderInfo folderInfo = mFolderInfos.get(position);

        GalleryConfig.getInstance().imageEngine.loadImage(holder.itemView.getContext(), folderInfo.getCoverPath(), holder.ivPhoto);
        holder.tvFolderName.setText(folderInfo.getDirName(holder.tvFolderName.getContext()));
        holder.tvPhotoNum.setText(holder.itemView.getContext().getString(R.string.gallery_photo_num, folderInfo.getCount()));
    }

    @Override
    public int getItemCount() {
        return mFolderInfos != null ? mFolderInfos.size() : 0;
    }

    public static class FolderHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvFolderName, tvPhotoNum;

        public FolderHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            tvFolderName = itemView.findViewById(R.id.tvFolderName);
            tvPhotoNum = itemView.findViewById(R.id.tvPhotoNum);
        }
    }

}
