/*
 * Callback through which the history list asks its host to run a search for a chosen key.
 */
package com.mb.ciq.ui.search;

public interface OnSearchHistoryActionListener {
    void onHistoryClickSearch(String key);
}
