package tv.zenlemex.core.network.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.network.entity.HttpResult;
import tv.zenlemex.core.network.exception.ApiException;

/**
 * Opens the answer envelope for the parsers: code and msg into the result, ApiException for a
 * code other than 0, and the data.
 */
final class Envelope {

    private Envelope() {
    }

    /** The data element, or null when absent; throws ApiException when code is not 0. */
    static JsonElement open(String body, HttpResult<?> result) throws JSONException {
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        result.code = json.get("code").getAsInt();
        JsonElement msg = json.get("msg");
        result.msg = msg == null || msg.isJsonNull() ? null : msg.getAsString();
        JsonElement data = json.get("data");
        if (data != null && data.isJsonNull()) {
            data = null;
        }
        if (result.code != 0) {
            throw new ApiException(result.code, result.msg, toValue(data));
        }
        return data;
    }

    /** The data as org.json values: JSONObject, JSONArray, String, Number or Boolean. */
    static Object toValue(JsonElement data) throws JSONException {
        if (data == null) {
            return null;
        } else if (data.isJsonObject()) {
            return new JSONObject(data.toString());
        } else if (data.isJsonArray()) {
            return new JSONArray(data.toString());
        } else if (data.getAsJsonPrimitive().isNumber()) {
            return data.getAsNumber();
        } else if (data.getAsJsonPrimitive().isBoolean()) {
            return data.getAsBoolean();
        }
        return data.getAsString();
    }
}
