package com.mbridge.msdk.optimize.oaid;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mbridge.msdk.optimize.oaid.OaidCallback;

public final class MeizuOaidReader {
    private Context context;

    public MeizuOaidReader(Context paramContext) {
        this.context = paramContext;
    }

    public final void getOaid(OaidCallback paramOaidCallback) {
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
            String[] arrayOfString = new String[1];
            arrayOfString[0] = "oaid";
            // "oaid" is passed as the selection argument; no projection or selection string is
            // given.
            cursor = contentResolver.query(uri, null, null, arrayOfString, null);
            String str = null;
            // Only the first row is read. If there is no row or no "value" column, the result
            // stays null.
            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                int i = cursor.getColumnIndex("value");
                if (i >= 0)
                    str = cursor.getString(i);
                int j = cursor.getColumnIndex("code");
                if (j > 0)
                    cursor.getInt(j);
                int k = cursor.getColumnIndex("expired");
                if (k > 0)
                    cursor.getLong(k);
            }
            // The callback gets null when the cursor is missing or has no row or no "value"
            // column, and the second argument is always false.
            if (paramOaidCallback != null)
                paramOaidCallback.onResult(str, false);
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
