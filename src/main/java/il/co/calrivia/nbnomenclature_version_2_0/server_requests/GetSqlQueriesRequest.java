/*
 * Server request for the "getSqlQueries" method, sent without parameters. The one-argument
 * constructor supplies an OptionsRequest with all three flags false. buildResponse turns the reply
 * JSON into a GetSqlQueriesResponse, and getType returns null rather than a Gson type.
 */
package il.co.calrivia.nbnomenclature_version_2_0.server_requests;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.nbnomenclature_version_2_0.server_responses.GetSqlQueriesResponse;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class GetSqlQueriesRequest extends BaseServerRequest {


    public static final String METHOD_NAME = "getSqlQueries";

    public GetSqlQueriesRequest(OnServerRequestDoneListener listener) {
        this(new OptionsRequest(false, false,false) , listener);
    }

    public GetSqlQueriesRequest(OptionsRequest optionsRequest, OnServerRequestDoneListener listener) {
        super(METHOD_NAME, optionsRequest, listener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject response) {
        return new GetSqlQueriesResponse().createResponse(response);
    }

    @Override
    protected Type getType() {
        return null;
    }
}
