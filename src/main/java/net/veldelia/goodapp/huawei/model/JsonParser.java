/*
 * Implementations turn one JSON object into a value of type T.
 */
package net.veldelia.goodapp.huawei.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser<T> {
    public T parse(JSONObject item) throws JSONException;
}
