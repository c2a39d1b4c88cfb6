/*
 * Lets the user write a reply to a topic, attach pictures and post it. The text field is shared
 * with a PostFaceLayout. A grid lists the chosen images plus a placeholder tile whose path is
 * "default", which opens a camera or album chooser. Tapping a real image opens a preview that can
 * delete it. The header's action button first uploads any chosen images with QiNiuUploadManager,
 * then passes the text and the returned ImageInfo list to ReplyHelper.addComment; with no images
 * it posts the text alone. On success the new comment's fields go back to the caller with
 * RESULT_OK.
 */
package com.cyririo.ui;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pelrano.ciq.R;
import com.cyririo.ReplyConfiguration;
import com.cyririo.entity.HttpResult;
import com.cyririo.entity.ReplyListEntity;
import com.cyririo.entity.UserEntity;
import com.cyririo.help.CommentPictureSelectHelper;
import com.cyririo.help.ReplyHelper;
import com.cyririo.http.IHttpRequestCallback;
import com.cyririo.util.QiNiuUploadManager;
import com.cyririo.util.Utils;
import com.cyririo.widget.pickimage.CustomGallery;
import com.cyririo.widget.pickimage.GalleryAdapter;
import com.cyririo.widget.pickimage.PostFaceLayout;
import com.cyririo.widget.pickimage.SelectPicPopwindow;
import com.cyririo.widget.qiniu.ImageInfo;
import com.cyririo.widget.qiniu.PreImageWithActionActivity;
import com.cyririo.widget.qiniu.UploadPicCallBack;

import java.util.ArrayList;
import java.util.List;

public class PostCommentActivity extends BaseActivity implements CommentPictureSelectHelper.OnSelectPictureCallback {


    /**
     * Holds the configurable header, and is hidden when ReplyConfiguration.headLayoutRes is 0.
     */
    private FrameLayout frameLayout;

    PostFaceLayout postFaceLayout;
    GridView gridGallery;
    /**
     * Grid contents, including the "default" placeholder tile added in init(). They are read when
     * posting, when previewing and when counting the remaining picks.
     */
    GalleryAdapter adapter;
    EditText editText;

    ImageLoader imageLoader;
    Handler handler;

    SelectPicPopwindow menuWindow; // 选择图片的弹出框

    /**
     * Topic being replied to, taken from the "topicid" extra and sent to addComment as is.
     */
    String topicId;
    /**
     * Poster, from the "userentity" extra. Its id goes to the upload and, with its name and
     * avatar, to addComment, so posting needs it non-null.
     */
    UserEntity userEntity;
    /**
     * Carried across activity recreation under the "uuid" key, and starts empty.
     */
    String uuid = "";
    /**
     * 是否是审核帖子
     */
    boolean isaudit = false;

