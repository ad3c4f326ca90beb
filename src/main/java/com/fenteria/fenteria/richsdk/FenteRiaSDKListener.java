package com.fenteria.fenteria.richsdk;

import java.util.Map;

/**
 * Receives every result of the platform as a code and its fields.
 */
public interface FenteRiaSDKListener {
    void onCallBack(int code, Map<String, String> map);
}
