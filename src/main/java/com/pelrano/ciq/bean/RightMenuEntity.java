package com.pelrano.ciq.bean;

/**
 * 右上角menu实体对象
 */
public class RightMenuEntity {
}
