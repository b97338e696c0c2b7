/*
 * Reads the device's contacts through the ContentResolver into a list of name and number pairs.
 * For each contact that reports a phone number, it queries that contact's phone rows and keeps the
 * first number not already in the list, so no number appears twice across all contacts. Numbers
 * are compared as exact strings, so the same number written with and without spaces or a country
 * prefix counts as two.
 */
package com.symedex.khata.ui.contact;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.symedex.khata.beans.ContactBeans;

import java.util.ArrayList;

public class ContactRecord {
    Activity activity;

    public ContactRecord(Activity activity) {
        this.activity = activity;
    }

    public ArrayList<ContactBeans> getContacts() {
        ArrayList<ContactBeans> AllAdminRecords = new ArrayList<ContactBeans>();

        ContentResolver cr = activity.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        int count = cur.getCount();
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                // Contacts without a phone number are skipped without a second query.
                if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    // only the first number not already listed is taken per contact
                    boolean isAdd = false;
                    // Example: if a second contact's only number is already listed under an
                    // earlier contact, no row is added and that contact is left out; if it also
                    // has an unlisted number, that one is used instead.
                    while (pCur.moveToNext() && !isAdd) {
                        try {
                            ContactBeans contactBeans = new ContactBeans();
                            contactBeans.setName(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                            String Phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            contactBeans.setMobileNumber(Phone);
                            boolean isListed = isExist(AllAdminRecords, Phone);
                            if (!isListed) {
                                AllAdminRecords.add(contactBeans);
                                isAdd = true;
                            }
                        } catch (Exception e) {
                        }


                    }
                    pCur.close();
                }
            }
        }
        cur.close();

        return AllAdminRecords;
    }

    /**
     * Linear scan over everything added so far, so the whole load grows with the square of the
     * number of contacts.
     */
    public boolean isExist(ArrayList<ContactBeans> AllAdminRecords, String mobileNumber) {
        for (int i = 0; i < AllAdminRecords.size(); i++) {
            if (AllAdminRecords.get(i).getMobileNumber().equalsIgnoreCase(mobileNumber)) {
                return true;
            }
        }
        return false;
    }
}
