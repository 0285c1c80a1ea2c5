// ThemeData's entity info, written by hand in the shape ObjectBox's generator gives it: the
// stored properties (each with its property id and field name), the id getter and the cursor factory.
package com.obraren.callshow.base.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ThemeData_ implements EntityInfo<ThemeData> {
    /**
     * Single shared instance; it holds no per-instance state, so each getter below returns the
     * same static objects.
     */
    public static final ThemeData_ __INSTANCE = new ThemeData_();

    /**
     * Factory nested in ThemeDataCursor, handed out by getCursorFactory so the store can open
     * cursors for ThemeData.
     */
    @Internal
    static final CursorFactory<ThemeData> __CURSOR_FACTORY = new ThemeDataCursor.ThemeDataCursorFactory();

    /**
     * Handed out by getIdGetter; it reads an object's id through getEntityId.
     */
    @Internal
    static final ThemeDataIdGetter __ID_GETTER = new ThemeDataIdGetter();

    /**
     * Property ids run from 1 to 20 in declaration order; each name string must match the
     * ThemeData field it maps, and each class is that field's Java type (long, String, int or
     * boolean).
     */
    public static final Property<ThemeData> entityId = new Property<>(1, long.class, "entityId");
    public static final Property<ThemeData> id = new Property<>(2, String.class, "id");
    public static final Property<ThemeData> imageUrl = new Property<>(3, String.class, "imageUrl");
    public static final Property<ThemeData> title = new Property<>(4, String.class, "title");
    public static final Property<ThemeData> showTitle = new Property<>(5, String.class, "showTitle");
    public static final Property<ThemeData> ringUrl = new Property<>(6, String.class, "ringUrl");
    public static final Property<ThemeData> videoUrl = new Property<>(7, String.class, "videoUrl");
    public static final Property<ThemeData> likeCount = new Property<>(8, int.class, "likeCount");
    public static final Property<ThemeData> type = new Property<>(9, int.class, "type");
    public static final Property<ThemeData> author = new Property<>(10, String.class, "author");
    public static final Property<ThemeData> templateType = new Property<>(11, int.class, "templateType");
    public static final Property<ThemeData> path = new Property<>(12, String.class, "path");
    public static final Property<ThemeData> isLike = new Property<>(13, boolean.class, "isLike");
    public static final Property<ThemeData> isCurrentTheme = new Property<>(14, boolean.class, "isCurrentTheme");
    public static final Property<ThemeData> videoDownloadID = new Property<>(15, long.class, "videoDownloadID");
    public static final Property<ThemeData> isVideoDownloadSuccess =
            new Property<>(16, boolean.class, "isVideoDownloadSuccess");
    public static final Property<ThemeData> isImageDownloadSuccess =
            new Property<>(17, boolean.class, "isImageDownloadSuccess");
    public static final Property<ThemeData> isTheme = new Property<>(18, boolean.class, "isTheme");
    public static final Property<ThemeData> phoneNumber = new Property<>(19, String.class, "phoneNumber");
    public static final Property<ThemeData> ringtone = new Property<>(20, String.class, "ringtone");

    /**
     * Lists all twenty properties in property-id order, from entityId (1) to ringtone (20); a
     * property declared above but left out here is not returned by getAllProperties. Java cannot
     * create a generic array, so a raw Property array is assigned, which is why the unchecked
     * warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static final Property<ThemeData>[] __ALL_PROPERTIES = new Property[]{entityId, id, imageUrl, title,
            showTitle, ringUrl, videoUrl, likeCount, type, author, templateType, path, isLike, isCurrentTheme,
            videoDownloadID, isVideoDownloadSuccess, isImageDownloadSuccess, isTheme, phoneNumber, ringtone};

    @Override
    public Class<ThemeData> getEntityClass() {
        return ThemeData.class;
    }

    @Override
    public Property<ThemeData>[] getAllProperties() {
        // Returns the shared array itself, so a caller that writes into it changes it for every
        // later call.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ThemeData> getIdProperty() {
        // entityId, property 1, is the id property; ThemeDataIdGetter below reads the same value
        // from an object.
        return entityId;
    }

    @Override
    public IdGetter<ThemeData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ThemeData> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class ThemeDataIdGetter implements IdGetter<ThemeData> {
        @Override
        public long getId(ThemeData object) {
            return object.getEntityId();
        }
    }
}
