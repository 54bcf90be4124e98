package com.gd.gdinfo.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.gd.bwcjandroid.AppHost;
import com.gd.bwcjandroid.Uploads;
import com.gd.platform.activity.GuestPlayer;
import com.gd.platform.app.GDApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Crash capture (S19): the SDK's crash handler (installed by the SDK start, GDInfo.init) writes
 * an uncaught exception to a crash log, and the next start (GDApp.checkCrashLog) uploads it to the
 * error log and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class GDCrashHandlerTest {

    private final AppHost host = new AppHost();

    @Test
    public void aCrashIsWrittenAndUploadedOnTheNextStart() {
        // What runs after the SDK's handler: here a record instead of the process ending.
        List<Throwable> handedOn = new ArrayList<>();
        // The previous handler is kept so the finally block can restore it; otherwise later tests
        // on this thread keep the SDK's handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // This is set before the SDK starts, so it is the handler the SDK's handler hands on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            GuestPlayer.startGame(host, "1");
            Context app = RuntimeEnvironment.getApplication();
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof GDCrashHandler);
            IllegalStateException crash = new IllegalStateException("boom in the game loop",
                    new ArithmeticException("divide by zero"));
            // Calling the handler directly, instead of throwing, keeps the test thread alive.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // The SDK's handler must still pass the exception on exactly once.
            assertEquals(1, handedOn.size());

            GDApp.checkCrashLog(app);
            // The test waits for an entry with errorid 80000 specifically, not just any error log
            // upload.
            assertTrue(host.pumpUntil(() -> Uploads.last("/errorlog/sdk").size() > 0
                    && "80000".equals(Uploads.last("/errorlog/sdk").getJSONObject(0).getString("errorid")), 5000));
            JSONObject report = Uploads.last("/errorlog/sdk").getJSONObject(0);
            assertEquals("1", report.getString("type"));
            assertTrue(report.getJSONArray("stack").getString(0).contains("boom in the game loop"));
            assertTrue(report.getJSONArray("stack").getString(0).contains("divide by zero"));
            // This is the crash log directory. listFiles is null while it does not exist, so it
            // must exist and be empty, which means the log was deleted after upload.
            File dir = new File(app.getExternalFilesDir("") + File.separator + "gamedreamer" + File.separator
                    + app.getPackageName() + File.separator + "gdcrash");
            assertTrue(host.pumpUntil(() -> dir.listFiles() != null && dir.listFiles().length == 0, 5000));
        } finally {
            // Restoring the handler even on failure keeps other tests from running under the SDK's
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
