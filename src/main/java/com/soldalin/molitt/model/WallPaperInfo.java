package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

/**
 * A wallpaper from the game: url is a remote address at first and the local file once downloaded.
 */
public class WallPaperInfo {
    /**
     * The same key holds either the remote address or the local path, depending on download state.
     */
    @SerializedName("url")
    public String url;
}
