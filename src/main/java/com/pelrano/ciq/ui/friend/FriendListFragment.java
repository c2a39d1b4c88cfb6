/*
 * Shows the user's friends as a letter-grouped list built from the local friends table, with a
 * header offering new-friend and may-know entries and a side bar that jumps to a letter.
 * onCreateView builds the views and loads the table, then starts a friend sync whose success loads
 * the table again. onResume reloads once whenever MainFriendFragment's static flag is 1. A long
 * press asks for confirmation, calls the server delete, and on success removes the friend from the
 * table and the adapter and rebuilds the side bar's letters. initView must run before initData,
 * because initData fills the adapter and side bar that initView creates.
 */
package com.pelrano.ciq.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.FriendListAdapter;
import com.pelrano.ciq.bean.FriendListEntity;
import com.pelrano.ciq.customviews.SideBar;
import com.pelrano.ciq.db.daohelper.user.FriendsEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.FriendsEntity;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.sync.FriendsSyncTask;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.mainV2.MainActivity;
import com.pelrano.ciq.ui.mainV2.MainFriendFragment;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.FriendsApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

/**
 * 功能描述：好友列表
 */
public class FriendListFragment extends Fragment {
	/**
	 * Kept as a field so showRedPoint can reach this header row's red_point badge later.
	 */
	private View newFriendLay;//新朋友
    private View mayFriend;//可能认识的朋友

