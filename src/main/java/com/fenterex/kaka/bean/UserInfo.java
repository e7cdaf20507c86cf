/*
 * Plain holder for a user's profile, account type, refund settings, balance, token and contact
 * phone.
 */
package com.fenterex.kaka.bean;

public class UserInfo {

    public String UserID;

    public String UserMobile;

    public String UserPhoto;

    public String UserName;

    public String UserNickName;

    public String UserSchool;

    public String UserXueLi;

    public String UserJob;

    public String UserSex;

    public String UserAge;

    public String UserAddress;

    public String UserHome;

    public String UserEmail;

    /**
     * Numeric account type; LoginResult sets it from segment 1 of the login message, and sets
     * UserName from segment 2.
     */
    public int UserType;

    public int refund_fee;

    public String refund_rule;

    public String clientId;

    public float money;
    
    public String token;
    
    public String contact_phone;

}
