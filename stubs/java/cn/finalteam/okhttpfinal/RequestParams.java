/*
 * Stand-in for the OkHttpFinal library (not served by any registry): the request parameters that
 * HttpRequest sends, as form fields for post and as query parameters for get.
 */
package cn.finalteam.okhttpfinal;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    final Map<String, String> formData = new LinkedHashMap<>();

    public void addFormDataPart(String key, String value) {
        formData.put(key, value == null ? "" : value);
    }
}
