/*
 * Base class of image-viewer events whose hooks all do nothing until a subclass overrides them, so
 * a caller overrides only what it needs.
 */
package com.peldavex.callbacks;

/**
 * Events of a ShowImageView; every hook is a no-op unless overridden. A page change is also
 * reported through onShowStart and onShowChanged, the names some callers override.
 */
public abstract class ImageCallback {

    public void onFirstPageReached() {
    }

    public void onLastPageReached() {
    }

    /**
     * Calls onShowStart, then onShowChanged, with the same arguments. A subclass that overrides
     * this without calling super stops both.
     */
    public void onPageChanged(int index, int lastIndex) {
        onShowStart(index, lastIndex);
        onShowChanged(index, lastIndex);
    }

    public void onShowStart(int index, int lastIndex) {
    }

    public void onShowChanged(int index, int lastIndex) {
    }

    public void onShowCompleted(int position) {
    }

    /** Called on an io thread; isWide is 1 when the image is more than twice as wide as high. */
    public void onImageRatioChecked(int position, int isWide) {
    }

    public void onTouchStart() {
    }

    public void onTouchReset() {
    }

    public void onTouchFinish() {
    }

    public void onPreviewStart() {
    }

    public void onPreviewStop() {
    }

    public void onClick() {
    }

    public void onClose() {
    }
}
