/*
 * Offers the ways to add a friend: keyword search, QR scanning, people-you-may-know, and showing
 * one's own QR code. Three of the entries simply start another activity. Scanning first checks the
 * permission under code 901, requesting it when needed, and then opens the scanning module. A scan
 * result that comes back with request code 33 is handed to QRCodeUtil, and a missing result or the
 * no-camera code produces a toast.
 */
package com.pelrano.ciq.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.QRCodeUtil;
import com.pelrano.ciq.helper.permission.MBPermissionChecker;
import com.pelrano.ciq.helper.permission.MBPermissionResultCallback;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.user.info.QRCodeActivity;
import com.pelrano.ciq.utils.PageUtil;

/**
 * 添加好友页面选择页面
 *
 */
public class FriendAddPreActivity extends BaseActivity {
    public TextView headTitle = null;
    public ImageView headLeft = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_addpre_layout);
        initView();
    }

    private void initView() {
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(getResources().getString(R.string.friend_title_addfriend));

        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.search_friend).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendAddPreActivity.this,
                        FriendAddActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the check fails, the module opens only after the user grants the request,
                // and a denial leaves the page as it is. When the check passes, the module opens
                // at once. The scan click event is recorded on every tap, whatever the permission
                // outcome.
                if (!MBPermissionChecker.getInstance().checkPermission(FriendAddPreActivity.this, 901)) {
                    MBPermissionChecker.getInstance().requestPermission(FriendAddPreActivity.this, 901, new MBPermissionResultCallback() {
                        @Override
                        public void onGranted() {
                            ModuleHelper.jumpToModule(FriendAddPreActivity.this, ModuleHelper.MBModule.SCANING.name());
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
                } else {
                    ModuleHelper.jumpToModule(FriendAddPreActivity.this, ModuleHelper.MBModule.SCANING.name());
                }

                //统计扫一扫数量
                EventsStatisticsHelper.clickFriendsScanEvent(v.getContext());
            }
        });
        findViewById(R.id.mayknown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendAddPreActivity.this,
                        FriendMayKnownActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.my_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendAddPreActivity.this,
                        QRCodeActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 33 is handled here. Other request codes, and other result codes for
        // 33, go straight to super, which is called after the handling in every case.
        if (requestCode == 33) {
            if (resultCode == 87) { // 没有摄像头
                PageUtil.DisplayToast(R.string.no_camera);
            } else if (resultCode == 88) { // 扫描成功
                // The scan text is read from the "scanResult" extra, and a missing intent or extra
                // counts as a failed scan.
                if (data != null && data.getStringExtra("scanResult") != null) {
                    String result = data.getStringExtra("scanResult");
                    handlerScanResult(result);
                } else {
                    PageUtil.DisplayToast(R.string.scan_failed);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decoding and acting on the scanned text is left entirely to QRCodeUtil.
     */
    public final void handlerScanResult(String result) {
        QRCodeUtil.handlerScanResult(this, result);
    }
}
