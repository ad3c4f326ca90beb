package com.pelberel.myunitylib;

import static com.pelberel.myunitylib.TestHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenteria.fenteria.utils.SPUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Map;

/**
 * The jobs Unity runs through CustomActivity's statics, against the platform server stand-in,
 * read back from the messages Unity gets.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {
    private TestHost.TestServer server;
    private CustomActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestHost.reset();
        activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        CustomActivity.onCreate(activity);
    }

    private String login() throws Exception {
        CustomActivity.init();
        settle();
        String userId = CustomActivity.getUserID();
        assertTrue(UnityPlayer.messages.contains("FenteRiaSDK.LoginSuccess(" + userId + ")"));
        return userId;
    }

    @Test
    public void appStartReportsPushTokenAndSdkStartLogsKeyHash() throws Exception {
        settle();
        assertNotNull(server.received.get("push/report").get("registrationToken"));
        assertFalse(ShadowLog.getLogsForTag("KeyHash:").isEmpty());
    }

    @Test
    public void initLogsInAutomatically() throws Exception {
        String userId = login();
        assertTrue(Long.parseLong(userId) > 0);
        assertEquals(SPUtils.getToken(), CustomActivity.getToken());
        assertEquals(SPUtils.getString("loginNameold"), CustomActivity.getLoginName());
        assertNotNull(CustomActivity.getLoginTime());
        assertTrue(CustomActivity.sdkIsInitialized());
        assertEquals("tjsg", server.received.get("user/login").get("shortName"));
    }
}
