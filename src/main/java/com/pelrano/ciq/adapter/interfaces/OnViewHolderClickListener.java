/*
 * Single callback that reports a tapped list row by adapter position.
 */
package com.pelrano.ciq.adapter.interfaces;

public interface OnViewHolderClickListener {

    void onItemClick(int position);
}
