/*
 * Screen that only inflates the activity_photo_album layout when created; it sets no listeners and
 * loads no data.
 */
package com.pelrano.ciq.ui.display;

import android.os.Bundle;

import com.pelrano.ciq.R;
import com.pelrano.ciq.ui.BaseActivity;

public class PhotoAlbumActivity extends BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);

    }
}
