package com.soldalin.gallery.crop;

/**
 * 裁剪配置
 */
public class CropConfig {
}
