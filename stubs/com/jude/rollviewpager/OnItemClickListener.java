/*
 * Stand-in for rollviewpager's OnItemClickListener (no registry serves the library).
 */
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
