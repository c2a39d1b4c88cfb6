// Stand-in for ucrop's crop screen (com.yalantis.ucrop), which no registry here serves: shows the source image and writes its largest centred crop of the asked aspect ratio to the destination.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    private Uri input;
    private Uri output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        if (intent.hasExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(intent.getIntExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR, 0));
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        if (intent.hasExtra(UCrop.Options.EXTRA_TOOL_BAR_COLOR)) {
            done.setBackgroundColor(intent.getIntExtra(UCrop.Options.EXTRA_TOOL_BAR_COLOR, 0));
        }
        if (intent.hasExtra(UCrop.Options.EXTRA_UCROP_WIDGET_COLOR_TOOLBAR)) {
            done.setTextColor(intent.getIntExtra(UCrop.Options.EXTRA_UCROP_WIDGET_COLOR_TOOLBAR, 0));
        }
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        root.addView(done);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (UCrop.imageEngine != null) {
            UCrop.imageEngine.loadImage(this, input.toString(), image);
        } else {
            image.setImageBitmap(decode());
        }
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private Bitmap decode() {
        try (InputStream in = "file".equals(input.getScheme()) ? new FileInputStream(input.getPath())
                : getContentResolver().openInputStream(input)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private void crop() {
        Bitmap source = decode();
        // Failures give RESULT_CANCELED in this stub, unlike ucrop, which returns
        // UCrop.RESULT_ERROR with the error in the result intent.
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        float x = getIntent().getFloatExtra(UCrop.Options.EXTRA_ASPECT_RATIO_X, 0);
        float y = getIntent().getFloatExtra(UCrop.Options.EXTRA_ASPECT_RATIO_Y, 0);
        int w = source.getWidth();
        int h = source.getHeight();
        // The crop is always centred in this stub, whereas ucrop lets the user move, zoom and
        // rotate the image before cropping.
        if (x > 0 && y > 0) {
            h = Math.round(w * y / x);
            if (h > source.getHeight()) {
                h = source.getHeight();
                w = Math.round(h * x / y);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                : getContentResolver().openOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException | SecurityException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Only the output URI is returned in this stub; ucrop's result also carries the crop's
        // aspect ratio, size and offset.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }
}
