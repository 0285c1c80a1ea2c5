package com.bytedance.bdtracker;

/**
 * An EventBus message with a number saying what happened and a value of any type that goes with
 * it (null when there is none). {@link EventMessage} extends it, so subscribers of this type also
 * receive every EventMessage.
 */
public class BusMessage {

    /**
     * Not final, so code in this package can change a message after posting; subscribers receive
     * the same object.
     */
    int what;
    Object value;

    public BusMessage(int what, Object value) {
        this.what = what;
        this.value = value;
    }

    public int getWhat() {
        return what;
    }

    public Object getValue() {
        return value;
    }
}
