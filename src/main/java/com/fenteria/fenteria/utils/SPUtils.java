/*
 * Wraps one private SharedPreferences file with typed put and get helpers, login-record storage,
 * and JSON lists of saved accounts and pending pay orders kept under the keys accountList and
 * payList. Most helpers take their context from MyApp.getAppContext(), so the application context
 * must exist before they run; the Context-taking variants use the caller's context instead.
 * Single-value writes go through SharedPreferencesCompat.apply, which prefers asynchronous apply
 * and falls back to synchronous commit, while the list helpers call commit directly. Each list is
 * read whole from its key, changed in memory, re-serialised with Gson and written back.
 * putLoginName also forwards the saved login values to the FenteRiaSDKPlatform callback.
 */
package com.fenteria.fenteria.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.entity.AccountSpPutBean;
import com.fenteria.fenteria.entity.LoginBean;
import com.fenteria.fenteria.entity.PaySpPutBean;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPUtils {
  /**
   * Every method opens the preferences file by this name, so all keys share one namespace;
   * renaming it leaves data stored under the old name unreachable.
   */
  public static final String FILE_NAME = "share_data";

  /**
   * 保持对象
   * @param context 上下文
   * @param key 键
   * @param object 值
   */
  public static void put(Context context, String key, Object object) {
    // The runtime class of object picks the typed setter. Any other type, for example a Double
    // 1.5, is stored as its toString() text "1.5" and must be read back with a String default.
    // object must be non-null, because the last branch calls toString() on it.
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    if (object instanceof String) {
      editor.putString(key, (String) object);
    } else if (object instanceof Integer) {
      editor.putInt(key, (Integer) object);
    } else if (object instanceof Boolean) {
      editor.putBoolean(key, (Boolean) object);
    } else if (object instanceof Float) {
      editor.putFloat(key, (Float) object);
    } else if (object instanceof Long) {
      editor.putLong(key, (Long) object);
    } else {
      editor.putString(key, object.toString());
    }
    // See SharedPreferencesCompat for how the write is flushed, by apply or by commit.
    SharedPreferencesCompat.apply(editor);
  }

  //保存数据
  public static void putString(String key,String value){
    Context context = MyApp.getAppContext();
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString(key,value);
    SharedPreferencesCompat.apply(editor);
  }
  //取出数据
  public static String getString(String key,String defaultValue){
    Context context = MyApp.getAppContext();
    // Readers here use MODE_MULTI_PROCESS while writers use MODE_PRIVATE. Both open the same file;
    // the flag only asks Android to check the file on disk for changes made by another process.
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
    return sp.getString(key,defaultValue);
  }

  //取出数据
  public static String getString(String key){
    Context context = MyApp.getAppContext();
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
    // Returns the empty string rather than null when the key is absent.
    return sp.getString(key,"");
  }



  public static String getToken() {
    Context context = MyApp.getAppContext();
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
    // Reads the token saved by putLoginName. An empty string means no login is saved, or
    // clearUserInfo has removed it.
    return sp.getString("token","");
  }





  //保存布尔值
  public static void putBoolean(String key,boolean value){
    Context context = MyApp.getAppContext();
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean(key,value);
    SharedPreferencesCompat.apply(editor);
  }
  //取出布尔值
  public static boolean getBoolean(String key,boolean defaultValue){
    Context context = MyApp.getAppContext();
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    return sp.getBoolean(key,defaultValue);
  }

  /**
   * 按默认值的类型取出对象，类型不支持时返回null
   */
  public static Object get(Context context, String key, Object defaultObject) {
    // The default's runtime class picks the typed getter, so it must match the stored type.
    // Reading an int key with a String default makes SharedPreferences throw ClassCastException.
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    if (defaultObject instanceof String) {
      return sp.getString(key, (String) defaultObject);
    } else if (defaultObject instanceof Integer) {
      return sp.getInt(key, (Integer) defaultObject);
    } else if (defaultObject instanceof Boolean) {
      return sp.getBoolean(key, (Boolean) defaultObject);
    } else if (defaultObject instanceof Float) {
      return sp.getFloat(key, (Float) defaultObject);
    } else if (defaultObject instanceof Long) {
      return sp.getLong(key, (Long) defaultObject);
    }
    // Any other default type, including null, returns null without reading the file.
    return null;
  }

  /**
   * 移除某个key值
   */
  public static void remove(String key) {
    Context context = MyApp.getAppContext();
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
    SharedPreferences.Editor editor = sp.edit();
    editor.remove(key);
    SharedPreferencesCompat.apply(editor);
  }

  /**
   * 清除所有数据
   */
  public static void clear(Context context) {
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // Drops every key in the file, including the login data, accountList and payList, not just one
    // user's entries.
    editor.clear();
    SharedPreferencesCompat.apply(editor);
  }

  /**
   * 查询某个key是否存在
   */
  public static boolean contains(Context context, String key) {
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    return sp.contains(key);
  }

  /**
   * 返回所有的键值对
   */
  public static Map<String, ?> getAll(Context context) {
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    return sp.getAll();
  }

  /**
   * 保存整数
   */
  public static void putInt(String str,int value) {
    Context context = MyApp.getAppContext();
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putInt(str,value);
    SharedPreferencesCompat.apply(editor);
  }


  public static int getInt(String key,int defaultValue) {
    Context context = MyApp.getAppContext();
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    return sp.getInt(key,defaultValue);
  }


  /**
   * 清除登录信息
   */
  public static void clearUserInfo(){
    // Removes only the four keys written by putLoginName(data, type). loginNameold, passwordold
    // and accountList survive a logout.
    SPUtils.remove("token");
    SPUtils.remove("userId");
    SPUtils.remove("loginName");
    SPUtils.remove("type");
  }


  /**
   * 保存登录信息并通知SDK回调
   * @param data 登录结果
   * @param type 登录类型
   */

  public static void putLoginName(LoginBean data,String type){
    // data.getData() is called for every field, so it must be non-null. Each putString uses its
    // own editor, so these are four separate writes rather than one batch.
    SPUtils.putString("userId",String.valueOf(data.getData().getUserId()));
    SPUtils.putString("token",data.getData().getToken());
    SPUtils.putString("loginName",data.getData().getLoginName());
    SPUtils.putString("type",type);

    // The callback gets the same values, but the login type travels under the key "platform"
    // instead of "type". The callback code 3 is passed as it stands.
    Map<String, String > loginMap = new HashMap<>();
    loginMap.put("userId",String.valueOf(data.getData().getUserId()));
    loginMap.put("token",data.getData().getToken());
    loginMap.put("loginName",data.getData().getLoginName());
    loginMap.put("platform",type);
    FenteRiaSDKPlatform.getInstance().setCallBack(3,loginMap);
  }

  /**
   * 保存登录信息，类型为"0"时同时保存账号和密码
   * @param data 登录结果
   * @param password 密码
   * @param type 登录类型
   */
  public static void putLoginName(LoginBean data,String password,String type){
    // Only type "0" also stores the login name and password under the *old keys. type must be
    // non-null, since equals is called on it.
    if(type.equals("0")){
      SPUtils.putString("loginNameold",data.getData().getLoginName());
      SPUtils.putString("passwordold",password);
    }
    // Delegates, so every type still saves the token, userId, loginName and type and notifies the
    // SDK.
    SPUtils.putLoginName(data,type);
  }


  //保存所有登录账号
  public static void setAccountList(List<AccountSpPutBean> entities) {
    Context context = MyApp.getAppContext();
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // A null or empty list leaves the stored accountList untouched, so this method cannot clear
    // it. commit writes synchronously on the calling thread.
    if(entities != null && entities.size() > 0) {
      String result = new Gson().toJson(entities);
      editor.remove("accountList");
      editor.putString("accountList", result);
      editor.commit();
    }
  }


  //添加登录账号，已存在的账号不重复保存
  public static void addAccount(AccountSpPutBean entity) {
    Context context = MyApp.getAppContext();
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // The editor exists by this point, but nothing is written on the null path.
    if(entity == null){
      return;
    }
    ArrayList<AccountSpPutBean> accountList = getAccountList();
    boolean flag = false;

      // Duplicates are found by loginName alone, and the loop scans every entry. A stored account
      // with the same name keeps its old fields; the new entity's other fields are not saved.
      for (AccountSpPutBean data:accountList) {
        if(data.getLoginName().equals(entity.getLoginName())){
          flag=true;
        }
      }

      // Example: with [a, b] stored, adding b leaves the file unchanged, and adding c writes [a,
      // b, c] in insertion order.
      if(!flag){
        accountList.add(entity);
        String result = new Gson().toJson(accountList);
        editor.remove("accountList");
        editor.putString("accountList", result);
        editor.commit();
      }
  }


  //读取所有的注册账号
  public static ArrayList<AccountSpPutBean> getAccountList() {
    Context context = MyApp.getAppContext();
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    ArrayList<AccountSpPutBean> list = new ArrayList<>();
    // A null result means the key was never written, and the caller gets a new empty list.
    String result = sp.getString("accountList", null);
    if(result == null) {
      return list;
    }
    Gson gson = new Gson();
    // For a List type token Gson builds an ArrayList, which the ArrayList assignment relies on.
    list = gson.fromJson(result, new TypeToken<List<AccountSpPutBean>>(){}.getType());
    return list;
  }


  /**
   * 获取并保存手机基本信息
   */
  public static void putPhoneInfo(){
    try {
      // The model string is URL-decoded as UTF-8 before it is stored. Any exception, such as a
      // malformed percent sequence, silently skips the remaining writes, so neither key may be
      // saved.
      String phoneModel = URLDecoder.decode(PhoneInfoUtils.getPhoneModel(),"UTF-8");
      SPUtils.putString("phoneModel",phoneModel);
      String sysVersion = PhoneInfoUtils.getAndroidInfo();
      SPUtils.putString("mobileSysVersion",sysVersion);
    }catch (Exception e){

    }
  }


  /**
   * 保存订单集合
   */
  public static void setPayMapList(List<PaySpPutBean> entities) {
    Context context = MyApp.getAppContext();
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // As with setAccountList, a null or empty list is ignored; removePayMap is the path that can
    // empty payList.
    if(entities != null && entities.size() > 0) {
      String result = new Gson().toJson(entities);
      editor.remove("payList");
      editor.putString("payList", result);
      editor.commit();
    }
  }

  //删除订单
  public static void removePayMap(String orderSkyNo) {
    Context context = MyApp.getAppContext();
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // A null or empty order number returns before any read or write.
    if(MStringUtils.isNullOrEmpty(orderSkyNo)){
      return ;
    }
    ArrayList<PaySpPutBean> data = getPayMapList();

    if(data.size()>0){
      for (int i=0;i<data.size();i++) {
        // Orders match on getOrderNoSky(). Each stored order needs a non-null order number, since
        // equals is called on it.
        if(data.get(i).getOrderNoSky().equals(orderSkyNo)){
          data.remove(i);
        }
      }
    }
    // The key is always removed and written back only when orders remain, so removing the last
    // order deletes payList rather than storing "[]".
    editor.remove("payList");
    if(data.size()!=0){
      String result = new Gson().toJson(data);
      editor.putString("payList", result);
    }
    editor.commit();
  }


  //保存支付订单，已存在的订单不重复保存
  public static void addPayMap(PaySpPutBean entity) {
    // Logs the entity before the null check, so a null entity is logged too.
    MLog.e("addPayMap:"+entity);
    Context context = MyApp.getAppContext();
    SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    if(entity == null){
      return;
    }
    ArrayList<PaySpPutBean> data = getPayMapList();
    boolean flag = false;

    // Duplicates are found by order number, as in removePayMap. A duplicate leaves the stored list
    // as it was.
    if(data.size()>0){
      for (PaySpPutBean paySpPutBean:data) {
        if(paySpPutBean.getOrderNoSky().equals(entity.getOrderNoSky())){
          flag=true;
        }
      }
    }
    if(!flag){
      editor.remove("payList");
      data.add(entity);
      String result = new Gson().toJson(data);
      editor.putString("payList", result);
    }
    // commit runs even when nothing changed, flushing an empty edit.
    editor.commit();
  }

  //读取所有保存的订单，读取失败时清除
  public static ArrayList<PaySpPutBean> getPayMapList() {

    // Every failure path returns this empty list.
    ArrayList<PaySpPutBean> list = new ArrayList<>();
    try {
      Context context = MyApp.getAppContext();
      SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
      String result = sp.getString("payList", null);
      MLog.e("PAYLIST:"+result);
      // An empty stored string is treated like a missing key, and the key is dropped.
      if(MStringUtils.isNullOrEmpty(result)) {
        remove("payList");
        return list;
      }
      Gson gson = new Gson();
      list = gson.fromJson(result, new TypeToken<List<PaySpPutBean>>() {
      }.getType());

    }catch (NullPointerException np){
      // Both catch branches do the same thing: the unreadable payList is deleted so it is not
      // parsed again, and the caller gets an empty list.
      remove("payList");
    }catch (Exception e){
      remove("payList");
    }
    return list;
  }







  /**
   * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
   *
   */
  private static class SharedPreferencesCompat {
    /**
     * Resolved once, when the nested class is first used. It stays null if Editor has no public
     * apply method.
     */
    private static final Method sApplyMethod = findApplyMethod();

    /**
     * 反射查找apply的方法
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Method findApplyMethod() {
      try {
        Class clz = SharedPreferences.Editor.class;
        // Looks up the public no-argument apply; on NoSuchMethodException the method returns null.
        return clz.getMethod("apply");
      } catch (NoSuchMethodException e) {
      }

      return null;
    }

    /**
     * 如果找到则使用apply执行，否则使用commit
     */
    public static void apply(SharedPreferences.Editor editor) {
      try {
        // Any reflection failure falls through to commit, so the edit is still written, only
        // synchronously.
        if (sApplyMethod != null) {
          sApplyMethod.invoke(editor);
          return;
        }
      } catch (IllegalArgumentException e) {
      } catch (IllegalAccessException e) {
      } catch (InvocationTargetException e) {
      }
      editor.commit();
    }
  }

  /**
   * Throwing here means the class can be used only through its static members.
   */
  public SPUtils() {
    /** cannot be instantiated **/
    throw new UnsupportedOperationException("cannot be instantiated");
  }
}
