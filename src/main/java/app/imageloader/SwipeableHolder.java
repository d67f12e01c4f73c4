package app.imageloader;

/**
 * Marks a ViewHolder whose views change their selected state while it is
 * dragged with {@link NewsSwipeCallback}.
 */
public interface SwipeableHolder {}
