/*
 * Contract for span click handlers, given an int position when clicked.
 */
package com.cyririo.spannable;

public interface ISpanClick {

    void onClick(int position);
}
