/*
 * Shows a screen built entirely from the activity_photo_album layout, with no behaviour beyond
 * inflating it in onCreate.
 */
package com.mb.ciq.ui.display;

import android.os.Bundle;

import com.pelrano.ciq.R;
import com.mb.ciq.ui.BaseActivity;

public class PhotoAlbumActivity extends BaseActivity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
    }
}
