/*
 * Adds a success callback to the failure listener it extends, so one implementer handles both
 * outcomes of a server request, each given its tag and request.
 */
package il.co.calrivia.intefraces;

import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

public interface OnServerRequestDoneListener extends OnFailureServerRequestListener {
    void onSuccess(String requestTag, BaseServerRequest request, BaseServerRequestResponse response);
}
