/*
 * Addable user found by search, with the add state held as an enum.
 */
package com.pelrano.ciq.bean;

import lombok.Data;

/**
 * 搜索到的可添加好友
 */
@Data
public class FriendAddEntity {

    private Long uid;
    private String name;
    private String avatar;
    private STATUS status;

    public enum STATUS {
        NOTADD(0), ADDED(1), WAITING(2);

        private final int value;

        STATUS(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * This maps a numeric code to a state. Any unknown code, such as 5, falls back to NOTADD
         * instead of throwing. The enum's own valueOf(String) is left unchanged.
         */
        public static STATUS valueOf(int value) {
            for (STATUS status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return NOTADD;
        }
    }

}
