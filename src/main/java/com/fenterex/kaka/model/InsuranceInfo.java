/*
 * Holds one insurance record in eight string fields, seven of which are private with a getter and
 * a setter each.
 */
package com.fenterex.kaka.model;

public class InsuranceInfo
{
  /**
   * All fields start null, and the setters store whatever they receive without checks.
   */
  private String AddDate;
  private String CompanyName;
  private String ContactsTel;
  private String InsuranceID;
  private String InsuranceInfoID;
  private String InsuranceName;
  /**
   * Price is the only public field and has no accessor, so callers read and write it directly.
   */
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

  public void setAddDate(String addDate)
  {
    this.AddDate = addDate;
  }

  public void setCompanyName(String companyName)
  {
    this.CompanyName = companyName;
  }

  public void setContactsTel(String contactsTel)
  {
    this.ContactsTel = contactsTel;
  }

  public void setInsuranceID(String insuranceID)
  {
    this.InsuranceID = insuranceID;
  }

  public void setInsuranceInfoID(String insuranceInfoID)
  {
    this.InsuranceInfoID = insuranceInfoID;
  }

  public void setInsuranceName(String insuranceName)
  {
    this.InsuranceName = insuranceName;
  }

  public void setPromotions(String promotions)
  {
    this.Promotions = promotions;
  }
}
