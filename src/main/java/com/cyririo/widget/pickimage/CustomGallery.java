/*
 * Serializable picker entry that pairs an image path with whether it is selected.
 */
package com.cyririo.widget.pickimage;

import java.io.Serializable;

/**
 * 自定义相册对象
 */
public class CustomGallery implements Serializable {
	public boolean isSeleted = false;
	/**
	 * 图片路径
	 */
	public String sdcardPath;
}
