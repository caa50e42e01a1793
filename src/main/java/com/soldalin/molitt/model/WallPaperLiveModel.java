/*
 * Gson model of wallpaper image paths and a play time in milliseconds, defaulting to 200.
 */
package com.soldalin.molitt.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WallPaperLiveModel {


    @SerializedName("wallPaperPaths")
    public List<String> wallPaperPaths;



    //播放时间
    @SerializedName("playTimeMs")
    public Number playTimeMs = 200;
}
