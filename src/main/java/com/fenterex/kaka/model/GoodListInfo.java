/*
 * Holds one goods listing in twelve public fields. Each field also has a getter and setter that
 * read and write it unchanged, so direct field access and the accessors can be used
 * interchangeably.
 */
package com.fenterex.kaka.model;

public class GoodListInfo
{
  /**
   * AddDate is stored as text, so ordering by it compares characters, not points in time.
   */
  public String AddDate;
  public String AdressEnd;
  public String AdressStart;
  public String ContactsName;
  public String ContactsTel;
  public String GoodsDesc;
  public String GoodsId;
  public String GoodsImg;
  /**
   * GoodsState and GoodsType are strings here, and no fixed set of values is enforced for them.
   */
  public String GoodsState;
  public String GoodsType;
  /**
   * Latitude and Longitude are Double objects, so they start null; auto-unboxing an unset one into
   * a double throws NullPointerException.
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

  public void setAddDate(String addDate)
  {
    this.AddDate = addDate;
  }

  public void setAdressEnd(String adressEnd)
  {
    this.AdressEnd = adressEnd;
  }

  public void setAdressStart(String adressStart)
  {
    this.AdressStart = adressStart;
  }

  public void setContactsName(String contactsName)
  {
    this.ContactsName = contactsName;
  }

  public void setContactsTel(String contactsTel)
  {
    this.ContactsTel = contactsTel;
  }

  public void setGoodsDesc(String goodsDesc)
  {
    this.GoodsDesc = goodsDesc;
  }

  public void setGoodsId(String goodsId)
  {
    this.GoodsId = goodsId;
  }

  public void setGoodsImg(String goodsImg)
  {
    this.GoodsImg = goodsImg;
  }

  public void setGoodsState(String goodsState)
  {
    this.GoodsState = goodsState;
  }

  public void setGoodsType(String goodsType)
  {
    this.GoodsType = goodsType;
  }

  /**
   * Passing null to setLatitude or setLongitude is allowed and clears the coordinate.
   */
  public void setLatitude(Double latitude)
  {
    this.Latitude = latitude;
  }

  public void setLongitude(Double longitude)
  {
    this.Longitude = longitude;
  }
}
