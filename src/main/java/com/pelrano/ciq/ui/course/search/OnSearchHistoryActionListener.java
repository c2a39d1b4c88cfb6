/*
 * Callback through which the history list asks its owner to run a search for a chosen key.
 */
package com.pelrano.ciq.ui.course.search;

public interface OnSearchHistoryActionListener {
    public void onHistoryClickSearch(String searchKey);
}
