// Stand-in for lzy ImagePicker (com.lzy.imagepicker), which no registry here serves: one picked image.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
