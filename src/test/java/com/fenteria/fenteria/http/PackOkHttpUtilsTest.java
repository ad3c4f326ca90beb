/*
 * Checks that PackOkHttpUtils.postHttp hands a server reply, or a refused connection, to its
 * listener on the main looper. Each test resets the shared server through TestHost, posts one
 * event, then calls settle so the looper runs until no HTTP call is left. Each callback appends
 * one line to results, so a single list comparison checks both the count and the content.
 */
package com.fenteria.fenteria.http;

import static com.pelberel.myunitylib.TestHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.entity.HttpBaseBean;
import com.fenteria.fenteria.utils.SPUtils;
import com.pelberel.myunitylib.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PackOkHttpUtilsTest {
    /**
     * Each callback adds "success <code> <msg>" or "error <text>". JUnit builds a new instance for
     * every test, so the list starts empty each time.
     */
    private final List<String> results = new ArrayList<>();

    private void post() {
        // PlatformServer answers event/setEvent with code 0 and msg "ok" and does not check the
        // login, so a success is expected to read "success 0 ok".
        PackOkHttpUtils.postHttp(MyApp.getAppContext(), HttpBaseBean.class, "event/setEvent", true,
                Map.of("eventId", "e1"), new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
                    @Override
                    public void onSuccess(HttpBaseBean bean, String json) {
                        // If the callback ran on an HTTP worker thread, this assertion would throw
                        // on that thread. The add below would then be skipped, and the test's
                        // check on results fails instead.
                        assertEquals(Looper.getMainLooper(), Looper.myLooper());
                        results.add("success " + bean.getCode() + " " + bean.getMsg());
                    }

                    @Override
                    public void onError(String error) {
                        assertEquals(Looper.getMainLooper(), Looper.myLooper());
                        results.add("error " + error);
                    }
                });
    }

    @Test
    public void replyReachesOnSuccessWithTheLoginFieldsSent() throws Exception {
        TestHost.TestServer server = TestHost.reset();
        SPUtils.putString("userId", "7");
        SPUtils.putString("token", "tok");
        // This stores the phoneModel and mobileSysVersion values that the request is expected to
        // carry.
        SPUtils.putPhoneInfo();
        post();
        settle();
        assertEquals(List.of("success 0 ok"), results);
        // received keeps only the last form per path, so this is the form of the post above.
        Map<String, String> sent = server.received.get("event/setEvent");
        assertEquals("e1", sent.get("eventId"));
        assertEquals("7", sent.get("userId"));
        assertEquals("tok", sent.get("token"));
        assertEquals(SPUtils.getString("phoneModel"), sent.get("phoneModel"));
        assertNotNull(sent.get("mobileSysVersion"));
    }

    @Test
    public void refusedConnectionReachesOnError() throws Exception {
        // reset starts the server only while TestHost.server is null. Stopping it makes the port
        // refuse connections, and nulling the field makes the next reset start a fresh one.
        TestHost.reset().stop();
        TestHost.server = null;
        post();
        settle();
        assertEquals(1, results.size());
        // Only the prefix is checked, because the text after it comes from the connection failure.
        assertTrue(results.get(0).startsWith("error "));
    }
}
