/*
 * Data for one entry in a function module; Lombok generates getters, setters, equals, hashCode and
 * toString over all eight fields.
 */
package com.pelrano.ciq.bean.function;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.json.JSONObject;

@Data
@EqualsAndHashCode
@ToString
public class FunctionItemBean {

    public String key;
    public int type;
    public String imagePath;
    public String url;
    public String name;
    public String time;
    public String remark;
    public JSONObject params;

}
