package com.peldavex.adapter;

/**
 * Adapter of a list of images for ShowImageView.
 */
public abstract class ImageListAdapter<T> extends BaseAdapter2<T> {
}
