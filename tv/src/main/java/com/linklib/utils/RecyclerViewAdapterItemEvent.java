package com.linklib.utils;

/**
 * What happened to a RecyclerView item, as the adapters hand it to their OnAdapterItemListeners.
 */
public enum RecyclerViewAdapterItemEvent {
    CLICK, LONG_CLICK, SELECTED, KEYCODE
}
