package com.gd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.gd.backend.Backend;
import com.gd.bwcjandroid.AppHost;
import com.gd.platform.action.GDCsOnlineAction;
import com.gd.platform.activity.GdCsOnlineActivity;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

/** How ViewUtilV2.initAll fills an SDK screen: layout, views and action found by name. */
@RunWith(RobolectricTestRunner.class)
public class ViewUtilV2Test {

    private final AppHost host = new AppHost();

    @Test
    public void aScreenGetsItsLayoutItsViewsByIdNameAndAWorkingAction() throws Exception {
        // A saved user whose session the server refuses, so the screen's request fails and it
        // closes.
        GDInfoUser user = new GDInfoUser();
        user.setUserid("9001");
        user.setSessionid("expired-session");
        user.setToken("expired-token");
        GDLib.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user);
        // as the customer service centre opens the question list
        HashMap<String, String> data = new HashMap<>();
        data.put("serverCode", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GdCsOnlineActivity.class);
        // The screen reads its request data from this extra.
        intent.putExtra("PROXY_INTENT_DATA", data);
        GdCsOnlineActivity screen = host.launch(GdCsOnlineActivity.class, intent);

        // layout gd_cs_online_activity; gd_listview bound by its id; gd_zz has no id: left alone
        View list = screen.findViewById(ResLoader.getId(screen, "gd_listview"));
        assertNotNull(list);
        assertSame(list, field(screen, "gd_listview"));
        // gd_zz has no view with that id in the layout, so its field stays null.
        assertNull(field(screen, "gd_zz"));
        // the action was created, given the screen and observed by it: its request reached the
        // server, and the screen acted on the answer (not logged in: it closes with a toast)
        assertTrue(field(screen, "mAction") instanceof GDCsOnlineAction);
        // The request carries the saved session id.
        assertEquals("expired-session", Backend.lastRequest("/gameQuestion/question/list").get("sessionid"));
        assertTrue(host.pumpUntil(() -> host.happened("finished GdCsOnlineActivity"), 5000));
        assertTrue(host.happened("toast: " + ResLoader.getString(screen, "gd_cs_login_error")));
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField sees only fields declared in the screen's own class, not in its
        // superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
