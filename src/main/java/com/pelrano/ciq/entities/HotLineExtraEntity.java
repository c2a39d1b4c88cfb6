package com.pelrano.ciq.entities;

public class HotLineExtraEntity {
}
