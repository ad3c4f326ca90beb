/*
 * Bridges a Unity game to FenteRiaSDKPlatform. Unity calls the public methods on the shared object
 * from getInstance to start the SDK, log in and out, record server, role and item details, share,
 * report events and start payments. Results come back through the listener that onCreate
 * registers, which decodes integer codes, updates session fields and forwards login, logout and
 * quit events to the Unity object "FenteRiaSDK". The role, server and item setters only store
 * values in static fields that share, pay and pay_my_card later copy into request maps, so those
 * setters must run first or the maps carry null or stale values.
 */
package com.pelberel.myunitylib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.fenteria.fenteria.richsdk.FenteRiaSDKListener;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.utils.MLog;
import com.fenteria.fenteria.utils.SPUtils;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Unity-facing bridge to FenteRiaSDKPlatform. Session, server and role data are kept in static
 * fields, so every instance and every later share or pay call sees the same values.
 */
public class FenteRiaSdk {
    public static final String TAG = "FenteRiaSdk";
    private static FenteRiaSdk instance;
    /**
     * Set to true only by callback code 1. Until then, login, logout, pay and both loading reports
     * return at once.
     */
    private boolean beInitialized = false;
    /**
     * Set by callback code 35 and never cleared in this class, so after one successful share
     * BeShared stays true.
     */
    private boolean beShared = false;
    /**
     * Session values written by the listener: callback code 3 fills them, while codes 1 and 31
     * reset them to empty strings.
     */
    public static String userId;
    public static String token;
    public static String loginName;
    public static String loginTime;

    /**
     * Values from chooseServer, setRole, setRank, setItemInfo and the role update methods, read
     * later by share and the pay methods.
     */
    public static String serverID;
    public static String serverName;
    public static String roleID;
    public static String roleName;
    public static String roleExtra;
    public static String roleRank;
    public static String roleVipRank;
    public static String itemName;
    public static String itemDesc;
    public static String itemExtra;
    /**
     * Created on the main looper when callback code 1 arrives, and used by showToast to post UI
     * work.
     */
    private static Handler handler;


    /**
     * Filled by CheckUserType and read by isGuest, where 0 means guest.
     */
    private int userType;
    /**
     * The activity last passed to onCreate. pay, pay_my_card, version and showToast use it as
     * their context.
     */
    private static Activity curContext;
    public static String regTime;
    /**
     * Cache for getActivity, resolved once and then reused.
     */
    private Activity _unityActivity;

    /**
     * Lazily creates the single bridge object, with a second check under the class lock so that
     * two threads racing past the first check still create only one object.
     */
    public static FenteRiaSdk getInstance() {
        if (instance == null) {
            synchronized (FenteRiaSdk.class) {
                if (instance == null) {
                    instance = new FenteRiaSdk();
                }
            }
        }
        return instance;
    }

    Activity getActivity() {
        if (_unityActivity == null) {
            //get the currentActivity for unity
            try {
                // Reads UnityPlayer.currentActivity by reflection. Because the field is static,
                // the argument passed to get is ignored. If the lookup fails the cache stays null
                // and the next call tries again.
                Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
                Field activityField = classtype.getDeclaredField("currentActivity");
                _unityActivity = (Activity) activityField.get(classtype);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
            }
        }
        return _unityActivity;
    }

    boolean callUnity(String gameObjectName, String functionName, String args) {
        try {

            //invoke UnitySendMessage function
            Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
            // Looks up UnitySendMessage(String, String, String) and invokes it as a static method.
            // The result is false if the class or method is missing or the call throws, so callers
            // can tell whether the message reached Unity.
            Method unitySendMessage = classtype.getMethod("UnitySendMessage", String.class, String.class, String.class);
            unitySendMessage.invoke(classtype, gameObjectName, functionName, args);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return false;
        }

    }


    public void CheckUserType() {
        // Reads the stored "type" string with "0" as the default, so an unset value counts as a
        // guest. A stored value that is not an integer makes parseInt throw NumberFormatException.
        userType = Integer.parseInt(SPUtils.getString("type", "0"));
    }

