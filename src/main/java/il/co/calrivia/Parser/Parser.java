/*
 * Turns values read from org.json objects and arrays, and from Android Cursor rows, into typed
 * Java values, lists and maps. The JSON readers fall back to a caller-supplied default. The
 * generic jsonParse overloads pass each raw value to getObjectData, which compares the runtime
 * simple class names of the value and of the default and converts between them where it can. The
 * createList and createHashMap overloads walk keys, indices or rows. They turn each element into a
 * JSONObject or read the current cursor row, and pass it to a Parseable factory, with a Bundle
 * when one is given. The class keeps no state, so its static methods can be called in any order.
 */
package il.co.calrivia.Parser;

import android.database.Cursor;
import android.os.Bundle;

import il.co.calrivia.intefraces.Parseable;
import il.co.calrivia.server_responses.BaseResponse;
import il.co.calrivia.server_responses.SortResponse;
import il.co.calrivia.utils.CollectionUtils;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

    public Parser() {
    }

    /**
     * Returns objectType unchanged when the index is past the end or conversion throws; the
     * failure is logged with the index. A negative index passes the length check, but data.get
     * throws, so the default comes back.
     */
    public static <T> T jsonParse(JSONArray data, int arrayIndex, T objectType) {
        T tempOut = objectType;
        if (data.length() > arrayIndex) {
            try {
                tempOut = getObjectData(data.get(arrayIndex), objectType);
            } catch (Exception e) {
                onParseFailure(e, "" + arrayIndex);
            }
        }

        return tempOut;
    }

    public static HashMap<String, Boolean> createStringBooleanHashMap(JSONObject data) {
        LoggingHelper.entering();

        HashMap<String, Boolean> output = new HashMap<>();
        Iterator<String> iter = data.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            // The false literal boxes to Boolean, so the generic overload applies. A JSON true
            // keeps its value, the number 1 becomes true, and the text "true" becomes false.
            output.put(key, jsonParse(data, key, false));
        }
        return output;
    }

    /**
     * The default doubles as the target type: when the simple class names match, the raw value is
     * returned as is. Otherwise the first matching conversion is applied. For example, the String
     * "12" with an Integer default goes to convertStringToNumber and yields 12. The text "abc"
     * with the same default yields the default itself.
     */
    private static <T> T getObjectData(Object object, T dataType) throws JSONException {

        // cast object to the type of dataType where a conversion is known
        String objectType = object.getClass().getSimpleName();
        String dataTypeName = dataType.getClass().getSimpleName();


        // getSimpleName gives an empty name for anonymous classes, so such a value makes the
        // method return the default.
        if (objectType != null && !objectType.isEmpty()) {
            if (!dataTypeName.equals(objectType)) {
                if (dataType instanceof JSONObject && object instanceof JSONArray) {
                    object = convertJsonArrayToJsonObject((JSONArray) object);
                } else if (dataType instanceof Boolean) {
                    // only "1" counts as true
                    String objectStr = object.toString();
                    // Reached only when the value is not already a Boolean, so text such as "0",
                    // "true" or "yes" all give false.
                    object = new Boolean(objectStr.equals("1"));
                } else if (dataType instanceof String && NumberUtils.stringIsNumber(object.toString())) {
                    // Keeps the text of a numeric value: an Integer 42 with a String default
                    // becomes "42". The check runs only when NumberUtils.stringIsNumber accepts
                    // that text.
                    object = object.toString();
                } else if (dataType instanceof JSONArray && object instanceof JSONObject) {
                    object = convertJsonObjectToJsonArray((JSONObject) object);
                } else {
                    object = convertStringToNumber(dataType, object);
                }
            }

            // The cast is unchecked. For conversions that failed, convertStringToNumber has
            // already swapped in the default, so the result matches the default's type.
            return (T) object;
        } else {
            return dataType;
        }
    }

    public static boolean cursorBooleanParse(Cursor cursor, String field, boolean defaultValue) {
        Boolean outData;
        // The column is found by its trimmed name on the cursor's current row, and only an int of
        // exactly 1 gives true.
        int value = cursor.getInt(cursor.getColumnIndex(field.trim()));
        outData = value == 1 ? true : false;

        return outData;
    }

    public static int cursorIntParse(Cursor cursor, String field, int defaultValue) {

        // Like the other cursor readers, this reads the current row, so the cursor must already be
        // positioned on a row.
        return cursor.getInt(cursor.getColumnIndex(field.trim()));
    }

    public static String cursorStringParse(Cursor cursor, String field, String defaultValue) {

        return cursor.getString(cursor.getColumnIndex(field.trim()));
    }

    public static List<String> cursorListStringParse(Cursor cursor, String field, String defaultValue) {
        String stringValue = cursorStringParse(cursor, field, defaultValue);
        // The column text is split by CollectionUtils.csv2list.
        return CollectionUtils.csv2list(stringValue);
    }

    public static long cursorLongParse(Cursor cursor, String field, long defaultValue) {

        return cursor.getLong(cursor.getColumnIndex(field.trim()));
    }

    public static int getIntValueFromHashMap(HashMap<String, Integer> myHash, String key) {
        // A key that is absent gives 0.
        if (myHash.containsKey(key)) {
            return myHash.get(key);
        }
        return 0;
    }

    public static List<String> converHashMapToList(HashMap<String, String> checksumHashTable) {
        List<String> list = new ArrayList<>();
        // Values come out in the HashMap's unspecified key order, and duplicate values are kept.
        for (String item : checksumHashTable.keySet()) {
            list.add(checksumHashTable.get(item));
        }
        return list;
    }

    /**
     * A missing key or a failed conversion returns defaultValue; a failure is logged with the
     * parameter name.
     */
    public static <T> T jsonParse(JSONObject data, String paramName, T defaultValue) {
        T tempOut = defaultValue;
        if (data.has(paramName)) {
            try {
                tempOut = getObjectData(data.get(paramName), defaultValue);
            } catch (Exception e) {
                onParseFailure(e, paramName);
            }
        }

        return tempOut;
    }

    public static String jsonParse(JSONObject data, String paramName, String defaultValue) {
        String tempOut = defaultValue;
        if (data.has(paramName)) {
            try {
                // If getString throws, the value goes through getObjectData twice. A JSONException
                // there is printed and leaves the default in place.
                tempOut = data.getString(paramName);
            } catch (Exception e) {
                try {
                    tempOut = getObjectData(getObjectData(data.get(paramName), defaultValue), defaultValue);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return tempOut;
    }

    public static int jsonParse(JSONObject data, String paramName, int defaultValue) {
        int tempOut = defaultValue;
        if (data.has(paramName)) {
            try {
                // If getInt throws, the default is boxed to Integer for the getObjectData passes,
                // and the result is unboxed back to int.
                tempOut = data.getInt(paramName);
            } catch (Exception e) {
                try {
                    tempOut = getObjectData(getObjectData(data.get(paramName), defaultValue), defaultValue);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        }

        return tempOut;
    }

    private static void onParseFailure(Exception e, String paramName) {
        LoggingHelper.e("exception type:" + e.getClass().getSimpleName() + " message:" + e.getMessage() +
                " was thrown by " + paramName);
    }

    /**
     * Only Integer, Double and Long targets are converted, and only when the text is numeric. For
     * example, "7" with a default of 0L gives 7L. Any other target or text returns dataType, which
     * is the caller's default.
     */
    private static <T> T convertStringToNumber(T dataType, Object object) {

        if (NumberUtils.stringIsNumber(object.toString())) {
            if (dataType instanceof Integer) {
                dataType = (T) NumberUtils.getIntegerFromString("" + object);
            } else if (dataType instanceof Double) {
                dataType = (T) Double.valueOf(NumberUtils.getDoubleFromString("" + object));
            } else if (dataType instanceof Long) {
                dataType = (T) Long.valueOf(NumberUtils.getLongFromString("" + object));
            }
        }
        return dataType;
    }


    /**
     * Keys are dropped and values kept in the order keys() returns: {"a":1,"b":2} becomes [1,2].
     */
    private static JSONArray convertJsonObjectToJsonArray(JSONObject jsonObject) throws JSONException {
        // take all values from jsonObject and put them into jsonArray

        Iterator<String> dataKeys = jsonObject.keys();
        JSONArray jsonArrayData = new JSONArray();
        while (dataKeys.hasNext()) {
            jsonArrayData.put(jsonObject.get(dataKeys.next()));
        }
        return jsonArrayData;
    }

    /**
     * [x, y] becomes {"0": x, "1": y}.
     */
    private static JSONObject convertJsonArrayToJsonObject(JSONArray jsonArray) throws JSONException {

        // index is key
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject.put("" + i, jsonArray.get(i));
        }

        return jsonObject;
    }

    public static <T> List<T> createList(JSONObject jsonObject, T typeToHandOut) {
        List<T> output = new ArrayList<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            Object obj = jsonParse(jsonObject, keys.next(), typeToHandOut);
            // The identity check drops entries whose parse returned the very default instance, so
            // missing or unconvertible values leave no element in the list.
            if (obj != typeToHandOut) {
                output.add((T) obj);
            }
        }
        return output;
    }

    public static HashMap<String, String> getHashMapFromJson(HashMap<String, String> out, JSONObject data) {
        LoggingHelper.entering();

        // A new map is built, holding every key of data mapped to its text with an empty-string
        // default.
        HashMap<String, String> result = new HashMap<>();
        Iterator<String> dataKeys = data.keys();
        while (dataKeys.hasNext()) {
            String key = dataKeys.next();
            result.put(key, jsonParse(data, key, (new String())));
        }
        return result;
    }

    public static JSONArray createTempJsonArray() {
        return new JSONArray();
    }

    public static JSONObject createTempJsonObject() {
        return new JSONObject();
    }

    public static String createTempString() {
        return new String();
    }

    /**
     * A key that is absent maps to itself, so callers always get a non-null string when the key is
     * non-null.
     */
    public static String getValueFromHashMap(HashMap<String, String> myHash, String key) {
        if (myHash.containsKey(key)) {
            return myHash.get(key);
        }
        return key;
    }

    public static boolean isJsonObjectEmpty(JSONObject jsonObject) {
        return jsonObject.length() == 0;
    }

    public static BaseResponse getBaseResponseFromJson(JSONObject jsonObject, Parseable baseResponse, String param) {
        // A missing parameter gives an empty JSONObject. A JSON array under it becomes an
        // index-keyed object before it reaches the factory.
        return baseResponse.createResponse(jsonParse(jsonObject, param, new JSONObject()));
    }

    public static List<? extends BaseResponse> createList(JSONObject jsonObject, Parseable baseResponse) {
        return createList(jsonObject, baseResponse, null);
    }

    public static List<? extends BaseResponse> createList(JSONObject jsonData, Parseable baseClass, Bundle bundle) {
        List<BaseResponse> output = new ArrayList<>();
        Iterator<String> keys = jsonData.keys();
        while (keys.hasNext()) {
            String nextElement = keys.next();
            // A value that cannot be made into a JSONObject, such as plain text, reaches the
            // factory as an empty object.
            JSONObject jsonObject = jsonParse(jsonData, nextElement, new JSONObject());
            // A null bundle selects the single-argument createResponse overload.
            output.add(bundle == null ? baseClass.createResponse(jsonObject) : baseClass.createResponse(jsonObject, bundle));
        }

        return output;
    }

    public static List<? extends BaseResponse> createList(JSONArray jsonData, Parseable baseClass) {
        return createList(jsonData, baseClass, null);
    }

    public static List<? extends BaseResponse> createList(JSONArray jsonData, Parseable baseClass, Bundle bundle) {
        List<BaseResponse> output = new ArrayList<>();
        for (int i = 0; i < jsonData.length(); i++) {
            // Array elements get the same coercion as object values: an inner array becomes
            // index-keyed and an unconvertible element becomes an empty object.
            JSONObject jsonObject = jsonParse(jsonData, i, new JSONObject());
            if (bundle == null) {
                output.add(baseClass.createResponse(jsonObject));
            } else {
                output.add(baseClass.createResponse(jsonObject, bundle));
            }
        }

        return output;
    }

    public static List<String> createList(JSONArray jsonArray) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is converted against an empty-string default, so an element that cannot
            // be made into text gives "".
            out.add(jsonParse(jsonArray, i, ""));
        }

        return out;
    }

    public static List<? extends BaseResponse> createList(JSONObject jsonData, SortResponse baseResponse) {
        // The raw List lets Collections.sort use the elements' natural ordering, which requires
        // the responses built by SortResponse to be mutually Comparable.
        List output = createList(jsonData, (Parseable) baseResponse);
        Collections.sort(output);
        return output;
    }

    public static List<? extends BaseResponse> createList(JSONArray jsonData, SortResponse baseResponse) {
        List output = createList(jsonData, (Parseable) baseResponse);
        Collections.sort(output);
        return output;
    }

    public static List<? extends BaseResponse> createList(Cursor cursor, SortResponse sortResponse) {
        return createList(cursor, sortResponse, null);
    }

    public static List<? extends BaseResponse> createList(Cursor cursor, SortResponse sortResponse, Bundle bundle) {
        List output = createList(cursor, (Parseable) sortResponse, bundle);
        Collections.sort(output);
        return output;
    }

    public static List<? extends BaseResponse> createList(Cursor cursor, Parseable baseClass) {
        return createList(cursor, baseClass, null);
    }

    public static List<? extends BaseResponse> createList(Cursor cursor, Parseable baseClass, Bundle bundle) {
        List<BaseResponse> output = new ArrayList<>();
        // Reads every row from first to last and leaves the cursor past the last row. An empty
        // cursor gives an empty list without calling the factory.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                if (bundle == null) {
                    output.add(baseClass.createResponse(cursor));
                } else {
                    output.add(baseClass.createResponse(cursor, bundle));
                }
            } while (cursor.moveToNext());
        }

        return output;
    }

    public static HashMap<String, ? extends BaseResponse> createHashMap(JSONObject jsonData, Parseable baseClass) {
        return createHashMap(jsonData, baseClass, null);
    }

    public static HashMap<String, ? extends BaseResponse> createHashMap(JSONObject jsonData, Parseable baseClass, Bundle bundle) {
        // Each top-level key becomes the map key for the response built from its value.
        HashMap<String, BaseResponse> output = new HashMap<>();
        Iterator<String> keys = jsonData.keys();
        while (keys.hasNext()) {
            String nextElement = keys.next();
            JSONObject jsonObject = jsonParse(jsonData, nextElement, new JSONObject());
            if (bundle == null) {
                output.put(nextElement, baseClass.createResponse(jsonObject));
            } else {
                output.put(nextElement, baseClass.createResponse(jsonObject, bundle));
            }
        }

        return output;
    }

    public static HashMap<String, ? extends BaseResponse> createHashMap(JSONArray jsonData, Parseable baseClass) {
        return createHashMap(jsonData, baseClass, null);
    }

    public static HashMap<String, ? extends BaseResponse> createHashMap(JSONArray jsonData, Parseable baseClass, Bundle bundle) {
        HashMap<String, BaseResponse> output = new HashMap<>();

        for (int i = 0; i < jsonData.length(); i++) {
            JSONObject obj = jsonData.optJSONObject(i);
            // An element that is not an object holds no keys and is skipped.
            if (obj == null) {
                continue;
            }
            // Keys from every object element are merged into one map. For [{"a":x},{"a":y}], the
            // single "a" entry comes from y.
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String nextElement = keys.next();
                JSONObject jsonObject = jsonParse(obj, nextElement, new JSONObject());
                if (bundle == null) {
                    output.put(nextElement, baseClass.createResponse(jsonObject));
                } else {
                    output.put(nextElement, baseClass.createResponse(jsonObject, bundle));
                }
            }
        }

        return output;
    }

    public static JSONObject createJsonObject(String str) {
        try {
            // Invalid or null text falls back to a new empty JSONObject instead of throwing.
            return new JSONObject(str);
        } catch (Exception e) {
            return createTempJsonObject();
        }

    }

    /**
     * A linear scan in map iteration order returns the first key whose value equals the given one,
     * or null if none does. The value must be non-null, since equals is called on it.
     */
    public static <T, E> T getKeyByValue(Map<T, E> map, E value) {
        for (Map.Entry<T, E> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    public static List<String> createStringList(JSONObject jsonObject, String key) {
        try {
            // getJSONArray throws JSONException when the key is missing or its value is not an
            // array.
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            return createList(jsonArray);
        } catch (JSONException e) {
            // fall back to an empty list
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

}
