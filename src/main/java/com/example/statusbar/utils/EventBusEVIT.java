/*
 * Carries one action string over EventBus, such as ACTION_UPDATE_STATE_MAIN, which MyService posts
 * once connected.
 */
package com.example.statusbar.utils;

public class EventBusEVIT {
    public static final String ACTION_UPDATE_STATE_MAIN = "action_update_state_main";
    private String action;

    public EventBusEVIT(String action) {
        this.action = action;
    }
    public String getAction() {
        return action;
    }
}
