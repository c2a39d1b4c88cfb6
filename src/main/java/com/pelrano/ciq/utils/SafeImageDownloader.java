/*
 * Image downloader for Universal Image Loader. For web URLs it percent-encodes the URL and sends a
 * Referer header chosen by the current domain. Local files are served as raw bytes, or as a PNG of
 * one frame when they are videos. createConnection handles network URIs, and getStreamFromFile
 * uses isVideoFileUri to choose between streaming the file and calling getVideoThumbnailStream.
 */
package com.pelrano.ciq.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore.Video.Thumbnails;
import android.webkit.MimeTypeMap;

import com.pelrano.ciq.bean.Domain;
import com.pelrano.ciq.common.DomainHelper;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SafeImageDownloader extends BaseImageDownloader{

        public SafeImageDownloader(Context context) {
            super(context);
        }

        public SafeImageDownloader(Context context, int connectTimeout, int readTimeout) {
            super(context, connectTimeout, readTimeout);
        }

        @Override
        public HttpURLConnection createConnection(String url, Object extra) throws IOException {
            // Characters outside the allowed set, such as spaces and non-ASCII letters, become
            // percent escapes. URL punctuation and '%' pass through, so an existing "%20" is not
            // escaped again; "a b.png" becomes "a%20b.png".
            String encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
            HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            // The Referer is the dev host when the current domain is DEV, and the main host for
            // every other domain.
            if(DomainHelper.getCurrentDomain() == Domain.DEV){
                conn.setRequestProperty("Referer","devsite.example");
            }else {
                conn.setRequestProperty("Referer", "mainsite.example");
            }
            return conn;
        }

        @Override
        public InputStream getStreamFromFile(String imageUri, Object extra) throws IOException {
            // Strips the file scheme prefix, leaving a plain filesystem path.
            String filePath = ImageDownloader.Scheme.FILE.crop(imageUri);
            if (isVideoFileUri(imageUri)) {
                return getVideoThumbnailStream(filePath);
            } else {
                BufferedInputStream imageStream = new BufferedInputStream(new FileInputStream(filePath), 32768);
                // Wraps the 32 KB buffered stream with the file's byte length, so the loader knows
                // the total size.
                return new ContentLengthInputStream(imageStream, (int) new File(filePath).length());
            }
        }

        public final boolean isVideoFileUri(String uri) {
            // The extension comes from the URI text: "clip.mp4" maps to "video/mp4" and gives
            // true, while a missing or unknown extension gives a null MIME type and false.
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            return mimeType != null && mimeType.startsWith("video/");
        }

        @TargetApi(Build.VERSION_CODES.FROYO)
        public final InputStream getVideoThumbnailStream(String filePath) {
            // Null when no frame can be decoded; the method then returns null in place of a
            // stream.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, Thumbnails.FULL_SCREEN_KIND);
            if (bitmap != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 0 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                return new ByteArrayInputStream(bos.toByteArray());
            }
            return null;
        }
    }
