package com.soldalin.molitt.model;

/**
 * One frame of the live wallpaper: its key and the image file's path.
 */
public class WallpaperPathModel {
    public String key;
    public String path;

    /**
     * Neither value is checked; a null key or path is stored as given.
     */
    public WallpaperPathModel(String key, String path) {
        this.key = key;
        this.path = path;
    }
}
