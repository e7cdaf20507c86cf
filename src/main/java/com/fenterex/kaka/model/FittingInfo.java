/*
 * Holds one fitting record in public fields. Six of them also have a getter and setter, while
 * BrandID, CarType, Price, UserArea and UserID are read and written only by direct field access.
 */
package com.fenterex.kaka.model;

public class FittingInfo
{
  public String BrandID;
  /**
   * CarType is a primitive int, so it reads 0 until assigned rather than null.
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

  /**
   * The accessors only wrap the public fields, so writing a field directly and writing it through
   * its setter have the same effect.
   */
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

  public void setContactsName(String contactsName)
  {
    this.ContactsName = contactsName;
  }

  public void setContactsTel(String contactsTel)
  {
    this.ContactsTel = contactsTel;
  }

  public void setDescription(String description)
  {
    this.Description = description;
  }

  public void setFittingImg(String fittingImg)
  {
    this.FittingImg = fittingImg;
  }

  public void setFittingInfoID(String fittingInfoID)
  {
    this.FittingInfoID = fittingInfoID;
  }

  public void setFittingName(String fittingName)
  {
    this.FittingName = fittingName;
  }
}
