/*
 * Declares an empty final class that has no fields, methods or constructors of its own.
 */
package com.pelrano.ciq.helper;

public final class ShortCutHelper$$ExternalSyntheticApiModelOutline0 {
}
