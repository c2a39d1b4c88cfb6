/*
 * All three entry points end in saveImageWithBitmap, which inserts the bitmap into MediaStore. It
 * shows the failure toast when nothing was saved; a success shows no message.
 */
package com.pelrano.ciq.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelrano.ciq.R;

/**
 * Saves a picture (by url, bitmap, or base64 text) to the phone's gallery.
 */
public class SaveImgUtil {
    private final Context context;

    public SaveImgUtil(Context context) {
        this.context = context;
    }

    public void saveImage(String imgUrl) {
        // Loading runs asynchronously, so this returns before the picture is saved. The listener
        // saves on success and shows the toast on failure.
        ImageLoader.getInstance().loadImage(imgUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                saveImageWithBitmap(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                PageUtil.DisplayToast(R.string.handle_pic_failed);
            }
        });
    }

    public void saveImageWithString(String base64String) {
        // Drops everything up to the first comma, so "data:image/png;base64,AAAA" keeps "AAAA".
        // With no comma, indexOf gives -1 and the whole text is decoded.
        String data = base64String.substring(base64String.indexOf(',') + 1);
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // Bytes that aren't an image decode to null, and saveImageWithBitmap turns that into the
        // failure toast.
        saveImageWithBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    public void saveImageWithBitmap(Bitmap bitmap) {
        String uri = null;
        if (bitmap != null) {
            // insertImage returns null on failure. The title is "IMG_" plus the current time, and
            // the description is empty.
            uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    DateUtils.getCreateFileName("IMG_"), "");
        }
        if (uri == null) {
            PageUtil.DisplayToast(R.string.handle_pic_failed);
        }
    }
}
