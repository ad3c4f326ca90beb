/*
 * Extends the Unity player activity so that callers can reach a login, payment and account SDK
 * through static methods, each of which forwards to the FenteRiaSdk singleton. The static
 * onCreate(Activity) stores the given activity, starts SPluginWrapper with it and then starts
 * FenteRiaSdk with the same activity. The lifecycle overrides pass each Android callback on to
 * SPluginWrapper, after the base class for all of them except onDestroy. The static getters return
 * SDK state as strings or booleans. InstallApk opens the system package installer for a downloaded
 * file.
 */
package com.pelberel.myunitylib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.fenteria.fenteria.richsdk.SPluginWrapper;
import com.fenteria.fenteria.utils.MLog;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CustomActivity extends UnityPlayerActivity {
    /**
     * Holds the activity given to the static onCreate(Activity); it stays null until that call and
     * is the context handed to FenteRiaSdk.
     */
    private static Activity curContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lifecycle setup here only calls the base class and logs; the SDK start-up happens in the
        // static onCreate(Activity) overload.
        Log.i("unity_with_android_plus", "老子就是自定义的Activity");
    }

    /**
     * This is separate from the lifecycle onCreate above, and this class never calls it. The
     * caller must pass the running activity. It is stored first, and SPluginWrapper starts before
     * FenteRiaSdk.
     */
    public static void onCreate(Activity ac) {
        curContext = ac;
        SPluginWrapper.onCreate(ac);

        try {
            // GET_SIGNATURES makes the package manager fill info.signatures; a missing package
            // throws NameNotFoundException, which skips the loop and falls through to the log and
            // the SDK start below.
            PackageInfo info = ac.getPackageManager().getPackageInfo(
                    "com.digging.tuji.gp",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {

                // A new SHA-1 digest is made for each certificate, so each logged hash covers the
                // bytes of one signature only; Base64 with the DEFAULT flag appends a line break
                // to the logged text.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                MLog.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }

        Log.e("CustomActivity","CustomActivity: onCreate");
        // Passes the stored field, which equals ac at this point, so FenteRiaSdk and
        // SPluginWrapper receive the same activity.
        FenteRiaSdk.getInstance().onCreate(curContext);
    }

    /**
     * These static methods forward their arguments to the FenteRiaSdk singleton, each in the
     * parameter of its name, so callers need no activity instance.
     */
    public static void login(int nextLoginType) {
        FenteRiaSdk.getInstance().login(nextLoginType);
    }

    public static void logout() {
        FenteRiaSdk.getInstance().logout();
    }

    public static void account_switch() {
        FenteRiaSdk.getInstance().account_switch();
    }

    public static void bind_account() {
        FenteRiaSdk.getInstance().bind_account();
    }


    public static void init() {
        FenteRiaSdk.getInstance().init();
    }

    public void InstallApk(String path) {
        System.out.println("Android下载地址："+path);
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces all flags, so this branch carries only the read grant that lets
            // the installer open the content URI; the authority string must match a FileProvider
            // declared in the manifest, or getUriForFile throws IllegalArgumentException.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.appsflyer.fileprovider",file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // Below API 24 a plain file URI is allowed, and this branch sets only the NEW_TASK
            // flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    public static void pay(String intJson,float price) {
        FenteRiaSdk.getInstance().pay(intJson,price);
    }

    public static void pay_my_card(String orderInfo, float price) {
        FenteRiaSdk.getInstance().pay_my_card(orderInfo,price);
    }

    public static void share() {
        FenteRiaSdk.getInstance().share();
    }

    public static void setEvent(String event) {
        FenteRiaSdk.getInstance().setEvent(event);
    }

    public static void set_role_information(String uid, String uName, String uLevel, String uServerId, String uServerName, String partyName, String vipLevel, String balance, String createTime) {
        // Arguments are reordered: the SDK receives uid, uName, uServerId, uServerName, uLevel,
        // vipLevel, partyName, balance, createTime, so compared with this method's parameters the
        // server fields come before the level, and vipLevel comes before partyName.
        FenteRiaSdk.getInstance().set_role_information(uid,  uName,  uServerId,  uServerName,  uLevel, vipLevel, partyName, balance,  createTime);
    }

    public static void role_level_upgrade(String uid, String uName, String uLevel,  String uServerId) {
        // The SDK call gets uLevel first, then the static FenteRiaSdk.roleVipRank value in place
        // of any parameter, then uid and uServerId.
        FenteRiaSdk.getInstance().role_level_upgrade(uLevel, FenteRiaSdk.roleVipRank, uid, uServerId);
    }

    public static void role_name_update(String uid, String uName, String uServerId, String oldName) {
        // Forwards uName, uid and uServerId, plus the static FenteRiaSdk.serverName as the fourth
        // argument.
        FenteRiaSdk.getInstance().role_name_update(uName, uid, uServerId, FenteRiaSdk.serverName);
    }

    public static String getUserID() {
        return FenteRiaSdk.getInstance().getUserID();
    }

    public static String getToken() {
        return FenteRiaSdk.getInstance().getToken();
    }

    public static String getLoginName() {
        return FenteRiaSdk.getInstance().getLoginName();
    }

    public static String getChannel() {
        return FenteRiaSdk.getInstance().getChannel();
    }

    public static String getStatus() {
        return FenteRiaSdk.getInstance().getStatus();
    }

    public static String getEmail() {
        return FenteRiaSdk.getInstance().getEmail();
    }

    public static String getOpenUID() {
        return FenteRiaSdk.getInstance().getOpenUID();
    }

    public static String getNickName() {
        return FenteRiaSdk.getInstance().getNickName();
    }

    public static String getSex() {
        return FenteRiaSdk.getInstance().getSex();
    }

    public static String getLoginTime() {
        return FenteRiaSdk.getInstance().getLoginTime();
    }

    public static String getSign() {
        return FenteRiaSdk.getInstance().getSign();
    }

    public static String getUserInfo() {
        return FenteRiaSdk.getInstance().getUserInfo();
    }

    public static void exitGame() {
        // Maps to the SDK's exit method.
        FenteRiaSdk.getInstance().exit();
    }

    public static void setRank(String rankType, String rankMark) {
        FenteRiaSdk.getInstance().setRank(rankType, rankMark);
    }

    public static void setRole(String roleId, String roleName, String roleLevel) {
        FenteRiaSdk.getInstance().setRole(roleId, roleName, roleLevel);
    }

    public static void chooseServer(String serverId, String serverName) {
        FenteRiaSdk.getInstance().chooseServer(serverId, serverName);
    }

    public static void setItemInfo(String itemId, String itemName, String itemCount) {
        FenteRiaSdk.getInstance().setItemInfo(itemId, itemName, itemCount);
    }

    public static void setRegTime(String regTime) {
        FenteRiaSdk.getInstance().setRegTime(regTime);
    }
    public static void reportStartLoading() {
        FenteRiaSdk.getInstance().ReportStartLoading();
    }
    public static void reportFinishedLoading() {
        FenteRiaSdk.getInstance().ReportFinishedLoading();
    }
    public static void identity() {
        FenteRiaSdk.getInstance().Identity();
    }
    public static void checkUserType() {
        FenteRiaSdk.getInstance().CheckUserType();
    }
    public static boolean isGuest() {
        return FenteRiaSdk.getInstance().isGuest();
    }
    public static boolean sdkIsInitialized() {
        return FenteRiaSdk.getInstance().SDKIsInitialized();
    }
    public static boolean beShared() {
        return FenteRiaSdk.getInstance().BeShared();
    }

    /**
     * Each lifecycle override below runs the base class first and then notifies SPluginWrapper
     * with the same arguments; onDestroy is the one exception.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SPluginWrapper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SPluginWrapper.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SPluginWrapper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SPluginWrapper.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SPluginWrapper.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The wrapper receives the same bundle after the base class has written its state, so
        // anything the wrapper adds is saved alongside that state.
        SPluginWrapper.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SPluginWrapper.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        // Here the order is reversed: the wrapper gets this activity before super.onDestroy runs.
        SPluginWrapper.onDestroy(this);

        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SPluginWrapper.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results come back to the wrapper unchanged, including a null data intent.
        SPluginWrapper.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SPluginWrapper.onConfigurationChanged(newConfig);
    }
}
