/*
 * Application subclass that, once MyApp's own setup has run, starts Firebase and asynchronously
 * fetches the Firebase instance ID token, then hands that token to FenteRiaSDKPlatform for push
 * reporting.
 */
package com.pelberel.myunitylib;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.utils.MLog;

import java.util.HashMap;
import java.util.Map;

public class CustomApplication extends MyApp {

    @Override
    public void onCreate() {
        super.onCreate();
        // The default FirebaseApp is created before initFirebase is called, because
        // FirebaseInstanceId.getInstance() looks that app up.
        FirebaseApp.initializeApp(MyApp.getAppContext());
        initFirebase();
        Log.i("unity_with_android_plus", "老子就是自定义的Application");

    }

    private void initFirebase() {
        MLog.e("initFirebase");
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure the error is logged and no token is reported; nothing in this
                        // class retries the request.
                        if (!task.isSuccessful()) {
                            MLog.e("getInstanceId failed" + task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        MLog.e("token" + token);
                        // The SDK gets a one-entry map under the key registrationToken. The map is
                        // built in the completion callback, which runs after onCreate has already
                        // returned.
                        Map<String, String> deviceTokenMap = new HashMap<>();
                        deviceTokenMap.put("registrationToken", token);
                        FenteRiaSDKPlatform.getInstance().setReportPushObject(deviceTokenMap);
                    }
                });

    }
}
