// Stand-in for lzy ImagePicker's grid screen (com.lzy.imagepicker), which no registry here serves: lists the device's images (and a camera cell), and returns the picked ones, cropped first when cropping is on.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {

    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_CROP = 1002;

    private final ImagePicker picker = ImagePicker.getInstance();
    private final List<String> paths = new ArrayList<>();
    private final ArrayList<ImageItem> picked = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker.clearSelectedImages();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        final int cameraCells = picker.isShowCamera() ? 1 : 0;
        final int size = getResources().getDisplayMetrics().widthPixels / 3;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (picker.isMultiMode()) {
            Button done = new Button(this);
            done.setText(android.R.string.ok);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWith(picked);
                }
            });
            root.addView(done);
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size() + cameraCells;
            }

            @Override
            public Object getItem(int position) {
                return position < cameraCells ? null : paths.get(position - cameraCells);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (position < cameraCells) {
                    TextView camera = new TextView(ImageGridActivity.this);
                    camera.setText("Camera");
                    camera.setGravity(android.view.Gravity.CENTER);
                    camera.setLayoutParams(new GridView.LayoutParams(size, size));
                    return camera;
                }
                ImageView image = new ImageView(ImageGridActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                String path = paths.get(position - cameraCells);
                image.setAlpha(isPicked(path) ? 0.5f : 1f);
                if (picker.getImageLoader() != null) {
                    picker.getImageLoader().displayImage(ImageGridActivity.this, path, image, size, size);
                }
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < cameraCells) {
                    picker.takePicture(ImageGridActivity.this, REQUEST_CAMERA);
                } else {
                    onImageClick(paths.get(position - cameraCells));
                }
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private boolean isPicked(String path) {
        for (ImageItem item : picked) {
            if (item.path.equals(path)) return true;
        }
        return false;
    }

    /** Multi mode toggles the image; single mode picks it at once. */
    private void onImageClick(String path) {
        // A tap in multi mode toggles the image in this stub, unlike ImagePicker, where a tap on a
        // grid image opens the preview screen and the check box does the toggling.
        if (picker.isMultiMode()) {
            for (ImageItem item : picked) {
                if (item.path.equals(path)) {
                    picked.remove(item);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            // Multi mode adds the image with no count check in this stub, unlike ImagePicker,
            // which refuses a pick past the picker's select limit.
            picked.add(item(path));
            adapter.notifyDataSetChanged();
        } else {
            pickSingle(path);
        }
    }

    private void pickSingle(String path) {
        picker.clearSelectedImages();
        picker.addSelectedImageItem(0, item(path), true);
        if (picker.isCrop()) {
            startActivityForResult(new Intent(this, ImageCropActivity.class), REQUEST_CROP);
        } else {
            finishWith(picker.getSelectedImages());
        }
    }

    private static ImageItem item(String path) {
        ImageItem item = new ImageItem();
        item.path = path;
        return item;
    }

    private void finishWith(ArrayList<ImageItem> items) {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(items));
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && picker.getTakeImageFile() != null) {
            ImagePicker.galleryAddPic(this, picker.getTakeImageFile());
            String path = picker.getTakeImageFile().getAbsolutePath();
            if (picker.isMultiMode()) {
                picked.add(item(path));
                finishWith(picked);
            } else {
                pickSingle(path);
            }
        } else if (requestCode == REQUEST_CROP && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            setResult(resultCode, data);
            finish();
        }
    }
}
