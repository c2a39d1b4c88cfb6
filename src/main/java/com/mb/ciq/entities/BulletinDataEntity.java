/*
 * Groups a list of bulletins with the display style and the list page address that apply to them.
 */
package com.mb.ciq.entities;

import java.util.ArrayList;

public class BulletinDataEntity {

	/**显示方式**/
	private int displayStyle;
	/**列表页面的地址**/
	private String listUrl;
	
	/**
	 * Stays null until setBulletinEntities is called; the getter returns the stored list, not a
	 * copy.
	 */
	private ArrayList<BulletinEntity> bulletinEntities;

	public int getDisplayStyle() {
		return displayStyle;
	}

	public void setDisplayStyle(int displayStyle) {
		this.displayStyle = displayStyle;
	}

	public String getListUrl() {
		return listUrl;
	}

	public void setListUrl(String listUrl) {
		this.listUrl = listUrl;
	}

	public ArrayList<BulletinEntity> getBulletinEntities() {
		return bulletinEntities;
	}

	public void setBulletinEntities(ArrayList<BulletinEntity> bulletinEntities) {
		this.bulletinEntities = bulletinEntities;
	}

}
