/*
 * Robolectric tests of the friend screens: the friend list with its letter index and layout,
 * search and add, answering requests, may-know and the nearby tab. Each runs against the server
 * UserSession starts in setUp and stops in tearDown. Tests seed the server tables, open the screen
 * and wait with UserSession.until for its asynchronous load. They then act on views and check
 * adapter entities, server tables or the requests the server received. nearbyTabLocated grants
 * location, opens the nearby tab, simulates a position and leaves the tab's fragment in the nearby
 * field for its caller, and Screen.layOut lays views out so their positions can be compared.
 */
package com.pelrano.ciq.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.FriendListAdapter;
import com.pelrano.ciq.adapter.NearPersonAdapter;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.bean.FriendAddEntity;
import com.pelrano.ciq.bean.FriendListEntity;
import com.pelrano.ciq.bean.FriendMayKnownEntity;
import com.pelrano.ciq.bean.FriendNewFriendEntity;
import com.pelrano.ciq.bean.NearPersonEntity;
import com.pelrano.ciq.dialog.LoadingDialog;
import com.pelrano.ciq.helper.permission.MBPermissionChecker;
import com.pelrano.ciq.ui.mainV2.MainFriendFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import server.CourseData;
import server.UserSession;
import server.Screen;

/** Friend list with its letter index, search and add, answering requests, and may-know. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Both are set again in setUp for every test.
     */
    private UserSession session;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        session = new UserSession(app);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Writes one row per direction, so the friendship shows from each user's side.
     */
    private void befriend(JSONObject other) throws Exception {
        int me = session.user.getInt("id");
        session.server.insert("friends", new JSONObject().put("userId", me).put("friendId", other.getInt("id")));
        session.server.insert("friends", new JSONObject().put("userId", other.getInt("id")).put("friendId", me));
    }

    /**
     * Creates and binds a holder for one position without laying out the list, so its buttons can
     * be clicked.
     */
    private static RecyclerView.ViewHolder bind(RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void theFriendListIsSortedByInitialWithALetterIndex() throws Exception {
        // Four friends: Amy under A, lowercase bob under B, and Zoe and the Chinese name both
        // under Z, as the assertions below expect.
        befriend(session.addUser("zoe", "Zoe"));
        befriend(session.addUser("bob", "bob"));
        befriend(session.addUser("zhang", "张伟"));
        befriend(session.addUser("amy", "Amy"));
        // A bare FragmentActivity hosts the friend tab; commitNow makes the tab's view exist
        // before its pager is used.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainFriendFragment tab = new MainFriendFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Page 1 of the pager is the friend list.
        tab.viewPager.setCurrentItem(1);
        Screen.layOut(tab.getView(), "friends-tab"); // the pager makes its pages as it is laid out
        FriendListFragment fragment = (FriendListFragment) tab.fragmentArrayList.get(1);
        ListView list = fragment.getView().findViewById(R.id.listview);
        // The list has header views, so its adapter is wrapped and has to be unwrapped.
        FriendListAdapter adapter = (FriendListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        UserSession.until(() -> adapter.getCount() == 4);
        Screen.layOut(list, "friends-tab");
        // the top bar and the inner tabs above the pages; a row's PK button at its right, clear of the name and of the letter index
        assertTrue(tab.getView().findViewById(R.id.right_btn_top_bar).getBottom() <= tab.mFixedTabs.getTop()
                && tab.mFixedTabs.getBottom() <= tab.viewPager.getTop());
        // The first friend row sits right after the header views.
        View pk = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.invitePk);
        // The PK button's right edge meets the letter index's left edge exactly.
        assertEquals(fragment.getView().findViewById(R.id.sidebar).getLeft(), pk.getRight());
        assertTrue(((View) pk.getParent()).findViewById(R.id.title).getRight() <= pk.getLeft());

        // The sorted rows are Amy, then bob, then the two Z names.
        List<FriendListEntity> all = adapter.getAllData();
        assertEquals("Amy", all.get(0).getName());
        assertEquals("B", all.get(1).getSortL());
        assertEquals("Z", all.get(2).getSortL());
        assertEquals("Z", all.get(3).getSortL());
        // Z's section starts at row 2, its first name; a letter with no friends gives -1.
        assertEquals(2, adapter.getPositionForSection("Z"));
        assertEquals(-1, adapter.getPositionForSection("C"));
    }

    @Test
    public void aSearchedUserIsAskedToBeAFriend() throws Exception {
        // Two users match the search text Bob, and the entry at index 1 is Bob.
        session.addUser("bobby", "Bobby");
        JSONObject bob = session.addUser("bob", "Bob");
        FriendAddActivity activity = Robolectric.buildActivity(FriendAddActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_text)).setText("Bob");
        activity.findViewById(R.id.search_button).performClick();
        UserSession.until(() -> activity.friendAddAdapter.getEntityList().size() == 2);
        FriendAddEntity found = (FriendAddEntity) activity.friendAddAdapter.getEntityList().get(1);
        assertEquals("Bob", found.getName());
        // Bob is not yet a friend and has not been asked.
        assertEquals(FriendAddEntity.STATUS.NOTADD, found.getStatus());

        Screen.layOut(activity.recyclerView, "friend-search");
        // Tapping the row's status asks for confirmation in a dialog; confirming sends the
        // request.
        Screen.row(activity.recyclerView.getRecyclerView(), 1).findViewById(R.id.txt_blank_view_status).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // The entity changes to WAITING only after the server answers.
        UserSession.until(() -> found.getStatus() == FriendAddEntity.STATUS.WAITING);
        // The table holds only this request, so its first value is the one just sent.
        JSONObject request = session.server.table("friendRequests").values().iterator().next();
        assertEquals(bob.getInt("id"), request.getInt("toId"));
    }

    /**
     * Stores a request with status 0 from a new user to the signed-in user, and returns that new
     * user.
     */
    private JSONObject requestFrom(String username, String name) throws Exception {
        JSONObject other = session.addUser(username, name);
        session.server.insert("friendRequests", new JSONObject().put("fromId", other.getInt("id"))
                .put("toId", session.user.getInt("id")).put("info", "hello").put("status", 0).put("requestTime", 1L));
        return other;
    }

    @Test
    public void aRequestIsAcceptedAndAnotherRefused() throws Exception {
        JSONObject bob = requestFrom("bob", "Bob");
        requestFrom("eve", "Eve");
        FriendNewFriendActivity activity = Robolectric.buildActivity(FriendNewFriendActivity.class).setup().get();
        UserSession.until(() -> activity.friendNewFriendAdapter.getEntityList().size() == 2);
        List<FriendNewFriendEntity> rows = activity.friendNewFriendAdapter.getEntityList();
        // The two rows' order is not fixed here, so Bob's index is looked up.
        int bobRow = rows.get(0).getName().equals("Bob") ? 0 : 1;

        bind(activity.friendNewFriendAdapter, bobRow).itemView.findViewById(R.id.agree).performClick();
        // Agreeing sets the row's status to 2, refusing sets it to 3.
        UserSession.until(() -> rows.get(bobRow).getStatus() == 2);
        bind(activity.friendNewFriendAdapter, 1 - bobRow).itemView.findViewById(R.id.refuse).performClick();
        UserSession.until(() -> rows.get(1 - bobRow).getStatus() == 3);

        // Only rows on the signed-in user's side are counted; the single one must point to Bob, so
        // refusing Eve added no friend.
        int friends = 0;
        for (JSONObject f : session.server.table("friends").values()) {
            if (f.getInt("userId") == session.user.getInt("id")) {
                assertEquals(bob.getInt("id"), f.getInt("friendId"));
                friends++;
            }
        }
        assertEquals(1, friends);
    }

    @Test
    public void mayKnowListsCompanyPeopleWhoAreNotFriends() throws Exception {
        // Bob is a friend and Carol is not, so only Carol is listed.
        befriend(session.addUser("bob", "Bob"));
        session.addUser("carol", "Carol");
        FriendMayKnownActivity activity = Robolectric.buildActivity(FriendMayKnownActivity.class).setup().get();
        // The may-know fragment is the one in the activity's left_fragment container.
        FriendMayKnownFragment fragment = (FriendMayKnownFragment) activity.getSupportFragmentManager().findFragmentById(R.id.left_fragment);
        UserSession.until(() -> fragment.friendMayKnownAdapter.getEntityList().size() == 1);
        FriendMayKnownEntity carol = (FriendMayKnownEntity) fragment.friendMayKnownAdapter.getEntityList().get(0);
        assertEquals("Carol", carol.getName());
        // A user id came from the server, not the default 0.
        assertFalse(carol.getUserId() == 0);
        assertTrue(session.server.requests.stream().anyMatch(r -> r.path.equals("friend/recommend/list")));
    }

    /**
     * Set by nearbyTabLocated for the test that called it.
     */
    private NearPersonFragment nearby;

    /** Opens the nearby tab with location allowed, and locates the device at one point in Shanghai. */
    private NearPersonAdapter nearbyTabLocated() {
        // Granted before the screen opens, so the nearby tab can locate without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The position is simulated on this provider, so it has to be enabled.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class).setup().get();
        ((ViewGroup) friends.findViewById(R.id.fixed_tabs)).getChildAt(2).performClick();
        // The fragment exists only once tab 2 has been clicked.
        nearby = (NearPersonFragment) friends.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NearPersonFragment).findFirst().get();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        // Simulated after the tab has opened, so the location listener it registered receives it.
        shadowOf(locationManager).simulateLocation(here);
        return (NearPersonAdapter) ((SuperRecyclerView) nearby.getView().findViewById(R.id.recycler_view))
                .getRecyclerView().getAdapter();
    }

    @Test
    public void theNearbyTabListsPeopleAroundTheLocatedPointNearestFirst() throws Exception {
        // Far is about 0.07 degrees of latitude away and Near about 0.0001; Nowhere has no
        // position and is left out, which leaves 2 entries.
        session.addUser("far", "Far").put("lat", 31.30).put("lng", 121.50);
        session.addUser("near", "Near").put("lat", 31.2305).put("lng", 121.4740);
        session.addUser("nowhere", "Nowhere");
        NearPersonAdapter adapter = nearbyTabLocated();
        UserSession.until(() -> adapter.getEntityList().size() == 2);
        CourseData.advance(1000); // the pager's scroll to the tab
        Screen.layOut(nearby.getActivity().getWindow().getDecorView(), "friend-nearby");
        NearPersonEntity first = (NearPersonEntity) adapter.getEntityList().get(0);
        assertEquals("Near", first.getName());
        // The request carries the simulated latitude as text, unchanged.
        assertEquals("31.2304", session.server.requests.stream().filter(r -> r.path.equals("friend/friend/near-person"))
                .findFirst().get().param("lat"));
    }

    @Test
    public void theNearbyTabLocatesOnItsOwnScreenAfterOneOpenedWithoutPermission() throws Exception {
        // A first screen opens the nearby tab with no location permission and is then destroyed.
        ActivityController<FriendActivity> earlier = Robolectric.buildActivity(FriendActivity.class).setup();
        ((ViewGroup) earlier.get().findViewById(R.id.fixed_tabs)).getChildAt(2).performClick();
        earlier.destroy();
        nearbyTabLocated();
        // The loading dialog shown while locating must belong to the second screen, not to the
        // destroyed first one.
        assertSame(nearby.getActivity(), ((LoadingDialog) ShadowDialog.getLatestDialog()).context);
    }

    @Test
    public void aDeniedNearbyLocationRequestTipsOnItsOwnScreen() throws Exception {
        MBPermissionChecker.mInstance = null; // as at a start: the checker has asked for nothing yet
        ActivityController<FriendActivity> screen = Robolectric.buildActivity(FriendActivity.class).setup();
        ((ViewGroup) screen.get().findViewById(R.id.fixed_tabs)).getChildAt(2).performClick();
        // Delivers a denial the way the system would answer the screen's location request.
        screen.get().onRequestPermissionsResult(902, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // EasyPermissions shows its go-to-settings dialog through this activity, and it must be
        // started from the screen that asked.
        assertEquals(AppSettingsDialogHolderActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        screen.destroy();
    }

    @Test
    public void theNearbyTabLoadsTheNextPageAfterAFullFirstPage() throws Exception {
        // 16 people nearby, each 0.001 degrees further north than the last, one more than a page.
        for (int i = 0; i < 16; i++) {
            session.addUser("near" + i, "Near " + i).put("lat", 31.2305 + i * 0.001).put("lng", 121.4740);
        }
        NearPersonAdapter adapter = nearbyTabLocated();
        // The first page holds 15 of them.
        UserSession.until(() -> adapter.getEntityList().size() == 15);
        // 15 items loaded, last visible position 14; the next page must bring the 16th.
        nearby.onMoreAsked(15, 0, 14);
        UserSession.until(() -> adapter.getEntityList().size() == 16);
    }
}
