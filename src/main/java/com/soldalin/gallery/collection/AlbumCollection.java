/*
 * Queries the external image store for the columns PhotoInfo and FolderInfo read: id, MIME type,
 * bucket id and bucket name.
 */
package com.soldalin.gallery.collection;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * 相册数据：按修改时间倒序查询设备上的图片
 */
public class AlbumCollection {
    private static final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    /**
     * @param bucketId 文件夹 id，为 null 时查询全部图片
     */
    public static Cursor query(Context context, String bucketId) {
        // A null bucketId gives no selection, so every image is returned; otherwise the id goes in
        // as a bound argument. Rows come newest-modified first. The caller closes the cursor, and
        // ContentResolver.query may return null.
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                bucketId == null ? null : MediaStore.Images.Media.BUCKET_ID + "=?",
                bucketId == null ? null : new String[]{bucketId},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
    }
}
