/*
 * Loads the region tree from the citys.json asset once, keeps it in static fields and offers
 * lookup by id. getProvinceList parses the asset with Gson on first use. getCity flattens the tree
 * into cityHashMap on its first call and sets each node's parent link, so later lookups are a
 * single map read.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrano.ciq.bean.CityEntity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

/**
 * 获取区域信息
 *
 */
public class CityApi {

    public static List<CityEntity> cityList;
    public static HashMap<Integer, CityEntity> cityHashMap;

    public static List<CityEntity> getProvinceList(Context context) {
        if (cityList == null) {
            Gson gson = new Gson();
            String src = getCityFromAssets(context);
            cityList = gson.fromJson(src, new TypeToken<List<CityEntity>>() {
            }.getType());
        }
        return cityList;
    }

    /**
     * Returns null for an unknown id. The map is built only once, so it reflects cityList as it
     * was at that first call.
     */
    public static CityEntity getCity(Context context,int id){
        if(cityList == null){
            getProvinceList(context);
        }
        if(cityHashMap == null){
            cityHashMap = new HashMap<Integer,CityEntity>();
            for (CityEntity entity:cityList){
                addToHash(entity,null);
            }
        }

        if(cityHashMap.containsKey(id)){
            return cityHashMap.get(id);
        }

        return null;
    }

    /**
     * Walks the citys children depth-first. An id already in the map is skipped along with its
     * whole subtree, so the first node with a given id wins and keeps its first parent.
     */
    public static void addToHash(CityEntity item,CityEntity parent){
        if(cityHashMap.containsKey(item.id)){
            return;
        }
        item.parent = parent;
        cityHashMap.put(item.id,item);
        if(item.citys != null){
            for (CityEntity subItem:item.citys){
                addToHash(subItem,item);
            }
        }
    }

    /**
     * Lines are joined without separators and empty lines are dropped, which JSON parsing does not
     * depend on. Any read error returns an empty string.
     */
    public static String getCityFromAssets(Context context) {
        String result = "";
        BufferedReader bufReader = null;
        try {
            InputStream cityFile = context.getAssets().open("citys.json");  //获取assets目录下的文件citys.json
            InputStreamReader inputStreamReader = new InputStreamReader(cityFile);
            bufReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufReader.readLine()) != null) {
                if (line.length() > 0) {
                    result += line;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }
}
