package com.fenterex.kaka.model;

/**
 * Gas station record. The coordinates are primitive doubles and read 0.0 until set.
 */
public class GasStationInfo
{
  /**
   * Kept as text, with no numeric range enforced.
   */
  private String ComStarNum;
  private String ContactsTel;
  private String GasStationID;
  private String GasStationName;
  /**
   * Boxed, so it may be null. Unboxing a null into a boolean throws NullPointerException.
   */
  private Boolean IsPromotions;
  private double Latitude;
  private double Longitude;
  private String Promotions;
  /**
   * The lowercase field backs getPrice and setPrice.
   */
  private String price;

  public String getComStarNum()
  {
    return this.ComStarNum;
  }

  public String getContactsTel()
  {
    return this.ContactsTel;
  }

  public String getGasStationID()
  {
    return this.GasStationID;
  }

  public String getGasStationName()
  {
    return this.GasStationName;
  }

  public Boolean getIsPromotions()
  {
    return this.IsPromotions;
  }

  public double getLatitude()
  {
    return this.Latitude;
  }

  public double getLongitude()
  {
    return this.Longitude;
  }

  public String getPrice()
  {
    return this.price;
  }

  public String getPromotions()
  {
    return this.Promotions;
  }

  public void setComStarNum(String paramString)
  {
    this.ComStarNum = paramString;
  }

  public void setContactsTel(String paramString)
  {
    this.ContactsTel = paramString;
  }

  public void setGasStationID(String paramString)
  {
    this.GasStationID = paramString;
  }

  public void setGasStationName(String paramString)
  {
    this.GasStationName = paramString;
  }

  public void setIsPromotions(Boolean paramBoolean)
  {
    this.IsPromotions = paramBoolean;
  }

  public void setLatitude(double paramDouble)
  {
    this.Latitude = paramDouble;
  }

  public void setLongitude(double paramDouble)
  {
    this.Longitude = paramDouble;
  }

  public void setPrice(String paramString)
  {
    this.price = paramString;
  }

  public void setPromotions(String paramString)
  {
    this.Promotions = paramString;
  }
}
