package com.fenterex.kaka.model;

/**
 * Price is the only public field and has no accessors. Everything else goes through getters and
 * setters.
 */
public class InsuranceInfo
{
  /**
   * Kept as text, with no date parsing.
   */
  private String AddDate;
  private String CompanyName;
  private String ContactsTel;
  /**
   * InsuranceID and InsuranceInfoID are separate fields, and neither is derived from the other.
   */
  private String InsuranceID;
  private String InsuranceInfoID;
  private String InsuranceName;
  public String Price;
  private String Promotions;

  public String getAddDate()
  {
    return this.AddDate;
  }

  public String getCompanyName()
  {
    return this.CompanyName;
  }

  public String getContactsTel()
  {
    return this.ContactsTel;
  }

  public String getInsuranceID()
  {
    return this.InsuranceID;
  }

  public String getInsuranceInfoID()
  {
    return this.InsuranceInfoID;
  }

  public String getInsuranceName()
  {
    return this.InsuranceName;
  }

  public String getPromotions()
  {
    return this.Promotions;
  }

  public void setAddDate(String paramString)
  {
    this.AddDate = paramString;
  }

  public void setCompanyName(String paramString)
  {
    this.CompanyName = paramString;
  }

  public void setContactsTel(String paramString)
  {
    this.ContactsTel = paramString;
  }

  public void setInsuranceID(String paramString)
  {
    this.InsuranceID = paramString;
  }

  public void setInsuranceInfoID(String paramString)
  {
    this.InsuranceInfoID = paramString;
  }

  public void setInsuranceName(String paramString)
  {
    this.InsuranceName = paramString;
  }

  public void setPromotions(String paramString)
  {
    this.Promotions = paramString;
  }
}
