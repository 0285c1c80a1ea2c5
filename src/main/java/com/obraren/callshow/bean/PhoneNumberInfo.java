/*
 * Mutable record of a phone number and its lookup results: province, city, zip code, area code and
 * number type. All are strings, set and read one by one through getters and setters, with no
 * checks and nothing derived between them.
 */
package com.obraren.callshow.bean;

/**
 * Location and carrier of a phone number; every field stays null when the lookup finds nothing.
 */
public class PhoneNumberInfo {

    /**
     * Each value is stored exactly as given, with no trimming or format check, and null is the
     * default for all six.
     */
    private String phoneNumber;
    private String province;
    private String city;
    private String zipCode;
    private String areaCode;
    private String phoneType;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }
}
