package com.fenterex.kaka.model;

/**
 * Driver order record. Every field is a String and stays null until its setter runs.
 */
public class DriverOrderInfo
{
  private String Order_no;
  private String end;
  private String goodsID;
  private String start;
  private String time;

  public String getEnd()
  {
    return this.end;
  }

  public String getGoodsID()
  {
    return this.goodsID;
  }

  public String getOrder_no()
  {
    return this.Order_no;
  }

  public String getStart()
  {
    return this.start;
  }

  public String getTime()
  {
    return this.time;
  }

  public void setEnd(String paramString)
  {
    this.end = paramString;
  }

  public void setGoodsID(String paramString)
  {
    this.goodsID = paramString;
  }

  public void setOrder_no(String paramString)
  {
    this.Order_no = paramString;
  }

  public void setStart(String paramString)
  {
    this.start = paramString;
  }

  public void setTime(String paramString)
  {
    this.time = paramString;
  }
}
