/*
 * Generic contract whose implementers return an uploader object of type T.
 */
package com.soldalin.gallery.galleryView;

public interface IUploader<T> {
    T obtainUploader();
}
