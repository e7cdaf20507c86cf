/*
 * Holds the five text values of one order (order number, start, end, goods id and time), each
 * behind a plain getter and setter with no checks.
 */
package com.fenterex.kaka.model;

public class DriverOrderInfo
{
  /**
   * Unset fields stay null until their setter is called.
   */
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

  public void setEnd(String end)
  {
    this.end = end;
  }

  public void setGoodsID(String goodsID)
  {
    this.goodsID = goodsID;
  }

  public void setOrder_no(String order_no)
  {
    this.Order_no = order_no;
  }

  public void setStart(String start)
  {
    this.start = start;
  }

  public void setTime(String time)
  {
    this.time = time;
  }
}
