/*
 * ObjectBox cursor that writes a ThemeData row by handing each stored property to native collect
 * calls in batches. Strings come first, then the remaining strings with longs and ints, and
 * finally the last booleans with the entity id. A property whose value is null gets property id 0,
 * which tells ObjectBox to skip it. The id returned by the final call is written back into the
 * entity. The nested factory lets ObjectBox create this cursor for a transaction.
 */
package com.obraren.callshow.base.bean;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

public final class ThemeDataCursor extends Cursor {
    /**
     * Reads entityId from an entity; used by putTheme and so by getId.
     */
    private static final ThemeData_.ThemeDataIdGetter idGetter = ThemeData_.__ID_GETTER;

    /**
     * Property ids taken from the ThemeData_ model; transient fields have none here and are never
     * written.
     */
    private final static int idColumn = ThemeData_.id.id;
    private final static int imageUrlColumn = ThemeData_.imageUrl.id;
    private final static int titleColumn = ThemeData_.title.id;
    private final static int showTitleColumn = ThemeData_.showTitle.id;
    private final static int ringUrlColumn = ThemeData_.ringUrl.id;
    private final static int videoUrlColumn = ThemeData_.videoUrl.id;
    private final static int likeCountColumn = ThemeData_.likeCount.id;
    private final static int typeColumn = ThemeData_.type.id;
    private final static int authorColumn = ThemeData_.author.id;
    private final static int templateTypeColumn = ThemeData_.templateType.id;
    private final static int pathColumn = ThemeData_.path.id;
    private final static int isLikeColumn = ThemeData_.isLike.id;
    private final static int isCurrentThemeColumn = ThemeData_.isCurrentTheme.id;
    private final static int isThemeColumn = ThemeData_.isTheme.id;
    private final static int videoDownloadIdColumn = ThemeData_.videoDownloadID.id;
    private final static int isVideoDownloadSuccessColumn = ThemeData_.isVideoDownloadSuccess.id;
    private final static int isImageDownloadSuccessColumn = ThemeData_.isImageDownloadSuccess.id;
    private final static int phoneNumberColumn = ThemeData_.phoneNumber.id;
    private final static int ringtoneColumn = ThemeData_.ringtone.id;

    @Override
    public long put(Object entity) {
        return putThemeData((ThemeData) entity);
    }

    @Override
    public long getId(Object entity) {
        // Returns the entity's current id without writing anything, since putTheme only reads it.
        return putTheme((ThemeData) entity);
    }

    public ThemeDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ThemeData_.__INSTANCE, boxStore);
    }

    @Internal
    static final class ThemeDataCursorFactory implements CursorFactory<ThemeData> {
        @Override
        public Cursor<ThemeData> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ThemeDataCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public final long putTheme(ThemeData themeData) {
        return idGetter.getId(themeData);
    }

    public final long putThemeData(ThemeData themeData) {
        String id = themeData.getId();
        // A null string gets property id 0, which leaves that property unset in the stored row.
        int idProperty = id != null ? idColumn : 0;
        String imageUrl = themeData.getImageUrl();
        int imageUrlProperty = imageUrl != null ? imageUrlColumn : 0;
        String title = themeData.getTitle();
        int titleProperty = title != null ? titleColumn : 0;
        String showTitle = themeData.getShowTitle();
        int showTitleProperty = showTitle != null ? showTitleColumn : 0;
        // Flag 1 marks the first batch of the put; the key is passed as 0 until the final call.
        Cursor.collect400000(this.cursor, 0L, 1, idProperty, id, imageUrlProperty, imageUrl, titleProperty, title,
                showTitleProperty, showTitle);
        String ringUrl = themeData.getRingUrl();
        int ringUrlProperty = ringUrl != null ? ringUrlColumn : 0;
        String videoUrl = themeData.getVideoUrl();
        int videoUrlProperty = videoUrl != null ? videoUrlColumn : 0;
        String author = themeData.getAuthor();
        int authorProperty = author != null ? authorColumn : 0;
        String path = themeData.getPath();
        int pathProperty = path != null ? pathColumn : 0;
        // Middle batch, flag 0: four more nullable strings.
        Cursor.collect400000(this.cursor, 0L, 0, ringUrlProperty, ringUrl, videoUrlProperty, videoUrl,
                authorProperty, author, pathProperty, path);
        String phoneNumber = themeData.getPhoneNumber();
        int phoneNumberProperty = phoneNumber != null ? phoneNumberColumn : 0;
        String ringtone = themeData.getRingtone();
        int ringtoneProperty = ringtone != null ? ringtoneColumn : 0;
        // Slots are filled by type: three strings, one byte array, three longs, three ints, one
        // float and one double; the unused string, byte-array, float and double slots get id 0.
        // likeCount and type go into long slots, and templateType and two booleans go into int
        // slots as 1 or 0.
        Cursor.collect313311(this.cursor, 0L, 0, phoneNumberProperty, phoneNumber,
                ringtoneProperty, ringtone, 0, null, 0, null,
                videoDownloadIdColumn, themeData.getVideoDownloadId(), likeCountColumn, themeData.getLikeCount(),
                typeColumn, themeData.getType(), templateTypeColumn, themeData.getTemplateType(),
                isLikeColumn, themeData.isLike() ? 1 : 0, isCurrentThemeColumn, themeData.isCurrentTheme() ? 1 : 0,
                0, 0.0F, 0, 0.0D);
        // Flag 2 completes the put with the entity's current id; an id of 0 makes ObjectBox assign
        // a new one, and the returned id is the row's key. The three remaining booleans are
        // written as 1 or 0 in long slots.
        long entityId = Cursor.collect004000(this.cursor, themeData.getEntityId(), 2, isThemeColumn, themeData.isTheme() ? 1L : 0L,
                isVideoDownloadSuccessColumn, themeData.isVideoDownloadSuccess() ? 1L : 0L,
                isImageDownloadSuccessColumn, themeData.isImageDownloadSuccess() ? 1L : 0L,
                0, 0L);
        // Writing the id back means a later put of the same object updates that row instead of
        // inserting another.
        themeData.setEntityId(entityId);
        return entityId;
    }
}
