/*
 * Builds the parameterless "generalDeclaration" request and turns its JSON reply into a response
 * through a prototype object that the caller supplies. The short constructor fills in
 * OptionsRequest(false, true), and both constructors pass the request name to the base
 * constructor. buildResponse hands the JSON to the stored prototype's createResponse, so
 * setBaseGeneralDeclarationResponse has to be called before any reply is handled.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseGeneralDeclarationResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class GeneralDeclarationServerRequest extends BaseServerRequest{
    public static final String REQUEST_NAME = "generalDeclaration";

    /**
     * Prototype used only by buildResponse. It stays null until the setter runs, and buildResponse
     * throws a NullPointerException while it is null.
     */
    private BaseGeneralDeclarationResponse baseGeneralDeclarationResponse;

    public GeneralDeclarationServerRequest(OnServerRequestDoneListener serverRequestDoneListener) {
        this(new OptionsRequest(false, true), serverRequestDoneListener);
    }

    public GeneralDeclarationServerRequest(OptionsRequest optionsRequest, OnServerRequestDoneListener serverRequestDoneListener) {
        super(REQUEST_NAME, optionsRequest, serverRequestDoneListener);
        setStorageTypeEnum(StorageTypeEnum.COMPLEX);
    }

    public void setBaseGeneralDeclarationResponse(BaseGeneralDeclarationResponse baseGeneralDeclarationResponse) {
        this.baseGeneralDeclarationResponse = baseGeneralDeclarationResponse;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return baseGeneralDeclarationResponse.createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<BaseGeneralDeclarationResponse>() {
        }.getType();
    }

    @Override
    public StorageTypeEnum getStorageTypeEnum() {
        return StorageTypeEnum.SHARED_PREFERENCES;
    }
}
