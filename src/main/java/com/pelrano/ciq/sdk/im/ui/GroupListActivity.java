/*
 * Shows the groups stored in the local database as a list of names and avatars. Tapping a group
 * opens its group chat or, when the activity was started in share mode, opens a share dialog that
 * sends a passed-in message to that group. On creation the list is filled from the database at
 * once, then a group sync runs and reloads the list when it succeeds. A broadcast under the
 * refresh action starts another sync, and that receiver is removed in onDestroy.
 */
package com.pelrano.ciq.sdk.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.db.daohelper.user.GroupDaoHelper;
import com.pelrano.ciq.db.entities.user.GroupEntity;
import com.pelrano.ciq.helper.IMHelper;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.sync.GroupSyncTask;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.receiver.BroadcastManager;
import com.pelrano.ciq.sdk.im.util.RongGenerate;
import com.pelrano.ciq.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class GroupListActivity extends BaseActivity {
    /**
     * Action name registered with BroadcastManager; any broadcast received under it with a
     * non-empty action reruns the group sync.
     */
    public static final String REFRESH_GROUP_LIST = "refresh_group_list";
    private ListView mGroupListView;
    private TextView mNoGroups;
    private GroupAdapter adapter;
    private TextView headTitle = null;
    private ImageView headLeft = null;
    private ImageView headRight = null;

    /**
     * Created once in onCreate and reused by the broadcast receiver for every later sync.
     */
    private GroupSyncTask groupSyncTask;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The assignment inside the condition both stores the extra and tests it; the field's
        // current value, false, is the default when the extra is absent, so messageContent is read
        // only in share mode and stays null otherwise.
        if ((share = getIntent().getBooleanExtra("share", share))) {
            messageContent = getIntent().getParcelableExtra("message");
        }
        setContentView(R.layout.de_fr_group_list);
        mGroupListView = (ListView) findViewById(R.id.group_listview);
        mNoGroups = (TextView) findViewById(R.id.show_no_group);
        initView();
        // Shows whatever groups are already stored before the network sync finishes.
        initData();
        groupSyncTask = new GroupSyncTask(this);
        groupSyncTask
                .setCallBack(new SyncTask.SingleTaskSyncCallBack() {

                    @Override
                    public void onSuccess() {
                        // Reloading builds a new adapter from the database rather than updating
                        // the existing one.
                        initData();
                    }

                    @Override
                    public void onFailed(String info) {

                    }
                });
        groupSyncTask.sync();
        initNetUpdateUI();
    }

    private MessageContent messageContent;
    private boolean share = false;

    private void initNetUpdateUI() {
        BroadcastManager.getInstance(this).addAction(REFRESH_GROUP_LIST, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!TextUtils.isEmpty(intent.getAction())) {
                    if (groupSyncTask != null) {
                        groupSyncTask.sync();
                    }
                }
            }
        });
    }

    private void initView() {
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(getResources().getString(R.string.group_title));
        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GroupListActivity.this.finish();
            }
        });

    }

    /**
     * Queries all stored groups on every call; a null or empty result clears the list and shows
     * the no-groups text, otherwise a fresh adapter and click listener replace the old ones.
     */
    private void initData() {
        GroupDaoHelper groupDaoHelper = new GroupDaoHelper(this);
        List<GroupEntity> groupEntities = groupDaoHelper.getAllData();
        if (null != groupEntities && groupEntities.size() > 0) {
            adapter = new GroupAdapter(this, groupEntities);
            mGroupListView.setAdapter(adapter);
            mNoGroups.setVisibility(View.GONE);
            mGroupListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Reads the adapter field at click time, so after a later reload it
                            // resolves positions against the newest list.
                            GroupEntity item = (GroupEntity) adapter.getItem(position);
                            if (!share) {
                                // Concatenating with an empty string turns the name into a String,
                                // giving the text "null" when the name is null.
                                RongIM.getInstance().startGroupChat(GroupListActivity.this, item.getQunId(),
                                                                    item.getName() + "");
                            } else {
                                // The group id is passed as a String, and a missing portrait URI
                                // becomes an empty string.
                                IMHelper.showShareDialog(GroupListActivity.this,
                                                         Conversation.ConversationType.GROUP, messageContent,
                                                         item.getQunId() + "", item.getName(),
                                                         item.getPortraitUri() != null ? item.getPortraitUri()
                                                             .toString() : "");
                            }
                        }
                    });
        } else {
            // A null adapter removes rows left from an earlier, non-empty load.
            mGroupListView.setAdapter(null);
            mNoGroups.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in initNetUpdateUI so no sync is started for a destroyed
        // activity.
        BroadcastManager.getInstance(this).destroy(REFRESH_GROUP_LIST);
        super.onDestroy();
    }

    /**
     * Backed directly by the list passed in; the item id is simply the row position.
     */
    public class GroupAdapter extends BaseAdapter {

        private Context context;

        private List<GroupEntity> list;

        public GroupAdapter(Context context, List<GroupEntity> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Replaces the backing list and makes the ListView redraw its rows.
         */
        public void updateListView(List<GroupEntity> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final GroupEntity bean = list.get(position);

            // A recycled row already carries its ViewHolder in its tag, so inflation and view
            // lookups happen only for new rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.group_item_new, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.groupname);
                holder.mImageView = (CircleImageView) convertView.findViewById(R.id.groupuri);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvTitle.setText(bean.getName());

            // A null or empty portrait URI falls back to an avatar generated from the group name
            // and id; both branches use display options built from the default avatar icon.
            if (TextUtils.isEmpty(bean.getPortraitUri())) {
                ImageLoader.getInstance().displayImage(RongGenerate.generateDefaultAvatar(bean.getName(), bean.getQunId()),
                                                       holder.mImageView,
                                                       ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
            } else {
                ImageLoader.getInstance().displayImage(bean.getPortraitUri(), holder.mImageView,
                                                       ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
            }

            return convertView;
        }

        public class ViewHolder {
            public TextView tvTitle;
            public Button groupChat;
            public CircleImageView mImageView;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, including the home button, closes the activity before the default
        // handling runs.
        finish();
        return super.onOptionsItemSelected(item);
    }

}
