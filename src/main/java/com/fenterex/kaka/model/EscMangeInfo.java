/*
 * Holds one record of nineteen string values, each kept in a private field and reached only
 * through its own getter and setter. No setter checks or converts its input, so every value stays
 * exactly as given, and null until it is set.
 */
package com.fenterex.kaka.model;

public class EscMangeInfo
{
  /**
   * Dates, years, prices and kilometers are all kept as strings, so callers must parse them before
   * any arithmetic or numeric comparison, and must handle null.
   */
  private String AddDate;
  private String BeginYear;
  private String BrandId;
  private String BrandName;
  private String CarModel;
  /**
   * CarPrice is a string, so a value such as "12.5" is stored as written; sorting by this field
   * compares text, where "9" orders after "12".
   */
  private String CarPrice;
  private String CarType;
  private String CarTypeName;
  private String CompanyName;
  private String CompanyType;
  private String ContactsName;
  private String ContactsTell;
  private String Desc;
  private String Image;
  private String Kilometer;
  private String LookAddress;
  private String Title;
  /**
   * The id fields are strings as well, so equality checks need equals rather than ==.
   */
  private String UsedCarInfoID;
  private String UserArea;

  /**
   * Getters return the stored reference directly, which is null for any field never set.
   */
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

  /**
   * Setters store the reference as passed; passing null clears the value.
   */
  public void setAddDate(String addDate)
  {
    this.AddDate = addDate;
  }

  public void setBeginYear(String beginYear)
  {
    this.BeginYear = beginYear;
  }

  public void setBrandId(String brandId)
  {
    this.BrandId = brandId;
  }

  public void setBrandName(String brandName)
  {
    this.BrandName = brandName;
  }

  public void setCarModel(String carModel)
  {
    this.CarModel = carModel;
  }

  public void setCarPrice(String carPrice)
  {
    this.CarPrice = carPrice;
  }

  public void setCarType(String carType)
  {
    this.CarType = carType;
  }

  public void setCarTypeName(String carTypeName)
  {
    this.CarTypeName = carTypeName;
  }

  public void setCompanyName(String companyName)
  {
    this.CompanyName = companyName;
  }

  public void setCompanyType(String companyType)
  {
    this.CompanyType = companyType;
  }

  public void setContactsName(String contactsName)
  {
    this.ContactsName = contactsName;
  }

  public void setContactsTell(String contactsTell)
  {
    this.ContactsTell = contactsTell;
  }

  public void setDesc(String desc)
  {
    this.Desc = desc;
  }

  public void setImage(String image)
  {
    this.Image = image;
  }

  public void setKilometer(String kilometer)
  {
    this.Kilometer = kilometer;
  }

  public void setLookAddress(String lookAddress)
  {
    this.LookAddress = lookAddress;
  }

  public void setTitle(String title)
  {
    this.Title = title;
  }

  public void setUsedCarInfoID(String usedCarInfoID)
  {
    this.UsedCarInfoID = usedCarInfoID;
  }

  public void setUserArea(String userArea)
  {
    this.UserArea = userArea;
  }
}
