/*
 * Keeps a local contact_tb table in step with the system contacts provider, and offers helpers
 * that read, add, update and delete system contacts. registerObserver builds an extended
 * projection, installs a ContentObserver on the contacts URI and fires it once. A change that
 * arrives while no sync is running starts a worker thread. That thread reads the rows chosen by
 * SearchContactsQuery.SELECTION, inserts them into contact_tb or updates them there when their
 * version is newer, and deletes local rows whose contact id is gone. The mIsRefreshContact flag,
 * set under contactObject, lets one sync run at a time. Search goes to ContactContentProvider
 * through a CursorLoader, while the write helpers change the system provider, mostly through
 * applyBatch, and some also edit contact_tb directly.
 */
package com.tallavan.travel.manager;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.bean.CharacterParser;
import com.tallavan.travel.bean.ReadContactEvent;
import com.tallavan.travel.contact.ContactDetailInfo;
import com.tallavan.travel.contact.ContactInfo;
import com.tallavan.travel.contact.EmailInfo;
import com.tallavan.travel.contact.OrganizationInfo;
import com.tallavan.travel.contact.PhoneInfo;
import com.tallavan.travel.contact.PhotoInfo;
import com.tallavan.travel.contact.StructuredNameInfo;
import com.tallavan.travel.dbhelper.ComonDBUtil;
import com.tallavan.travel.dbhelper.ComonHelper;
import com.tallavan.travel.interfaces.db.SearchContactsQuery;
import com.tallavan.travel.provider.ContactContentProvider;
import com.tallavan.travel.util.CursorUtils;
import com.tallavan.travel.util.EGLogger;
import com.tallavan.travel.util.EmptyUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactManager {
    /**
     * Single shared instance, created lazily by getInstance on its first call.
     */
    private static ContactManager mInstance;
    /**
     * Created only in registerObserver through initContantObserver, so notifyContactChange does
     * nothing until the first registration.
     */
    private ContentObserver mContactObserver;
    private Context mContext;
    /**
     * Source URI the sync worker queries; it is assigned in registerObserver before the first
     * onChange fires.
     */
    private Uri mContactUri;
    private ContentResolver resolver;
    /**
     * True while a sync worker runs. onChange checks and sets it under contactObject, and the
     * worker clears it on exit, so overlapping notifications do not start a second sync.
     */
    private volatile boolean mIsRefreshContact = false;
    private Object contactObject = new Object();
    /**
     * Blocks a second registration. unregisterObserver resets it, so a later registerObserver
     * builds a fresh observer and registers again.
     */
    private boolean mIsRegister = false;
    private CharacterParser mCharacterParser;
    /**
     * SearchContactsQuery.PROJECTION followed by version, raw_contact_id and mimetype. The sync
     * reads these three extra columns at length-3, length-2 and length-1.
     */
    private String[] contactProject;

    /**
     * Binds to the application context from AppApplication, which lives as long as the process.
     */
    private ContactManager() {
        mContext = AppApplication.getInstance();
        resolver = mContext.getContentResolver();
    }

    public static ContactManager getInstance() {
        if (mInstance == null) {
            mInstance = new ContactManager();
        }
        return mInstance;
    }

    /**
     * Order matters here. The observer must exist before it is registered, and contactProject,
     * mCharacterParser and mContactUri must be set before the closing onChange(true) starts the
     * first sync, because the worker thread reads them.
     */
    public void registerObserver() {
        EGLogger.getLogger().e("registerObserver now enter");
        if (!mIsRegister) {
            EGLogger.getLogger().e("registerObserver now");
            mIsRegister = true;
            initContantObserver();
            // Copies the shared projection into an array three entries longer. For example, a
            // 7-column projection gives 10 entries, with the extras at 7, 8 and 9.
            int oldLen = SearchContactsQuery.PROJECTION.length;
            contactProject = new String[oldLen + 3];
            for (int i = 0; i < oldLen; i++) {
                contactProject[i] = SearchContactsQuery.PROJECTION[i];
            }
            //版本号
            contactProject[oldLen] = "version";
            //rowcontact_id
            contactProject[oldLen + 1] = "raw_contact_id";
            //mimetype
            contactProject[oldLen + 2] = "mimetype";
            mCharacterParser = CharacterParser.getInstance();
            mContactUri = SearchContactsQuery.CONTENT_URI;
            // notifyForDescendants is true, so changes under any child URI of Contacts.CONTENT_URI
            // also trigger onChange.
            resolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mContactObserver);
            // Runs one sync right away instead of waiting for the first real change.
            mContactObserver.onChange(true);
        }
    }

    /**
     * Forces a sync on demand. If a sync is already running, the flag check in onChange ignores
     * the call.
     */
    public void notifyContactChange() {
        if (mContactObserver != null) {
            mContactObserver.onChange(true);
        }
    }

    public void unregisterObserver() {
        // Only unregisters an observer that registerObserver has actually registered.
        if (mIsRegister && resolver != null) {
            EGLogger.getLogger().d("unregisterObserver now");
            mIsRegister = false;
            resolver.unregisterContentObserver(mContactObserver);
        }
    }

    /**
     * Builds a prefix match on name, phone, head_number and head_pingyin against
     * ContactContentProvider. The term is written into the selection text rather than bound as an
     * argument.
     */
    public CursorLoader getSearchCursorLoader(String mSearchTerm) {
        // 转义单引号，避免搜索词破坏查询语句
        String term = mSearchTerm == null ? null : mSearchTerm.replace("'", "''");
        // Doubling the quotes keeps the term inside the SQL string literal. For example, O'Neil
        // becomes O''Neil, and each column is tested with like 'O''Neil%'.
        StringBuilder sb = new StringBuilder();
        sb.append(ComonHelper.CONTACT_NAME).append(" like '").append(term).append("%' or ");
        sb.append(ComonHelper.CONTACT_PHONE).append(" like '").append(term).append("%' or ");
        sb.append("head_number").append(" like '").append(term).append("%' or ");
        sb.append("head_pingyin").append(" like '").append(term).append("%'");

        // No projection or sort order is given, so the provider defaults apply. The four
        // conditions are ORed, so a row matching any one column is returned.
        return new CursorLoader(mContext, ContactContentProvider.CONTENT_URI, null, sb.toString(), null, null);
    }

    /**
     * @param structuredName 姓名
     * @param organization   公司
     * @param phoneList      电话号码列表
     * @param emailList      邮箱列表
     * @param photo          头像
     */
    public boolean addContact(StructuredNameInfo structuredName, OrganizationInfo organization,
                              List<PhoneInfo> phoneList, List<EmailInfo> emailList, PhotoInfo photo) {
        // A contact is only created when at least one phone number is supplied. Otherwise false is
        // returned without touching the provider.
        if (EmptyUtils.isEmpty(phoneList)) {
            return false;
        }

        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        // Index of the raw-contact insert within the batch, which is 0 here. Every data insert
        // below uses it as a back reference, so the provider fills in the new raw contact id when
        // the batch is applied.
        int rawContactInsertIndex = operationList.size();
        // Null account type and name create a raw contact that belongs to no sync account.
        operationList.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());
        // Name and organization are optional; a null value simply adds no row of that kind.
        if (structuredName != null) {
            operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, structuredName.displayName)
                    .build());
        }
        if (organization != null) {
            operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(Organization.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                    .withValue(Organization.COMPANY, organization.company)
                    .withValue(Organization.TYPE, organization.type)
                    .withValue(ContactsContract.CommonDataKinds.Organization.OFFICE_LOCATION, organization.officeLocation)
                    .build());
        }
        if (!EmptyUtils.isEmpty(phoneList)) {
            for (PhoneInfo phone : phoneList) {
                // One Data row per phone. withYieldAllowed lets the provider yield between these
                // operations during a long batch.
                operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, phone.number)
                        .withValue(Phone.TYPE, phone.type)
                        .withValue(Phone.LABEL, phone.label)
                        .withYieldAllowed(true)
                        .build());
            }
        }
        if (!EmptyUtils.isEmpty(emailList)) {
            for (EmailInfo email : emailList) {
                // The address goes into Email.DATA, the generic data column that holds it for
                // email rows.
                operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(Email.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                        .withValue(Email.DATA, email.address)
                        .withValue(Email.TYPE, email.type)
                        .build());
            }
        }
        try {
            // All operations run in one applyBatch call under the contacts authority. A
            // RemoteException or OperationApplicationException is logged, and the method falls
            // through to false.
            ContentProviderResult[] contentProviderResults = mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
            // Any non-empty result array counts as success.
            if (!EmptyUtils.isEmpty(contentProviderResults)) {
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param oldName        旧的姓名
     * @param structuredName 姓名
     * @param organization   公司
     * @param phoneList      电话号码列表
     * @param emailList      邮箱列表
     * @param photo          头像
     */
    public boolean updateContact(String oldName, StructuredNameInfo structuredName, OrganizationInfo organization,
                                 List<PhoneInfo> phoneList, List<EmailInfo> emailList, PhotoInfo photo) {
        // Finds the raw contacts that carry the old name. When none is found, the update becomes
        // an add.
        List<Long> rawIdList = getRawContactIdByName(oldName);
        if (EmptyUtils.isEmpty(rawIdList)) {
            // Returns true after calling addContact, whatever addContact reported.
            addContact(structuredName, organization, phoneList, emailList, photo);
            return true;
        } else {
            EGLogger.getLogger().d("rawIdList:" + rawIdList);
            //为了防止手机出现重名的现象，姓名相同的时候，把所有的都更新。
            if (!EmptyUtils.isEmpty(oldName) && structuredName != null
                    && !EmptyUtils.isEmpty(structuredName.displayName) && !oldName.equals(structuredName.displayName)) {
                // Runs only when both names are non-empty and differ. Each matched raw contact
                // gets the new DISPLAY_NAME_PRIMARY, then contact_tb rows with the old
                // display_name get the same value.
                ContentValues values = new ContentValues();
                values.put(RawContacts.DISPLAY_NAME_PRIMARY, structuredName.displayName);
                for (long contactId : rawIdList) {
                    mContext.getContentResolver().update(RawContacts.CONTENT_URI, values, RawContacts._ID + "=?", new String[]{String.valueOf(contactId)});
                }
                //修改数据库中对应的姓名
                ComonDBUtil.get().updateData("contact_tb", values, "display_name=?", new String[]{oldName});
            }

            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
            // Holds a raw contact id, not a batch index, so the new rows use withValue instead of
            // a back reference. For ids [12, 40], both lose all their data rows and the new rows
            // go under 12.
            long rawContactInsertIndex = rawIdList.get(0);
            // Deletes are queued before the inserts so the batch clears old data first. In the
            // reverse order, the freshly inserted rows of the first raw contact would be removed.
            for (Long rawId : rawIdList) {
                operationList.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=?",
                                new String[]{String.valueOf(rawId)}).build());
            }

            // Re-inserts name, organization, phones and emails with the same fields addContact
            // writes, except that phone rows carry no yield flag.
            if (structuredName != null) {
                operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(StructuredName.DISPLAY_NAME, structuredName.displayName)
                        .build());
            }
            if (organization != null) {
                operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(Organization.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                        .withValue(Organization.COMPANY, organization.company)
                        .withValue(Organization.TYPE, organization.type)
                        .withValue(ContactsContract.CommonDataKinds.Organization.OFFICE_LOCATION, organization.officeLocation)
                        .build());
            }
            if (!EmptyUtils.isEmpty(phoneList)) {
                for (PhoneInfo phone : phoneList) {
                    operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValue(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                            .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                            .withValue(Phone.NUMBER, phone.number)
                            .withValue(Phone.TYPE, phone.type)
                            .withValue(Phone.LABEL, phone.label)
                            .build());
                }
            }
            if (!EmptyUtils.isEmpty(emailList)) {
                for (EmailInfo email : emailList) {
                    operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValue(Email.RAW_CONTACT_ID, rawContactInsertIndex)
                            .withValue(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                            .withValue(Email.DATA, email.address)
                            .withValue(Email.TYPE, email.type)
                            .build());
                }
            }
            try {
                // Same single-batch apply and result rule as in addContact.
                ContentProviderResult[] contentProviderResults = mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
                if (!EmptyUtils.isEmpty(contentProviderResults)) {
                    return true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 判断手机号码是否是陌生号码
     *
     * @param number
     * @return true 是陌生号码 false 不是陌生号码
     */
    public boolean isUnknownNumber(String number) {
        // A null number is looked up as the empty string instead of being passed as a null
        // selection argument.
        if (number == null) {
            number = "";
        }
        // Matching is exact string equality on Phone.NUMBER, so the same number stored with other
        // spacing is not found. For example, 13800000000 does not match 138 0000 0000.
        Cursor cursor = mContext.getContentResolver().query(Phone.CONTENT_URI, null, Phone.NUMBER + "=?", new String[]{number}, null);
        // The cursor is closed on both paths; any matching row makes the number known.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return false;
        }
        if (cursor != null) {
            cursor.close();
        }
        return true;
    }

    /**
     * 判断是否是陌生人
     *
     * @param name   人名
     * @param number 号码
     */
    public boolean isUnknownPerson(String name, String number) {
        // A non-empty name always counts as known (false) without any query. Only a nameless
        // caller is checked by number, and with no number either the caller counts as unknown.
        if (EmptyUtils.isEmpty(name)) {
            if (EmptyUtils.isEmpty(number)) {
                return true;
            } else {
                // Queries the generic Data table on Phone.NUMBER (data1) with no mimetype filter,
                // so a row of any kind whose data1 equals the number counts as a match.
                Cursor cursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, Phone.NUMBER + "=?", new String[]{number}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.close();
                    return false;
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据名字查找对应的RawContactId
     *
     * @param name
     * @return
     */
    public List<Long> getRawContactIdByName(String name) {
        // Returns null rather than an empty list when the name is empty or the cursor fails the
        // EmptyUtils check. Callers test the result with EmptyUtils.isEmpty.
        List<Long> rawContactIdList = null;
        if (!EmptyUtils.isEmpty(name)) {
            // Phone.NUMBER is the generic data1 column. For structured-name rows data1 holds the
            // display name, so those rows match by name, as does any other row whose data1 equals
            // the text.
            Cursor cursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data._ID, Data.RAW_CONTACT_ID}, Phone.NUMBER + "=?",
                    new String[]{name}, null);
            EGLogger.getLogger().d("getRawContactIdByName cursor:" + cursor);
            if (!EmptyUtils.isEmpty(cursor)) {
                rawContactIdList = new ArrayList<>();
                // One id is added per matching row, so the list can hold the same raw contact id
                // more than once.
                while (cursor.moveToNext()) {
                    long rawContactId = cursor.getLong(cursor.getColumnIndex(Data.RAW_CONTACT_ID));
                    rawContactIdList.add(rawContactId);
                }
                cursor.close();
            }
        }

        return rawContactIdList;
    }

    /**
     * 根据名字查找对应的ContactId
     *
     * @param name
     * @return
     */
    public List<Long> getContactId(String name) {
        // Returns aggregated contact ids (Contacts._ID) whose display name equals the name
        // exactly; null when the name is empty.
        List<Long> rawContactIdList = null;
        if (!EmptyUtils.isEmpty(name)) {
            Cursor cursor = mContext.getContentResolver().query(Contacts.CONTENT_URI,
                    new String[]{Contacts._ID}, Contacts.DISPLAY_NAME + "=?",
                    new String[]{name}, null);
            EGLogger.getLogger().d("getContactId cursor:" + cursor);
            if (!EmptyUtils.isEmpty(cursor, true)) {
                rawContactIdList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    long rawContactId = cursor.getLong(cursor.getColumnIndex(Contacts._ID));
                    rawContactIdList.add(rawContactId);
                }
                CursorUtils.close(cursor);
            }
        }
        return rawContactIdList;
    }

    /**
     * 根据名字查找对应的RawId
     *
     * @param name
     * @return
     */
    public List<Long> getRawContactId(String name) {
        // Same exact display-name match as getContactId, but on RawContacts. deleted=0 leaves out
        // raw contacts that are only marked for deletion.
        List<Long> rawContactIdList = null;
        if (!EmptyUtils.isEmpty(name)) {
            Cursor cursor = mContext.getContentResolver().query(RawContacts.CONTENT_URI,
                    new String[]{Contacts._ID,}, Contacts.DISPLAY_NAME + "=? and deleted=0",
                    new String[]{name}, null);
            EGLogger.getLogger().d("getContactId cursor:" + cursor);
            if (!EmptyUtils.isEmpty(cursor, true)) {
                rawContactIdList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    long rawContactId = cursor.getLong(cursor.getColumnIndex(Contacts._ID));
                    rawContactIdList.add(rawContactId);
                }
                CursorUtils.close(cursor);
            }
        }
        return rawContactIdList;
    }

    public List<Long> getRawContactIdByNumber(String number) {
        // The mimetype condition limits the match to phone rows, unlike isUnknownPerson; the
        // number must still match exactly.
        List<Long> rawContactIdList = null;
        if (!EmptyUtils.isEmpty(number)) {
            Cursor query = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.MIMETYPE + "=? AND " + ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number}, null);
            if (!EmptyUtils.isEmpty(query, true)) {
                rawContactIdList = new ArrayList<>();
                while (query.moveToNext()) {
                    long rawContactId = query.getLong(query
                            .getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                    rawContactIdList.add(rawContactId);
                }
                query.close();
            }
        }
        return rawContactIdList;

    }

    /**
     * @param name 名字
     */
    public ContactDetailInfo getContactDetailInfoByNameOrNumber(String name, String number) {
        // The name lookup wins, and the number is only consulted when no raw contact is found by
        // name. Null is returned when both lookups fail.
        List<Long> rawContactIdList = getRawContactIdByName(name);
        if (EmptyUtils.isEmpty(rawContactIdList)) {
            rawContactIdList = getRawContactIdByNumber(number);
            if (EmptyUtils.isEmpty(rawContactIdList)) {
                return null;
            }

        }
        EGLogger.getLogger().d("getContactDetailInfoByName rawContactIdList:" + rawContactIdList);
        // Ids are written in as numbers. For ids [3, 7] the clause is raw_contact_id=3 OR
        // raw_contact_id=7, so rows from every matched raw contact merge into one result.
        String where = Data.RAW_CONTACT_ID + "=" + String.valueOf(rawContactIdList.get(0));
        for (int i = 1; i < rawContactIdList.size(); i++) {
            where += " OR " + Data.RAW_CONTACT_ID + "=" + String.valueOf(rawContactIdList.get(i));
        }
        Cursor cursor = mContext.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI, null, where, null, null);

        if (EmptyUtils.isEmpty(cursor)) {
            return null;

        } else {
            StructuredNameInfo structuredNameInfo = null;
            // 所有电话号码信息的集合
            List<PhoneInfo> phoneInfoList = new ArrayList<>();
            // 所有邮箱信息的集合
            List<EmailInfo> emailList = new ArrayList<>();
            OrganizationInfo organizationInfo = null;
            PhotoInfo photoInfo = null;


            // Rows are dispatched on their mimetype; kinds other than name, organization, phone
            // and email are ignored.
            while (cursor.moveToNext()) {
                String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
                    String displayName = cursor.getString(cursor.getColumnIndex(StructuredName.DISPLAY_NAME));
                    // If several name rows exist, the last one read wins.
                    structuredNameInfo = new StructuredNameInfo(displayName);
                } else if (mimeType.equals(Organization.CONTENT_ITEM_TYPE)) {
                    String company = cursor.getString(cursor.getColumnIndex(Organization.COMPANY));//公司组织
                    String officeLocation = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.OFFICE_LOCATION));//办公地点
                    int orgType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TYPE));//类型
                    // An organization is kept only when company or office location is non-empty,
                    // and a later row overwrites an earlier one.
                    if (!EmptyUtils.isEmpty(company) || !EmptyUtils.isEmpty(officeLocation)) {
                        organizationInfo = new OrganizationInfo(company, officeLocation, orgType);
                    }
                } else if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
                    String phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));// 取出电话号码
                    int numberType = cursor.getInt(cursor.getColumnIndex(Phone.TYPE));//号码类型
                    String numberLabel = cursor.getString(cursor.getColumnIndex(Phone.LABEL));//号码标签
                    if (!EmptyUtils.isEmpty(phoneNumber)) {
                        PhoneInfo phoneInfo = new PhoneInfo(mContext, phoneNumber, numberType, numberLabel);
                        // Duplicates are dropped through PhoneInfo's equals, which matters when
                        // several raw contacts carry the same number. Emails are added without
                        // such a check.
                        if (!phoneInfoList.contains(phoneInfo)) {
                            phoneInfoList.add(phoneInfo);
                        }
                    }
                } else if (mimeType.equals(Email.CONTENT_ITEM_TYPE)) {
                    String email = cursor.getString(cursor.getColumnIndex(Email.DATA));// 取出电子邮箱
                    int emailType = cursor.getInt(cursor.getColumnIndex(Email.TYPE));//邮箱类型
                    if (!EmptyUtils.isEmpty(email)) {
                        EmailInfo emailInfo = new EmailInfo(email, emailType);
                        emailList.add(emailInfo);
                    }
                }
            }
            cursor.close();
            ContactDetailInfo m = new ContactDetailInfo(structuredNameInfo, phoneInfoList, emailList, organizationInfo, photoInfo);
            return m;
        }
    }

    /**
     * @param name    姓名
     * @param numbers 电话号码
     */
    public boolean deleteNumberByName(String name, String... numbers) {
        // Returns true when no contact has this name, treating nothing to delete as success.
        List<Long> contactIdList = getContactId(name);
        if (EmptyUtils.isEmpty(contactIdList)) {
            return true;
        } else {
            String select = ContactsContract.Data.CONTACT_ID + "=? and " +
                    ContactsContract.Data.MIMETYPE + "=?";
            // 号码作为参数绑定，不直接拼进语句
            List<String> numberArgs = new ArrayList<>();
            // Each number becomes a bound argument. For example, two numbers give "contact_id=?
            // and mimetype=? and (data1=? or data1=?)" with the arguments id, phone mimetype, n1
            // and n2. With no numbers, every phone row of the contact matches.
            if (!EmptyUtils.isEmpty(numbers)) {
                select += " and (" + Phone.NUMBER + "=?";
                numberArgs.add(String.valueOf(numbers[0]));
                for (int i = 1; i < numbers.length; i++) {
                    select += " or " + Phone.NUMBER + "=?";
                    numberArgs.add(String.valueOf(numbers[i]));
                }
                select += ")";
            }
            EGLogger.getLogger().d("select :" + select);
            // Turns false if any matched contact had no phone row deleted; the remaining contacts
            // are still processed.
            boolean success = true;

            for (long id : contactIdList) {
                // Arguments must follow the placeholder order: contact id, phone mimetype, then
                // the numbers.
                List<String> args = new ArrayList<>();
                args.add(String.valueOf(id));
                args.add(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                args.addAll(numberArgs);
                int ret = mContext.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, select,
                        args.toArray(new String[0]));
                if (ret <= 0) {
                    success = false;
                }
            }
            return success;
        }

    }

    public void deleteContanctByNameOrNumber(String name, String number) {
        EGLogger.getLogger().d("deleteContanctByNameOrNumber name:" + name + "  number:" + number);
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The contact_tb row is removed by name first, independent of whether the system contact
        // is later found or deleted.
        if (!EmptyUtils.isEmpty(name)) {
            ComonDBUtil.get().execSql("delete from contact_tb where display_name=?", new String[]{name});
        }

        // Looks up non-deleted raw contacts by exact display name and falls back to the phone
        // number. With neither found, nothing more happens. An empty name yields null and goes
        // straight to the number lookup.
        List<Long> rawContactIdlist = getRawContactId(name);
        if (EmptyUtils.isEmpty(rawContactIdlist)) {
            rawContactIdlist = getRawContactIdByNumber(number);
            if (EmptyUtils.isEmpty(rawContactIdlist)) {
                return;
            }
        }

        EGLogger.getLogger().d("deleteContanctByNameOrNumber :" + rawContactIdlist);
        // For raw ids [4, 8] the selection is _id=4 OR _id=8, so one delete operation removes all
        // of them.
        String where = ContactsContract.RawContacts._ID + "=" + String.valueOf(rawContactIdlist.get(0));
        for (int i = 1; i < rawContactIdlist.size(); i++) {
            where += " OR " + ContactsContract.RawContacts._ID + "=" + String.valueOf(rawContactIdlist.get(i));
        }

        EGLogger.getLogger().d("deleteContanctByNameOrNumber name:" + name + "  number:" + number + "  selection:" + where);
        try {
            ops.add(ContentProviderOperation
                    .newDelete(ContactsContract.RawContacts.CONTENT_URI)
                    .withSelection(where, null)
                    .build());
            // Any exception from the batch is caught and logged, and the method returns normally
            // either way.
            mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads from the cursor's current position to its end, one ContactInfo per row, and skips any
     * row equal to an earlier entry. The cursor is left open for the caller.
     */
    public List<ContactInfo> getContactInfos(Cursor cursor) {
        List<ContactInfo> list = new ArrayList<>();
        if (!EmptyUtils.isEmpty(cursor)) {
            while (cursor.moveToNext()) {
                ContactInfo contactInfo = new ContactInfo(cursor);
                if (!list.contains(contactInfo)) {
                    list.add(contactInfo);
                }
            }
        }
        return list;
    }

    /**
     * Keeps non-starred contacts in their original order; a null or empty list gives an empty
     * result.
     */
    public List<ContactInfo> getNormalContactList(List<ContactInfo> contactList) {
        List<ContactInfo> normalList = new ArrayList<>();
        if (!EmptyUtils.isEmpty(contactList)) {
            for (ContactInfo contact : contactList) {
                if (!contact.starred) {
                    normalList.add(contact);
                }
            }
        }
        return normalList;
    }

    //判断手机是否有联系人
    public boolean hasContact() {
        try {
            // Appending limit 0,1 to the sort order asks for at most one row, the contact with the
            // highest id. Any exception, such as a SecurityException when read permission is
            // missing, is reported as no contacts.
            Cursor mCursor = mContext.getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID},
                    null, null,
                    ContactsContract.Contacts._ID + " desc limit 0,1");
            return !EmptyUtils.isEmpty(mCursor, true, true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 将联系人的Bitmap取出
     *
     * @param contactName 联系人名字
     * @return 联系人的Bitmap
     */
    public Bitmap getHighPhoto(String contactName) {
        // Several contacts can share a display name; the first one with a decodable display photo
        // wins.
        List<Long> contactId = getContactId(contactName);
        if (!EmptyUtils.isEmpty(contactId)) {
            for (long id : contactId) {
                Bitmap highPhoto = getHighPhoto(id);
                if (highPhoto != null) {
                    return highPhoto;
                }
            }
        }
        return null;
    }

    public Bitmap getHighPhoto(long contact_id) {
        ContentResolver cr = mContext.getContentResolver();
        Uri contactPhoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact_id);
        // DISPLAY_PHOTO addresses the full-size photo rather than the thumbnail.
        Uri displayPhotoUri = Uri.withAppendedPath(contactPhoUri, Contacts.Photo.DISPLAY_PHOTO);
        try {
            // A contact without a display photo makes this throw FileNotFoundException, an
            // IOException, so the method returns null.
            AssetFileDescriptor fd =
                    cr.openAssetFileDescriptor(displayPhotoUri, "r");
            InputStream imageStream = fd.createInputStream();
            if (imageStream != null) {

                // decodeStream returns null for data it cannot decode, which also leads to a null
                // result.
                Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                return bitmap;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    private void initContantObserver() {
        if (mContext != null) {
            // The Handler uses the main looper, so onChange runs on the main thread, and the
            // database work is moved to a new thread.
            mContactObserver = new ContentObserver(new Handler(mContext.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    EGLogger.getLogger().d("onChange selfChange:" + selfChange + "  mIsRefreshContact:" + mIsRefreshContact);
                    // The check and set happen under the lock, so two notifications cannot both
                    // start a worker. A change arriving during a sync is dropped, not queued.
                    synchronized (contactObject) {
                        if (mIsRefreshContact) {
                            return;
                        }
                        mIsRefreshContact = true;
                    }
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Cursor mCursor = null;
                            try {
                                // This first query, without a projection, only tests whether the
                                // source exposes a version column.
                                mCursor = resolver.query(mContactUri, null, null,
                                        null, null);
                                EGLogger.getLogger().d("cursor:" + mCursor);
                                if (mCursor != null && mCursor.moveToFirst()) {
                                    // Without a version column nothing is synchronised; the probe
                                    // cursor is closed and the worker finishes.
                                    boolean haveVersion = mCursor.getColumnIndex("version") != -1 ? true : false;
                                    mCursor.close();
                                    ContentValues cv = new ContentValues();
                                    if (haveVersion) {
                                        // The second query uses the extended projection and the
                                        // shared selection.
                                        mCursor = resolver.query(mContactUri,
                                                contactProject, SearchContactsQuery.SELECTION, null,
                                                null);
                                        if (mCursor != null && mCursor.getCount() > 0) {
                                            StringBuilder delStrBld = new StringBuilder();
                                            // Builds a statement that deletes local rows whose
                                            // contact id is not among those read; ids are appended
                                            // as the loop runs.
                                            delStrBld.append("delete from ").append("contact_tb")
                                                    .append(" where ").append(ComonHelper.CONTACT_ID).append(" not in (");
                                            if (mCursor.moveToFirst()) {
                                                do {
                                                    // Columns 0 to 6 are read by position, so the first
                                                    // seven entries of SearchContactsQuery.PROJECTION
                                                    // must keep this order.
                                                    int contact_id = mCursor.getInt(0);
                                                    String lookup_key = mCursor.getString(1);
                                                    String contact_name = mCursor.getString(2);
                                                    String contact_phone = mCursor.getString(3);
                                                    String headPortraitUri = mCursor.getString(4);
                                                    String contact_sort = mCursor.getString(5);

                                                    if (contact_name == null) {
                                                        contact_name = "";
                                                    }
                                                    if (contact_phone == null) {
                                                        contact_phone = "";
                                                    }
                                                    // A missing sort key is derived from the name with
                                                    // getSelling.
                                                    if (TextUtils.isEmpty(contact_sort) && !TextUtils.isEmpty(contact_name)) {
                                                        contact_sort = mCharacterParser.getSelling(contact_name);
                                                    }

                                                    long contactRawId = mCursor.getLong(6);
                                                    String version = mCursor.getString(contactProject.length - 3);
                                                    long rawContactId = mCursor.getLong(contactProject.length - 2);
                                                    String mimeType = mCursor.getString(contactProject.length - 1);
                                                    EGLogger.getLogger().e("contact change name:" + contact_name +
                                                            " number:" + contact_phone + " rawContactId:" + rawContactId + " mimeType:" + mimeType);
                                                    // Head pinyin comes from the name with spaces
                                                    // removed, and head_number is derived from it by
                                                    // getSellingToNumber. These are two of the columns
                                                    // getSearchCursorLoader matches.
                                                    String headPinyin = mCharacterParser.getSellingHead(contact_name.replaceAll(" ", ""));
                                                    String headNumber = mCharacterParser.getSellingToNumber(headPinyin);
                                                    String sql = "select " + ComonHelper.CONTACT_ID + " from contact_tb where "
                                                            + ComonHelper.CONTACT_ID + "=?";
                                                    boolean isExists = ComonDBUtil.get().isExists(sql, new String[]{String.valueOf(contact_id)});
                                                    // cv is reused for every row, so it is cleared first
                                                    // to keep values of the previous contact out.
                                                    cv.clear();
                                                    // The contact id is only written on insert, and only
                                                    // when it is non-zero, so an update never rewrites
                                                    // it.
                                                    if (!isExists) {
                                                        if (contact_id != 0) {
                                                            cv.put(ComonHelper.CONTACT_ID, contact_id);
                                                        }
                                                    }
                                                    if (!TextUtils.isEmpty(lookup_key)) {
                                                        cv.put(ComonHelper.CONTACT_LOOKUP_KEY, lookup_key);
                                                    }
                                                    if (!TextUtils.isEmpty(contact_name)) {
                                                        cv.put(ComonHelper.CONTACT_NAME, contact_name);
                                                    }
                                                    if (!TextUtils.isEmpty(contact_phone)) {
                                                        cv.put(ComonHelper.CONTACT_PHONE, contact_phone);
                                                    }
                                                    if (!TextUtils.isEmpty(headPortraitUri)) {
                                                        cv.put(ComonHelper.CONTACT_PHOTOID_OR_URI, headPortraitUri);
                                                    }
                                                    if (!TextUtils.isEmpty(contact_sort)) {
                                                        cv.put(ComonHelper.CONTACT_SORT, contact_sort);
                                                    }
                                                    // The raw id is stored for every row, even when it
                                                    // is zero.
                                                    cv.put(ComonHelper.CONTACT_RAW_ID, contactRawId);
                                                    if (!TextUtils.isEmpty(headPinyin)) {
                                                        cv.put("head_pingyin", headPinyin);
                                                        cv.put("head_number", headNumber);
                                                    }
                                                    if (!TextUtils.isEmpty(version)) {
                                                        cv.put("version", version);
                                                    }
                                                    if (isExists) {
                                                        // Updates only when the stored version is lower than
                                                        // the one just read, so an unchanged contact is left
                                                        // as it is.
                                                        long row = ComonDBUtil.get().updateData("contact_tb", cv, ComonHelper.CONTACT_ID + "=? AND version<? ", new String[]{String.valueOf(contact_id), version});
                                                        if (row > 0) {
                                                            EGLogger.getLogger().d("更新联系人成功" + contact_name + "号码：" + contact_phone);
                                                        }
                                                    } else {
                                                        if (ComonDBUtil.get().insertData("contact_tb", cv) > 0) {
                                                            EGLogger.getLogger().d("插入联系人成功" + contact_name + "号码：" + contact_phone);
                                                        }
                                                    }
                                                    // Every id read, whether updated, inserted or left
                                                    // alone, goes into the keep list.
                                                    delStrBld.append(contact_id).append(",");
                                                } while (mCursor.moveToNext());
                                            }
                                            // Drops the trailing comma. For ids 5 and 9 the
                                            // statement ends in not in (5,9).
                                            int len = delStrBld.length();
                                            delStrBld.delete(len - 1, len);
                                            delStrBld.append(")");
                                            ComonDBUtil.get().execSql(delStrBld.toString(), new String[0]);
                                        } else {
                                            // When the selection yields no rows, the whole local
                                            // table is cleared. The finally block still resets the
                                            // flag.
                                            ComonDBUtil.get().deleteData("contact_tb", null, null);
                                            return;
                                        }
                                    }
                                } else {
                                    // Reached when the probe query returns null or no rows. A
                                    // sticky ReadContactEvent is posted so that a subscriber
                                    // registering later still receives it.
                                    EGLogger.getLogger().e("can not read contact");
                                    mIsRefreshContact = false;
                                    EventBusManager.getInstace().getEventBus()
                                            .postSticky(new ReadContactEvent());
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (mCursor != null) {
                                    mCursor.close();
                                }
                                // The finally block runs on every exit from the worker, including
                                // the early returns, so mIsRefreshContact is cleared and the next
                                // change can start a sync.
                                System.gc();
                                mIsRefreshContact = false;
                            }
                        }
                    }).start();
                }
            };
        }
    }

    public boolean isContactExist(String contactName) {
        boolean isExist = false;
        // Exact display-name match on aggregated contacts; an empty name gives false without a
        // query.
        if (!EmptyUtils.isEmpty(contactName)) {
            Cursor cursor = mContext.getContentResolver().query(Contacts.CONTENT_URI,
                    new String[]{Contacts._ID}, Contacts.DISPLAY_NAME + "=?", new String[]{contactName}, null);
            isExist = !EmptyUtils.isEmpty(cursor, true, true);
        }

        return isExist;
    }

    /**
     * 判断有没有app添加联系人的调用（通过"android.intent.action.INSERT"跳转到其他app看到添加联系人的方式）
     */
    public boolean isExistAppInsertOrEdit(Intent intent) {
        boolean isInsert = false;
        if (intent != null) {
            String action = intent.getAction();
            // True only for ACTION_INSERT and ACTION_EDIT; a null intent or a missing action gives
            // false.
            if (!EmptyUtils.isEmpty(action) && (action.equals(Intent.ACTION_INSERT) || action.equals(Intent.ACTION_EDIT))) {
                isInsert = true;
            }
        }
        return isInsert;
    }

    /**
     * 判断有没有app添加或者编辑已存在联系人的调用（通过下面几个地方的回调）
     */
    public boolean isExistAppAddToContact(Intent intent) {
        boolean enable = false;
        if (intent != null) {
            String action = intent.getAction();
            if (!EmptyUtils.isEmpty(action)) {
                // True for ACTION_INSERT_OR_EDIT, ACTION_PICK and ACTION_GET_CONTENT, none of
                // which overlaps the actions isExistAppInsertOrEdit accepts.
                if (action.equals(Intent.ACTION_INSERT_OR_EDIT) || action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT)) {
                    enable = true;
                }
            }
        }
        return enable;
    }

    public String getExistAppContactNumber(Intent intent) {
        // Reads the phone extra of the contacts insert intent; null when the intent or the extra
        // is missing.
        return intent != null ? intent.getStringExtra(ContactsContract.Intents.Insert.PHONE) : null;
    }

    public String getExistAppContactName(Intent intent) {
        // Reads the name extra of the contacts insert intent; null when the intent or the extra is
        // missing.
        return intent != null ? intent.getStringExtra(ContactsContract.Intents.Insert.NAME) : null;
    }

    public boolean canContactRead() {
        // Same one-row probe as hasContact but without a catch, so a SecurityException reaches the
        // caller.
        Cursor mCursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID},
                null, null, ContactsContract.Contacts._ID
                        + " desc limit 0,1");
        return !EmptyUtils.isEmpty(mCursor, true, true);

    }

    /**
     * Tests write access by reading the newest raw contact's deleted flag and writing the same
     * value back, which changes nothing. An update count above zero means writes are allowed.
     */
    public boolean canContactEdit() {
        boolean ret = false;
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID, ContactsContract.RawContacts.DELETED},
                null, null, ContactsContract.RawContacts._ID
                        + " desc limit 0,1");
        if (!EmptyUtils.isEmpty(cursor, true)) {
            if (cursor.moveToFirst()) {
                EGLogger.getLogger().d("cursor:" + cursor.getCount() + "  :" + cursor.getColumnCount());
                // Column 0 is _ID and column 1 is DELETED, in projection order. The cursor is
                // closed before the update.
                long id = cursor.getInt(0);
                int deleted = cursor.getInt(1);
                CursorUtils.close(cursor);

                ContentValues values = new ContentValues();
                values.put(ContactsContract.RawContacts.DELETED, deleted);
                int num = 0;
                try {
                    num = mContext.getContentResolver().update(ContactsContract.RawContacts.CONTENT_URI, values,
                            ContactsContract.RawContacts._ID + "=?", new String[]{String.valueOf(id)});
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                if (num > 0) {
                    ret = true;
                }
            }
        }
        return ret;
    }
}
