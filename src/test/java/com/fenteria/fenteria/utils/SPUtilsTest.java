/*
 * Checks SPUtils storage under Robolectric. Typed values come back in the type of the default
 * passed to get. A saved login is reported to the platform listener with code 3. The account and
 * pay lists hold one entry per name or order, and an unreadable pay list is dropped. Phone info is
 * stored as text. Login data is built from JSON shaped like PlatformServer's login reply, and
 * values are read back through SPUtils's string getters.
 */
package com.fenteria.fenteria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.entity.AccountSpPutBean;
import com.fenteria.fenteria.entity.LoginBean;
import com.fenteria.fenteria.entity.PaySpPutBean;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {
    private final Context context = MyApp.getAppContext();

    /**
     * userId is a JSON number (42) here, and the test expects it back as the string "42".
     */
    private static LoginBean loginBean(String name) {
        return new Gson().fromJson("{\"code\":0,\"data\":{\"userId\":42,\"token\":\"t-1\",\"loginName\":\"" + name + "\"}}",
                LoginBean.class);
    }

    @Test
    public void typedValuesComeBackByTheDefaultsType() {
        SPUtils.put(context, "i", 7);
        SPUtils.put(context, "b", true);
        SPUtils.put(context, "f", 1.5f);
        SPUtils.put(context, "l", 9L);
        SPUtils.put(context, "s", "text");
        // An int default makes get return the stored Integer, so 7 comes back rather than 0.
        assertEquals(7, SPUtils.get(context, "i", 0));
        assertEquals(true, SPUtils.get(context, "b", false));
        assertEquals(1.5f, SPUtils.get(context, "f", 0f));
        assertEquals(9L, SPUtils.get(context, "l", 0L));
        assertEquals("text", SPUtils.get(context, "s", ""));
        // The key holds a String, but the test expects a Double default to give null, not the
        // string.
        assertNull(SPUtils.get(context, "s", 2.0d));
        assertTrue(SPUtils.contains(context, "i"));
        SPUtils.remove("i");
        assertFalse(SPUtils.contains(context, "i"));
    }

    @Test
    public void loginIsSavedAndReportedAsCode3() {
        final List<Integer> codes = new ArrayList<>();
        final List<Map<String, String>> maps = new ArrayList<>();
        FenteRiaSDKPlatform.getInstance().setListener((code, map) -> {
            codes.add(code);
            maps.add(map);
        });
        // With type "1" the test expects loginNameold to stay empty. With type "0" the name and
        // password are saved as loginNameold and passwordold.
        SPUtils.putLoginName(loginBean("bob"), "pw", "1");
        assertEquals("", SPUtils.getString("loginNameold"));
        SPUtils.putLoginName(loginBean("amy"), "pw", "0");
        assertEquals("amy", SPUtils.getString("loginNameold"));
        assertEquals("pw", SPUtils.getString("passwordold"));
        assertEquals("42", SPUtils.getString("userId"));
        assertEquals("t-1", SPUtils.getToken());
        assertEquals("0", SPUtils.getString("type"));
        // Both saves report to the listener with code 3, whatever the type. The second report's
        // map carries amy and the userId as text.
        assertEquals(List.of(3, 3), codes);
        assertEquals("amy", maps.get(1).get("loginName"));
        assertEquals("42", maps.get(1).get("userId"));

        // clearUserInfo empties the token, but the test expects the saved login name to survive
        // it.
        SPUtils.clearUserInfo();
        assertEquals("", SPUtils.getToken());
        assertEquals("amy", SPUtils.getString("loginNameold"));
    }

    @Test
    public void accountListKeepsOneEntryPerName() {
        SPUtils.addAccount(new AccountSpPutBean("amy"));
        SPUtils.addAccount(new AccountSpPutBean("bob"));
        SPUtils.addAccount(new AccountSpPutBean("amy"));
        List<AccountSpPutBean> accounts = SPUtils.getAccountList();
        assertEquals(2, accounts.size());
        // bob at index 1 shows that the second amy was not appended after bob. The list keeps its
        // first order.
        assertEquals("bob", accounts.get(1).getLoginName());
    }

    @Test
    public void payListKeepsEachOrderOnce() {
        SPUtils.addPayMap(new PaySpPutBean("A"));
        SPUtils.addPayMap(new PaySpPutBean("B"));
        // Orders are matched by orderNoSky, so adding "A" a second time leaves two entries.
        SPUtils.addPayMap(new PaySpPutBean("A"));
        assertEquals(2, SPUtils.getPayMapList().size());
        SPUtils.removePayMap("A");
        assertEquals("B", SPUtils.getPayMapList().get(0).getOrderNoSky());
        SPUtils.removePayMap("B");
        assertEquals(0, SPUtils.getPayMapList().size());
        // Removing the last order deletes the payList key itself rather than storing an empty
        // list.
        assertFalse(SPUtils.contains(context, "payList"));

        // setPayMapList writes the whole list at once. The remove after it checks that removal
        // works on a list written this way.
        SPUtils.setPayMapList(List.of(new PaySpPutBean("C"), new PaySpPutBean("D")));
        SPUtils.removePayMap("C");
        assertEquals("D", SPUtils.getPayMapList().get(0).getOrderNoSky());
    }

    @Test
    public void unreadablePayListIsCleared() {
        // Text that cannot be read as a list is expected to come back as an empty list, with the
        // key removed.
        SPUtils.putString("payList", "not json");
        assertEquals(0, SPUtils.getPayMapList().size());
        assertFalse(SPUtils.contains(context, "payList"));
    }

    @Test
    public void phoneInfoIsSavedDecoded() {
        SPUtils.putPhoneInfo();
        // phoneModel is the manufacturer and the model joined by one space.
        assertEquals(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL, SPUtils.getString("phoneModel"));
        assertTrue(SPUtils.getString("mobileSysVersion").startsWith("Android "));
    }
}
