/*
 * Keeps the inherited general-declaration request setup and only overrides getType, so the Gson
 * type for the reply is NbnGeneralDeclarationResponse instead of whatever the base class supplies.
 */
package il.co.calrivia.nbnomenclature_version_2_0.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.nbnomenclature_version_2_0.server_responses.NbnGeneralDeclarationResponse;
import il.co.calrivia.server_requests.GeneralDeclarationServerRequest;

import java.lang.reflect.Type;

public class NbnGeneralDeclaraionServerRequest extends GeneralDeclarationServerRequest {
    public NbnGeneralDeclaraionServerRequest(OnServerRequestDoneListener listener) {
        super(listener);
    }

    @Override
    protected Type getType() {
        return new TypeToken<NbnGeneralDeclarationResponse>(){}.getType();
    }
}
