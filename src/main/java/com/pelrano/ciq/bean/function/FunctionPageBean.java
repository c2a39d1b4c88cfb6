/*
 * Root of the function-page tree: a skin plus the module list, each module holding its items.
 */
package com.pelrano.ciq.bean.function;

import java.util.ArrayList;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class FunctionPageBean {

    public FunctionSkinBean skin;
    public ArrayList<FunctionModuleBean> list;

}
