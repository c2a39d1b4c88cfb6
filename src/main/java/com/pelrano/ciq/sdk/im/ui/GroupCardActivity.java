/*
 * Shows a group's card: it reads a group id from the launching intent, requests that group's
 * details over HTTP, and fills in the name and portrait once the response arrives. Both action
 * buttons stay hidden until a non-null group is loaded. The static role then decides whether the
 * join button or the chat button is revealed. The portrait click opens a zoom viewer, and the chat
 * and join clicks start other screens using the loaded group.
 */
package com.pelrano.ciq.sdk.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.sdk.im.util.RongGenerate;
import com.pelrano.ciq.ui.display.ZoomImageShowActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.IMHttpApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrano.ciq.ui.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.ArrayList;

public class GroupCardActivity extends BaseActivity{

    /**
     * Read from the "groupId" intent extra and used for the detail request and passed on to the
     * join screen.
     */
    private String groupId;

    /**
     * Static, so one value is shared by every instance in the process and survives after this
     * activity finishes; below zero shows the join button, zero or above shows the chat button.
     */
    public static int role = -1;

    private Button chat, add;

    private TextView headTitle = null;
    private ImageView headLeft = null;
    private TextView headRight = null;

    private ImageView icon;
    private TextView name;

    /**
     * Stays null until a successful response is posted, and the click handlers read it.
     */
    private Group group;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_card);
        // Must be read before initData, because the detail request sends this id.
        groupId = getIntent().getStringExtra("groupId");
        initView();
        initData();
    }

    private void initView() {
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(getResources().getString(R.string.group_details));
        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        name = (TextView) findViewById(R.id.name);

        icon = (ImageView) findViewById(R.id.icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group details may not be loaded yet
                if (group == null || group.getPortraitUri() == null){
                    return;
                }
                // The viewer takes a list under "pic_array", and here it holds the single portrait
                // URL.
                ArrayList<String> urlList = new ArrayList<>();
                urlList.add(group.getPortraitUri().toString());
                Intent intent = new Intent(GroupCardActivity.this, ZoomImageShowActivity.class);
                intent.putExtra("pic_array",urlList);
                startActivity(intent);
            }
        });


        chat = (Button) findViewById(R.id.chat);
        add = (Button) findViewById(R.id.add);

        // Both buttons start hidden and are only shown after a non-null group is set, so their
        // handlers, which read group, are not reachable before then.
        chat.setVisibility(View.GONE);
        add.setVisibility(View.GONE);

        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.getInstance().startGroupChat(GroupCardActivity.this, group.getId(), group.getName());
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupCardActivity.this,GroupAddActionActivity.class);
                intent.putExtra("groupId",groupId);
                intent.putExtra("groupName",group.getName());
                startActivity(intent);
            }
        });
    }

    private void initData(){
        // The progress dialog is shown in onStart and dismissed in onFinish, and onPreSuccess
        // turns the raw HttpResult into the Group that onSuccess receives.
        IMHttpApi.getGroupDetailInfo(this, groupId, new HttpRequestCallback() {
            @Override
            public void onStart() {
                showCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return IMHttpApi.handlerGetGroupDetailInfo(GroupCardActivity.this,result);
            }

            @Override
            public void onSuccess(final Object entity) {
                // The view changes are posted to the shared mainHandler rather than made directly
                // inside the callback.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        group = (Group)entity;
                        if (group != null){
                            // Refreshing the RongIM group cache lets other RongIM screens pick up
                            // this name and portrait.
                            RongIM.getInstance().refreshGroupInfoCache(group);
                        } else {
                            // With a null result the name, icon and both buttons are left
                            // untouched, so both buttons stay hidden.
                            return;
                        }

                        name.setText(group.getName());

                        if (group.getPortraitUri() == null){
                            // If there is no portrait, a default avatar URL is built from two
                            // empty strings and shown instead.
                            String groupIconUrl = RongGenerate.generateDefaultAvatar("","");
                            ImageLoader.getInstance().displayImage(groupIconUrl,icon);

                        }
                        else{
                            ImageLoader.getInstance().displayImage(group.getPortraitUri().toString(),icon);
                        }

                        // For example, with the default value of -1 the join button shows and chat
                        // stays hidden.
                        if (role < 0){
                            add.setVisibility(View.VISIBLE);
                            chat.setVisibility(View.GONE);
                        }
                        else {
                            add.setVisibility(View.GONE);
                            chat.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // A failure only shows the message as a toast, so the buttons remain hidden.
                PageUtil.DisplayToast(message);
            }

            @Override
            public void onFinish() {
                dismissCommonProgressDialog();
            }
        });
    }
}
