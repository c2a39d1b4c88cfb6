/*
 * Shares a title, description, image and link from a bottom popup offering two WeChat scenes, the
 * in-app IM share page and the system chooser. Each button runs one share method and then
 * dismisses the popup kept in the static menuWindow.
 */
package com.pelrano.ciq.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;

import com.pelrano.ciq.R;
import com.pelrano.ciq.dialog.SharePopwindow;
import com.pelrano.ciq.sdk.im.message.TxtAndImageMessage;
import com.pelrano.ciq.wxapi.WXApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ShareHelper {

    /**
     * Holds the most recently created popup so its click handler can dismiss it; each
     * showShareDialog call replaces it.
     */
    public static SharePopwindow menuWindow;

    /**
     * Only title and url reach the shared text, joined by a space, so title "News" and url "u"
     * give "News u". The chooser title is empty.
     */
    public static void systemShare(Activity context, String title, String desp, String image, String url) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        shareIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(shareIntent, ""));
    }

    public static void showShareDialog(Activity context, String title, String desc, String img, String url){

        menuWindow = new SharePopwindow(context, new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // btnWxChat passes scene 0 and btnWxNews scene 1 to wechatShare; btnMore drops the
                // description.
                switch (v.getId()){
                    case R.id.btnWxChat:
                        wechatShare(context, 0, title, desc, img, url);
                        if(menuWindow != null) menuWindow.dismiss();
                        break;
                    case R.id.btnWxNews:
                        wechatShare(context, 1, title, desc, img, url);
                        if(menuWindow != null) menuWindow.dismiss();
                        break;
                    case R.id.btnMore:
                        systemShare(context, title, "", img, url);
                        if(menuWindow != null) menuWindow.dismiss();
                        break;
                    case R.id.btnCiq:
                        ciqShare(context, title, desc, img, url);
                        if(menuWindow != null) menuWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

        // Shown at the bottom of the screen, using the window's decor view as anchor.
        menuWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0,0);

    }

    /**
     * Wraps the four fields in a TxtAndImageMessage and hands it to IMHelper's share page.
     */
    public static void ciqShare(Activity context, String title, String desc, String image, String url){
        IMHelper.openSharePage(context, TxtAndImageMessage.obtain(title, desc, image, url));
    }

    /**
     * Does nothing when WeChat is not installed. An empty image shares without a thumbnail.
     * Otherwise the image loads asynchronously and the share opens only once loading completes, so
     * a failed load shares nothing. image must be non-null, since equals is called on it.
     */
    public static void wechatShare(Activity context, final int scene, final String title, final String desp,
                                   final String image, final String url){

        final WXApi wxApi = new WXApi(context);
        if(wxApi.isWxAppInstalled()){
            if(image.equals("")){
                wxApi.openShare(context, scene, url, title, desp, null);
            } else {
                ImageLoader.getInstance().loadImage(image, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        wxApi.openShare(context, scene, url, title, desp, loadedImage);
                    }
                });
            }
        }
    }
}
