/*
 * A member profile: identity and contact details, origin and residence, physical and personal
 * details, and two visibility values. Most details are plain strings, while the id, gender, age
 * values, place codes, length, weight and the two show values are ints. Besides the setters for
 * name and email, values are set only by the three-argument constructor or by filling the private
 * fields directly, so callers otherwise only read an instance.
 */
package zw.zw.models;

public class User {
    private int id;
    private String apiKey;
    private String name;
    private String fullName;
    private String email;
    private String mobile;
    private int gender;
    private String genderValue;
    /**
     * There are two age fields, an int age and a separate ageCode, and nothing here derives one
     * from the other.
     */
    private int age;
    private int ageCode;
    /**
     * Each place comes as a display string and an int code, for example residenceCountry and
     * residenceCountryCode; the class never links the pair, so setting one leaves the other as it
     * was.
     */
    private String country;
    private int countryCode;
    /**
     * cityCode has no matching name field, unlike the residence city, which has both.
     */
    private int cityCode;
    private String residenceCountry;
    private int residenceCountryCode;
    private String residenceCity;
    private int residenceCityCode;
    private String acceptMultiValue;
    private String zwagType;
    private String lastActivity;
    /**
     * length and weight are whole ints, so any fractional value is not held.
     */
    private int length;
    private int weight;
    private String skinColor;
    private String hairColor;
    private String hairType;
    private String eyeColor;
    private String education;
    private String smoking;
    private String healthy;
    private String maritalStatus;
    private String children;
    private String income;
    private String incomeType;
    private String job;
    private String anotherDta;
    private String wantedData;
    private String webProfile;
    private String internationalId;
    private String photoFullLink;
    /**
     * showEmail and showMobile are ints rather than booleans; the shown code reads them only
     * through their getters and gives particular values no meaning.
     */
    private int showEmail;
    private int showMobile;

    /**
     * Gives a blank profile in which every int is 0 and every string is null.
     */
    public User() {
    }

    /**
     * Sets only the three place codes: new User(5, 12, 40) gives cityCode 5, residenceCountryCode
     * 12 and residenceCityCode 40, with id 0, countryCode 0 and every string null.
     */
    public User(int cityCode, int residenceCountryCode, int residenceCityCode) {
        this.cityCode = cityCode;
        this.residenceCountryCode = residenceCountryCode;
        this.residenceCityCode = residenceCityCode;
    }

    public int getId() {
        return id;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public int getGender() {
        return gender;
    }

    public String getGenderValue() {
        return genderValue;
    }

    public int getAge() {
        return age;
    }

    public int getAgeCode() {
        return ageCode;
    }

    public String getCountry() {
        return country;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public int getCityCode() {
        return cityCode;
    }

    public String getResidenceCountry() {
        return residenceCountry;
    }

    public int getResidenceCountryCode() {
        return residenceCountryCode;
    }

    public String getResidenceCity() {
        return residenceCity;
    }

    public int getResidenceCityCode() {
        return residenceCityCode;
    }

    public String getAcceptMultiValue() {
        return acceptMultiValue;
    }

    public String getZwagType() {
        return zwagType;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public int getLength() {
        return length;
    }

    public int getWeight() {
        return weight;
    }

    public String getSkinColor() {
        return skinColor;
    }

    public String getHairColor() {
        return hairColor;
    }

    public String getHairType() {
        return hairType;
    }

    public String getEyeColor() {
        return eyeColor;
    }

    public String getEducation() {
        return education;
    }

    public String getSmoking() {
        return smoking;
    }

    public String getHealthy() {
        return healthy;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getChildren() {
        return children;
    }

    public String getIncome() {
        return income;
    }

    public String getIncomeType() {
        return incomeType;
    }

    public String getJob() {
        return job;
    }

    public String getAnotherDta() {
        return anotherDta;
    }

    public String getWantedData() {
        return wantedData;
    }

    public String getWebProfile() {
        return webProfile;
    }

    public String getInternationalId() {
        return internationalId;
    }

    public String getPhotoFullLink() {
        return photoFullLink;
    }

    public int getShowEmail() {
        return showEmail;
    }

    public int getShowMobile() {
        return showMobile;
    }

    /**
     * Replaces name alone; fullName is a separate field and stays as it was.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces email alone; showEmail is separate and unchanged.
     */
    public void setEmail(String email) {
        this.email = email;
    }

}