    private SideBar sideBar;
	private TextView sideBarDialog;
	private ListView listView;
	/**
	 * Created in initView; every load, delete and letter lookup goes through this one adapter.
	 */
	private FriendListAdapter friendListAdapter;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friend_list, container,false);
		initView(view);
		// The first fill shows whatever the local table already holds, before the sync below has
		// finished.
		initData();

		//同步好友
		SyncTask task = new FriendsSyncTask(getActivity());
		task.setCallBack(new SyncTask.SingleTaskSyncCallBack() {
			@Override
			public void onSuccess() {
				// A successful sync reloads from the table; initData clears the adapter first, so
				// entries are not doubled.
				initData();
			}

			@Override
			public void onFailed(String msg) {

			}
		});
		task.sync();
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initView(View view) {
        friendListAdapter = new FriendListAdapter(getActivity());
        listView = (ListView) view.findViewById(R.id.listview);
		sideBar = (SideBar) view.findViewById(R.id.sidebar);
		sideBarDialog = (TextView) view.findViewById(R.id.sidebarDialog);
		//================Head===============//
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_friend_list_head, null);  
		newFriendLay=headerView.findViewById(R.id.lay_newfriend);
		newFriendLay.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), FriendNewFriendActivity.class);
				startActivity(intent);
				EventsStatisticsHelper.clickNewFriendsEvent(v.getContext());
			}
		});
		mayFriend=headerView.findViewById(R.id.lay_mayfriend);
		mayFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), FriendMayKnownActivity.class);
				startActivity(intent);			
			}
		});	
		// The header takes list position 0, so every friend's list position is one more than its
		// adapter position.
		listView.addHeaderView(headerView);
		//================End===============//	
		listView.setAdapter(friendListAdapter);

		sideBar.setTextView(sideBarDialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = friendListAdapter.getPositionForSection(s);
				// -1 means no friend has that letter, so the list stays where it is; otherwise the
				// header count is added, e.g. adapter position 4 with one header selects list row
				// 5.
				if (position != -1) {
					listView.setSelection(position + listView.getHeaderViewsCount());
				}
			}
		});

		friendListAdapter.setOnItemPkClickListener(new FriendListAdapter.OnItemPkClickListener() {
			@Override
			public void OnItemPkClick(View v, int position) {
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts the header, whose item is null because it was added without
				// data, so the null check keeps header taps from opening a chat.
				FriendListEntity listitem = (FriendListEntity) parent.getItemAtPosition(position);
				if ((listitem != null)&& (listitem.getUserId() != null)){
                    // The Long user id is turned into a string by concatenation; the name is
                    // passed along for the chat view.
                    ModuleHelper.goToUserChatView(FriendListFragment.this.getActivity(), "", listitem.getUserId()+ "", listitem.getName());
                }
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final FriendListEntity listitem = (FriendListEntity) parent.getItemAtPosition(position);
                if ((listitem != null)&& (listitem.getUserId() != null)) {
                    // Only the dialog's confirm path reaches the server; cancel does nothing.
                    new MyConfirmDialog(
                            FriendListFragment.this.getActivity(),
                            FriendListFragment.this.getResources().getString(R.string.prompt),
                            String.format(FriendListFragment.this.getResources().getString(R.string.confirm_delete_friend), listitem.getName()),
                            FriendListFragment.this.getResources().getString(R.string.confirm_ok),
                            FriendListFragment.this.getResources().getString(R.string.confirm_cancel),
                            new MyConfirmDialog.ConfirmDialogCallBack() {
                                @Override
                                public void confirm() {
                                    // onStart and onFinish show and hide the progress dialog by
                                    // casting the host to BaseActivity, so this fragment must live
                                    // in a BaseActivity.
                                    FriendsApi.deleteFriend(FriendListFragment.this.getActivity(), String.valueOf(listitem.getUserId()), new HttpRequestCallback() {
                                        @Override
                                        public void onStart() {
                                            ((BaseActivity)FriendListFragment.this.getActivity()).showCommonProgressDialog(true);
                                        }

                                        @Override
                                        public Object onPreSuccess(HttpResult httpResult) {
                                            return null;
                                        }

                                        @Override
                                        public void onSuccess(Object data) {
                                            // Local removal runs only after the server reports
                                            // success, so a failed request leaves the table and
                                            // the list as they were; the work is posted through
                                            // the shared mainHandler because it changes the
                                            // adapter and side bar.
                                            IHttpRequestCallback.mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    FriendsEntityDaoHelper daoHelper = new FriendsEntityDaoHelper(FriendListFragment.this.getActivity());
                                                    // Removing the table row keeps the friend from
                                                    // coming back on the next initData.
                                                    daoHelper.deleteData(listitem.getUserId());
                                                    friendListAdapter.deleteById(listitem.getUserId());
                                                    friendListAdapter.notifyDataSetChanged();
                                                    deleteConversation(listitem.getUserId());
                                                    // Letters are rebuilt from the remaining adapter
                                                    // data so that a letter whose last friend was
                                                    // removed drops out of the side bar; any error here
                                                    // is swallowed and the old letters stay.
                                                    try {
                                                        List<FriendListEntity> data1 = friendListAdapter.getAllData();
                                                        List<String> sortIndexData = new ArrayList<String>();
                                                        for (int i = 0; i < data1.size(); i++) {
                                                            if (sortIndexData.contains(data1.get(i).getSortL()) == false) {
                                                                sortIndexData.add(data1.get(i).getSortL());
                                                            }
                                                        }
                                                        sideBar.setIndexChar(sortIndexData);
                                                        sideBar.invalidate();
                                                    } catch (Exception ex) {
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(int errorNo, String strMsg) {
                                            // On failure only the server's message is shown; table
                                            // and list are untouched.
                                            PageUtil.DisplayToast(strMsg);
                                        }

                                        @Override
                                        public void onFinish() {
                                            ((BaseActivity)FriendListFragment.this.getActivity()).dismissCommonProgressDialog();
                                        }
                                    });
                                }

                                @Override
                                public void cancel() {
                                }
                            }
                    ).show();
                    // true consumes the long press once the dialog is shown; false is returned for
                    // the header or an entry without a user id.
                    return true;
                } else {
                    return false;
                }
            }
		});
	}

	/**
	 * Rebuilds the list: clears the adapter, reads every friend row, maps each to a list entry
	 * with a one-letter sort key, sorts, then hands the result to the adapter and the side bar.
	 */
	private void initData() {
        if (friendListAdapter != null) {
            friendListAdapter.clear();
        }

		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		// Uppercase pinyin makes keys from Chinese names match the uppercased first letter used
		// for other names.
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		List<FriendListEntity> userlist=new ArrayList<FriendListEntity>();

		FriendsEntityDaoHelper friendsEntityDaoHelper = new FriendsEntityDaoHelper(getActivity());
		List<FriendsEntity> entities = friendsEntityDaoHelper.getAllData();

		for (FriendsEntity friendsEntityItem : entities) {
			FriendListEntity listEntity = new FriendListEntity();
			try {
				listEntity.setUserId(friendsEntityItem.getUserId());
				listEntity.setName(friendsEntityItem.getUserEntity().getName());
				listEntity.setAvatar(friendsEntityItem.getUserEntity().getAvatar());
				// pinyin4j returns null for a character that is not a Chinese character, so such
				// names use their uppercased first character, e.g. "bob" gives "B"; a Chinese
				// first character uses the first letter of its first reading, e.g. "LI3" gives
				// "L".
				String[] sortLArray = PinyinHelper.toHanyuPinyinStringArray(friendsEntityItem.getUserEntity().getName().charAt(0), defaultFormat);
				if (sortLArray == null) {
					listEntity.setSortL(friendsEntityItem.getUserEntity().getName().toString().substring(0, 1).toUpperCase());
				} else {
					listEntity.setSortL(sortLArray[0].substring(0, 1));
				}
				userlist.add(listEntity);
			} catch (Exception ex) {
				// An empty name (charAt throws) or a missing user entity lands here; that friend
				// is logged and left out while the rest still load.
				LogUtil.i("friend", "skipped friend " + friendsEntityItem.getUserId() + ": " + ex);
				continue;
			}
		}

		// 根据a-z进行排序源数据
		Collections.sort(userlist, new PinyinComparator());
		friendListAdapter.addItemLast(userlist);
		friendListAdapter.notifyDataSetChanged();

		// Collects distinct letters in order of first appearance; since the list is sorted they
		// come out ascending, e.g. A, A, C, L gives A, C, L.
		List<String> sortIndexData = new ArrayList<String>();
		for (int i = 0; i < userlist.size(); i++) {
			if (sortIndexData.contains(userlist.get(i).getSortL()) == false) {
				sortIndexData.add(userlist.get(i).getSortL());
			}
		}
        sideBar.setIndexChar(sortIndexData);
	}
	
	private class PinyinComparator implements Comparator<FriendListEntity> {
		@Override
		public int compare(FriendListEntity o1, FriendListEntity o2) {
			// String.compareTo orders by character code, so digit keys sort before uppercase
			// letters.
			return o1.getSortL().compareTo(o2.getSortL());
		}
	}

	private void deleteConversation(Long userId) {
		return;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only while MainActivity and its friend fragment exist and the static flag asks
		// for it; the flag is reset to 0 so one request causes one reload.
		if(MainActivity.getInstance() != null &&
                MainActivity.getInstance().getFriendFragment() != null &&
                MainFriendFragment.isNeedRefreshFriendList == 1){
            if (friendListAdapter != null) {
                friendListAdapter.clear();
            }
			this.initData();
            MainFriendFragment.isNeedRefreshFriendList = 0;
		}
	}

	/**
	 * Marks the new-friends row while requests wait (FriendActivity calls it on a new-friend push).
	 */
	public void showRedPoint() {
		// The count is read from PushHelper under "new_friend"; the badge shows only when it is
		// above zero and is GONE otherwise, so it takes no space.
		int num = com.pelrano.ciq.helper.PushHelper.getSpecialRedPointNum(getActivity(), "new_friend");
		newFriendLay.findViewById(R.id.red_point).setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}
}
