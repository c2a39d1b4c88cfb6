/*
 * Header data for a function module, held by FunctionModuleBean as titleBean; Lombok generates
 * getters, setters, equals, hashCode and toString for its fields.
 */
package com.pelrano.ciq.bean.function;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class FunctionModuleTitleBean {

    public String title;
    public String imagePath;
    public String textColor;
    public int style;
    public int showMore;
    public String moreText;
    public String linkKey;
    public int linkType;
    public String linkUrl;

}
