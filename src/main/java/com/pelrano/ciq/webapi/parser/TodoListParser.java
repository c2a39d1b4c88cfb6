package com.pelrano.ciq.webapi.parser;

import com.pelrano.ciq.bean.TodoListBean;
import com.pelrano.ciq.bean.TodoListItemBean;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.http.HttpResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待办事项数据解析对象
 */

public class TodoListParser {

    /**
     * 处理Http result对象
     * @param result Http result对象
     * @return
     */
    public static TodoListBean handlerResult(HttpResult result){
        if (result.Data != null){
            TodoListBean listBean = new TodoListBean();
            // The explicit default 0 is used when canClose is missing.
            listBean.setCanClose(JSONUtils.getInt(result.Data, "canClose", 0));
            listBean.setTitle(JSONUtils.getString(result.Data, "title"));
            listBean.setContent(JSONUtils.getString(result.Data, "content"));
            JSONArray list = JSONUtils.getJSONArray(result.Data, "list");
            // An absent "list" array becomes an empty list, so callers always get a non-null item
            // list from a non-null result.
            listBean.setListItemBeans(list != null ? parserTodoListItem(list) : new ArrayList<TodoListItemBean>());
            return listBean;
        }
        return null;
    }


    /**
     * 处理 待办事项项 数据
     * @param array json数组对象
     * @return
     */
    public static ArrayList<TodoListItemBean> parserTodoListItem(JSONArray array){
        ArrayList<TodoListItemBean> itemBeans = new ArrayList<>();
        // Items stay in array order, and an empty array gives an empty list.
        for (int i = 0; i < array.length(); i++) {
            try {
                // An element that is not a JSON object throws here and is skipped; the other items
                // are still added.
                JSONObject object = array.getJSONObject(i);
                TodoListItemBean itemBean = new TodoListItemBean();
                itemBean.setName(JSONUtils.getString(object, "name"));
                // isCompleted falls back to 0 when the key is missing.
                itemBean.setIsCompleted(JSONUtils.getInt(object, "isCompleted", 0));
                itemBean.setUrl(JSONUtils.getString(object, "url"));
                itemBeans.add(itemBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return itemBeans;
    }

}