    public void onCreate(Activity activity) {
        // Passing the same activity again is a no-op, so the listener is set only once per
        // activity. A different activity replaces curContext and installs a new listener.
        if (curContext == activity) {
            return;
        }

        curContext = activity;
        FenteRiaSDKPlatform.getInstance().setListener(new FenteRiaSDKListener() {
            @Override
            public void onCallBack(int i, Map<String, String> map) {
                String callbackInfo = null;
                switch (i) {
                    case 1:
                        // The flag is set before login(10001) below, because login returns early
                        // while beInitialized is false.
                        beInitialized = true;
                        handler = new Handler(Looper.getMainLooper());

                        // Clears any previous session so Unity cannot read old user or server
                        // values before the automatic login finishes.
                        userId = "";
                        token = "";
                        loginName = "";
                        serverID = "";
                        serverName = "";
                        FenteRiaSdk.this.login(10001);
                        callbackInfo = "初始化成功回调";
                        break;
                    case 2:
                        callbackInfo = "初始化失败回调";
                        break;
                    case 3:
                        // Whole seconds since the epoch as text; for example, 12345678 ms becomes
                        // "12345".
                        loginTime = "" + System.currentTimeMillis() / 1000;
                        userId = map.get("userId");
                        token = map.get("token");
                        loginName = map.get("loginName");

                        // Tells Unity the login succeeded and passes the user id as the message
                        // argument.
                        FenteRiaSdk.this.callUnity("FenteRiaSDK", "LoginSuccess", userId);
                        callbackInfo = "登录成功回调";
                        break;
                    case 4:
                        FenteRiaSdk.this.callUnity("FenteRiaSDK", "LoginFailure", "");
                        callbackInfo = "登录失败回调";
                        break;
                    case 7:
                        callbackInfo = "支付成功回调";
                        break;
                    case 8:
                        callbackInfo = "支付失败回调";
                        break;
                    case 31:
                        // A logout clears the same session and server fields as initialization,
                        // then notifies Unity through GameSdkLoginOut.
                        userId = "";
                        token = "";
                        loginName = "";
                        serverID = "";
                        serverName = "";

                        FenteRiaSdk.this.callUnity("FenteRiaSDK", "GameSdkLoginOut", "");

                        callbackInfo = "账号退出成功回调";
                        break;
                    case 32:
                        callbackInfo = "帐号退出失败回调";
                        break;
                    case 33:
                        // Unlike the other branches, this calls UnityPlayer directly rather than
                        // the reflective callUnity, so nothing reports whether the send failed.
                        UnityPlayer.UnitySendMessage("FenteRiaSDK", "QuitGame", "");
                        callbackInfo = "退出游戏";
                        break;
                    case 30:
                        callbackInfo = "FB分享取消";
                        break;
                    case 34:
                        callbackInfo = "不需要升級";
                        break;
                    case 35:
                        callbackInfo = "FB分享成功";
                        beShared = true;
                        break;
                    case 36:
                        callbackInfo = "FB分享失败";
                        break;
                    case 37:
                        callbackInfo = "角色名稱修改成功回调";
                        break;
                    case 38:
                        callbackInfo = "角色名稱修改失败回调";
                        break;
                    case 39:
                        callbackInfo = "角色等级升级成功回调";
                        break;
                    case 40:
                        callbackInfo = "角色等级升级失败回调";
                        break;
                    case 41:
                        callbackInfo = "设置角色信息成功回调";
                        break;
                    case 42:
                        callbackInfo = "设置角色信息失败回调";
                        break;
                    case 45:
                        callbackInfo = "绑定facebook成功回调";
                        break;
                    case 46:
                        callbackInfo = "绑定失败回调";
                        break;
                    case 47:
                        callbackInfo = "绑定google成功回调";
                        break;
                    case 49:
                        callbackInfo = "不允许绑定";
                        break;
                    default:
                        break;
                }
                // Logs a label for every code, null-safe for the map. Codes without a case leave
                // the label null, so they log as "msg:null".
                Log.e(TAG, "msg:" + callbackInfo + "\t result:" + (map != null ? map.toString() : null));
            }
        });
    }

    public void Identity() {
    }

    public void login(int type) {
        // No-op until callback code 1 has arrived.
        if (!beInitialized) {
            return;
        }
        FenteRiaSDKPlatform.getInstance().doLogin();
    }

    public void logout() {
        if (!beInitialized) {
            return;
        }
        FenteRiaSDKPlatform.getInstance().loginOut();
    }

