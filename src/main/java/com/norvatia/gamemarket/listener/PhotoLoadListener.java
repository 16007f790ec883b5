package com.norvatia.gamemarket.listener;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loading listener for the personal centre's photos: callers override only the callbacks
 * they need (onLoadingComplete).
 */
public abstract class PhotoLoadListener extends SimpleImageLoadingListener {
}
