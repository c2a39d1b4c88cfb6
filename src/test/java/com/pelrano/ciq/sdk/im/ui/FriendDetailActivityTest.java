/*
 * Opens FriendDetailActivity against an IMSession with a TargetId extra, once for a friend and
 * once for the signed-in user. For the friend, a birthday, a gender and two photos are seeded on
 * the server first. A view gaining its click listener is the condition waited on before visibility
 * and text are checked.
 */
package com.pelrano.ciq.sdk.im.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelrano.ciq.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.IMSession;
import server.UserSession;

/** A friend's detail screen: the home page's album, age and star sign, and the add-to-group button, or on one's own detail the QR button. */
@RunWith(RobolectricTestRunner.class)
public class FriendDetailActivityTest {
    private IMSession im;

    @Before
    public void setUp() throws Exception {
        im = new IMSession();
    }

    @After
    public void tearDown() {
        im.stop();
    }

    @Test
    public void aFriendsDetailShowsTheHomePageAndItsButtonsWork() throws Exception {
        String bob = im.addUser("Bob", true);
        // Seeds Bob's birthday and gender on the server's user row; the star sign text asserted
        // below follows from that birthday.
        im.server.users().get(Integer.parseInt(bob)).put("birthday", "1990-05-01").put("gender", 1);
        // Two photos must make the second image slot visible and leave the third one gone.
        for (String photo : new String[]{"http://pics/1.png", "http://pics/2.png"}) {
            im.server.insert("photos", new JSONObject().put("userId", Integer.parseInt(bob)).put("photo", photo));
        }
        FriendDetailActivity activity = Robolectric.buildActivity(FriendDetailActivity.class,
                new Intent(im.context, FriendDetailActivity.class).putExtra("TargetId", bob)).setup().get();
        View addGroup = activity.findViewById(R.id.addGroup);
        // The checks below start only once addGroup has a click listener attached.
        UserSession.until(addGroup::hasOnClickListeners);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.image_3).getVisibility());
        assertEquals("金牛座", ((TextView) activity.findViewById(R.id.xingzuo)).getText().toString());
        assertEquals(View.VISIBLE, addGroup.getVisibility());
        addGroup.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectFriendsActivity.class.getName(), next.getComponent().getClassName());
        // The friend picker must receive Bob's id in the hasUid extra.
        assertEquals(bob, next.getStringExtra("hasUid"));
    }

    @Test
    public void onesOwnDetailShowsTheQRButton() throws Exception {
        // Passing im.uid as TargetId opens the user's own detail.
        FriendDetailActivity activity = Robolectric.buildActivity(FriendDetailActivity.class,
                new Intent(im.context, FriendDetailActivity.class).putExtra("TargetId", im.uid)).setup().get();
        View qrcode = activity.findViewById(R.id.qrcode);
        // On one's own detail, the QR button must be shown and the add-group button hidden.
        UserSession.until(qrcode::hasOnClickListeners);
        assertEquals(View.VISIBLE, qrcode.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.addGroup).getVisibility());
    }
}
