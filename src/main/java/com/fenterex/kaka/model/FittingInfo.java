package com.fenterex.kaka.model;

/**
 * All fields are public. Only some have accessors, so BrandID, CarType, Price, UserArea and UserID
 * are read and written directly.
 */
public class FittingInfo
{
  public String BrandID;
  /**
   * The only int field, so it is 0, not null, until set.
   */
  public int CarType;
  public String ContactsName;
  public String ContactsTel;
  public String Description;
  public String FittingImg;
  public String FittingInfoID;
  public String FittingName;
  public String Price;
  public String UserArea;
  public String UserID;

  public String getContactsName()
  {
    return this.ContactsName;
  }

  public String getContactsTel()
  {
    return this.ContactsTel;
  }

  public String getDescription()
  {
    return this.Description;
  }

  public String getFittingImg()
  {
    return this.FittingImg;
  }

  public String getFittingInfoID()
  {
    return this.FittingInfoID;
  }

  public String getFittingName()
  {
    return this.FittingName;
  }

  public void setContactsName(String paramString)
  {
    this.ContactsName = paramString;
  }

  public void setContactsTel(String paramString)
  {
    this.ContactsTel = paramString;
  }

  public void setDescription(String paramString)
  {
    this.Description = paramString;
  }

  public void setFittingImg(String paramString)
  {
    this.FittingImg = paramString;
  }

  public void setFittingInfoID(String paramString)
  {
    this.FittingInfoID = paramString;
  }

  public void setFittingName(String paramString)
  {
    this.FittingName = paramString;
  }
}
