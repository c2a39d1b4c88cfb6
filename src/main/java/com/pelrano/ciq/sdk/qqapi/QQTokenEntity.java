package com.pelrano.ciq.sdk.qqapi;

public class QQTokenEntity {
}
