/*
 * A link span that, when clicked, starts WebViewActivity with the span's URL under "URL" and the
 * given title under "TITLE", using the context stored at construction rather than the clicked
 * view.
 */
package com.pelrano.ciq.ui.login;

import android.content.Context;
import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;

import com.pelrano.ciq.ui.WebViewActivity;

/**
 * 点击后在内置网页中打开链接
 */
class MyURLSpan extends URLSpan {
    public Context context;
    public String title;


    public MyURLSpan(Context context, String url, String title) {
        super(url);
        this.context = context;
        this.title = title;
    }


    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("URL", getURL());
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }
}
