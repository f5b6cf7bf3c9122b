package cn.zalteno.floathotel.utils;

/**
 * Message carrier; msg is fixed at construction and has no setter.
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
