/*
 * One module of a function page, grouping title and extend settings, column count, colors and its
 * items; Lombok supplies accessors, equality and toString.
 */
package com.pelrano.ciq.bean.function;

import java.util.ArrayList;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class FunctionModuleBean {

    public String module;
    public FunctionModuleTitleBean titleBean;
    public FunctionModuleExtendBean extendBean;
    public int columnCount;
    public String bgColor;
    public String textColor;
    public ArrayList<FunctionItemBean> items;

}
