/*
 * Serializable truck record: plate number, document photo references, run and truck type,
 * insurance, company and contact details, rating, description, state, a cumulative count,
 * coordinates and owner id. Most fields are public and read directly, and some also have getter
 * and setter pairs. TruckImg is private, so other classes reach it only through getTruckImg and
 * setTruckImg.
 */
package com.fenterex.kaka.bean;

import java.io.Serializable;

/**
 * 车子对象
 *
 */
public class TruckInfo implements Serializable {

    public String TruckID;

    public String TruckNumber;

    public String DrivePhoto;

    public String TravelPhoto;

    public String IDCardPhoto;

    public String DriverlicensePhoto;

    public String CargoPhoto;

    public String CombusPhoto;

    public String TradingPhoto;

    public String TruckRunType;

    public String GroupagreementPhoto;

    /**
     * Held as an int, while TruckRunType and TruckState stay strings.
     */
    public int TruckType;

    public String TruckInsurance;

    public String CompanyName;

    public String CompanyType;

    public String ContactsTel;

    public String ContactsName;

    public String UserMobile;

    public String TruckLogo;

    public String ComStarNum;

    public String TruckDesc;

    public String TruckState;

    /**
     * Primitive int, so it is 0 until something sets it.
     */
    public int Cumulative;

    /**
     * Boxed Double, so it can be null when no position is set; code that unboxes it must check for
     * null first.
     */
    public Double Longitude;

    public Double Latitude;

    public String UserID;

    /**
     * Returns the private TruckImg field declared further down.
     */
    public String getTruckImg() {
        return TruckImg;
    }

    public void setTruckImg(String truckImg) {
        TruckImg = truckImg;
    }

    public int getCumulative() {
        return Cumulative;
    }

    public void setCumulative(int cumulative) {
        Cumulative = cumulative;
    }

    /**
     * These accessors only read or write the matching public field, with no checks or conversion.
     */
    public String getTruckID() {
        return TruckID;
    }

    public void setTruckID(String truckID) {
        TruckID = truckID;
    }

    public String getTruckState() {
        return TruckState;
    }

    public void setTruckState(String truckState) {
        TruckState = truckState;
    }

    public String getComStarNum() {
        return ComStarNum;
    }

    public void setComStarNum(String comStarNum) {
        ComStarNum = comStarNum;
    }

    public String getTruckDesc() {
        return TruckDesc;
    }

    public void setTruckDesc(String truckDesc) {
        TruckDesc = truckDesc;
    }

    public String getTruckLogo() {
        return TruckLogo;
    }

    public void setTruckLogo(String truckLogo) {
        TruckLogo = truckLogo;
    }

    public String getUserMobile() {
        return UserMobile;
    }

    public void setUserMobile(String userMobile) {
        UserMobile = userMobile;
    }

    public String getContactsName() {
        return ContactsName;
    }

    public void setContactsName(String contactsName) {
        ContactsName = contactsName;
    }

    public String getCompanyType() {
        return CompanyType;
    }

    public void setCompanyType(String companyType) {
        CompanyType = companyType;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    /**
     * The only private field here; code outside this class reaches it through getTruckImg and
     * setTruckImg.
     */
    private String TruckImg;

    public String getContactsTel() {
        return ContactsTel;
    }

    public void setContactsTel(String contactsTel) {
        ContactsTel = contactsTel;
    }

    /**
     * Returns the boxed value as stored, which may be null.
     */
    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }
}
