/*
 * Callback carrying the previous and the new value of a size when it changes.
 */
package app.imageloader;

public interface SizeListener {
    void onSizeChanged(int oldSize, int newSize);
}
