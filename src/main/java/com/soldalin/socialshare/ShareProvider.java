package com.soldalin.socialshare;

import androidx.core.content.FileProvider;

/**
 * 分享专用的FileProvider
 */
public class ShareProvider extends FileProvider {
}
