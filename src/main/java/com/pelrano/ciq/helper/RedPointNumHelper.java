/*
 * Keeps per-key badge counts as decimal strings in the key-value table behind KVConstDaoHelper,
 * creating a fresh DAO helper on each call. Hotline counts reuse the generic methods under a
 * lower-cased "hotline_" + action key, and a missing row reads as 0.
 */
package com.pelrano.ciq.helper;

import android.content.Context;

import com.pelrano.ciq.db.daohelper.user.KVConstDaoHelper;
import com.pelrano.ciq.db.entities.user.KVConstEntity;

/**
 * 红点数量传递类
 */
public class RedPointNumHelper {

    /**
     * Returns the stored entity or null; the null check just passes getDataById's result through.
     */
    public static KVConstEntity getKVConstEntity(Context context, String key) {
        KVConstEntity item = new KVConstDaoHelper(context).getDataById(key);
        if(item != null)
            return item;
        return null;
    }

    /**
     * Treats a null or empty value as 0, adds one and saves the entity back, so "4" becomes "5". A
     * non-numeric value makes parseInt throw before anything is saved.
     */
    public static void addSpecialRedPointNum(Context context,KVConstEntity entity) {
        KVConstDaoHelper helper = new KVConstDaoHelper(context);
        if(entity.getValue()==null || entity.getValue().length() <= 0)
            entity.setValue("0");
        int newNum = Integer.parseInt(entity.getValue())+1;
        entity.setValue(newNum+"");
        helper.addData(entity);
    }

    /**
     * Saves the entity's count unchanged apart from normalising it through parseInt, so "007" is
     * stored as "7" and an empty value as "0".
     */
    public static void setSpecialRedPointNum(Context context,KVConstEntity entity) {
        KVConstDaoHelper helper = new KVConstDaoHelper(context);
        if(entity.getValue()==null || entity.getValue().length() <= 0)
            entity.setValue("0");
        int newNum = Integer.parseInt(entity.getValue());
        entity.setValue(newNum+"");
        helper.addData(entity);
    }

    public static void clearSpecialRedPointNum(Context context,String key) {
        KVConstDaoHelper helper = new KVConstDaoHelper(context);
        helper.deleteData(key);
    }

    /**
     * An absent or deleted key yields 0; any stored value must parse as an int.
     */
    public static int getSpecialRedPointNum(Context context,String key) {
        KVConstDaoHelper helper = new KVConstDaoHelper(context);
        String num = helper.getValueByKey(key);
        if(num == null)
            return 0;
        else
            return Integer.parseInt(num);
    }

    /**
     * Increments rather than assigns: action "Call" gives key "hotline_call", a missing row starts
     * at "0", and it is saved as "1".
     */
    public static void setHotlineActionRedPointNum(Context context,String action) {
        String key = "hotline_"+action;
        KVConstEntity entity = getKVConstEntity(context,key.toLowerCase());
        if(entity == null) {
            entity = new KVConstEntity();
            entity.setKey(key.toLowerCase());
            entity.setValue("0");
        }
        addSpecialRedPointNum(context,entity);
    }

    public static void clearHotlineActionRedPointNum(Context context,String action) {
        String key = "hotline_"+action;
        clearSpecialRedPointNum(context,key.toLowerCase());
    }

    public static int getHotlineActionRedPointNum(Context context,String action) {
        String key = ("hotline_"+action).toLowerCase();
        KVConstDaoHelper helper = new KVConstDaoHelper(context);
        String num = helper.getValueByKey(key);
        if(num == null)
            return 0;
        else
            return Integer.parseInt(num);
    }

}