    /**
     * Prompt shown while the grid holds only the placeholder tile; it is updated at the end of
     * onActivityResult.
     */
    TextView choosePicTxt;
    /**
     * category and limitTime are passed to addComment unchanged; getStringExtra leaves them null
     * when the caller omits the extra.
     */
    String category = "";
    String limitTime = "";
    /**
     * Built with this activity as both host and OnSelectPictureCallback, so its selections come
     * back through choosePicSuccess and choosePicCancel. System multi-picks are matched in
     * onActivityResult by its REQUEST_CODE_PICK_MULTI.
     */
    private CommentPictureSelectHelper pictureSelectHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_multiimage);
        // audit defaults to false when its extra is absent, and the other extras default to null.
        topicId = getIntent().getStringExtra("topicid");
        userEntity = (UserEntity) getIntent().getSerializableExtra("userentity");
        isaudit = getIntent().getBooleanExtra("audit", false);
        limitTime = getIntent().getStringExtra("limitTime");
        category = getIntent().getStringExtra("category");
        pictureSelectHelper = new CommentPictureSelectHelper(this, this);
        initView();
        // Must run before init(), which passes imageLoader to the GalleryAdapter; in the other
        // order the adapter would get null.
        initImageLoader();
        init();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uuid", uuid);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        uuid = savedInstanceState.getString("uuid", "");
    }

    @Override
    public void onDestroy() {
        // Closes any progress dialog still showing from an upload or post before the window goes
        // away.
        dismissCommonProgressDialog();
        super.onDestroy();
    }

    private void initView() {
        frameLayout = (FrameLayout) findViewById(R.id.head);
        // A zero resource id means no custom header, so the frame is hidden along with the post
        // button that lives in that header.
        if (ReplyConfiguration.headLayoutRes != 0) {
            // Inflating with a null root drops the header's own layout_ attributes, so the frame's
            // height is set from configuration instead.
            frameLayout.getLayoutParams().height = ReplyConfiguration.headLayoutHeight;
            View headView = getLayoutInflater().inflate(ReplyConfiguration.headLayoutRes, null);
            // The left, center and right ids come from ReplyConfiguration and must exist in the
            // header layout; otherwise findViewById returns null and these calls throw.
            headView.findViewById(ReplyConfiguration.headLayoutLeftId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            ((TextView) headView.findViewById(ReplyConfiguration.headLayoutCenterId)).setText(getResources().getString(R.string.post_reply_title));
            TextView cricleRight = (TextView) headView.findViewById(ReplyConfiguration.headLayoutRightId);
            cricleRight.setText(getResources().getString(R.string.post_reply_action));

            cricleRight.setVisibility(View.VISIBLE);
            cricleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty text stops the post even when pictures are chosen, while
                    // whitespace-only text passes because only the length is checked.
                    if (editText.getText().toString().length() <= 0) {
                        Utils.showToast(PostCommentActivity.this, getResources().getString(R.string.post_no_content_tips));
                        return;
                    }
                    //执行上传图片操作

                    ArrayList<String> picArrayList = new ArrayList<String>();
                    // Collects the paths of real images only; for example, tiles [a.jpg, b.jpg,
                    // default] give [a.jpg, b.jpg].
                    for (int i = 0; i < adapter.getAll().size(); i++) {
                        CustomGallery mCustomGallery = adapter.getAll().get(i);
                        // the "default" tile is the add key, not a picture
                        if (!mCustomGallery.sdcardPath.equals("default")) {
                            picArrayList.add(mCustomGallery.sdcardPath);
                        }
                    }
                    if (picArrayList.size() > 0) {
                        // In this upload listener, onStartUploadPic shows the dialog and both
                        // success and failure dismiss it. On success, submitData then shows its
                        // own dialog for the post.
                        UploadPicCallBack callBack = new UploadPicCallBack() {
                            @Override
                            public void updatePicSuccess(ArrayList<ImageInfo> picArrayList) {
                                dismissCommonProgressDialog();
                                // Any null ImageInfo ends the method here before submitData, so
                                // nothing is posted and no message is shown.
                                for (ImageInfo mImageInfo : picArrayList) {
                                    if (mImageInfo != null) {
                                    } else {
                                        return;
                                    }
                                }
                                //执行提交评论
                                submitData(1, picArrayList);
                            }

                            @Override
                            public void updatePicFailed() {
                                dismissCommonProgressDialog();
                                // The failure toast goes through runOnUiThread so that it shows
                                // whichever thread delivers the callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.showToast(PostCommentActivity.this, getResources().getString(R.string.upload_pic_fail));
                                    }
                                });
                            }

                            @Override
                            public void OnProgress(Boolean isimgupload, int uploadCount) {

                            }

                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void onStartUploadPic() {
                                showCommonProgressDialog();
                            }
                        };
                        // Uploads the local paths under the poster's id, and the results arrive in
                        // the callback above.
                        QiNiuUploadManager upManager = new QiNiuUploadManager(PostCommentActivity.this, picArrayList, callBack);
                        upManager.startUpload(userEntity.getId());
                    } else {
                        //执行提交评论
                        submitData(0);
                    }
                }
            });
            frameLayout.addView(headView);
        } else {
            frameLayout.setVisibility(View.GONE);
        }

    }

    private void initImageLoader() {
        // 可用ImageLoadingListener监控加载进度，这儿没用就没写
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // ImageLoader is a process-wide singleton. This config caches on disc, scales images
        // EXACTLY_STRETCHED, decodes to RGB_565 (2 bytes per pixel instead of 4) and keeps a weak
        // memory cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache())
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    private void init() {
        postFaceLayout = (PostFaceLayout) findViewById(R.id.postFaceLayout);
        editText = (EditText) findViewById(R.id.editText);
        // The face layout is handed the same EditText that posting reads.
        postFaceLayout.setEditText(editText);
        handler = new Handler();

        gridGallery = (GridView) findViewById(R.id.gridGallery);
        choosePicTxt = (TextView) findViewById(R.id.choosePicTxt);
        // Touches on the grid reset the face layout's bars. Returning false leaves the touch to
        // the grid, so item clicks still fire.
        gridGallery.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                postFaceLayout.resetAllBar();

                return false;
            }
        });
        gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The placeholder tile set in init() holds the literal "default", which this
                // identity comparison matches.
                if (adapter.getItem(position).sdcardPath == "default") {
                    // 实例化SelectPicPopwindow
                    menuWindow = new SelectPicPopwindow(PostCommentActivity.this, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 隐藏弹出窗口
                            if (menuWindow != null) {
                                // Dismissing first keeps the popup from staying over the camera or
                                // picker screen.
                                menuWindow.dismiss();

                                if (v.getId() == R.id.btn_take_photo) {

                                    pictureSelectHelper.startTakeSinglePhoto(false);
                                } else if (v.getId() == R.id.btn_pick_photo) {
                                    // Counts the slots left. The count includes the placeholder,
                                    // as the > 1 check in onActivityResult shows, so 3 photos give
                                    // 10 - 4 = 6 more picks.
                                    pictureSelectHelper.startSelectMutilPictures(10 - adapter.getCount());
                                }
                            }
                        }
                    });
                    // 显示窗口，设置layout在PopupWindow中显示的位置
                    menuWindow.showAtLocation(PostCommentActivity.this.findViewById(R.id.gridGallery),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                } else {
                    // The preview gets real paths only, and pic_cur is the tapped grid position.
                    ArrayList<String> picArr = new ArrayList<String>();
                    if (adapter != null) {
                        for (CustomGallery cg : adapter.getAll()) {
                            if (!cg.sdcardPath.equals("default")) {
                                picArr.add(cg.sdcardPath);
                            }
                        }
                        // The image loader's memory cache is emptied before the preview opens.
                        ImageLoader.getInstance().clearMemoryCache();
                        Intent intent = new Intent(PostCommentActivity.this, PreImageWithActionActivity.class);
                        intent.putExtra("pic_array", picArr);
                        intent.putExtra("pic_cur", position);
                        // A deletion in the preview comes back to onActivityResult with
                        // "delete_path" and "position".
                        startActivityForResult(intent, REQUEST_CODE_DELETE_PIC);
                    }
                }


            }

        });

        adapter = new GalleryAdapter(getApplicationContext(), imageLoader);
        adapter.setMultiplePick(false);
        gridGallery.setAdapter(adapter);
        ArrayList<CustomGallery> list = new ArrayList<CustomGallery>();
        // Seeds the grid with the placeholder tile. Every path scan skips "default", and it is the
        // tile that opens the chooser.
        CustomGallery defCamera = new CustomGallery();

        defCamera.sdcardPath = "default";
        list.add(defCamera);
        adapter.addAll(list);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 请求被取消时结果为空
        if (grantResults.length == 0) {
            return;
        }

        // 10001 is handled as the camera request. On grant, photo capture restarts; on denial, a
        // toast shows and the app's settings page opens.
        if (requestCode == 10001) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                pictureSelectHelper.startTakeSinglePhoto(false);
            } else {
                showToast(getString(R.string.tips_need_camera_perms));
                //open App info page
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package: URI with this app's package name opens this app's own details page.
                Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        } else if (requestCode == 10002) {
            // 10002 is the storage request. Nothing is resumed on grant, and a denial gets the
            // same toast-and-settings handling.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast(getString(R.string.tips_need_storage_perms));


                //open App info page
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);

            }
        }
    }

    /**
     * 提交评论
     *
     * @param videoFlag 0=文字评论，1=图片评论
     */
    private void submitData(final int videoFlag) {
        // In the text-only form, the null image list becomes an empty array in the two-argument
        // form.
        submitData(videoFlag, null);
    }

    private void submitData(final int videoFlag, ArrayList<ImageInfo> imageInfoArr) {
        // Either way, addComment gets an Object[] via toArray, which is zero-length for text-only
        // comments.
        ArrayList<?> picArrayList = imageInfoArr == null ? new ArrayList<ImageInfo>() : imageInfoArr;
        ReplyHelper.addComment(PostCommentActivity.this, topicId, userEntity.getId(),
                category, editText.getText().toString(),
                isaudit, userEntity.getName(), userEntity.getAvatar(),
                videoFlag, picArrayList.toArray(), limitTime, new IHttpRequestCallback() {
                    @Override
                    public void onStart() {
                        // onStart shows the progress dialog and onFinish dismisses it.
                        showCommonProgressDialog();
                    }

                    @Override
                    public Object onPreSuccess(HttpResult data) {
                        // onSuccess casts its data to ReplyListEntity, so any other type reaching
                        // it throws ClassCastException.
                        return ReplyHelper.handleAddComment(PostCommentActivity.this, data);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        ReplyListEntity commentEntity = (ReplyListEntity) data;
                        // The new comment goes back to the caller as separate extras with
                        // RESULT_OK, and then the screen closes.
                        Intent intent = new Intent();
                        intent.putExtra("commentType", commentEntity.getType());
                        intent.putExtra("commentId", commentEntity.getRid());
                        intent.putExtra("likeQty", commentEntity.getGoodNum());
                        intent.putExtra("content", commentEntity.getContent());
                        intent.putExtra("createTime", commentEntity.getTimeStamp());
                        intent.putExtra("isLike", commentEntity.getIsGooded());
                        intent.putExtra("nineImage", commentEntity.getNineImages());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(int errorNo, final String errorMsg) {
                        // Error 428 closes the screen, and the error toast is still posted for
                        // every failure via runOnUiThread.
                        if (errorNo == 428) {
                            finish();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showToast(PostCommentActivity.this, errorMsg);
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        dismissCommonProgressDialog();
                    }
                }

        );
    }

    public static final int REQUEST_CODE_PICK_PHOTO_FROM_ALBUMS = 1001;
    public static final int REQUEST_CODE_PICK_PHOTO_FROM_CAMERA = 1002;
    /**
     * Request code for the preview screen, matched in onActivityResult to delete a tile.
     */
    public static final int REQUEST_CODE_DELETE_PIC = 1003;


    @Override
    public void choosePicSuccess(List<LocalMedia> result) {

        if (result.isEmpty()) {
            return;
        }

        ArrayList<CustomGallery> selectedImages = new ArrayList<CustomGallery>();
        for (int i = 0; i < result.size(); i++) {
            // Results without a real path are skipped, so fewer tiles than results may be added.
            String realPath = result.get(i).getRealPath();
            if (!TextUtils.isEmpty(realPath)) {
                CustomGallery image = new CustomGallery();
                image.sdcardPath = realPath;
                selectedImages.add(image);
            }
        }
        adapter.attendMore(selectedImages);
    }

    /**
     * Cancelling the picker leaves the grid as it was.
     */
    @Override
    public void choosePicCancel() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        //选择图片回调
        if (requestCode == CommentPictureSelectHelper.REQUEST_CODE_PICK_MULTI) {
            if (resultCode == RESULT_OK) {
                ClipData clip = data.getClipData();
                // A single pick comes in the intent data rather than in ClipData.
                if (null == clip && null != data.getData()) {
                    // Wrapping the single URI lets the loop below handle one pick and many picks
                    // alike.
                    clip = ClipData.newRawUri(null, data.getData());
                }
                if (null != clip) { // 多选

                    ArrayList<CustomGallery> selectedImages = new ArrayList<CustomGallery>();
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        ClipData.Item item = clip.getItemAt(i);
                        Uri uri = item.getUri();
                        // The helper resolves each URI to a file path, and URIs that resolve to an
                        // empty path are dropped.
                        String file_path = pictureSelectHelper.getFilePathFromUri(uri);
                        if (!TextUtils.isEmpty(file_path)) {
                            CustomGallery image = new CustomGallery();
                            image.sdcardPath = file_path;
                            selectedImages.add(image);
                        }
                    }
                    adapter.attendMore(selectedImages);
                }
            }
        } else if (requestCode == REQUEST_CODE_DELETE_PIC && resultCode == RESULT_OK) {

            String delete_file_path = data.getStringExtra("delete_path");
            // position defaults to 0 if missing, and nothing is removed without a delete_path.
            int position = data.getIntExtra("position", 0);
            if (adapter != null) {
                if (delete_file_path != null) {
                    adapter.deleteItem(position, delete_file_path);
                }
            }
        }

        // Runs after every request code. A count above 1 means at least one image besides the
        // placeholder, so the prompt hides; a count of 1 shows it.
        if (adapter.getCount() > 1) {
            choosePicTxt.setVisibility(View.GONE);
        } else {
            choosePicTxt.setVisibility(View.VISIBLE);
        }

    }

}
