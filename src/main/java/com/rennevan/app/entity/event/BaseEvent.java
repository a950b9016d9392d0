/*
 * Pairs an int action code with an untyped payload that receivers must cast.
 */
package com.rennevan.app.entity.event;

/**
 * EventBus event: an action code and its payload.
 */
public class BaseEvent {

    private int action;
    private Object data;

    /**
     * The no-argument form leaves action 0 and data null.
     */
    public BaseEvent() {
    }

    public BaseEvent(int action, Object data) {
        this.action = action;
        this.data = data;
    }

    public int getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }
}
