/*
 * Holds six string values of a fitting record in private fields, each with one getter and one
 * setter that store and return the value unchanged.
 */
package com.fenterex.kaka.model;

public class FittingManageInfo
{
  /**
   * Every field starts null; nothing here checks or trims what a setter receives, so callers must
   * handle null and empty values themselves.
   */
  private String ContactsName;
  private String ContactsTel;
  private String Desc;
  private String FittingInfoID;
  private String FittingName;
  private String Img;

  public String getContactsName()
  {
    return this.ContactsName;
  }

  public String getContactsTel()
  {
    return this.ContactsTel;
  }

  public String getDesc()
  {
    return this.Desc;
  }

  public String getFittingInfoID()
  {
    return this.FittingInfoID;
  }

  public String getFittingName()
  {
    return this.FittingName;
  }

  public String getImg()
  {
    return this.Img;
  }

  public void setContactsName(String contactsName)
  {
    this.ContactsName = contactsName;
  }

  public void setContactsTel(String contactsTel)
  {
    this.ContactsTel = contactsTel;
  }

  public void setDesc(String desc)
  {
    this.Desc = desc;
  }

  public void setFittingInfoID(String fittingInfoID)
  {
    this.FittingInfoID = fittingInfoID;
  }

  public void setFittingName(String fittingName)
  {
    this.FittingName = fittingName;
  }

  public void setImg(String img)
  {
    this.Img = img;
  }
}
