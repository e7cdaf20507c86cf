package com.fenterex.kaka.model;

/**
 * Private String fields with paired accessors. All of them are null until set.
 */
public class FittingManageInfo
{
  private String ContactsName;
  private String ContactsTel;
  private String Desc;
  /**
   * The id stays a String, so no numeric format is enforced.
   */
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

  public void setContactsName(String paramString)
  {
    this.ContactsName = paramString;
  }

  public void setContactsTel(String paramString)
  {
    this.ContactsTel = paramString;
  }

  public void setDesc(String paramString)
  {
    this.Desc = paramString;
  }

  public void setFittingInfoID(String paramString)
  {
    this.FittingInfoID = paramString;
  }

  public void setFittingName(String paramString)
  {
    this.FittingName = paramString;
  }

  public void setImg(String paramString)
  {
    this.Img = paramString;
  }
}
