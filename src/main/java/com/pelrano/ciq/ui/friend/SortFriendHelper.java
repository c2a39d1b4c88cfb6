/*
 * Converts stored friend records into list entities tagged with an uppercase initial, then sorts
 * them by that initial so friends group together. The initial comes from the pinyin of the name's
 * first character when pinyin4j has a reading for it, otherwise from the character itself, and "#"
 * when either step fails.
 */
package com.pelrano.ciq.ui.friend;

import com.pelrano.ciq.bean.FriendListEntity;
import com.pelrano.ciq.db.entities.user.FriendsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

public class SortFriendHelper {

    public static List<FriendListEntity> getFriendBeenWithSort(List<FriendsEntity> friendsItems) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        List<FriendListEntity> friendList = new ArrayList<>();
        for (FriendsEntity item : friendsItems) {
            FriendListEntity mFriendNow;
            mFriendNow = new FriendListEntity();
            // Any failure in this block, such as a missing user entity or an empty name making
            // charAt(0) throw, goes to the catch below, keeping whatever fields were already set.
            try {
                mFriendNow.setUserId(item.getUserId());
                mFriendNow.setName(item.getUserEntity().getName());
                mFriendNow.setAvatar(item.getUserEntity().getAvatar());
                // pinyin4j returns null for characters it has no reading for, such as Latin
                // letters, so "alice" falls back to "A"; for a Chinese character the first listed
                // reading is used and its first letter, already uppercase from the format, becomes
                // the initial.
                String[] strings = PinyinHelper.toHanyuPinyinStringArray(
                        item.getUserEntity().getName().charAt(0), format);
                if (strings == null) {
                    mFriendNow.setSortL(item.getUserEntity().getName().toString().substring(0, 1).toUpperCase());
                } else {
                    mFriendNow.setSortL(strings[0].substring(0, 1));
                }
                friendList.add(mFriendNow);
            } catch (Exception e) {
                // Friends whose initial cannot be resolved go into the "#" group
                mFriendNow.setSortL("#");
                friendList.add(mFriendNow);
            }
        }
        // Collections.sort is stable, so friends with the same initial keep their input order; "#"
        // sorts before A to Z by character code.
        Collections.sort(friendList, new PinyinComparator());
        return friendList;
    }

    public static class PinyinComparator implements Comparator<FriendListEntity> {
        @Override
        public int compare(FriendListEntity o1, FriendListEntity o2) {
            // Plain String comparison of the one-letter initials; every path above sets one, so
            // none is null here.
            return o1.getSortL().compareTo(o2.getSortL());
        }
    }

}
