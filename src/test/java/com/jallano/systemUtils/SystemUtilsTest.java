/*
 * Checks systemUtils against Robolectric's shadows. init answers Unity through
 * UnityPlayer.messages. Screen getters match the activity's display metrics. Storage readers turn
 * registered StatFs block counts into megabytes. Free memory comes from the ActivityManager's
 * MemoryInfo, and the network checks follow ConnectivityManager's active network. setUp builds a
 * CustomActivity before init, and each test sets shadow values on that activity's system services
 * before reading them back.
 */
package com.jallano.systemUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.pelberel.myunitylib.CustomActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {
    private CustomActivity activity;

    @Before
    public void setUp() {
        // messages is static, so it is cleared here to keep earlier tests' messages out of the
        // exact toString check.
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        systemUtils.init("Device", "OnSystemUtils");
        // This runs anything init posted to the main looper, so its reply is in messages before
        // the first check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initAnswersUnityAndGettersReadTheDevice() {
        // The message is written as object.method(text), using the two names passed to init.
        assertEquals("[Device.OnSystemUtils(systemUtils init success)]", UnityPlayer.messages.toString());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, systemUtils.getScreenWidth());
        assertEquals(metrics.heightPixels, systemUtils.getScreenHeight());
        assertEquals(metrics.densityDpi, systemUtils.getDPI());

        // The arguments are block count, free blocks and available blocks: the root has 2048, 512
        // and 1024, and external storage has 4096, 0 and 4096.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 2048, 512, 1024);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 0, 4096);
        // External storage is not yet reported as mounted, so readSDCard gives 0 despite the
        // registered stats.
        assertEquals(0, systemUtils.readSDCard(true));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The total size uses all blocks. With ShadowStatFs's 4096-byte block, 2048 blocks give 8
        // MB. With true, the 1024 available blocks are used, giving 4 MB, not the 512 free blocks.
        assertEquals(2048L * ShadowStatFs.BLOCK_SIZE / 1024 / 1024, systemUtils.readSystem(false));
        assertEquals(1024L * ShadowStatFs.BLOCK_SIZE / 1024 / 1024, systemUtils.readSystem(true));
        // Free is 0 but available is 4096, so a non-zero result (16 MB) shows that
        // readSDCard(true) also counts available blocks.
        assertEquals(4096L * ShadowStatFs.BLOCK_SIZE / 1024 / 1024, systemUtils.readSDCard(true));

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // This is 300 MB in bytes. getMemUnUsed reports megabytes, so 300 is expected.
        memory.availMem = 300L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(300L, systemUtils.getMemUnUsed());
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network is connected and is not Wi-Fi, so the network
        // counts as enabled but Wi-Fi does not.
        assertTrue(systemUtils.IsNetWorkEnable());
        assertFalse(systemUtils.isWifiAvailable());
        // With no active network, IsNetWorkEnable must report false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(systemUtils.IsNetWorkEnable());
    }
}
