package com.pelrano.ciq.entities;

public class PkChooseKindsEntity {
}
