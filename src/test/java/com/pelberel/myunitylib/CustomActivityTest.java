/*
 * Each test resets the shared platform server and the FenteRiaSdk singleton through
 * TestHost.reset, builds a CustomActivity, and hands it to the static onCreate. Tests then drive
 * CustomActivity's static calls and run settle so posted work and HTTP calls finish. Three outputs
 * are read back: UnityPlayer.messages, the last form each server path received, and how often
 * FenteRiaSdk logged a given result text. Most tests call login() first, because PlatformServer
 * refuses the role, pay, bind and share paths with code 1 until an account has a token.
 */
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
    /**
     * The same server object is reused across tests; reset only clears its received map and its
     * paid switch.
     */
    private TestHost.TestServer server;
    private CustomActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestHost.reset();
        activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        // The static onCreate gets the already set-up activity. The first test expects this call
        // alone, after settle, to post push/report.
        CustomActivity.onCreate(activity);
    }

    private String login() throws Exception {
        // No credentials are given here. The server registers any unknown name with its password,
        // so the first init is expected to create a new account and log it in.
        CustomActivity.init();
        settle();
        String userId = CustomActivity.getUserID();
        // LoginSuccess carries the userId between the parentheses.
        assertTrue(UnityPlayer.messages.contains("FenteRiaSDK.LoginSuccess(" + userId + ")"));
        return userId;
    }

    @Test
    public void appStartReportsPushTokenAndSdkStartLogsKeyHash() throws Exception {
        settle();
        assertNotNull(server.received.get("push/report").get("registrationToken"));
        // The key hash is expected to be logged only because TestHost.signPackage gave the package
        // a signing certificate during reset.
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

    /** How many times FenteRiaSdk's listener logged this result. */
    private static long reported(String callbackInfo) {
        // The trailing tab makes the match exact, so a result text does not also count a longer
        // text that begins the same way.
        return ShadowLog.getLogsForTag(FenteRiaSdk.TAG).stream()
                .filter(log -> log.msg.startsWith("msg:" + callbackInfo + "\t")).count();
    }

    @Test
    public void refusedLoginGivesLoginFailure() throws Exception {
        login();
        // login(0) is expected to send the saved name with this password. The server answers code
        // 1 "wrong password", which should become LoginFailure.
        SPUtils.putString("passwordold", "not-the-password");
        CustomActivity.login(0);
        settle();
        assertTrue(UnityPlayer.messages.contains("FenteRiaSDK.LoginFailure()"));
    }

    @Test
    public void logoutEmptiesTheSessionAndSwitchLogsInAgain() throws Exception {
        String userId = login();
        CustomActivity.logout();
        settle();
        assertTrue(UnityPlayer.messages.contains("FenteRiaSDK.GameSdkLoginOut()"));
        assertEquals("", CustomActivity.getUserID());
        assertEquals("", CustomActivity.getToken());
        // A second logout with no session is expected to log the logout-failure result. The first
        // logout did not log it, so the count is 1.
        CustomActivity.logout();
        assertEquals(1, reported("帐号退出失败回调"));

        // Clearing messages makes the LoginSuccess check below come from the switch, not from the
        // first login.
        UnityPlayer.messages.clear();
        CustomActivity.account_switch();
        settle();
        // The server returns the existing account for a known name and matching password, so the
        // switch logs back in as the same userId.
        assertEquals(userId, CustomActivity.getUserID());
        assertTrue(UnityPlayer.messages.contains("FenteRiaSDK.LoginSuccess(" + userId + ")"));
    }

    @Test
    public void bindAccountOnceMakesTheAccountNoGuest() throws Exception {
        login();
        CustomActivity.checkUserType();
        // An account that init logged in automatically is expected to count as a guest.
        assertTrue(CustomActivity.isGuest());
        CustomActivity.bind_account();
        settle();
        CustomActivity.bind_account();
        settle();
        // The server answers the first user/bind with code 0 and any later one with code 2
        // "already bound". So one success result and one not-allowed result are expected.
        assertEquals(1, reported("绑定facebook成功回调"));
        assertEquals(1, reported("不允许绑定"));
        CustomActivity.checkUserType();
        assertFalse(CustomActivity.isGuest());
    }

    @Test
    public void payIsDroppedBeforeInitThenSendsTheCachedOrder() throws Exception {
        CustomActivity.setItemInfo("gem60", "60 gems", "extra1");
        // Before init, pay is expected to send nothing at all, so pay/doPay has no entry.
        CustomActivity.pay("gem60", 30f);
        settle();
        assertNull(server.received.get("pay/doPay"));

        login();
        CustomActivity.chooseServer("s1", "Server One");
        CustomActivity.setRole("r1", "Hero", "x");
        CustomActivity.setRank("12", "3");
        CustomActivity.pay("gem60", 30f);
        settle();
        Map<String, String> order = server.received.get("pay/doPay");
        assertEquals("60 gems", order.get("productName"));
        assertEquals("s1", order.get("zoneId"));
        assertEquals("r1", order.get("roleId"));
        assertEquals("12", order.get("roleLevel"));
        // pay sends platformCode "02" and pay_my_card sends "03".
        assertEquals("02", order.get("platformCode"));
        // With paid false, charge refuses, and the server replies code 0 with msg "unpaid". This
        // is expected to log one failure and keep the order in SPUtils's pay list.
        assertEquals(1, reported("支付失败回调"));
        assertEquals(1, SPUtils.getPayMapList().size());

        // paid makes TestServer.charge accept the next order.
        server.paid = true;
        CustomActivity.pay_my_card("gem60", 30f);
        settle();
        // zoneName comes from the earlier chooseServer call.
        assertEquals("Server One", server.received.get("pay/doPay").get("zoneName"));
        assertEquals("03", server.received.get("pay/doPay").get("platformCode"));
        assertEquals(1, reported("支付成功回调"));
    }

    @Test
    public void shareMarksBeShared() throws Exception {
        login();
        assertFalse(CustomActivity.beShared());
        CustomActivity.share();
        settle();
        assertEquals(1, reported("FB分享成功"));
        assertTrue(CustomActivity.beShared());
    }

    @Test
    public void roleCallsReachTheServerAndRefreshTheCaches() throws Exception {
        login();
        CustomActivity.role_level_upgrade("r1", "Hero", "11", "s1");
        settle();
        // The server has no roleId on the account yet, so it answers code 1 "unknown role".
        assertEquals(1, reported("角色等级升级失败回调"));

        CustomActivity.set_role_information("r1", "Hero", "10", "s1", "Server One", "Guild", "2", "100", "1700000000");
        settle();
        assertEquals(1, reported("设置角色信息成功回调"));
        Map<String, String> role = server.received.get("role/setRoleInfo");
        assertEquals("10", role.get("roleLevel"));
        assertEquals("s1", role.get("zoneId"));
        assertEquals("Server One", role.get("zoneName"));
        assertEquals("Guild", role.get("partyName"));

        // setRoleInfo stored roleId r1 on the account, so the same upgrade now passes the server's
        // role check.
        CustomActivity.role_level_upgrade("r1", "Hero", "11", "s1");
        CustomActivity.role_name_update("r1", "Hero2", "s1", "Hero");
        settle();
        assertEquals(1, reported("角色等级升级成功回调"));
        assertEquals(1, reported("角色名稱修改成功回调"));
        assertEquals("11", server.received.get("role/levelUpgrade").get("roleLevel"));
        // roleVipLevel is not among the upgrade's arguments. Its "2" is the seventh argument given
        // to set_role_information, so the SDK is expected to keep role info between calls.
        assertEquals("2", server.received.get("role/levelUpgrade").get("roleVipLevel"));
        assertEquals("Hero2", server.received.get("role/nameUpdate").get("roleName"));
        // The nickname is expected to follow the successful rename.
        assertEquals("Hero2", CustomActivity.getNickName());

        CustomActivity.share();
        settle();
        Map<String, String> share = server.received.get("share/doShare");
        // share is expected to send the upgraded level 11, not the 10 from set_role_information,
        // along with the cached zoneName.
        assertEquals("11", share.get("roleLevel"));
        assertEquals("Server One", share.get("zoneName"));
    }

    @Test
    public void eventsReachTheServerOnceInitialized() throws Exception {
        CustomActivity.reportStartLoading();
        settle();
        // Events sent before init are expected to be dropped, not queued, because nothing reaches
        // the server even after later settles.
        assertNull(server.received.get("event/setEvent"));
        String userId = login();
        CustomActivity.reportStartLoading();
        settle();
        assertEquals("START_LOADING", server.received.get("event/setEvent").get("eventId"));
        assertEquals(userId, server.received.get("event/setEvent").get("userId"));
        CustomActivity.setEvent("tutorial_done");
        settle();
        assertEquals("tutorial_done", server.received.get("event/setEvent").get("eventId"));
    }

    @Test
    public void exitGameSendsQuitGame() {
        CustomActivity.exitGame();
        // No settle is needed: QuitGame is expected to be sent synchronously.
        assertTrue(UnityPlayer.messages.contains("FenteRiaSDK.QuitGame()"));
    }

    @Test
    public void versionAnswersNoUpgradeWhenCurrent() throws Exception {
        // With platform.versionCode unset, the server answers versionCode 1. The test expects this
        // to count as current, so no activity is started.
        FenteRiaSdk.getInstance().version();
        settle();
        assertEquals(1, reported("不需要升級"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void installApkOpensTheApkThroughTheFileProvider() throws Exception {
        // The file is never written; only the intent built for its path is checked.
        File apk = new File(activity.getExternalFilesDir(null), "game.apk");
        activity.InstallApk(apk.getPath());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.appsflyer.fileprovider", intent.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void lifecycleIsForwardedToThePlugins() {
        // Logs are cleared so the lifecycle of the activity built in setUp does not appear in the
        // steps.
        ShadowLog.clear();
        // setup() runs create, start and resume, so the log begins with onStart and onResume.
        // restart() runs onRestart and then onStart, which gives the second onStart.
        Robolectric.buildActivity(CustomActivity.class).setup().pause().stop().restart().destroy();
        StringBuilder steps = new StringBuilder();
        ShadowLog.getLogsForTag("SPluginWrapper").forEach(log -> steps.append(log.msg).append(';'));
        assertEquals("onStart;onResume;onPause;onStop;onRestart;onStart;onDestroy CustomActivity;",
                steps.toString());
    }
}
