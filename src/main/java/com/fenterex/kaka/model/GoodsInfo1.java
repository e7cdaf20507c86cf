/*
 * Holds one goods record that can be written with Java serialization. Most values are public
 * strings, with int fields GoodsState and imgicom and double fields x and y.
 */
package com.fenterex.kaka.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or retyping a field changes it, and objects serialized before the change can no longer
 * be read.
 */
public class GoodsInfo1
  implements Serializable
{
  /**
   * AddDate, AddTime, GoodsImgList, GoodsState, GoodsType, Latitude, Longitude and UserID have no
   * accessors and are reached only as public fields.
   */
  public String AddDate;
  public String AddTime;
  public String AddressEnd;
  public String AddressStart;
  public String ContactsName;
  public String ContactsTel;
  public String Cumul;
  public String GoodsDesc;
  public String GoodsID;
  public String GoodsImgList;
  public int GoodsState;
  public String GoodsType;
  /**
   * Latitude and Longitude are strings while x and y are doubles; nothing here keeps the two pairs
   * in step.
   */
  public String Latitude;
  public String Longitude;
  public String UserID;
  public int imgicom;
  public double x;
  public double y;

  public String getAddressEnd()
  {
    return this.AddressEnd;
  }

  public String getAddressStart()
  {
    return this.AddressStart;
  }

  public String getContactsName()
  {
    return this.ContactsName;
  }

  public String getContactsTel()
  {
    return this.ContactsTel;
  }

  public String getCumul()
  {
    return this.Cumul;
  }

  public String getGoodsDesc()
  {
    return this.GoodsDesc;
  }

  public String getGoodsID()
  {
    return this.GoodsID;
  }

  public int getImgicom()
  {
    return this.imgicom;
  }

  public double getX()
  {
    return this.x;
  }

  public double getY()
  {
    return this.y;
  }

  public void setAddressEnd(String addressEnd)
  {
    this.AddressEnd = addressEnd;
  }

  public void setAddressStart(String addressStart)
  {
    this.AddressStart = addressStart;
  }

  public void setContactsName(String contactsName)
  {
    this.ContactsName = contactsName;
  }

  public void setContactsTel(String contactsTel)
  {
    this.ContactsTel = contactsTel;
  }

  public void setCumul(String cumul)
  {
    this.Cumul = cumul;
  }

  public void setGoodsDesc(String goodsDesc)
  {
    this.GoodsDesc = goodsDesc;
  }

  public void setGoodsID(String goodsID)
  {
    this.GoodsID = goodsID;
  }

  public void setImgicom(int imgicom)
  {
    this.imgicom = imgicom;
  }

  public void setX(double x)
  {
    this.x = x;
  }

  public void setY(double y)
  {
    this.y = y;
  }
}
