package com.fenteria.fenteria.richsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.entity.AccountSpPutBean;
import com.fenteria.fenteria.entity.HttpBaseBean;
import com.fenteria.fenteria.entity.LoginBean;
import com.fenteria.fenteria.entity.MapDataBean;
import com.fenteria.fenteria.entity.PaySpPutBean;
import com.fenteria.fenteria.http.PackOkHttpUtils;
import com.fenteria.fenteria.utils.MLog;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The game platform: every call goes to the platform server through PackOkHttpUtils, and every
 * result reaches the listener as a code (the codes FenteRiaSdk's listener handles).
 */
public class FenteRiaSDKPlatform {
    /** Server reply codes besides 0 (success): 2 means the call is not allowed in this state. */
    private static final int SERVER_NOT_ALLOWED = 2;

    private static FenteRiaSDKPlatform instance;
    private FenteRiaSDKListener listener;
    private String shortName;
    private String direction;

    public static synchronized FenteRiaSDKPlatform getInstance() {
        if (instance == null) {
            instance = new FenteRiaSDKPlatform();
        }
        return instance;
    }

    public void setListener(FenteRiaSDKListener listener) {
        this.listener = listener;
    }

    public void setCallBack(int code, Map<String, String> map) {
        MLog.e("FenteRiaSDKPlatform", "callback " + code + " " + map);
        if (listener != null) {
            listener.onCallBack(code, map);
        }
    }

    /**
     * Keeps the game's shortName and direction, which go with every later call, and saves the
     * phone info. Answers 1 on the main thread, or 2 without a shortName.
     */
    public void init(Map<String, String> params) {
        shortName = params.get("shortName");
        direction = params.get("direction");
        SPUtils.putPhoneInfo();
        final int code = MStringUtils.isNullOrEmpty(shortName) ? 2 : 1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setCallBack(code, null);
            }
        });
    }

    /**
     * Logs in the account saved under loginNameold/passwordold; on first use, a new guest account
     * whose name and password are made here. SPUtils reports 3; a refusal or error reports 4.
     */
    public void doLogin() {
        String loginName = SPUtils.getString("loginNameold");
        String password = SPUtils.getString("passwordold");
        if (MStringUtils.isNullOrEmpty(loginName)) {
            loginName = "guest" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
            password = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        }
        final String loginPassword = password;
        Map<String, String> params = new HashMap<>();
        params.put("loginName", loginName);
        params.put("password", password);
        post("user/login", LoginBean.class, params, new PackOkHttpUtils.HttpCallBackListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean bean, String json) {
                if (bean.getCode() == 0) {
                    SPUtils.addAccount(new AccountSpPutBean(bean.getData().getLoginName()));
                    SPUtils.putLoginName(bean, loginPassword, "0");
                } else {
                    setCallBack(4, msgMap(bean.getMsg()));
                }
            }

            @Override
            public void onError(String error) {
                setCallBack(4, msgMap(error));
            }
        });
    }

    /**
     * Answers 31 after clearing the saved login, or 32 when nobody is logged in.
     */
    public void loginOut() {
        if (MStringUtils.isNullOrEmpty(SPUtils.getString("userId"))) {
            setCallBack(32, null);
            return;
        }
        SPUtils.clearUserInfo();
        setCallBack(31, null);
    }

    public void changeAccount() {
        loginOut();
        doLogin();
    }

    /**
     * Binds the logged-in guest account; the sign-in service it is bound to is not part of this
     * program, the server marks the account bound. Answers 45, 49 when already bound, else 46.
     */
    public void bindAccount() {
        post("user/bind", HttpBaseBean.class, new HashMap<String, String>(),
                new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
                    @Override
                    public void onSuccess(HttpBaseBean bean, String json) {
                        if (bean.getCode() == 0) {
                            SPUtils.putString("type", "1");
                            setCallBack(45, null);
                        } else {
                            setCallBack(bean.getCode() == SERVER_NOT_ALLOWED ? 49 : 46, msgMap(bean.getMsg()));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        setCallBack(46, msgMap(error));
                    }
                });
    }

    /**
     * Places the order. The server answers its order number and whether it is paid: 7 when paid,
     * else 8, and the unpaid order is kept in SPUtils' pay list.
     */
    public void doPay(Activity activity, Map<String, String> orderInfo) {
        post("pay/doPay", MapDataBean.class, orderInfo, new PackOkHttpUtils.HttpCallBackListener<MapDataBean>() {
            @Override
            public void onSuccess(MapDataBean bean, String json) {
                if (bean.getCode() != 0) {
                    setCallBack(8, msgMap(bean.getMsg()));
                    return;
                }
                String orderNoSky = bean.getData().get("orderNoSky");
                Map<String, String> map = new HashMap<>();
                map.put("orderNoSky", orderNoSky);
                if (Boolean.parseBoolean(bean.getData().get("paid"))) {
                    setCallBack(7, map);
                } else {
                    SPUtils.addPayMap(new PaySpPutBean(orderNoSky));
                    setCallBack(8, map);
                }
            }

            @Override
            public void onError(String error) {
                setCallBack(8, msgMap(error));
            }
        });
    }

    public void doShareIntegrated(Map<String, String> shareData) {
        report("share/doShare", shareData, 35, 36);
    }

    public void setRoleInfo(Map<String, String> roleData) {
        report("role/setRoleInfo", roleData, 41, 42);
    }

    public void onRoleLevelUpgrade(Map<String, String> roleData) {
        report("role/levelUpgrade", roleData, 39, 40);
    }

    public void onRoleNameUpdate(Map<String, String> roleData) {
        report("role/nameUpdate", roleData, 37, 38);
    }

    public void setEvent(String eventId) {
        Map<String, String> params = new HashMap<>();
        params.put("eventId", eventId);
        report("event/setEvent", params, 0, 0);
    }

    public void setReportPushObject(Map<String, String> tokenMap) {
        report("push/report", tokenMap, 0, 0);
    }

    /**
     * Opens the server's download URL when its versionCode is above the app's; else answers 34.
     */
    public void getVersion(final Activity activity) {
        post("sdk/getVersion", MapDataBean.class, new HashMap<String, String>(),
                new PackOkHttpUtils.HttpCallBackListener<MapDataBean>() {
                    @Override
                    public void onSuccess(MapDataBean bean, String json) {
                        if (bean.getCode() == 0 && Integer.parseInt(bean.getData().get("versionCode")) > appVersionCode(activity)) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getData().get("url"))));
                        } else {
                            setCallBack(34, null);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        MLog.e("getVersion failed: " + error);
                    }
                });
    }

    private static int appVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * A call whose reply is only success or not: answers ok or fail, or nothing when they are 0.
     */
    private void report(String path, Map<String, String> params, final int ok, final int fail) {
        post(path, HttpBaseBean.class, params, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean bean, String json) {
                answer(bean.getCode() == 0 ? ok : fail, msgMap(bean.getMsg()));
            }

            @Override
            public void onError(String error) {
                answer(fail, msgMap(error));
            }
        });
    }

    private void answer(int code, Map<String, String> map) {
        if (code != 0) {
            setCallBack(code, map);
        }
    }

    private <T> void post(String path, Class<T> cls, Map<String, String> params,
                          PackOkHttpUtils.HttpCallBackListener<T> listener) {
        Map<String, String> fields = new HashMap<>(params);
        fields.put("shortName", shortName);
        fields.put("direction", direction);
        PackOkHttpUtils.postHttp(MyApp.getAppContext(), cls, path, true, fields, listener);
    }

    private static Map<String, String> msgMap(String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("msg", msg);
        return map;
    }
}
