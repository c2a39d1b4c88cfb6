package com.pelrano.ciq.wxapi;

public class WXTokenEntity {
}
