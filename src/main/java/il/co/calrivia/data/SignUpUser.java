/*
 * Collects registration details for a new user, filled by a caller through the setters, the field
 * constructor, or fillFromFacebook from a Facebook profile. Address and profile extras live in a
 * nested EditUser that is created with each instance. The whole object is Serializable, so it can
 * be passed or stored as a unit.
 */
package il.co.calrivia.data;

import il.co.calrivia.fragments.BaseSignUpFragment;

import java.io.Serializable;

public class SignUpUser implements Serializable {

	private static final long serialVersionUID = -6427992595491150419L;

	private BaseSignUpFragment.RegistrationTypeEnum registrationType;
	protected String name;
	protected String lastName;
	private String cellphone;
	private String cellphonePrefix;
	protected String email;
	protected String password;
	private User.GenderTypeEnum gender;
    /**
     * Boxed so that "not chosen" can be null: the no-arg constructor leaves it null, while the
     * field constructor always boxes a true or false.
     */
    private Boolean agreeGetAds;
    private String imageData;
    private String fbid;
    private boolean agreeToterms;
    private String deviceToken;
    private String uuid;
    private String accessToken;
    /**
     * Created eagerly, so getEditUser returns a non-null object unless setEditUser(null) is
     * called.
     */
    private EditUser editUser = new EditUser();
    private boolean isSlientLogin;
    private int permissionType;
    /**
     * Null until setIsRegisterPush is called; isRegisterPush then returns null, and unboxing that
     * result into a boolean throws NullPointerException.
     */
    private Boolean isRegisterPush;

    public SignUpUser(){

    }

	/**
	 * Sets only the manual-entry fields; gender, fbid, image, tokens, uuid and the push flag stay
	 * null, and permissionType stays 0.
	 */
	public SignUpUser(BaseSignUpFragment.RegistrationTypeEnum registrationType, String name,
                      String lastName, String cellphone, String prefix, String email,
                      String password, boolean agreeGetAds, boolean agreeToterms) {
		
		this.registrationType = registrationType;
		this.name = name;
		this.lastName = lastName;
		this.cellphone = cellphone;
		this.cellphonePrefix = prefix;
		this.email = email;
		this.password = password;
		this.agreeGetAds = agreeGetAds;
		this.agreeToterms = agreeToterms;
	}

	public BaseSignUpFragment.RegistrationTypeEnum getRegistrationType() {
		return registrationType;
	}
	
	public String getCellphonePrefix() {
		return cellphonePrefix;
	}

	public void setCellphonePrefix(String cellphonePrefix) {
		this.cellphonePrefix = cellphonePrefix;
	}

    public int getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(int permissionType){
        this.permissionType = permissionType;
    }

    public Boolean isRegisterPush() {
        return isRegisterPush;
    }

    public void setIsRegisterPush(Boolean isRegisterPush) {
        this.isRegisterPush = isRegisterPush;
    }

	public String getName() {
		return name;
	}

	
	public String getLastName() {
		return lastName;
	}

	
	public String getEmail() {
		return email;
	}

	
	public String getPassword() {
		return password;
	}
	
	public User.GenderTypeEnum getGender() {
		return gender;
	}
	
	public boolean isAgreeToTerms() {
		return agreeToterms;
	}
	
	public String getImageData() {
		return imageData;
	}

	public String getFbid() {
		return fbid;
	}

