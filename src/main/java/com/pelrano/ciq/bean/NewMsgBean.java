/*
 * Represents a notification message as a header, a JSON content body and an action, and converts
 * it to and from the flat database entity. toDbEntity flattens the header fields, the content's
 * title and desc plus its full JSON, and the action's module type with its params as text.
 * dbEntityToBean rebuilds the header and action and parses the stored JSON again. noticeJump picks
 * a screen: a web page for a module type, an image viewer for a content image, or a text viewer
 * otherwise.
 */
package com.pelrano.ciq.bean;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.entities.user.NewMsgEntity;
import com.pelrano.ciq.ui.display.SingleImgDisplayActivity;
import com.pelrano.ciq.ui.display.TxtShowActivity;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.webview.WebOpenPageHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMsgBean {

    public NewMsgHeaderBean header;
    public JSONObject content;
    public NewMsgActionBean action;

    public NewMsgHeaderBean getHeader() {
        return header;
    }

    public void setHeader(NewMsgHeaderBean header) {
        this.header = header;
    }

    public JSONObject getContent() {
        return content;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    public NewMsgActionBean getAction() {
        return action;
    }

    public void setAction(NewMsgActionBean action) {
        this.action = action;
    }

    /**
     * Each part is copied only if present, so a message with no header leaves time, category and
     * the other header fields unset on the entity.
     */
    public NewMsgEntity toDbEntity() {
        NewMsgEntity msgEntity = new NewMsgEntity();

        if (header != null) {
            msgEntity.setTime(header.getTime());
            // The header title is stored as the entity's category, while the content title below
            // becomes the entity's title; dbEntityToBean reverses this mapping.
            msgEntity.setCategory(header.getTitle());
            msgEntity.setTplType(header.getTplType());
            msgEntity.setMsgId(header.getMsgId());
            msgEntity.setStatus(header.getStatus());
            msgEntity.setIcon(header.getIcon());
        }

        if (content != null) {
            msgEntity.setTitle(JSONUtils.getString(content, "title"));
            msgEntity.setDesc(JSONUtils.getString(content, "desc"));
            // The full content JSON is kept, so fields other than title and desc survive a round
            // trip.
            msgEntity.setContent(content.toString());
        }

        if (action != null) {
            msgEntity.setModuleType(action.getModuleType());

            if (action.getParams() != null) {
                msgEntity.setParams(action.getParams().toString());
            }
        }

        return msgEntity;
    }

    /**
     * 数据库数据转实体
     */
    public static NewMsgBean dbEntityToBean(NewMsgEntity entity) {
        // Always creates a header and an action, even when the entity has no values for them. A
        // bean read back from the database therefore never takes noticeJump's no-action branch.
        NewMsgBean msgBean = new NewMsgBean();

        NewMsgHeaderBean headerBean = new NewMsgHeaderBean();
        headerBean.setIcon(entity.getIcon());
        headerBean.setMsgId(entity.getMsgId());
        headerBean.setTitle(entity.getCategory());
        headerBean.setStatus(entity.getStatus());
        headerBean.setTime(entity.getTime());
        headerBean.setTplType(entity.getTplType());
        msgBean.setHeader(headerBean);

        try {
            // Empty content leaves the bean's content null. Malformed JSON is printed and also
            // leaves it null, while the rest of the bean is still built.
            if (!TextUtils.isEmpty(entity.getContent())) {
                JSONObject contentJson = new JSONObject(entity.getContent());
                msgBean.setContent(contentJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NewMsgActionBean actionBean = new NewMsgActionBean();
        actionBean.setModuleType(entity.getModuleType());
        try {
            // Params follow the same rule: empty or malformed text leaves the action's params
            // null, but its module type is still set.
            if (!TextUtils.isEmpty(entity.getParams())) {
                JSONObject paramsJson = new JSONObject(entity.getParams());
                actionBean.setParams(paramsJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        msgBean.setAction(actionBean);
        return msgBean;
    }

    /**
     * 跳转消息类型
     */
    public static void noticeJump(Activity activity, NewMsgBean newMsgBean) {
        // Any exception in the chosen branch is printed and swallowed, so a failed jump shows
        // nothing.
        try {
            if (newMsgBean.getAction() == null) {
                goSeeBigTxt(activity, newMsgBean);
            } else {
                String moduleType = newMsgBean.getAction().getModuleType();
                JSONObject jsonObject = newMsgBean.getAction().getParams();
                // A non-empty module type takes priority: moduleType "x" with an image in the
                // content still opens the page helper and never the image.
                if (!TextUtils.isEmpty(moduleType)) {
                    WebOpenPageHelper.openPage(activity, moduleType, jsonObject);
                } else {
                    // With no module type, the presence of a content image decides between the
                    // image viewer and the text viewer.
                    String image = JSONUtils.getString(newMsgBean.getContent(), "image");
                    if (TextUtils.isEmpty(image)) {
                        goSeeBigTxt(activity, newMsgBean);
                    } else {
                        goSeeBigPic(activity, image);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开大图查看
     */
    public static void goSeeBigPic(Activity activity, String imgUrl) {
        // Passes the default cover resource together with the URL for the viewer to use.
        Intent intent = new Intent(activity, SingleImgDisplayActivity.class);
        intent.putExtra("DEFAULT_IMG_ID", R.drawable.main_msg_default_cover);
        intent.putExtra("IMG_URL", imgUrl);
        activity.startActivity(intent);
    }

    /**
     * 打开文本查看
     */
    public static void goSeeBigTxt(Activity activity, NewMsgBean newMsgBean) {
        // Title and desc are read separately, so a missing title still passes desc. If content is
        // null, both reads throw and are caught, and the text viewer opens with neither extra.
        Intent intent = new Intent(activity, TxtShowActivity.class);
        try {
            intent.putExtra("TITLE", newMsgBean.getContent().getString("title"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            intent.putExtra("CONTENT", newMsgBean.getContent().getString("desc"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The activity starts even when both extras failed.
        activity.startActivity(intent);
    }
}
