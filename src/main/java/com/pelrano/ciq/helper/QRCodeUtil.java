package com.pelrano.ciq.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.pelrano.ciq.R;
import com.pelrano.ciq.ui.WebViewActivity;
import com.pelrano.ciq.utils.PageUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class QRCodeUtil {

    /** 图片两边的间距 */
    private final static int PADDING_SIZE_MIN = 20;

    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
        return createQRImage(content, widthPix, heightPix, logoBm, filePath, 0xFF000000, 0xFFFFFFFF);
    }

    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath, int blackColor, int whiteColor) {
        // Only WriterException and IOException become false; other runtime exceptions reach the
        // caller.
        try {
            if (content == null || "".equals(content)) {
                return false;
            }

            // 配置参数
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level Q tolerates about a quarter of the code being damaged, which leaves room for a
            // logo drawn over the centre.
            hints.put(EncodeHintType.ERROR_CORRECTION,
                    ErrorCorrectionLevel.Q);

            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[widthPix * heightPix];
            // flg, x1 and y1 record the first dark module in row-major order, the top-left corner
            // of the drawn code; with no dark module, both stay 0.
            boolean flg = false;
            int x1 = 0;
            int y1 = 0;
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = blackColor;
                        if (!flg) {
                            flg = true;
                            x1 = x;
                            y1 = y;
                        }
                    } else {
                        pixels[y * widthPix + x] = whiteColor; // 0xffffffff
                    }

                }
            }

            Bitmap bitmapAll = Bitmap.createBitmap(widthPix, heightPix, Config.ARGB_8888);
            bitmapAll.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            // 截取获得指定的数据
            int x2 = Math.max(0, x1 - PADDING_SIZE_MIN);
            // The trim is symmetric because the encoder centres the code. Example: a 400x400 image
            // whose first dark pixel is at (32, 32) gives offset 12 and a 376x376 crop from (12,
            // 12); a code starting within 20 pixels of the edge is not cropped.
            int y2 = Math.max(0, y1 - PADDING_SIZE_MIN);
            int wh = widthPix - (x2 * 2);
            int hi = heightPix - (y2 * 2);
            Bitmap bitmap = Bitmap.createBitmap(bitmapAll, x2, y2, wh, hi);

            // 如果有Logo传入
            if (logoBm != null) {
                bitmap = addLogo(bitmap, logoBm);

            }

            // 将二维码图片保存到文件
            if (bitmap == null) {
                return false;
            }
            // JPEG has no alpha, so transparent colours are not kept; the stream is closed in
            // finally even if compress throws.
            FileOutputStream fos = new FileOutputStream(filePath);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }

        } catch (WriterException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 在二维码中间添加Logo图案 ,比例不能改动
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        // A null or zero-sized source gives null; a null or zero-sized logo leaves the source as
        // it is.
        if (src == null) {
            return null;
        }

        if (logo == null) {
            return src;
        }

        // 获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }

        // logo大小为二维码整体大小的1/5
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        // scaleFactor makes the logo a fifth of the code's width. For example, a 376-pixel code
        // and a 100-pixel logo give 0.752, so the logo is drawn about 75 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // Scaling about the centre, then drawing at the logo's centred unscaled offset, keeps
            // the scaled logo centred.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();

        } catch (Exception e) {
            // A drawing failure yields null, which createQRImage reports as false.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }
    
    
    /**
     * 云系统的二维码扫描结果处理过程
     * @param context
     * @param ScanResult
     */
    public static void handlerScanResult(Context context, String ScanResult){
    	String head_user = "ciq://user::";
    	String head_webview = "ciq://webview::";
    	
    	int uid = -1;
    	String spaceName = null;
    	
        if (ScanResult.contains(head_user)) {
            try {
                String data = ScanResult.split(head_user)[1];
                String[] splitData = data.split("&");
                for (String tempData : splitData) {
                    String[] dataVal = tempData.split("=");
                    String key = dataVal[0];
                    String value = dataVal[1];
                    if (key.equals("id")) {
                        uid = Integer.parseInt(value);
                    }
                    if (key.equals("name")) {
                        spaceName = value;
                    }
                }// for end
                
                int uuid = UserHelper.getCurrentUid(context);
                // Scanning one's own code opens the profile. Any other id, including -1 when no id
                // pair is present, opens that user's friend zone with source Scan.
                if (uid == uuid){
                	ModuleHelper.jumpToModule(context, "PROFILE", null);
                }else {
                	ModuleHelper.goToFriendZone(context, uid, "Scan");
                }
            } catch (Exception e) {
                e.printStackTrace();
                PageUtil.DisplayToast(R.string.data_erro);
            }

        } else if (ScanResult.contains(head_webview)) {
        	 try
             {
                 String url = ScanResult.split(head_webview)[1];
                 ModuleHelper.goToWebActivity(context, url, "");
             }
             catch (Exception ex)
             {
            	 ex.printStackTrace();
                 PageUtil.DisplayToast(R.string.data_erro);
             }
        }else if (ScanResult.contains("http://") || ScanResult.contains("https://") )
        {
            // The whole scanned text is used as the URL; text matching none of the three cases is
            // ignored.
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("URL", ScanResult);
            context.startActivity(intent);
        }

    }
}
