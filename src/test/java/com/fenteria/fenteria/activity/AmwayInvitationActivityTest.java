/*
 * Drives the invite screen end to end. Each test starts from TestHost.reset(), logs in a guest
 * with a role through the platform singleton and opens the screen with a zone and role map. It
 * then clicks views and checks text, visibility, toasts, the pictures shown and which requests the
 * server recorded. settle() follows every platform call and click before anything is checked.
 * Clearing SPUtils between logins lets one test play both the player who shares a code and the
 * player who enters it.
 */
package com.fenteria.fenteria.activity;

import static com.pelberel.myunitylib.TestHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.R;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.utils.SPUtils;
import com.pelberel.myunitylib.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The invite screen as players use it, against the platform server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AmwayInvitationActivityTest {
    private TestHost.TestServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test. Its received map, keyed by request path, is how tests
        // check whether a call was sent and with which fields.
        server = TestHost.reset();
    }

    /** Logs in a new guest account with a role, as a new player would. */
    private static void newPlayer(String roleName) throws Exception {
        // Clearing drops loginNameold, so doLogin creates a new guest account instead of reusing
        // the previous player's.
        SPUtils.clear(MyApp.getAppContext());
        FenteRiaSDKPlatform.getInstance().doLogin();
        settle();
        // The level "12" set here reappears later in the record row, after the level label.
        FenteRiaSDKPlatform.getInstance().setRoleInfo(Map.of("roleId", "r1", "roleName", roleName, "roleLevel", "12"));
        settle();
    }

    private static AmwayInvitationActivity open() throws Exception {
        // The extra is a JSON string. Without it, the screen finishes at once, as
        // withoutMapItCloses checks.
        Intent intent = new Intent(MyApp.getAppContext(), AmwayInvitationActivity.class)
                .putExtra("map", "{\"zoneId\":\"s1\",\"roleId\":\"r1\"}");
        AmwayInvitationActivity screen = Robolectric.buildActivity(AmwayInvitationActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    private static String myCode(AmwayInvitationActivity screen) {
        String text = ((TextView) screen.findViewById(R.id.tv_my_amway)).getText().toString();
        // The label is the str_my_amway text followed by the code, so cutting off that prefix's
        // length leaves only the code.
        return text.substring(MyApp.getStr(R.string.str_my_amway).length());
    }

    private static void click(AmwayInvitationActivity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        settle();
    }

    /** Waits (at most 5 s) for Picasso to show the given mipmap in the view. */
    private static void assertShows(ImageView view, int mipmap) throws Exception {
        // Each of up to 100 passes advances the main looper by 50 ms and sleeps 20 ms, giving
        // Picasso's background load time to land. The loop stops early once the wanted resource
        // shows.
        int shown = 0;
        for (int i = 0; i < 100 && shown != mipmap; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Drawable drawable = view.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                // The shadow reports which resource the bitmap was decoded from. A drawable that
                // is not a bitmap leaves shown unchanged.
                shown = shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId();
            }
            Thread.sleep(20);
        }
        // Comparing entry names instead of raw ids makes a failure message name both pictures.
        assertEquals(MyApp.getAppContext().getResources().getResourceEntryName(mipmap),
                MyApp.getAppContext().getResources().getResourceEntryName(shown));
    }

    private static boolean visible(AmwayInvitationActivity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensWithMyCodeAndAwardRows() throws Exception {
        newPlayer("Amy");
        AmwayInvitationActivity screen = open();
        // The code is one or more digits or capital letters, with the label prefix already cut
        // off.
        assertTrue(myCode(screen).matches("[0-9A-Z]+"));
        assertEquals(3, ((ListView) screen.findViewById(R.id.lv_amwaycode_award)).getAdapter().getCount());
        // Before any code is entered, the activation button shows its normal picture and the draw
        // button is grayed.
        assertShows(screen.findViewById(R.id.iv_btn_activation), R.mipmap.iv_btn_activation);
        assertShows(screen.findViewById(R.id.iv_btn_draw), R.mipmap.iv_btn_draw_gray);
    }

    @Test
    public void withoutMapItCloses() {
        AmwayInvitationActivity screen = Robolectric.buildActivity(AmwayInvitationActivity.class).setup().get();
        // Opened without the map extra, the screen finishes during setup.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyCodeShowsTheToast() throws Exception {
        newPlayer("Amy");
        AmwayInvitationActivity screen = open();
        click(screen, R.id.iv_btn_activation);
        assertEquals(MyApp.getStr(R.string.str_amway_code_name_toast), ShadowToast.getTextOfLatestToast());
        // An empty code field stops at the toast, and no invite/toInvite request reaches the
        // server.
        assertNull(server.received.get("invite/toInvite"));
    }

    @Test
    public void anotherPlayersCodeActivatesTheFirstRewardClaimedOnce() throws Exception {
        newPlayer("Amy");
        // The first player's code is read, then a second guest logs in and enters it on a new
        // screen.
        String amysCode = myCode(open());
        newPlayer("Bob");
        AmwayInvitationActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_input_amway_code)).setText(amysCode);
        click(screen, R.id.iv_btn_activation);
        // Activation switches the button to its activated picture and makes the draw button
        // available.
        assertShows(screen.findViewById(R.id.iv_btn_activation), R.mipmap.iv_btn_activated);
        assertShows(screen.findViewById(R.id.iv_btn_draw), R.mipmap.iv_btn_draw);

        click(screen, R.id.iv_btn_draw);
        assertShows(screen.findViewById(R.id.iv_btn_draw), R.mipmap.iv_btn_received);
        assertEquals(MyApp.getStr(R.string.str_award_sent_to_email), ShadowToast.getTextOfLatestToast());
        // Clearing the record isolates the second click: a claimed reward sends no further
        // invite/toReward.
        server.received.clear();
        click(screen, R.id.iv_btn_draw);
        assertNull(server.received.get("invite/toReward"));

        // A fresh screen shows the field disabled and the reward received, so this state comes
        // back from the server, not from the earlier screen.
        AmwayInvitationActivity reopened = open();
        assertFalse(reopened.findViewById(R.id.et_input_amway_code).isEnabled());
        assertShows(reopened.findViewById(R.id.iv_btn_draw), R.mipmap.iv_btn_received);
    }

    @Test
    public void recordsAndAwardRowFollowWhoUsedMyCode() throws Exception {
        newPlayer("Amy");
        // The first player's saved login is kept so it can be restored after the second player's
        // turn.
        String amysLogin = SPUtils.getString("loginNameold");
        String amysPassword = SPUtils.getString("passwordold");
        AmwayInvitationActivity screen = open();
        String amysCode = myCode(screen);
        click(screen, R.id.iv_btn_nvitlist);
        // With nobody using the code yet, the zero label shows and the records list stays hidden.
        assertTrue(visible(screen, R.id.tv_nvitlist_zero));
        assertFalse(visible(screen, R.id.lv_amway_nvit));

        newPlayer("Bob");
        AmwayInvitationActivity bobs = open();
        ((EditText) bobs.findViewById(R.id.et_input_amway_code)).setText(amysCode);
        click(bobs, R.id.iv_btn_activation);

        // Restoring only these two keys makes doLogin, which reads them, sign the first player
        // back in instead of creating a guest.
        SPUtils.clear(MyApp.getAppContext());
        SPUtils.putString("loginNameold", amysLogin);
        SPUtils.putString("passwordold", amysPassword);
        FenteRiaSDKPlatform.getInstance().doLogin();
        settle();
        screen = open();
        click(screen, R.id.iv_btn_nvitlist);
        ListView records = screen.findViewById(R.id.lv_amway_nvit);
        assertTrue(visible(screen, R.id.lv_amway_nvit));
        // Robolectric lays out no rows by itself; populateItems builds them so getChildAt returns
        // real views.
        shadowOf(records).populateItems();
        View record = records.getChildAt(0);
        assertEquals(1, records.getAdapter().getCount());
        // The row name is the level label, then the role level, then the role name, for example
        // str_lv followed by "12" and then "Bob".
        assertEquals(MyApp.getStr(R.string.str_lv) + "12Bob",
                ((TextView) record.findViewById(R.id.item_tv_name)).getText().toString());
        assertEquals("0", ((TextView) record.findViewById(R.id.item_tv_amt)).getText().toString());
        click(screen, R.id.iv_btn_amway_close_nvit);

        ListView awards = screen.findViewById(R.id.lv_amwaycode_award);
        shadowOf(awards).populateItems();
        ImageView oneFriend = awards.getChildAt(0).findViewById(R.id.item_iv_btn_draw);
        ImageView threeFriends = awards.getChildAt(1).findViewById(R.id.item_iv_btn_draw);
        // With one player having used the code, the second award row stays gray while the first
        // can be claimed.
        assertShows(threeFriends, R.mipmap.iv_btn_draw_gray);
        assertShows(oneFriend, R.mipmap.iv_btn_draw);
        oneFriend.performClick();
        settle();
        // Claiming the first award row sends isFirst as "1".
        assertEquals("1", server.received.get("invite/toReward").get("isFirst"));
        assertEquals(MyApp.getStr(R.string.str_award_sent_to_email), ShadowToast.getTextOfLatestToast());
        server.received.clear();
        oneFriend.performClick();
        settle();
        assertNull(server.received.get("invite/toReward"));

        // Reopening shows the first award row as received, so the claim persisted on the server.
        awards = open().findViewById(R.id.lv_amwaycode_award);
        shadowOf(awards).populateItems();
        assertShows(awards.getChildAt(0).findViewById(R.id.item_iv_btn_draw), R.mipmap.iv_btn_received);
    }

    @Test
    public void rulesOpenOverTheScreenAndCloseBack() throws Exception {
        newPlayer("Amy");
        AmwayInvitationActivity screen = open();
        click(screen, R.id.iv_btn_question);
        assertTrue(visible(screen, R.id.ll_nvit_bg));
        assertFalse(visible(screen, R.id.ll_amway_invi_bg));
        assertFalse(((TextView) screen.findViewById(R.id.tv_question)).getText().toString().isEmpty());
        // While the rules panel covers the screen, the main close button does not finish it. The
        // panel's own close brings the main panel back, and only then does close finish the
        // screen.
        click(screen, R.id.iv_btn_amway_close);
        assertFalse(screen.isFinishing());
        click(screen, R.id.iv_btn_amway_close_nvit);
        assertTrue(visible(screen, R.id.ll_amway_invi_bg));
        click(screen, R.id.iv_btn_amway_close);
        assertTrue(screen.isFinishing());
    }
}
