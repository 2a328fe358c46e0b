/*
 * Holds state for the current session: an application token and the last general-declaration and
 * get-items server responses. Callers store values with the setters and read them back.
 */
package il.co.calrivia.data;

import il.co.calrivia.server_responses.BaseGeneralDeclarationResponse;
import il.co.calrivia.server_responses.BaseResponse;

public class SessionData {

	/**
	 * Gives you data related to the current session
	 */
	
	private String applicationToken;
	private BaseGeneralDeclarationResponse generalDeclarationResponse;
	private BaseResponse getItemsResponse;
	
	public BaseGeneralDeclarationResponse getGeneralDeclarationResponse() {
		return generalDeclarationResponse;
	}
	
	public void setGetItemsResponse(BaseResponse getItemsResponse) {
		this.getItemsResponse = getItemsResponse;
	}
	
	public BaseResponse getGetItemsResponse() {
		return getItemsResponse;
	}
	
	public void setGeneralDeclarationResponse(BaseGeneralDeclarationResponse response) {
		this.generalDeclarationResponse = response;
	}
	
	public void setApplicationToken(String token) {
		this.applicationToken = token;
	}
	
	public String getApplicationToken() {
		return applicationToken;
	}
	
	/**
	 * False for both null and the empty string, so a token set to "" counts as absent.
	 */
	public boolean hasApplicationToken() {
		return applicationToken != null && !applicationToken.isEmpty();
	}
}
