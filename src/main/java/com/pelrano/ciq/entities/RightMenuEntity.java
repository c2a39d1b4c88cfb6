/*
 * Declares an empty class with no fields or methods.
 */
package com.pelrano.ciq.entities;

public class RightMenuEntity {
}
