package com.gd.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.gd.sdk.GDLib;
import com.gd.utils.ResLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK configuration: one store behind IXBEVELConfig and GDLib.getConfigSP, resources by name. */
@RunWith(RobolectricTestRunner.class)
public class IXBEVELConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesSetThroughTheConfigAreReadThroughTheConfigStore() {
        // Values written through IXBEVELConfig must be read back through GDLib's store: both share
        // one store.
        IXBEVELConfig config = IXBEVELConfig.getInstance(context);
        config.setFacebookAppId("1234567890");
        config.setLineId("line-channel");
        config.setIsUseServerList(false);

        assertEquals("1234567890", GDLib.getInstance().getConfigSP(context).getFacebookID());
        assertEquals("line-channel", GDLib.getInstance().getConfigSP(context).getLineId());
        assertEquals(false, GDLib.getInstance().getConfigSP(context).getIsUseOurServerList());
    }

    @Test
    public void unsetValuesComeFromTheAppResourcesByName() {
        IXBEVELConfig config = IXBEVELConfig.getInstance(context);
        // Unset values are read from the app's resources.
        assertEquals(18, config.getUrlType());
        assertEquals(ResLoader.getString(context, "gd_gamecode"), config.getGameCode());
        // A missing resource gives id 0 and a null string, not an exception.
        assertEquals(0, ResLoader.getId(context, "layout", "no_such_layout"));
        assertNull(ResLoader.getString(context, "no_such_string"));
    }
}
