package com.intuit.ems.iopm.util;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Reads and writes worker photos on the device's contacts, and gives the initials shown when a
 * worker has no photo.
 */
public class ContactsUtil {

    /**
     * First letters of the first and last name, for example "Jane", "Doe" gives "JD". With no
     * name, the first letters of the first two words of the business name.
     */
    public static String getContactInitials(String firstName, String lastName, String businessName) {
        StringBuilder initials = new StringBuilder();
        if (!TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(lastName)) {
            appendInitial(initials, firstName);
            appendInitial(initials, lastName);
        } else if (!TextUtils.isEmpty(businessName)) {
            String[] words = businessName.trim().split("\\s+");
            for (int i = 0; i < words.length && i < 2; i++) {
                appendInitial(initials, words[i]);
            }
        }
        return initials.toString().toUpperCase();
    }

    private static void appendInitial(StringBuilder initials, String name) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())) {
            initials.append(name.trim().charAt(0));
        }
    }

    /**
     * Deletes the photo data row whose id is photoId.
     */
    public static void removeContactImage(String photoId, Context context) {
        context.getContentResolver().delete(ContactsContract.Data.CONTENT_URI,
                ContactsContract.Data._ID + "=?", new String[]{photoId});
    }

    /**
     * Replaces the picture in the photo data row whose id is photoId.
     */
    public static void changeContactImage(String photoId, Bitmap photo, Context context) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, toBytes(photo));
        context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,
                ContactsContract.Data._ID + "=?", new String[]{photoId});
    }

    /**
     * Adds a photo data row, as the contact's main photo, to the raw contact rawContactId.
     */
    public static void addImageToContact(String rawContactId, Bitmap photo, Context context) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, toBytes(photo));
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /**
     * Creates a device contact with the worker's name, phone number and photo, so the photo is
     * found again by that number.
     */
    public static void createContactWithImage(String firstName, String lastName, String phone, Bitmap photo,
                                              Context context) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.Data.IS_SUPER_PRIMARY, 1)
                .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, toBytes(photo))
                .build());
        context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    private static byte[] toBytes(Bitmap photo) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
