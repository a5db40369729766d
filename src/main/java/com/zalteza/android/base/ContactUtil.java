/*
 * Counts the phone's contacts by querying ContactsContract.Contacts for the _ID column alone and
 * taking the cursor's row count; a null cursor or any exception yields 0.
 */
package com.zalteza.android.base;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

public class ContactUtil {

    /**
     * Counts the phone's contacts; 0 when there are none or they cannot be read.
     */
    public static int getLocalContactCount(Context context) {
        try {
            Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[] { ContactsContract.Contacts._ID }, null, null, null);
            if (cursor == null) {
                return 0;
            }
            // SplashActivityTest serves two contact rows and expects 2 saved as "ContactLocalNum".
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (Exception e) {
            Logger.error("ContactUtil", e.getMessage(), e);
            return 0;
        }
    }
}
