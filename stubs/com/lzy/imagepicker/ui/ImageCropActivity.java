// Stand-in for lzy ImagePicker's crop screen (com.lzy.imagepicker), which no registry here serves: crops the first selected image to the centred focus box, scaled to the output size, and returns it as the selection.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageCropActivity extends Activity {

    private final ImagePicker picker = ImagePicker.getInstance();
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ImageItem> selected = picker.getSelectedImages();
        source = selected.isEmpty() ? null : BitmapFactory.decodeFile(selected.get(0).path);
        if (source == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        root.addView(done);
        CropImageView image = new CropImageView(this);
        image.setImageBitmap(source);
        image.setFocus(picker.getStyle(), picker.getFocusWidth(), picker.getFocusHeight());
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /**
     * Always crops the centre of the source at the focus box's aspect, and never enlarges when
     * fitting outPutX by outPutY; the library's screen crops wherever the user moved the image
     * under the box. With a 280x280 focus, 800x800 output and a 3000x4000 photo: aspect 1, a
     * 3000x3000 crop starting at y 500, scale 0.267, so 800x800.
     */
    private void crop() {
        float aspect = (float) picker.getFocusWidth() / Math.max(1, picker.getFocusHeight());
        int w = source.getWidth();
        int h = Math.round(w / aspect);
        if (h > source.getHeight()) {
            h = source.getHeight();
            w = Math.round(h * aspect);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        float scale = Math.min(1f, Math.min((float) picker.getOutPutX() / w, (float) picker.getOutPutY() / h));
        Bitmap out = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            finish();
            return;
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        picker.clearSelectedImages();
        picker.addSelectedImageItem(0, item, true);
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(picker.getSelectedImages()));
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }
}
