/*
 * Sets up a Robolectric test environment with mounted external storage and a media-store authority
 * served by an in-memory SQLite provider. Tests call mediaStore first. add then writes a real JPEG
 * under external storage and records a row for it, and file turns a content Uri from that store
 * back into its path. MediaProvider's database holds all the rows, so they last as long as the
 * provider that mediaStore registered.
 */
package com.iflytek.cip.testutil;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Test setup: mounted storage and a media store (a small SQLite provider) holding picture files. */
public final class Pictures {

    private Pictures() {
    }

    /** The system's media provider as far as the app uses it: one images table, queried with SQL. */
    public static class MediaProvider extends ContentProvider {
        /**
         * create(null) gives a database with no backing file, so every registered provider starts
         * with an empty images table.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The column names match the MediaStore keys the puts use. Because _id is INTEGER
            // PRIMARY KEY, insert returns that id as the rowid.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored: every query reads the single images table, with no grouping or
            // having clause.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given uri, so the third row under
            // EXTERNAL_CONTENT_URI gets ".../3". file later reads that last segment back as the
            // _id.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        /** The camera's file output is entered in the store ("scan_file") and handed on as a content Uri. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // The method name is not checked: any call records arg as a JPEG path and answers with
            // its new content Uri under EXTRA_STREAM.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, arg);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The time is stored in seconds, the same unit that add stores.
            values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(android.content.Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // No type is reported, and nothing is ever deleted or updated; these three return
            // neutral values.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Mounts external storage and installs an empty media store. */
    public static void mediaStore() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The provider is registered under MediaStore.AUTHORITY, so the resolver queries in file
        // and add reach MediaProvider. Call this before either of them.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** The file of a media store entry. */
    public static String file(Uri uri) {
        // The row is selected by _id, taken from the uri's last path segment. Precondition: the
        // uri came from this store's insert, so the row exists.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "_id=?", new String[] { uri.getLastPathSegment() }, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
    }

    /** Writes a small JPEG into folder (under external storage) and enters it in the media store. */
    public static String add(String folder, String name, long modifiedSeconds) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // A small solid-colour bitmap is used so the file on disk is a real, decodable JPEG.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // File times are in milliseconds while date_modified is in seconds. For example, 1000 s
        // becomes 1,000,000 ms, so both agree.
        file.setLastModified(modifiedSeconds * 1000);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modifiedSeconds);
        // The row is inserted only after the stream is closed, so a query never finds a
        // half-written file.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }
}
