package il.co.calrivia.intefraces;

import android.database.Cursor;
import android.os.Bundle;

import il.co.calrivia.server_responses.BaseResponse;

import org.json.JSONObject;

/**
 * A prototype that builds parsed objects: each call returns an object filled from one JSON object
 * or from the current row of a cursor.
 */
public interface Parseable {

    BaseResponse createResponse(JSONObject jsonObject);

    BaseResponse createResponse(JSONObject jsonObject, Bundle bundle);

    BaseResponse createResponse(Cursor cursor);

    BaseResponse createResponse(Cursor cursor, Bundle bundle);
}