    public void setRank(String rank, String vip) {
        roleRank = rank;
        roleVipRank = vip;
    }

    public void setRole(String roleid, String rolename, String extend) {
        roleID = roleid;
        roleName = rolename;
        roleExtra = extend;
    }

    public void chooseServer(String id, String name) {
        serverID = id;
        serverName = name;
    }

    /**
     * itemName goes to itemName and itemDesc; pay uses itemName as productName.
     */
    public void setItemInfo(String itemid, String itemName, String extend) {
        // The qualifier is needed because the parameter shadows the static field. Without this.,
        // the assignment would only change the parameter.
        this.itemName = itemName;
        this.itemDesc = itemName;
        this.itemExtra = extend;
    }

    public void setRegTime(String createTime) {
        regTime = createTime;
    }

    public void exit() {
        // Sends code 33, the same code the listener handles by sending QuitGame to Unity.
        FenteRiaSDKPlatform.getInstance().setCallBack(33, null);
    }


    public void version() {
        FenteRiaSDKPlatform.getInstance().getVersion(curContext);
        // Logs the AppsFlyer id for the activity last given to onCreate.
        MLog.e("AppsFlyerId:" + AppsFlyerLib.getInstance().getAppsFlyerUID(curContext));
    }

    public void init() {
        // Fixed start-up parameters. The outcome is observed only through listener codes 1 and 2,
        // so onCreate should run before this for code 1 to enable the other calls.
        Map<String, String> params = new HashMap<String, String>();
        params.put("shortName", "tjsg");
        params.put("direction", "0");
        FenteRiaSDKPlatform.getInstance().init(params);
    }

    public void bind_account() {
        FenteRiaSDKPlatform.getInstance().bindAccount();
    }

    public void account_switch() {
        FenteRiaSDKPlatform.getInstance().changeAccount();
    }


    public void share() {
        // Built entirely from the stored server and role fields, so set_role_information, or
        // setRole, setRank and chooseServer, must run first. partyName is always empty.
        Map<String, String> shareData = new HashMap();
        shareData.put("zoneId", serverID);
        shareData.put("roleId", roleID);
        shareData.put("zoneName", serverName);
        shareData.put("roleName", roleName);
        shareData.put("roleLevel", roleRank);
        shareData.put("roleVipLevel", roleVipRank);
        shareData.put("partyName", "");

        FenteRiaSDKPlatform.getInstance().doShareIntegrated(shareData);
    }

    public void role_level_upgrade(String roleRank, String roleVipLevel, String roleId, String zoneId) {
        Map appData = new HashMap();
        appData.put("roleLevel", roleRank);
        appData.put("roleVipLevel", roleVipLevel);
        appData.put("roleId", roleId);
        appData.put("zoneId", zoneId);

        // this. is required because the roleRank parameter shadows the static field. roleVipRank
        // has no shadowing parameter, so it needs no qualifier.
        this.roleRank = roleRank;
        roleVipRank = roleVipLevel;

        FenteRiaSDKPlatform.getInstance().onRoleLevelUpgrade(appData);
    }

    public void role_name_update(String roleName, String roleId, String zoneId, String zoneName) {
        Map appData = new HashMap();
        appData.put("roleId", roleId);
        appData.put("zoneId", zoneId);
        appData.put("zoneName", zoneName);
        appData.put("roleName", roleName);

        // Keeps the stored name in step with the update, so later share and pay maps use the new
        // name.
        this.roleName = roleName;

        FenteRiaSDKPlatform.getInstance().onRoleNameUpdate(appData);
    }


    public void set_role_information(String roleId, String roleName, String zoneId, String zoneName, String roleLevel, String roleVipLevel, String partyName, String balance, String isNewRole) {

        Map appData = new HashMap();
        appData.put("roleId", roleId);
        appData.put("roleName", roleName);
        appData.put("zoneId", zoneId);
        appData.put("zoneName", zoneName);
        appData.put("roleLevel", roleLevel);
        appData.put("roleVipLevel", roleVipLevel);
        appData.put("partyName", partyName);
        appData.put("balance", balance);
        appData.put("isNewRole", isNewRole);

        // Copies the reported role into the static fields that share, pay and pay_my_card read, so
        // one call here prepares all three.
        this.serverID = zoneId;
        this.serverName = zoneName;
        this.roleID = roleId;
        this.roleName = roleName;
        this.roleRank = roleLevel;
        this.roleVipRank = roleVipLevel;

        FenteRiaSDKPlatform.getInstance().setRoleInfo(appData);
    }

