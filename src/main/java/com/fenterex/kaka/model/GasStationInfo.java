/*
 * Holds one station's values, namely text fields, a Boolean flag and a pair of double coordinates,
 * each with a plain getter and setter.
 */
package com.fenterex.kaka.model;

public class GasStationInfo
{
  private String ComStarNum;
  private String ContactsTel;
  private String GasStationID;
  private String GasStationName;
  /**
   * IsPromotions is a Boolean object and starts null; unboxing it into a boolean, as in an if
   * test, throws NullPointerException until a setter gives it a value.
   */
  private Boolean IsPromotions;
  /**
   * Latitude and Longitude are primitive doubles, so an unset coordinate reads 0.0 rather than
   * null.
   */
  private double Latitude;
  private double Longitude;
  private String Promotions;
  /**
   * ComStarNum and price are strings too, so callers must parse them before any numeric use.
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

  public void setComStarNum(String comStarNum)
  {
    this.ComStarNum = comStarNum;
  }

  public void setContactsTel(String contactsTel)
  {
    this.ContactsTel = contactsTel;
  }

  public void setGasStationID(String gasStationID)
  {
    this.GasStationID = gasStationID;
  }

  public void setGasStationName(String gasStationName)
  {
    this.GasStationName = gasStationName;
  }

  public void setIsPromotions(Boolean isPromotions)
  {
    this.IsPromotions = isPromotions;
  }

  public void setLatitude(double latitude)
  {
    this.Latitude = latitude;
  }

  public void setLongitude(double longitude)
  {
    this.Longitude = longitude;
  }

  public void setPrice(String price)
  {
    this.price = price;
  }

  public void setPromotions(String promotions)
  {
    this.Promotions = promotions;
  }
}
