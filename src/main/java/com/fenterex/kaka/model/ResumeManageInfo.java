/*
 * Holds one managed resume record as six strings with the same content as ResumeInfo. Its ID
 * accessors are getResumeID and setResumeID rather than getResumeId, so code that maps between the
 * two classes must use each spelling. All accessors only read or assign, with no validation.
 */
package com.fenterex.kaka.model;

public class ResumeManageInfo {
	private  String AddDate;
	private  String HopeMoney;
	private  String ResumeArea;
	private  String ResumeDesc;
	private  String ResumeID;
	private String ResumeName;

	public String getAddDate() {
		return AddDate;
	}
	public void setAddDate(String addDate) {
		AddDate = addDate;
	}
	public String getHopeMoney() {
		return HopeMoney;
	}
	public void setHopeMoney(String hopeMoney) {
		HopeMoney = hopeMoney;
	}
	public String getResumeArea() {
		return ResumeArea;
	}
	public void setResumeArea(String resumeArea) {
		ResumeArea = resumeArea;
	}
	public String getResumeDesc() {
		return ResumeDesc;
	}
	public void setResumeDesc(String resumeDesc) {
		ResumeDesc = resumeDesc;
	}
	public String getResumeID() {
		return ResumeID;
	}
	public void setResumeID(String resumeID) {
		ResumeID = resumeID;
	}
	public String getResumeName() {
		return ResumeName;
	}
	public void setResumeName(String resumeName) {
		ResumeName = resumeName;
	}


}
