/*
 * Holds one version record (name, publish date, download address and version number) as a
 * serializable bean. RemoteApi has Gson fill it from the version endpoint's JSON, matching keys to
 * the capitalised field names as spelled.
 */
package com.vr.bean;

import java.io.Serializable;

public class VersionObject  implements Serializable {
 
	private static final long serialVersionUID = -7060210544600464480L;
	private String Name;
	private String PubishDate;
    private String VersionUrl;
    private String VersionNum;
    
    /**
     * Every field starts as "", so a field missing from the JSON (Gson calls this constructor and
     * leaves absent fields alone) reads back as empty rather than null.
     */
    public VersionObject(){
    	Name = "";
    	PubishDate = "";
    	VersionUrl = "";
    	VersionNum = "";
    }
    
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getName() {
		return Name;
	}
	public String getPubishDate() {
		return PubishDate;
	}
	public String getVersionNum() {
		return VersionNum;
	}
	public String getVersionUrl() {
		return VersionUrl;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setPubishDate(String pubishDate) {
		PubishDate = pubishDate;
	}
	public void setVersionNum(String versionNum) {
		VersionNum = versionNum;
	}
	public void setVersionUrl(String versionUrl) {
		VersionUrl = versionUrl;
	}
	
}
