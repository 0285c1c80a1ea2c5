package com.sigmob.wire;

// Stand-in for the Sigmob SDK's "unknown enum value" error (its repackaged copy of Square Wire's
// ProtoAdapter.EnumConstantNotFoundException), as a top-level class of this literal name because
// the app imports it so; wire-runtime's own cannot be made outside its package.
public final class ProtoAdapter$EnumConstantNotFoundException extends IllegalArgumentException {
    /**
     * No value field, unlike Wire's.
     */
    public ProtoAdapter$EnumConstantNotFoundException(int value, Class<?> type) {
        super("no constant of " + type.getName() + " has the value " + value);
    }
}
