/*
 * Callback for a tapped list item, given its adapter position.
 */
package com.videodownloader.app.listener;

public interface ItemClickListener {
    void onItemClick(int position);
}
