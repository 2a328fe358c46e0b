package il.co.calrivia.server_responses;

import android.database.Cursor;
import android.os.Bundle;

import il.co.calrivia.intefraces.Parseable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Root of every object parsed from the server or read from a local table. An instance serves as
 * the prototype that Parser hands each JSON object or cursor row to. A subclass overrides the
 * source it is read from; the Bundle variants pass on to the plain ones.
 */
public abstract class BaseResponse implements Parseable, Serializable {

    @Override
    public BaseResponse createResponse(JSONObject jsonObject) {
        throw new UnsupportedOperationException(getClass().getName() + " is not read from JSON");
    }

    @Override
    public BaseResponse createResponse(JSONObject jsonObject, Bundle bundle) {
        return createResponse(jsonObject);
    }

    @Override
    public BaseResponse createResponse(Cursor cursor) {
        throw new UnsupportedOperationException(getClass().getName() + " is not read from a cursor");
    }

    @Override
    public BaseResponse createResponse(Cursor cursor, Bundle bundle) {
        return createResponse(cursor);
    }
}
