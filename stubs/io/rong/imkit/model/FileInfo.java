// Stand-in for RongCloud IMKit's FileInfo (io.rong.imkit.model), which no registry here serves: a file picked for sending.
package io.rong.imkit.model;

import java.io.Serializable;

public class FileInfo implements Serializable {
    private String filePath;
    private String suffix;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
