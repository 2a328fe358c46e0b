package il.co.calrivia.utils.zip_handeling;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON conversions for the media zip.
 */
public final class JsonHelper {

    private JsonHelper() {
    }

    /**
     * Turns a flat JSON object into a map of its keys to their values as text, e.g.
     * {"/a.png": 1500000000} gives {"/a.png" = "1500000000"}.
     */
    public static HashMap<String, String> toMap(JSONObject jsonObject) throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.getString(key));
        }
        return map;
    }
}
