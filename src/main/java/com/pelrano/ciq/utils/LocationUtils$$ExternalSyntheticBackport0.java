/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.pelrano.ciq.utils;

public final class LocationUtils$$ExternalSyntheticBackport0 {
}
