package com.pelberel.myunitylib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fenteria.platformserver.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays Unity's part: starts the platform server stand-in and the app, then makes the calls of a
 * calls file (-Dcalls=…, one a line) as Unity makes them, printing each call, what it returned,
 * the platform's results and each UnitySendMessage. Kept out of `mvn test`; the README starts it.
 *   Class.method arg …            a static call, arguments converted to the parameter types
 *   activity.method arg …         a call on UnityPlayer.currentActivity
 *   start <activity class> k=json starts that activity with the string extra k
 * The argument `activity` is UnityPlayer.currentActivity, and "" an empty string.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    private int logsShown;

    @Test
    public void run() throws Exception {
        try {
            new PlatformServer(PlatformServer.DEFAULT_PORT).start();
        } catch (BindException e) {
            System.out.println("platform server: using the one already running on port " + PlatformServer.DEFAULT_PORT);
        }
        TestHost.signPackage();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch.getComponent().getClassName(), launch);
        TestHost.settle();
        printPlatformLogs();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/session.calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            Object result = call(line.trim().split("\\s+"));
            TestHost.settle();
            printPlatformLogs();
            System.out.println("< " + result);
        }
    }

    private static Activity start(String className, Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(className).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent.setClassName(RuntimeEnvironment.getApplication(), className)).setup().get();
    }

    private static Object call(String[] words) throws Exception {
        if (words[0].equals("start")) {
            Intent intent = new Intent();
            for (String extra : Arrays.copyOfRange(words, 2, words.length)) {
                int eq = extra.indexOf('=');
                intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
            }
            return start(words[1], intent).getClass().getSimpleName();
        }
        int dot = words[0].lastIndexOf('.');
        String target = words[0].substring(0, dot);
        String name = words[0].substring(dot + 1);
        Object receiver = target.equals("activity") ? UnityPlayer.currentActivity : null;
        Class<?> cls = receiver != null ? receiver.getClass() : Class.forName(target);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                List<Object> values = new ArrayList<>();
                for (int i = 0; i < args.length; i++) {
                    values.add(convert(args[i], method.getParameterTypes()[i]));
                }
                return method.invoke(receiver, values.toArray());
            }
        }
        throw new NoSuchMethodException(words[0] + " with " + args.length + " arguments");
    }

    /** What AndroidJavaClass.CallStatic does with Unity's values. */
    private static Object convert(String arg, Class<?> type) {
        if (arg.equals("activity")) {
            return UnityPlayer.currentActivity;
        } else if (type == int.class) {
            return Integer.parseInt(arg);
        } else if (type == long.class) {
            return Long.parseLong(arg);
        } else if (type == float.class) {
            return Float.parseFloat(arg);
        } else if (type == double.class) {
            return Double.parseDouble(arg);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(arg);
        }
        return arg.equals("\"\"") ? "" : arg;
    }

    /** The platform's results and server replies since the last call. */
    private void printPlatformLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem log : logs.subList(Math.min(logsShown, logs.size()), logs.size())) {
            if (log.tag.equals("FenteRiaSDKPlatform") || log.tag.equals("PackOkHttpUtils")) {
                String msg = log.msg.length() > 300 ? log.msg.substring(0, 300) + "…" : log.msg;
                System.out.println("  " + log.tag + ": " + msg);
            }
        }
        logsShown = logs.size();
    }
}
