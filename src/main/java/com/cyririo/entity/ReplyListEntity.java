/*
 * Serializable data holder for one reply: author, text, attached images, timestamp, like count and
 * like state, nested sub-replies, and two display flags that record whether the full content and
 * the sub-replies are expanded. It holds no logic beyond accessors, except hasSubComment, which
 * derives whether any sub-replies exist. Every field has a default, so a freshly built instance
 * has type 0, zero counts and an empty sub-reply list.
 */
package com.cyririo.entity;

import com.cyririo.widget.qiniu.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReplyListEntity implements Serializable {
    private int type = 0;
    private String rid;
    private UserEntity user;
    private String content;
    private ArrayList<ImageInfo> imageInfoArrayList;
    private int contentLine = 0;
    private long timeStamp = 0l;
    private int goodNum = 0;
    private boolean isGooded = false;
    /**
     * Starts as an empty list, so the getter returns a non-null list and hasSubComment is false
     * until a setter replaces it.
     */
    private List<SubReplyEntity> subReplyEntityList = new ArrayList<SubReplyEntity>();
    /**
     * These flags are boxed Booleans, so the setters accept null; unboxing a null getter result
     * into a boolean throws NullPointerException.
     */
    private Boolean hasOpenFullContent = false;
    private Boolean hasOpenFullComment = false;

    public void setType(int type){
        this.type = type;
    }

    public int getType(){
        return type;
    }
    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRid() {
        return rid;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity name) {
        this.user = name;
    }

    public void setContent(String content){
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getNineImages.
     */
    public void setNineImages(ArrayList<ImageInfo> imageInfos){
        this.imageInfoArrayList = imageInfos;
    }

    public ArrayList<ImageInfo> getNineImages() {
        return imageInfoArrayList;
    }
    public void setContentLine(int contentLine){
        this.contentLine = contentLine;
    }

    public int getContentLine() {
        return contentLine;
    }
    public void setTimeStamp(long date){
            this.timeStamp = date;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
    public void setGoodNum(int goodnum){
        this.goodNum = goodnum;
    }

    public int getGoodNum() {
        return goodNum;
    }
    public void setIsGooded(boolean isgooded){
        this.isGooded = isgooded;
    }

    public boolean getIsGooded() {
        return isGooded;
    }

    public List<SubReplyEntity> getSubReplyEntityList() {
        return subReplyEntityList;
    }

    /**
     * Passing null is allowed; hasSubComment then reports false, but getSubReplyEntityList returns
     * null.
     */
    public void setSubReplyEntityList(List<SubReplyEntity> subReplyEntityList) {
        this.subReplyEntityList = subReplyEntityList;
    }

    /**
     * True only for a non-null list with at least one element; both an empty list and null give
     * false.
     */
    public boolean hasSubComment(){
        if(subReplyEntityList!=null && subReplyEntityList.size()>0){
            return true;
        }
        return false;
    }

    /**
     * 当前动态是否已展开
     *
     * @param hasOpenFullContent
     */
    public void setHasOpenFullContent(Boolean hasOpenFullContent) {
        this.hasOpenFullContent = hasOpenFullContent;
    }

    public Boolean getHasOpenFullContent() {
        return hasOpenFullContent;
    }

    /**
     * 当前评论是否展开
     * @param hasOpenFullComment
     */
    public void setHasOpenFullComment(Boolean hasOpenFullComment) {
        this.hasOpenFullComment = hasOpenFullComment;
    }

    public Boolean getHasOpenFullComment() {
        return hasOpenFullComment;
    }
}
