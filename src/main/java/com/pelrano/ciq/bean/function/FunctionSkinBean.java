/*
 * Page-level skin holding only a background color; Lombok generates accessors.
 */
package com.pelrano.ciq.bean.function;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class FunctionSkinBean {

    public String bgColor;

}
