/*
 * Response for the feedback request; parseData reads nothing from the reply, so this type adds no
 * fields to the base response.
 */
package il.co.calrivia.nbnomenclature_version_2_0.server_responses;

import il.co.calrivia.server_responses.BaseServerRequestResponse;

import org.json.JSONObject;

public class SetFeedbackResponse extends BaseServerRequestResponse {
    @Override
    protected void parseData(JSONObject response) {

    }
}
