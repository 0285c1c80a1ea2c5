package com.obraren.callshow.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts, as the host gives them (Robolectric has no contacts provider): a list of
 * people with one number each. It answers the queries the app makes on the phone rows and keeps
 * the custom ringtone it sets on a contact.
 */
public class Contacts extends ContentProvider {
    /**
     * Static, so the tests and the provider instance that Robolectric creates share one list.
     * Host.prepare clears it.
     */
    private static final List<String[]> people = new ArrayList<>(); // id, name, number, ringtone

    /** Adds a contact; its id is returned. */
    public static String add(String name, String number) {
        // Ids are 1-based positions in the list. After clear() they start again at "1".
        String id = String.valueOf(people.size() + 1);
        people.add(new String[] {id, name, number, null});
        return id;
    }

    /** The custom ringtone set on the contact, or null. */
    public static String ringtone(String id) {
        // An unknown id gives null, the same as a contact with no ringtone.
        for (String[] person : people) {
            if (person[0].equals(id)) {
                return person[3];
            }
        }
        return null;
    }

    static void clear() {
        people.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With no projection, the phone row's id, name and number are returned.
        String[] columns = projection != null ? projection : new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (String[] person : people) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Columns not listed here are left null in every row.
                switch (columns[i]) {
                    case ContactsContract.CommonDataKinds.Phone.CONTACT_ID:
                    // The phone row's CONTACT_ID and the contact's _ID both give the person's id,
                    // so queries on either table find the same people.
                    case ContactsContract.Contacts._ID:
                        row[i] = person[0];
                        break;
                    case ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME:
                        row[i] = person[1];
                        break;
                    case ContactsContract.CommonDataKinds.Phone.NUMBER:
                        row[i] = person[2];
                        break;
                    // Every contact has exactly one number.
                    case ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER:
                        row[i] = "1";
                        break;
                    case ContactsContract.Contacts.CUSTOM_RINGTONE:
                        row[i] = person[3];
                        break;
                    default:
                        break;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /** Sets the custom ringtone of the contacts whose id the selection names ("_id=?"). */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        for (String[] person : people) {
            // Only the first selection argument is compared; the selection string is not parsed.
            // Without arguments, or without a ringtone value, nothing is updated.
            if (selectionArgs != null && selectionArgs.length > 0 && person[0].equals(selectionArgs[0])
                    && values.containsKey(ContactsContract.Contacts.CUSTOM_RINGTONE)) {
                person[3] = values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
                count++;
            }
        }
        // The number of contacts changed: 0 when no id matches.
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
