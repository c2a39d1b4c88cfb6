package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 关卡主题
 */
@Data
public class GateTopicEntity {

    private Integer topicId;
    private String name;
    private String thumb;
    /**
     * Level topic: id, name, thumbnail, sort order.
     */
    private Integer sortId;
}
