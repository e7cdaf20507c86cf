/*
 * Holds one resume entry as six strings: ID, name, description, date added, area and hoped-for
 * pay. Getters and setters only return or assign without checks, so HopeMoney and AddDate stay
 * unparsed text. The ID accessors are spelled ResumeId, unlike ResumeManageInfo's ResumeID.
 */
package com.fenterex.kaka.model;

public class ResumeInfo {

	private  String ResumeId;
	private  String ResumeName;
	private  String ResumeDesc;
	private  String AddDate;
	private  String ResumeArea;
	private  String HopeMoney;


	public String getResumeArea() {
		return ResumeArea;
	}
	public void setResumeArea(String resumeArea) {
		ResumeArea = resumeArea;
	}
	public String getResumeId() {
		return ResumeId;
	}
	public void setResumeId(String resumeId) {
		ResumeId = resumeId;
	}
	public String getHopeMoney() {
		return HopeMoney;
	}
	public void setHopeMoney(String hopeMoney) {
		HopeMoney = hopeMoney;
	}
	public String getAddDate() {
		return AddDate;
	}
	public void setAddDate(String addDate) {
		AddDate = addDate;
	}
	public String getResumeDesc() {
		return ResumeDesc;
	}
	public void setResumeDesc(String resumeDesc) {
		ResumeDesc = resumeDesc;
	}
	public String getResumeName() {
		return ResumeName;
	}
	public void setResumeName(String resumeName) {
		ResumeName = resumeName;
	}
}
