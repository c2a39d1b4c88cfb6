/*
 * Extra module display settings held by FunctionModuleBean; Lombok generates accessors, equality
 * and toString.
 */
package com.pelrano.ciq.bean.function;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class FunctionModuleExtendBean {

    public int style;
    public String ratio;
    public int showTitle;

}
