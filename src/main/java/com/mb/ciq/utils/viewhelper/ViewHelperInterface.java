/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.mb.ciq.utils.viewhelper;

public interface ViewHelperInterface
{

}
