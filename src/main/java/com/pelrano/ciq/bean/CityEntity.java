package com.pelrano.ciq.bean;

import lombok.Data;
import lombok.ToString;

import java.util.List;

/**
 * 城市, 由 assets/citys.json 读入
 */
@Data
public class CityEntity {

    public int id;
    public String name;
    public List<CityEntity> citys;
    /** 上级城市, 读入后由 CityApi 设置 */
    @ToString.Exclude
    public transient CityEntity parent;

}
