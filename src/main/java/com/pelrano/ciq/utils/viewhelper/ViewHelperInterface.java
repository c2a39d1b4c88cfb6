package com.pelrano.ciq.utils.viewhelper;

/**
 * View相关的辅助类统一接口。
 */
public interface ViewHelperInterface {
}
