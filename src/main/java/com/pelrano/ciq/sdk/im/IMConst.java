package com.pelrano.ciq.sdk.im;

/**
 * The request codes below take the distinct values 1 to 4.
 */
public class IMConst {

    //删除成员请求code
    public static final int DISCUSSION_REMOVE_MEMBER_REQUEST_CODE = 0x1;

    //添加成员请求code
    public static final int DISCUSSION_ADD_MEMBER_REQUEST_CODE = 0x2;

    public static final String CHANGEINFO = "CHANGEINFO";

    public static final String EXIT = "EXIT";

    public static final boolean ISOPENDISCUSSION = false;

    //从聊天来查看个人信息
    public static final int PERSONALPROFILEFROMCONVERSATION = 0x3;

    //从群成员来查看个人信息
    public static final int PERSONALPROFILEFROMGROUP = 0x4;
}
