/* Stand-in for LinkedME's JsonParamsEncoder: writes a request's JSON parameters out as text (null when there are none). */
package com.microquation.linkedme.android.request;

import org.json.JSONObject;

public final class JsonParamsEncoder {
    private JsonParamsEncoder() {
    }

    public static String encode(JSONObject params) {
        return params == null ? null : params.toString();
    }
}
