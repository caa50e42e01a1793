package com.mbridge.msdk.optimize.oaid;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class MeizuOaidReader {
    private Context context;

    public MeizuOaidReader(Context context) {
        this.context = context;
    }

    public final void getOaid(OaidCallback callback) {
        // Checks for the Meizu OpenID package; a missing package is only logged.
        try {
            // This only logs when the package is absent; the provider query below still runs.
            context.getPackageManager().getPackageInfo("com.meizu.flyme.openidsdk", 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
        ContentResolver contentResolver = this.context.getContentResolver();
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[1];
            selectionArgs[0] = "oaid";
            // "oaid" is passed as the selection argument; no projection or selection string is
            // given.
            cursor = contentResolver.query(uri, null, null, selectionArgs, null);
            String oaid = null;
            // Only the first row is read. If there is no row or no "value" column, the result
            // stays null.
            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                int valueIndex = cursor.getColumnIndex("value");
                if (valueIndex >= 0)
                    oaid = cursor.getString(valueIndex);
                int codeIndex = cursor.getColumnIndex("code");
                if (codeIndex > 0)
                    cursor.getInt(codeIndex);
                int expiredIndex = cursor.getColumnIndex("expired");
                if (expiredIndex > 0)
                    cursor.getLong(expiredIndex);
            }
            // The callback gets null when the cursor is missing or has no row or no "value"
            // column, and the second argument is always false.
            if (callback != null)
                callback.onResult(oaid, false);
        } catch (Throwable throwable) {
            // If the query or a read throws, the callback is never invoked.
            throwable.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
