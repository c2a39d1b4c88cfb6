/*
 * Callback through which the history list asks its host to run a search.
 */
package com.pelrano.ciq.ui.search;

public interface  OnSearchHistoryActionListener {
    public void onHistoryClickSearch(String searchKey);
}
