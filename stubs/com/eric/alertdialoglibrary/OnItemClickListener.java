// Stand-in for com.eric.alertdialoglibrary, which no registry here serves: the item click callback of its AlertDialog.
package com.eric.alertdialoglibrary;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
