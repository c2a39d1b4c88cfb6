package com.pelrano.ciq.sdk.im.entity;

public class UserEntityWithRole {
}
