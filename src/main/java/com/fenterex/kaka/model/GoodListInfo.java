package com.fenterex.kaka.model;

/**
 * Fields are public and also have accessors, so values can be changed either way.
 */
public class GoodListInfo
{
  /**
   * Stored as text exactly as set.
   */
  public String AddDate;
  /**
   * The field names spell "Adress" and the accessors follow that spelling.
   */
  public String AdressEnd;
  public String AdressStart;
  public String ContactsName;
  public String ContactsTel;
  public String GoodsDesc;
  public String GoodsId;
  public String GoodsImg;
  public String GoodsState;
  public String GoodsType;
  /**
   * Latitude and Longitude are boxed Doubles and stay null until set. Unboxing them unset throws
   * NullPointerException.
   */
  public Double Latitude;
  public Double Longitude;

  public String getAddDate()
  {
    return this.AddDate;
  }

  public String getAdressEnd()
  {
    return this.AdressEnd;
  }

  public String getAdressStart()
  {
    return this.AdressStart;
  }

  public String getContactsName()
  {
    return this.ContactsName;
  }

  public String getContactsTel()
  {
    return this.ContactsTel;
  }

  public String getGoodsDesc()
  {
    return this.GoodsDesc;
  }

  public String getGoodsId()
  {
    return this.GoodsId;
  }

  public String getGoodsImg()
  {
    return this.GoodsImg;
  }

  public String getGoodsState()
  {
    return this.GoodsState;
  }

  public String getGoodsType()
  {
    return this.GoodsType;
  }

  public Double getLatitude()
  {
    return this.Latitude;
  }

  public Double getLongitude()
  {
    return this.Longitude;
  }

  public void setAddDate(String paramString)
  {
    this.AddDate = paramString;
  }

  public void setAdressEnd(String paramString)
  {
    this.AdressEnd = paramString;
  }

  public void setAdressStart(String paramString)
  {
    this.AdressStart = paramString;
  }

  public void setContactsName(String paramString)
  {
    this.ContactsName = paramString;
  }

  public void setContactsTel(String paramString)
  {
    this.ContactsTel = paramString;
  }

  public void setGoodsDesc(String paramString)
  {
    this.GoodsDesc = paramString;
  }

  public void setGoodsId(String paramString)
  {
    this.GoodsId = paramString;
  }

  public void setGoodsImg(String paramString)
  {
    this.GoodsImg = paramString;
  }

  public void setGoodsState(String paramString)
  {
    this.GoodsState = paramString;
  }

  public void setGoodsType(String paramString)
  {
    this.GoodsType = paramString;
  }

  public void setLatitude(Double paramDouble)
  {
    this.Latitude = paramDouble;
  }

  public void setLongitude(Double paramDouble)
  {
    this.Longitude = paramDouble;
  }
}
