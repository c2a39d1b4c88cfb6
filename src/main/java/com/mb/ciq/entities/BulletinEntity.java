/*
 * Holds one bulletin's id and address, plus two flags, allowClose and noPopup, with plain getters
 * and setters. Each field starts at Java's default of zero, false or null.
 */
package com.mb.ciq.entities;

public class BulletinEntity {
	private int id;
	private boolean allowClose;
	private String url;
	private boolean noPopup;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isAllowClose() {
		return allowClose;
	}
	public void setAllowClose(boolean allowClose) {
		this.allowClose = allowClose;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public boolean isNoPopup() {
		return noPopup;
	}
	public void setNoPopup(boolean noPopup) {
		this.noPopup = noPopup;
	}
	
}
