package com.fenterex.kaka.model;

/**
 * Record for one listing. Every field is a String, and each getter returns null until its setter
 * has run.
 */
public class EscMangeInfo
{
  /**
   * Kept as the raw text it was set with. It is never parsed into a date.
   */
  private String AddDate;
  /**
   * Stored as text, like CarPrice and Kilometer. No parsing or range check happens here, so
   * callers must convert and validate.
   */
  private String BeginYear;
  private String BrandId;
  private String BrandName;
  private String CarModel;
  private String CarPrice;
  private String CarType;
  private String CarTypeName;
  private String CompanyName;
  private String CompanyType;
  private String ContactsName;
  private String ContactsTell;
  /**
   * Named Desc here, while other models use Description or GoodsDesc for the same kind of text.
   */
  private String Desc;
  private String Image;
  private String Kilometer;
  private String LookAddress;
  private String Title;
  /**
   * Held as a String like the other ids, so comparisons must use string equality.
   */
  private String UsedCarInfoID;
  private String UserArea;

  public String getAddDate()
  {
    return this.AddDate;
  }

  public String getBeginYear()
  {
    return this.BeginYear;
  }

  public String getBrandId()
  {
    return this.BrandId;
  }

  public String getBrandName()
  {
    return this.BrandName;
  }

  public String getCarModel()
  {
    return this.CarModel;
  }

  public String getCarPrice()
  {
    return this.CarPrice;
  }

  public String getCarType()
  {
    return this.CarType;
  }

  public String getCarTypeName()
  {
    return this.CarTypeName;
  }

  public String getCompanyName()
  {
    return this.CompanyName;
  }

  public String getCompanyType()
  {
    return this.CompanyType;
  }

  public String getContactsName()
  {
    return this.ContactsName;
  }

  public String getContactsTell()
  {
    return this.ContactsTell;
  }

  public String getDesc()
  {
    return this.Desc;
  }

  public String getImage()
  {
    return this.Image;
  }

  public String getKilometer()
  {
    return this.Kilometer;
  }

  public String getLookAddress()
  {
    return this.LookAddress;
  }

  public String getTitle()
  {
    return this.Title;
  }

  public String getUsedCarInfoID()
  {
    return this.UsedCarInfoID;
  }

  public String getUserArea()
  {
    return this.UserArea;
  }

  public void setAddDate(String paramString)
  {
    this.AddDate = paramString;
  }

  public void setBeginYear(String paramString)
  {
    this.BeginYear = paramString;
  }

  public void setBrandId(String paramString)
  {
    this.BrandId = paramString;
  }

  public void setBrandName(String paramString)
  {
    this.BrandName = paramString;
  }

  public void setCarModel(String paramString)
  {
    this.CarModel = paramString;
  }

  public void setCarPrice(String paramString)
  {
    this.CarPrice = paramString;
  }

  public void setCarType(String paramString)
  {
    this.CarType = paramString;
  }

  public void setCarTypeName(String paramString)
  {
    this.CarTypeName = paramString;
  }

  public void setCompanyName(String paramString)
  {
    this.CompanyName = paramString;
  }

  public void setCompanyType(String paramString)
  {
    this.CompanyType = paramString;
  }

  public void setContactsName(String paramString)
  {
    this.ContactsName = paramString;
  }

  public void setContactsTell(String paramString)
  {
    this.ContactsTell = paramString;
  }

  public void setDesc(String paramString)
  {
    this.Desc = paramString;
  }

  public void setImage(String paramString)
  {
    this.Image = paramString;
  }

  public void setKilometer(String paramString)
  {
    this.Kilometer = paramString;
  }

  public void setLookAddress(String paramString)
  {
    this.LookAddress = paramString;
  }

  public void setTitle(String paramString)
  {
    this.Title = paramString;
  }

  public void setUsedCarInfoID(String paramString)
  {
    this.UsedCarInfoID = paramString;
  }

  public void setUserArea(String paramString)
  {
    this.UserArea = paramString;
  }
}
