/*
 * Single-method click callback receiving the clicked item's int position.
 */
package com.ixvavik.aiczmj.callback;

public interface ItemClickListener {
    void onItemsClick(int position);
}
