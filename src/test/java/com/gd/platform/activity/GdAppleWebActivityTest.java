package com.gd.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.gd.bwcjandroid.AppHost;
import com.gd.utils.ResLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The Apple web sign-in page (S20, GdAppleWebActivity) as a page: what it loads and what the
 * page's script hands back through the "GDApp" interface. Apple's sign-in behind that page is where
 * a run stops; the test plays the page's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class GdAppleWebActivityTest {

    /**
     * Caller records every result whatever its request code, so this value is never checked.
     */
    private static final int REQUEST = 204;

    private final AppHost host = new AppHost();

    /** The login screen that starts the page (as GDAppleLogin does) and keeps its answer. */
    public static class Caller extends Activity {
        /**
         * -99 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so it still reads -99 when no
         * result has come back.
         */
        int resultCode = -99;
        Intent data;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    /**
     * Starts the page for a result and pumps 300 ms so its WebView exists. The shadow it returns
     * exposes the loaded URL, the client and the script interfaces.
     */
    private ShadowWebView openPage(Caller caller) {
        caller.startActivityForResult(new Intent(caller, GdAppleWebActivity.class), REQUEST);
        host.pump(300);
        WebView page = host.find(GdAppleWebActivity.class).findViewById(
                ResLoader.getId(caller, "id", "gd_apple_web_view"));
        return shadowOf(page);
    }

    /**
     * Calls the object registered as "GDApp" directly, as the page's script would. A null userId
     * with error fields plays a failed sign-in.
     */
    private static void pageCalls(ShadowWebView page, String userId, String errorCode, String errorMsg) {
        ((GdAppleWebActivity) page.getJavascriptInterface("GDApp")).setAppleID(userId, errorCode, errorMsg);
    }

    @Test
    public void thePageSignsInAndHandsBackTheAppleUser() {
        Caller caller = host.launch(Caller.class, null);
        ShadowWebView page = openPage(caller);
        String url = page.getLastLoadedUrl();
        // Only the prefix is compared, because the timestamp at the end differs on every run.
        assertTrue(url, url.startsWith("https://gamepoint.platform-p.example/login/apple.jsp?type=app&client_id="
                + ResLoader.getString(caller, "gd_signin_apple_serverce_id") + "&timestamp="));

        // A page of another site cannot answer for the sign-in page.
        page.getWebViewClient().onPageStarted(null, "https://elsewhere.example/login/apple.jsp", null);
        pageCalls(page, "apple-000", null, null);
        host.pump(300);
        assertFalse(host.happened("finished GdAppleWebActivity"));

        // The same kind of answer, given while the page it loaded is showing, finishes the
        // activity and hands back the user id.
        page.getWebViewClient().onPageStarted(null, url, null);
        pageCalls(page, "apple-001", null, null);
        host.pump(300);
        assertEquals(Activity.RESULT_OK, caller.resultCode);
        assertEquals("apple-001", caller.data.getStringExtra("userId"));
    }

    @Test
    public void aFailedSignInShowsWhyAndHandsNothingBack() {
        Caller caller = host.launch(Caller.class, null);
        ShadowWebView page = openPage(caller);
        page.getWebViewClient().onPageStarted(null, page.getLastLoadedUrl(), null);
        pageCalls(page, null, "1001", "user cancelled");
        host.pump(300);
        // The toast is the error code and the message joined by one space.
        assertEquals("1001 user cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, caller.resultCode);
    }
}