    public void pay(String itemId, float price) {
        // Ignored until initialization succeeds. Product, server and role entries come from
        // earlier setItemInfo and role calls; if those never ran, the map holds nulls.
        if (!beInitialized) {
            return;
        }
        // 創建訂單
        // 创建订单
        Map orderInfo = new HashMap();
        orderInfo.put("productName", itemName);
        orderInfo.put("productId", itemId);
        orderInfo.put("zoneId", serverID);
        // "02" here and "03" in pay_my_card are the only values that tell the two payment requests
        // apart for the SDK. pay_my_card also sends zoneName, which this map leaves out.
        orderInfo.put("platformCode", "02");

        orderInfo.put("roleId", roleID);
        orderInfo.put("roleName", roleName);

        orderInfo.put("extendInfo", itemExtra);
        orderInfo.put("roleLevel", roleRank);
        orderInfo.put("roleVipLevel", roleVipRank);
        orderInfo.put("partyName", "");
        orderInfo.put("balance", "");
        FenteRiaSDKPlatform.getInstance().doPay(curContext, orderInfo);
    }




    public void pay_my_card(String itemId, float price) {
        // Builds the same order map as pay with platformCode "03" and an added zoneName, then
        // sends it without the initialization check that pay makes.
        Map orderInfo = new HashMap();
        orderInfo.put("productName", itemName);
        orderInfo.put("productId", itemId);
        orderInfo.put("zoneId", serverID);
        orderInfo.put("platformCode", "03");
        orderInfo.put("roleId", roleID);
        orderInfo.put("extendInfo", itemExtra);
        orderInfo.put("roleName", roleName);
        orderInfo.put("zoneName", serverName);
        orderInfo.put("roleLevel", roleRank);
        orderInfo.put("roleVipLevel", roleVipRank);
        orderInfo.put("partyName", "");
        orderInfo.put("balance", "");
        FenteRiaSDKPlatform.getInstance().doPay(curContext, orderInfo);
    }


    protected static void showToast(final String string) {
        // Toasts must be shown on the main thread, so the call is posted to the main-looper
        // handler. That handler is null until callback code 1 has run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(curContext, string, Toast.LENGTH_LONG).show();
            }
        });
    }

    public String getUserID() {
        // The value is null before any callback, empty after codes 1 or 31, and the login id after
        // code 3.
        return userId;
    }

    public String getOpenUID() {
        // Always returns an empty string.
        return "";
    }

    public String getToken() {
        return token;
    }


    public String getLoginName() {
        return loginName;
    }

    public String getNickName() {
        // The role name from the setters and role update methods is used as the nickname.
        return roleName;
    }

    public String getLoginTime() {
        // Seconds-since-epoch text recorded at the last successful login.
        return loginTime;
    }

    public String getChannel() {
        return "";
    }

    public String getSign() {
        return "";
    }

    public String getSex() {
        return "";
    }

    public String getEmail() {
        return "";
    }

    public String getUserInfo() {
        return "";
    }

    public String getStatus() {
        // Always returns "login", whatever the session state.
        return "login";
    }

    public boolean isGuest() {
        // Reflects only the last CheckUserType call, so it stays true until CheckUserType reads a
        // nonzero type.
        return userType == 0;
    }

    public void ReportStartLoading() {
        if (!beInitialized) {
            return;
        }
        // Reports a fixed event name once the SDK is initialized; otherwise nothing is sent.
        FenteRiaSDKPlatform.getInstance().setEvent("START_LOADING");
    }

    public void ReportFinishedLoading() {
        if (!beInitialized) {
            return;
        }
        FenteRiaSDKPlatform.getInstance().setEvent("FINISHED_LOADING");
    }

    public boolean SDKIsInitialized() {
        return beInitialized;
    }

    public boolean BeShared() {
        return beShared;
    }

    public void setEvent(String eventID) {
        // Unlike the two loading reports, this passes any event id straight through with no
        // initialization check.
        FenteRiaSDKPlatform.getInstance().setEvent(eventID);
    }

}
