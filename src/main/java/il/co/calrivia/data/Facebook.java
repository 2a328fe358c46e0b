/*
 * Builds a serializable profile from a JSON object, reading id, first_name, last_name, email,
 * gender and the nested picture.data.url through Parser.jsonParse with a fallback value for each.
 * The gender string is turned into a User.GenderTypeEnum once, inside the constructor. The access
 * token is not in the JSON and must be set separately before SignUpUser.fillFromFacebook copies
 * it.
 */
package il.co.calrivia.data;

import il.co.calrivia.Parser.Parser;

import java.io.Serializable;

import org.json.JSONObject;

public class Facebook implements Serializable {

	private static final long serialVersionUID = 4931606282534104596L;

	private String userId, firstName, laseName, email, gender, picture;

	private User.GenderTypeEnum userGenderEnum;

    private String accessToken;

	public Facebook(JSONObject json) {
		
		userId = Parser.jsonParse(json, "id", Parser.createTempString());
		firstName = Parser.jsonParse(json, "first_name", Parser.createTempString());
		laseName = Parser.jsonParse(json, "last_name", Parser.createTempString());
		email = Parser.jsonParse(json, "email", Parser.createTempString());
		gender = Parser.jsonParse(json, "gender", Parser.createTempString());
		// The picture URL sits two objects deep, so each outer lookup passes an empty JSONObject
		// as its fallback, giving the next lookup an object to read from.
		picture = Parser.jsonParse(
				Parser.jsonParse(
					Parser.jsonParse(json, "picture", new JSONObject())
						, "data", new JSONObject())
							, "url", Parser.createTempString());
		
		// Must run after gender is parsed, since it reads that value.
		setGender(gender);
		
	}

	public String getUserId() {
		return userId;
	}
	
	
	public String getFirstName() {
		return firstName;
	}
	

	public String getLaseName() {
		return laseName;
	}
	

	public String getEmail() {
		return email;
	}
	

	public String getPicture() {
		return picture;
	}

	public User.GenderTypeEnum getGender() {
		return userGenderEnum;
	}

	private void setGender(String gender) {
		
		// equals is case-sensitive, so only exact "female" or "male" match; "Male" or "" becomes
		// UNKNOWN.
		if (gender.equals("female")) {
			userGenderEnum = User.GenderTypeEnum.FEMALE;
		}
		else if (gender.equals("male")){
			userGenderEnum = User.GenderTypeEnum.MALE;
		}
		else {
			userGenderEnum = User.GenderTypeEnum.UNKNOWN;
		}

		this.gender = gender;
		
	}

	public void setAccessToken(String token) {
		this.accessToken = token;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
