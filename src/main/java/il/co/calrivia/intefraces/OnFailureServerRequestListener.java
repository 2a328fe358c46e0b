/*
 * Callback for a failed server request, given the request's tag, the request object and a failure
 * response describing the error.
 */
package il.co.calrivia.intefraces;

import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

public interface OnFailureServerRequestListener {
    void onFailure(String requestTag, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse error);
}
