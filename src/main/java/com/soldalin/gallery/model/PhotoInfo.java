/*
 * Parcelable picture identified by its media-store id, carrying its MIME type and a content uri
 * built from the id. Identity is the id alone, so copies that passed through a Parcel or were read
 * from another cursor match entries in the selection list.
 */
package com.soldalin.gallery.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * 相册中的一张图片
 */
public class PhotoInfo implements Parcelable {
    public final long id;
    public final String mimeType;
    private final Uri uri;

    private PhotoInfo(long id, String mimeType) {
        this.id = id;
        this.mimeType = mimeType;
        // The uri is not parcelled; it is rebuilt here from the id, so id 42 gives the images
        // content uri ending in /42.
        this.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    public static PhotoInfo valueOf(Cursor cursor) {
        // The cursor must contain the _ID and MIME_TYPE columns, or getColumnIndexOrThrow throws.
        return new PhotoInfo(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
    }

    public Uri getPathUri() {
        return uri;
    }

    @Override
    public boolean equals(Object obj) {
        // mimeType is ignored, and hashCode follows the same id.
        return obj instanceof PhotoInfo && ((PhotoInfo) obj).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match createFromParcel: id first, then mimeType.
        dest.writeLong(id);
        dest.writeString(mimeType);
    }

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel source) {
            return new PhotoInfo(source.readLong(), source.readString());
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };
}
