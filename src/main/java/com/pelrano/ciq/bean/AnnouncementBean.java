package com.pelrano.ciq.bean;

public class AnnouncementBean {
}
