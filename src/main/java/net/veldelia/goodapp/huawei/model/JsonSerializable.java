/*
 * Implementations write their state out as a JSON object.
 */
package net.veldelia.goodapp.huawei.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSerializable {
    public JSONObject toJson() throws JSONException ;
}
