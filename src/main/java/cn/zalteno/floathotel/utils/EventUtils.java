/*
 * Wraps one message string, set at construction and only read afterwards.
 */
package cn.zalteno.floathotel.utils;

/**
 * Message carrier.
 */
public class EventUtils {

    private String msg;   //消息

    public EventUtils(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
