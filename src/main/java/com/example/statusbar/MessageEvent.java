package com.example.statusbar;

/**
 * Bus message that carries one gesture string, such as "GESTURE_CLICKTOP".
 */
public class MessageEvent {
    private String msg;

    public MessageEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