	public void setRegistrationType(BaseSignUpFragment.RegistrationTypeEnum registrationType) {
		this.registrationType = registrationType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setGender(User.GenderTypeEnum gender) {
		this.gender = gender;
	}
	
	public void setAgreeGetAds(Boolean agreeGetAds) {
        this.agreeGetAds = agreeGetAds;
    }

	/**
	 * May return null after the no-arg constructor, as noted for the field above.
	 */
	public Boolean isAgreeGetAds() {
		return agreeGetAds;
	}

	public void setAgreeToterms(boolean agreeToterms) {
		this.agreeToterms = agreeToterms;
	}

	public void setImageData(String imageData) {
		this.imageData = imageData;
	}

	public void setFbid(String fbid) {
		this.fbid = fbid;
	}
	
	public String getDeviceToken() {
		return deviceToken;
	}
	
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	
	public String getUuid() {
		return uuid;
	}
	
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public EditUser getEditUser() {
		return editUser;
	}

	public void setEditUser(EditUser editUser) {
		this.editUser = editUser;
	}

	public void setSlientLogin(boolean isSlientLogin) {
		this.isSlientLogin = isSlientLogin;
	}

	/**
	 * Overwrites name, last name, email and gender, and marks the registration as FACEBOOK. It
	 * leaves cellphone, password and image data untouched. The Facebook access token must be set
	 * before this call, or null is copied.
	 */
	public void fillFromFacebook(Facebook facebook) {
		setName(facebook.getFirstName());
		setLastName(facebook.getLaseName());
		setRegistrationType(BaseSignUpFragment.RegistrationTypeEnum.FACEBOOK);
		setFbid(facebook.getUserId());
		setGender(facebook.getGender());
		setEmail(facebook.getEmail());
		setAccessToken(facebook.getAccessToken());
	}

	public boolean isSlientLogin() {
		return isSlientLogin;
	}

	/**
	 * A non-static inner class, so each instance keeps a reference to its enclosing SignUpUser;
	 * serializing it also writes that outer object.
	 */
	public class EditUser implements Serializable {
		/**
		 * Ids are kept alongside cityName and streetName; the setters do not keep the id and the
		 * name in sync.
		 */
		private String cityId, streetId;
		private String cityName;
		private String country;
		private String state;
		private String streetName;
		/**
		 * streetNum and houseNumber are separate fields with separate accessors; neither is
		 * derived from the other.
		 */
		private String streetNum;
		private String zipCode;
		private String secondEmail;
		private String phone;
		private String brands;
		private String birthDay;
		private String houseNumber;
        private String apartmentNumber;

		public String getCityName() {
			return cityName;
		}

		public String getCountry() {
			return country;
		}

		public String getState() {
			return state;
		}

		public String getStreetName() {
			return streetName;
		}

		public String getStreetNum() {
			return streetNum;
		}

		public String getZipCode() {
			return zipCode;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public void setCountry(String country) {
			this.country = country;
		}

		public void setState(String state) {
			this.state = state;
		}

		public void setStreetName(String streetName) {
			this.streetName = streetName;
		}

		public void setStreetNum(String streetNum) {
			this.streetNum = streetNum;
		}

		public void setZipCode(String zipCode) {
			this.zipCode = zipCode;
		}

		public String getSecondEmail() {
			return secondEmail;
		}

		public void setSecondEmail(String secondEmail) {
			this.secondEmail = secondEmail;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getBrands() {
			return brands;
		}

		public void setBrands(String brands) {
			this.brands = brands;
		}

		public String getBirthDay() {
			return birthDay;
		}

		public void setBirthDay(String birthDay) {
			this.birthDay = birthDay;
		}

		public String getStreetId() {
			return streetId;
		}

		public void setStreetId(String streetId) {
			this.streetId = streetId;
		}

		public String getHouseNumber() {
			return houseNumber;
		}

		public void setHouseNumber(String houseNumber) {
			this.houseNumber = houseNumber;
		}

		public void setCityId(String cityId) {
			this.cityId = cityId;
		}

		public String getCityId() {
			return cityId;
		}

        public String getApartmentNumber() {
            return apartmentNumber;
        }

        public void setApartmentNumber(String apartmentNumber) {
            this.apartmentNumber = apartmentNumber;
        }
	}

	/**
	 * Holds the number without its prefix, which is kept in cellphonePrefix; callers join the two
	 * when they need the full number.
	 */
	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}
}
