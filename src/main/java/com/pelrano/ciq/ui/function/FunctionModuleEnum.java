/*
 * String identifiers for the function module kinds: carousel, single image, horizontal and
 * vertical menus, plain text list, small image-text list, and horizontal scroll.
 */
package com.pelrano.ciq.ui.function;

public class FunctionModuleEnum {

    //图片轮播
    public static final String FuncModuleCarousel = "carousel";
    //图片展示
    public static final String FuncModuleImage = "image";
    //横向菜单
    public static final String FuncModuleHorizontalMenu = "horizontalMenu";
    //垂直菜单
    public static final String FuncModuleVerticalMenu = "verticalMenu";
    //无图文本
    public static final String FuncModuleVerticalText = "verticalText";
    //小图文本
    public static final String FuncModuleVerticalImageText = "verticalImageText";
    //横向滑动
    public static final String FuncModuleHorizontalScroll = "horizontalScroll";

}
