package com.bytedance.bdtracker;

/**
 * An EventBus message: a code saying what happened, and for some codes a text value. Being a
 * {@link BusMessage}, it also reaches the subscribers of that type, with the code as
 * {@link BusMessage#getWhat()}.
 */
public class EventMessage extends BusMessage {

    public EventMessage() {
        // The code stays 0 until setCode.
        this(0);
    }

    public EventMessage(int code) {
        // The value starts null, so getValue returns null until it is set.
        super(code, null);
    }

    public int getCode() {
        return what;
    }

    public void setCode(int code) {
        this.what = code;
    }

    public String getValue() {
        // Throws ClassCastException if value holds something other than a String.
        return (String) value;
    }
}
