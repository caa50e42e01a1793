/*
 * Folder entry for the picker, holding a bucket id, display name, cover uri and picture count.
 * listOf builds the list in one pass over an image cursor, and getDirName shows a localized
 * all-pictures name for the entry whose bucket is null.
 */
package com.soldalin.gallery.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.soldalin.gallery.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册文件夹；bucketId 为 null 时表示全部图片
 */
public class FolderInfo {
    public final String bucketId;
    private final String dirName;
    private final Uri coverPath;
    /**
     * Counted up row by row in listOf, hence not final.
     */
    private int count;

    private FolderInfo(String bucketId, String dirName, Uri coverPath) {
        this.bucketId = bucketId;
        this.dirName = dirName;
        this.coverPath = coverPath;
    }

    /**
     * 由全部图片整理出文件夹列表，第一项为全部图片；封面取各文件夹的第一张
     */
    public static List<FolderInfo> listOf(Cursor cursor) {
        // LinkedHashMap keeps folders in order of first appearance; with AlbumCollection's
        // newest-first sort this puts the folder with the newest picture first and makes each
        // cover that folder's newest picture.
        Map<String, FolderInfo> folders = new LinkedHashMap<>();
        FolderInfo all = null;
        while (cursor != null && cursor.moveToNext()) {
            PhotoInfo photo = PhotoInfo.valueOf(cursor);
            String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
            if (all == null) {
                // The all-pictures entry takes the first row overall as its cover.
                all = new FolderInfo(null, null, photo.getPathUri());
            }
            FolderInfo folder = folders.get(bucketId);
            if (folder == null) {
                folder = new FolderInfo(bucketId, cursor.getString(cursor.getColumnIndexOrThrow(
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME)), photo.getPathUri());
                folders.put(bucketId, folder);
            }
            // Rows in folders A, B, A give the list all 3, A 2, B 1.
            folder.count++;
            all.count++;
        }
        List<FolderInfo> list = new ArrayList<>();
        // An empty or null cursor still yields one all-pictures entry with no cover and count 0.
        list.add(all != null ? all : new FolderInfo(null, null, null));
        list.addAll(folders.values());
        return list;
    }

    public Uri getCoverPath() {
        return coverPath;
    }

    public CharSequence getDirName(Context context) {
        return bucketId == null ? context.getString(R.string.gallery_all) : dirName;
    }

    public int getCount() {
        return count;
    }
}
