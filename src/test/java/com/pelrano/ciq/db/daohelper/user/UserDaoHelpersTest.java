/*
 * Exercises the per-user DAO helpers for categories, menus, friends, launch data, messages, chat
 * history, search history and company parameters, each on the fresh uid-1 database that
 * DatabaseLoaderTest.signIn sets up before every test. Each test writes rows through a helper and
 * then checks the filter, order, paging or update rule that its queries keep.
 */
package com.pelrano.ciq.db.daohelper.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelrano.ciq.bean.IMMessage;
import com.pelrano.ciq.db.base.DatabaseLoaderTest;
import com.pelrano.ciq.db.entities.user.CategoryEntity;
import com.pelrano.ciq.db.entities.user.FriendsEntity;
import com.pelrano.ciq.db.entities.user.LaunchDataDbEntity;
import com.pelrano.ciq.db.entities.user.LaunchImageEntity;
import com.pelrano.ciq.db.entities.user.MenuEntity;
import com.pelrano.ciq.db.entities.user.NewMsgEntity;
import com.pelrano.ciq.db.entities.user.SearchHistoryEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.db.entities.user.UserMessageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserDaoHelpersTest {
    private Context context;

    @Before
    public void setUp() {
        context = DatabaseLoaderTest.signIn(1);
    }

    private static CategoryEntity category(long id, long parent, int sort, int status, int type) {
        return new CategoryEntity(id, "c" + id, parent, sort, 0, null, status, 0, type);
    }

    @Test
    public void categoriesAreActiveChildrenOfOneTypeInSortOrderAndPaged() {
        CategoryEntityDaoHelper helper = new CategoryEntityDaoHelper(context);
        // Of the six rows, only 4, 3 and 2 are active, of type 0 and children of 0; 5 is inactive,
        // 6 is of type 1 and 7 is a child of 3. Sort values 2, 1 and 2 put 3 first, and the tie at
        // 2 puts id 2 before id 4.
        helper.addData(new ArrayList<>(Arrays.asList(category(4, 0, 2, 1, 0), category(3, 0, 1, 1, 0),
                category(2, 0, 2, 1, 0), category(5, 0, 0, 0, 0), category(6, 0, 0, 1, 1), category(7, 3, 0, 1, 0))));

        assertEquals(Arrays.asList(3L, 2L, 4L), ids(helper.getCategoryEntities(0L, 0)));
        // The four-argument query with 1 and 1 returns just id 2, the second entry of that list.
        assertEquals(Arrays.asList(2L), ids(helper.getCategoryEntities(0, 0, 1, 1)));
        assertEquals(Arrays.asList(7L), ids(helper.getCategoryEntities(3L, 0)));

        // Deleting type 0 removes rows 2 to 5 and row 7, leaving only row 6.
        helper.deleteCategoryByType(0);
        assertEquals(1, helper.getTotalCount());
    }

    private static List<Long> ids(List<CategoryEntity> list) {
        List<Long> ids = new ArrayList<>();
        for (CategoryEntity entity : list) {
            ids.add(entity.getCategoryId());
        }
        return ids;
    }

    @Test
    public void redPointsAreSummedPerMenuPositionAfterUpdates() {
        MenuEntityDaoHelper helper = new MenuEntityDaoHelper(context);
        helper.addData(new MenuEntity(1, "news", 1, "news", null, null, null, 0, 2, 2));
        helper.addData(new MenuEntity(2, "pk", 1, "pk", null, null, null, 0, 1, 0));
        helper.addData(new MenuEntity(3, "me", 1, "me", null, null, null, 1, 0, 9));

        // pk is stored with 0 red points; after 5 is added, position 0 sums news's 2 and pk's 5 to
        // 7, while me, at position 1 with 9, is not counted.
        MenuEntity pk = helper.getDataByKey("pk").get(0);
        pk.setRedPointNum(5);
        helper.addRedPointNum(pk);

        assertEquals(7, helper.getRedPointSumByPosition(0));
        // pk was added after news, yet it comes first in the list for position 0.
        assertEquals("pk", helper.getDataWithPosition(0).get(0).getKey());
    }

    @Test
    public void friendsComeWithTheirUsersAndAreDeletedByUserId() {
        UserEntity ann = new UserEntity(7L);
        ann.setName("Ann");
        new UserEntityDaoHelper(context).addData(ann);
        FriendsEntityDaoHelper helper = new FriendsEntityDaoHelper(context);
        helper.addData(new FriendsEntity(7, 1L));
        helper.addData(new FriendsEntity(8, 1L));

        // Both friends are listed even though only user 7 has a user row, and deleteData takes the
        // user id, here 8.
        List<FriendsEntity> friends = helper.getAllData();
        assertEquals(2, friends.size());
        assertEquals("Ann", friends.get(0).getUserEntity().getName());
        assertTrue(helper.hasKey(8));

        helper.deleteData(8);
        assertFalse(helper.hasKey(8));
        assertEquals(1, helper.getTotalCount());
    }

    @Test
    public void launchDataIsShownInsideItsTimeWindowWithItsImagesInOrder() {
        LaunchImageDaoHelper helper = new LaunchImageDaoHelper(context);
        helper.addLaunchData(new LaunchDataDbEntity(1L, 0, 1, 100, 200, 5, 0, "a", 3));
        helper.addLaunchData(new LaunchDataDbEntity(2L, 0, 0, 100, 200, 5, 0, "off", 3));
        helper.addLaunchImage(new LaunchImageEntity(11L, "b.png", 3, 2, 1L));
        helper.addLaunchImage(new LaunchImageEntity(10L, "a.png", 3, 1, 1L));

        // The window runs from 100 to 200, so time 99 shows nothing and 200, its end, still shows
        // row 1; row 2, with its status 0, never shows. Images come in their sort order, 1 then 2,
        // not in the order they were added.
        assertEquals(0, helper.getLaunchData(99).size());
        List<LaunchDataDbEntity> shown = helper.getLaunchData(200);
        assertEquals(1, shown.size());
        List<LaunchImageEntity> images = shown.get(0).getLaunchImageEntityList();
        assertEquals("a.png", images.get(0).getUrl());
        assertEquals("b.png", images.get(1).getUrl());

        helper.deleteAllImageData(images);
        // The entity keeps the image list it has loaded, so the list is reset to read the
        // now-empty list again.
        shown.get(0).resetLaunchImageEntityList();
        assertEquals(0, shown.get(0).getLaunchImageEntityList().size());
    }

    @Test
    public void messagesAreFoundByTitleDescOrCategoryNewestFirstAndMarkedRead() {
        NewMsgEntityDaoHelper helper = new NewMsgEntityDaoHelper(context);
        helper.addData(new NewMsgEntity("m1", "Task", "1", 0, 10, null, "Fire drill", "", "{}", null, null));
        helper.addData(new NewMsgEntity("m2", "Notice", "1", 0, 30, null, "Lunch", "drill at noon", "{}", null, null));
        helper.addData(new NewMsgEntity("m3", "Notice", "1", 0, 20, null, "Lunch", "", "{}", null, null));

        // "drill" matches m1's title and m2's description, and m2, at time 30, comes before m1 at
        // 10; the paged search on "Notice" finds m2 and m3 by category.
        List<NewMsgEntity> found = helper.search("drill");
        assertEquals(2, found.size());
        assertEquals("m2", found.get(0).getMsgId());
        assertEquals(2, helper.search("Notice", 10, 0).size());

        helper.updateMsgStatus("m1");
        // Marking the message read stores status 1 on that row.
        assertEquals(1, (int) ((NewMsgEntity) helper.getDataById("m1")).getStatus());
    }

    @Test
    public void aClearedChatStaysClearedWhenALateSendStatusArrives() {
        UserMessageEntityDaoHelper helper = new UserMessageEntityDaoHelper(context);
        helper.addData(new UserMessageEntity("m1", "1", null, "Hello", 0, "{}", 10L, "h_1", 0, 0, 1));
        assertEquals(1, helper.getAllMsgByJidAndTime("h_1", 0, IMMessage.TYPE.CHAT).size());

        // A send status that arrives after the chat was cleared must not bring the message row
        // back.
        helper.deleteAllMsgByJid("h_1");
        helper.updateMsgSendStatus("m1", IMMessage.SEND_STATUS.FAIL.ordinal());
        assertEquals(0, helper.getTotalCount());
    }

    @Test
    public void searchHistoryKeepsOneRowPerKeyNewestFirst() {
        SearchHistoryDaoHelper helper = new SearchHistoryDaoHelper(context);
        helper.addData(new SearchHistoryEntity("fire", 1L));
        helper.addData(new SearchHistoryEntity("safety", 2L));
        // fire is added twice yet stored once, and its newer time 3 puts it ahead of safety on a
        // one-row page.
        helper.addData(new SearchHistoryEntity("fire", 3L));

        List<SearchHistoryEntity> history = helper.getHistoryData(1, 0);
        assertEquals(1, history.size());
        assertEquals("fire", history.get(0).getSearchKey());
        assertEquals(2, helper.getTotalCount());
    }

    @Test
    public void companyParametersFallBackToDefaultsUntilStored() {
        CompanyParametersDaoHelper helper = new CompanyParametersDaoHelper(context);
        // With nothing stored, the helper gives 1 question gold and no comments; a fresh helper
        // reading 4 shows the value was written to the database, not only held by the first
        // helper.
        assertEquals(1, helper.getQuestionGolds());
        assertFalse(helper.ifAllowComment());

        helper.setQuestionGolds(4);
        helper.setAllowComment(1);
        assertEquals(4, new CompanyParametersDaoHelper(context).getQuestionGolds());
        assertTrue(helper.ifAllowComment());
    }
}
