/*
 * Static helpers for a call-show feature: registering an audio file in MediaStore and making it
 * the default ringtone or a contact's custom ringtone, switching the default dialer, placing calls
 * and SMS, and resolving a number's province, city and carrier from a bundled asset. Before any
 * ringtone change, the current system ringtone path is saved once under DefaultRingtonePath in
 * SpHelper. applyAllRingtones runs on AsyncTask's shared pool. It reapplies the current theme's
 * ringtone and each themed contact's ringtone found by loadContacts, then posts its callback
 * through AppExecutors. lookupPhoneNumber likewise reads the asset off the calling thread and
 * hands back its PhoneNumberInfo through AppExecutors.post.
 */
package com.bytedance.bdtracker;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;

import com.annimon.stream.function.BooleanConsumer;
import com.annimon.stream.function.Consumer;
import com.obraren.callshow.base.bean.ThemeData;
import com.obraren.callshow.bean.ContactInfo;
import com.obraren.callshow.bean.PhoneNumberInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RingtoneHelper {
    /**
     * Log tag passed to DebugLog when a contact ringtone is set.
     */
    private static final String TAG = "cve";

    /** The file's type for MediaStore, from its extension (".mp3" is "audio/mpeg"). */
    private static String getMimeType(File file) {
        // With no dot in the name, lastIndexOf gives -1, so the substring starts at 0 and the
        // whole name is used as the extension; an unknown extension yields null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf('.') + 1));
    }

    /**
     * 读写系统设置需要修改系统设置的权限
     *
     * @param ringtonePath  铃声路径
     */
    public static boolean setRingtoneFromFile(Context context, String ringtonePath){
        if (TextUtils.isEmpty(ringtonePath)){
            return false;
        }
        // 存储默认系统铃声路径
        RingtoneHelper.cacheDefaultRingtonePath(context);
        // The MediaStore row is flagged as a ringtone only, not as a notification, alarm or music.
        // DATA holds the absolute path, which is also the lookup key in the query below.
        File k = new File(ringtonePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, k.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(k));
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

        Uri ringtoneUri;
        // Picks the audio content table that matches the file's path.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
        // Insert it into the database
        String[] where= {
                k.getAbsolutePath()
        };
        Cursor cursor = context.getContentResolver().query(uri, null,
                MediaStore.MediaColumns.DATA + "=?", where, null);
        // A row with the same DATA path is updated in place and its _ID is appended to the table
        // URI, so repeated calls reuse one entry. Otherwise a new row is inserted and the URI
        // returned by the provider is used, which is null if the insert fails.
        if (cursor != null && cursor.moveToFirst()) {
            // This is the current pointer to the existing entry.
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            context.getContentResolver().update(uri, values,
                    MediaStore.MediaColumns.DATA + "=?", where);
            Uri newUri = ContentUris.withAppendedId(uri, id);
            ringtoneUri = newUri;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            Uri newUri = context.getContentResolver().insert(uri, values);
            ringtoneUri = newUri;
        }

        // A null URI means neither update nor insert produced an entry; nothing is changed and
        // false is returned.
        if (ringtoneUri != null) {
            try {
                /*
                 * RingtoneManager.TYPE_ALARM 闹铃
                 * RingtoneManager.TYPE_ALL
                 * RingtoneManager.TYPE_NOTIFICATION 消息铃声
                 * RingtoneManager.TYPE_RINGTONE 来电铃声
                 */
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
            } catch (Exception e){
                // setActualDefaultRingtoneUri writes a system setting and can throw without
                // permission to modify settings. The failure is recorded as
                // write_system_setting=false in PreferenceHelper before returning false.
                PreferenceHelper.getInstance(context).putBoolean("write_system_setting", false);
                return false;
            }
            // The same URI is also written to the ROM-specific second-SIM key. Its result is
            // ignored, so true is returned even if that write fails or no key is known.
            RingtoneHelper.putDefaultRingtoneUri(context, ringtoneUri);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the URI string under the second-SIM ringtone key from getRingtoneSettingKey. Returns
     * false for an unrecognised ROM (null key) or when Settings.System.putString throws; otherwise
     * returns putString's own result.
     */
    public static boolean putDefaultRingtoneUri(Context context, Uri ringtoneUri) {

        String key = getRingtoneSettingKey();
        if(TextUtils.isEmpty(key)){
            return false;
        }
        boolean flag;
        try {
            flag = Settings.System.putString(context.getContentResolver(), key, ringtoneUri.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * 不同 ROM 上第二张卡铃声的系统设置 key，未知 ROM 返回 null
     */
    public static String getRingtoneSettingKey() {
        // The checks run in this order, so a ROM that passes either SIM-ringtone check gets
        // ringtone_sim2 even if it would also pass the ringtone2 check.
        if(RomUtils.isSimRingtoneRom() || RomUtils.isAltSimRingtoneRom()){
            return "ringtone_sim2";
        }else if(RomUtils.isRingtone2Rom()){
            return "ringtone2";
        }
        return null;
    }

    /**
     * Resolves the current default ringtone URI to a file path through FileHelper; returns null
     * when no default ringtone is set.
     */
    public static String getDefaultRingtonePath(Context c){
        Uri df = RingtoneManager.getActualDefaultRingtoneUri(c, RingtoneManager.TYPE_RINGTONE);
        return df != null ? FileHelper.getPathFromUri(df, c) : null;
    }

    /**
     * Only the first path ever recorded is kept, because an existing value is never overwritten by
     * later ringtone changes. An empty resolved path is not saved, so the next call tries again.
     */
    public static void cacheDefaultRingtonePath(Context context) {
        String ringtone = SpHelper.getString("DefaultRingtonePath");
        if (TextUtils.isEmpty(ringtone)) {
            String path = RingtoneHelper.getDefaultRingtonePath(context);
            if(!TextUtils.isEmpty(path)){
                SpHelper.putString("DefaultRingtonePath", path);
            }
        }
    }


    //拨打电话（直接拨打电话）
    public static void callNumber(Context context, String phoneNum) {
        // ACTION_CALL dials immediately instead of opening the dialer. Any exception from starting
        // the activity, such as a SecurityException, is printed and swallowed, so the caller gets
        // no signal.
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(("tel:") + phoneNum));
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //发送消息
    public static void sendSms(Context context, String phoneNum) {
        // Opens an SMS composer addressed to the number through the smsto: scheme; exceptions are
        // printed and swallowed.
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(("smsto:") + phoneNum));
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 判断自己是否是默认拨号器
     *
     * @return true:是
     */
    public static boolean isDefaultDialer(Context context) {
        // Below API 23 the result is always false. From API 23 on, it compares TelecomManager's
        // default dialer package with this app's package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null && TextUtils.equals(telecomManager.getDefaultDialerPackage(), context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将系统拨号器设回默认拨号器
     *
     * @return true:表示切回系统拨号器成功
     */
    public static boolean isSystemDialer(Context context) {
        // Gets the system dialer package by calling getSystemDialerPackage through reflection,
        // then returns whatever JumpUtils.setDefaultDialer reports for it. A missing
        // TelecomManager or a reflection failure yields false, while devices below API 23 return
        // true without doing anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                try {
                    Method getSystemDialerPackageMethod = telecomManager.getClass().getMethod("getSystemDialerPackage");
                    if (getSystemDialerPackageMethod != null) {
                        String defaultDialerStr = (String) getSystemDialerPackageMethod.invoke(telecomManager);
                        return JumpUtils.setDefaultDialer(context, defaultDialerStr);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 已替换来电界面时询问是否恢复，确认后将系统拨号器设回默认拨号器
     */
    public static void showReplaceDialog(Context context) {
        // The positive button ignores isSystemDialer's boolean result; the negative button has no
        // listener and only dismisses.
        new AlertDialog.Builder(context)
                .setTitle("替换来电界面")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> isSystemDialer(context))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Checks only SIM slots 0 and 1, comparing each active subscription's ICCID with the given
     * one, and returns the matching slot. It returns -1 when READ_PHONE_STATE is not granted or
     * neither slot matches.
     */
    @TargetApi(23)
    public static int getSimSlotIndexByIccId(String iccId, Context context) {
        SubscriptionManager subscriptionManager;
        subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        // Permission is checked before the subscription queries because reading active
        // subscription info requires READ_PHONE_STATE.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return -1;
        }
        SubscriptionInfo subscriptionInfo0 = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0);
        if (subscriptionInfo0 != null && TextUtils.equals(subscriptionInfo0.getIccId(), iccId)) {
            return 0;
        }
        SubscriptionInfo subscriptionInfo1 = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1);
        if (subscriptionInfo1 != null && TextUtils.equals(subscriptionInfo1.getIccId(), iccId)) {
            return 1;
        }
        return -1;
    }

    /**
     * Scans every phone row in the contacts provider with no selection and returns the display
     * name of the first row whose number matches. Returns null when the query fails or nothing
     * matches.
     */
    public static String getContactNameByPhone(String address, Context mContext) {
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        Cursor cursor = mContext.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection,
                null,
                null, null);

        if (null == cursor) {
            return null;
        }
        while (cursor.moveToNext()) {
            String number = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            if (TextUtils.isEmpty(number)) {
                continue;
            }
            // Only spaces are stripped from the stored number, and address is compared as given.
            // So "138 0000 0000" matches 13800000000, but "138-0000-0000" or a +86 prefix does
            // not.
            if (TextUtils.equals(address, number.replace(" ", ""))) {
                String name = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                cursor.close();
                return name;
            }
        }
        cursor.close();
        return null;
    }

    /**
     * 设置联系人自定义铃声
     */
    public static boolean setContactRingtone(String contactsId, String path, Context context) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // 存储默认系统铃声路径
        RingtoneHelper.cacheDefaultRingtonePath(context);
        // Same register-or-update MediaStore step as setRingtoneFromFile, turning the file into a
        // ringtone content URI.
        File k = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, k.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(k));
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

        Uri ringtoneUri;
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
        // Insert it into the database
        String[] where = {
                k.getAbsolutePath()
        };
        Cursor cursor = context.getContentResolver().query(uri, null,
                MediaStore.MediaColumns.DATA + "=?", where, null);
        if (cursor != null && cursor.moveToFirst()) {
            // This is the current pointer to the existing entry.
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            context.getContentResolver().update(uri, values,
                    MediaStore.MediaColumns.DATA + "=?", where);
            Uri newUri = ContentUris.withAppendedId(uri, id);
            ringtoneUri = newUri;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            Uri newUri = context.getContentResolver().insert(uri, values);
            ringtoneUri = newUri;
        }

        // Unlike setRingtoneFromFile, the system default ringtone is left unchanged; only the
        // contact row is updated.
        if (ringtoneUri != null) {
            DebugLog.logError(TAG, "set ring = " + ringtoneUri.toString());
            ContentValues contentValues = new ContentValues();
            // The URI string goes into the contact's CUSTOM_RINGTONE column, matched by contacts
            // _ID. Success means at least one row changed, so an unknown contactsId returns false.
            contentValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri.toString());
            String selection = ContactsContract.Contacts._ID + "=?";
            String[] selectionArgs = new String[]{contactsId};
            int rs = context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, contentValues, selection, selectionArgs);
            if (rs > 0) {
                return true;
            }
        }

        return false;
    }

    public static void applyAllRingtones(final Context context, final BooleanConsumer callback){
        // Returns immediately; the work runs on AsyncTask's shared thread pool, and callback may
        // be null.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> applyRingtonesInBackground(context, callback));
    }

    private static void applyRingtonesInBackground(Context context, BooleanConsumer callback) {

        // The current theme's ringtone becomes the system default first, then each contact's
        // ringtone is set. Individual failures are ignored, so the callback always receives true.
        ThemeData theme = ThemeManager.getCurrentTheme();
        if (theme != null && !TextUtils.isEmpty(theme.getRingtone())){
            RingtoneHelper.setRingtoneFromFile(context, theme.getRingtone());
        }

        // loadContacts yields one entry per phone row, so a contact with several numbers that
        // match themes can be updated more than once. State 1 means a theme title was found for
        // that number.
        for (ContactInfo info : RingtoneHelper.loadContacts(context)) {
            if(info.getState() == 1 && !TextUtils.isEmpty(info.getRingtone())){
                RingtoneHelper.setContactRingtone(info.getContactId(), info.getRingtone(), context);
            }
        }

        if (callback != null) {
            AppExecutors.post(() -> notifyCallback(callback));
        }
    }

    private static void notifyCallback(BooleanConsumer callback) {
        callback.accept(true);
    }

    /**
     * Builds one ContactInfo per phone row whose HAS_PHONE_NUMBER is "1", attaching the title and
     * ringtone of the matching theme from ThemeManager.getAllThemes(). Returns an empty list when
     * the query returns null.
     */
    public static List<ContactInfo> loadContacts(Context context) {
        List<ThemeData> lists = ThemeManager.getAllThemes();
        List<ContactInfo> list = new ArrayList<>();
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER
        };
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            String hasNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
            if (TextUtils.equals(hasNumber, "1")) {
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String phoneNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                ContactInfo data = new ContactInfo();
                data.setContactId(contactId);
                data.setName(name);
                // The number is stored with spaces stripped, while the raw number goes to the
                // theme lookups, which strip spaces themselves before comparing.
                data.setPhoneNum(phoneNum.replace(" ", ""));
                data.setTheme(findThemeTitle(phoneNum, lists));
                // State is 1 only when a non-empty theme title was found, and
                // applyRingtonesInBackground reads that state.
                data.setState(!TextUtils.isEmpty(data.getTheme()) ? 1 : 0);
                data.setTag(ContactTagUtils.toSortTag(ContactTagUtils.toSortKey(name)));
                data.setRingtone(findThemeRingtone(phoneNum, lists));
                list.add(data);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the display title of the first theme whose phone number equals phoneNum with spaces
     * removed, or null if none matches. findThemeRingtone scans the same list the same way, so a
     * contact's title and ringtone come from the same first match.
     */
    private static String findThemeTitle(String phoneNum, List<ThemeData> lists){
        for (ThemeData theme : lists){
            if(TextUtils.equals(theme.getPhoneNumber(), phoneNum.replace(" ", ""))){
                return theme.getDisplayTitle();
            }
        }
        return null;
    }

    private static String findThemeRingtone(String phoneNum, List<ThemeData> lists){
        for (ThemeData theme : lists){
            if(TextUtils.equals(theme.getPhoneNumber(), phoneNum.replace(" ", ""))){
                return theme.getRingtone();
            }
        }
        return null;
    }



    public static void lookupPhoneNumber(final Context context, final String phone, final Consumer<PhoneNumberInfo> callback) {

        PhoneNumberInfo info = new PhoneNumberInfo();
        // Only inputs of 7 to 11 characters are looked up. Null, empty or other lengths get an
        // empty PhoneNumberInfo, delivered synchronously on the calling thread.
        if (TextUtils.isEmpty(phone) || phone.length() > 11 || phone.length() < 7) {
            callback.accept(info);
        } else {
            // Valid lengths are resolved on AsyncTask's pool. The callback later receives the same
            // info object, filled or not, through AppExecutors.post.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> queryPhoneLocation(context, phone, callback, info));
        }

    }

    private static void queryPhoneLocation(Context context, String phone, Consumer callback, PhoneNumberInfo info) {
        try {
            // 运行商
            String[] network = {null, "\u79fb\u52a8", "\u8054\u901a", "\u7535\u4fe1",
                    "\u7535\u4fe1\u865a\u62df\u8fd0\u8425\u5546", "\u8054\u901a\u865a\u62df\u8fd0\u8425\u5546",
                    "\u79fb\u52a8\u865a\u62df\u8fd0\u8425\u5546"};
            InputStream is = context.getAssets().open("phone.dat");
            // available() only sets the initial buffer size; the loop reads 1 KB chunks until end
            // of stream, so the whole asset ends up in memory.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(is.available());
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            is.close();
            byte[] array = baos.toByteArray();
            ByteBuffer buff = ByteBuffer.wrap(array);
            // Layout as read here, little-endian: a 4-byte version, then a 4-byte offset of the
            // first record. Zero-terminated location strings sit between the header and that
            // offset, followed by fixed 9-byte records. Each record holds a 4-byte seven-digit
            // prefix, a 4-byte string offset and a 1-byte carrier index.
            buff.order(ByteOrder.LITTLE_ENDIAN);
            buff.getInt();// 版本
            int firstBlock = buff.getInt();// 第一条phoneNumberBlock的起始位置
            // Integer division, so e.g. 900 bytes after firstBlock give 100 records.
            int blockCount = (array.length - firstBlock) / 9; // 块数量
            // The length check in lookupPhoneNumber guarantees at least 7 characters here. A
            // non-digit prefix throws NumberFormatException, caught below with IOException.
            int findPhone_7 = Integer.parseInt(phone.substring(0, 7)); // 查询手机号的7位数
            int left = 0;
            // Inclusive bounds starting at blockCount; when mid reaches the end of the data, the
            // offset check below stops the search and reports not found.
            int right = blockCount;
            while (left <= right) { // 循环查找7位数是否匹配
                // Shifting right by one halves the sum; e.g. left 0 and right 100 probe record 50
                // at offset firstBlock + 450.
                int mid = (left + right) >> 1; // 获取中间位置
                int offset = firstBlock + mid * 9; // 获取中间位置 phoneNumberBlock的起始位置
                if (offset >= array.length) { // 超出索引，退出查找
                    AppExecutors.post(() -> notifyNotFound(callback, info));
                    return;
                }
                buff.position(offset);// 设置偏移量
                int phone_7 = buff.getInt();// 获取中间位置的手机7位数
                // Relies on records sorted ascending by prefix: a larger stored prefix moves the
                // search left, a smaller one right.
                if (phone_7 > findPhone_7) {
                    right = mid - 1;
                } else if (phone_7 < findPhone_7) {
                    left = mid + 1;
                } else { // 找到7位数匹配的手机号
                    // 获取偏移位置
                    int locationAreaOffset = buff.getInt();
                    // The type byte indexes the carrier names array above, whose slot 0 is null.
                    int type = buff.get();// 获取手机类型
                    // 获取手机的地址
                    int indexOf = -1;
                    // Searches from the string's start up to firstBlock for its terminating zero
                    // byte; location strings live only in that region.
                    for (int i = locationAreaOffset; i < firstBlock; i++) {// 判断字符串结束
                        if (array[i] == 0) {
                            indexOf = i;
                            break;
                        }
                    }
                    // 确定地址字符串
                    int maxLength = indexOf - locationAreaOffset;
                    String locationArea = new String(array, locationAreaOffset, maxLength, StandardCharsets.UTF_8);
                    // The UTF-8 text is split on '|' into province, city, zip code and area code
                    // in that order; e.g. a|b|c|d gives province a and area code d.
                    String[] split = locationArea.split("\\|");
                    info.setPhoneNumber(phone);
                    info.setProvince(split[0]);
                    info.setCity(split[1]);
                    info.setZipCode(split[2]);
                    info.setAreaCode(split[3]);
                    info.setPhoneType(network[type]);

                    // Leaves the loop on a match. If the range empties without a match, info stays
                    // unfilled and is still posted as the result below.
                    break;
                }
            }
            AppExecutors.post(() -> notifyResult(callback, info));

        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            // Asset read failures and a non-numeric prefix both reach the callback with the
            // unfilled info object.
            AppExecutors.post(() -> notifyError(callback, info));
        }
    }

    /**
     * All three notify methods pass info to the callback unchanged, so the caller can tell
     * outcomes apart only by which fields are set.
     */
    private static void notifyNotFound(Consumer callback, PhoneNumberInfo info) {
        callback.accept(info);
    }

    private static void notifyResult(Consumer callback, PhoneNumberInfo info) {
        callback.accept(info);
    }

    private static void notifyError(Consumer callback, PhoneNumberInfo info) {
        callback.accept(info);
    }

}
