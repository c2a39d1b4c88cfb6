/*
 * Enumerates answer-option kinds, each holding a fixed integer code from 0 to 5 that getValue
 * returns.
 */
package com.pelrano.ciq.quiz;

public enum OptionType {
	SingleSelect(0),
	MutiSelect(1),
	FillIn(2),
	YesNo(3),
	LineLink(4),
	PictureSelect(5)
	;
	
	int value;
	OptionType(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
