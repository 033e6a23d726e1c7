// Stand-in for TakePhoto's TUriParse: resolves a content:// or file:// Uri to a file path.
package com.jph.takephoto.uitl;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jph.takephoto.model.TException;

public class TUriParse {

    /** The file path behind uri; throws TException when there is none. */
    public static String getFilePathWithUri(Uri uri, Activity activity) throws TException {
        if (uri == null) {
            throw new TException("uri is null");
        }
        String path = null;
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] projection = {MediaStore.Images.ImageColumns.DATA};
            try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index >= 0) {
                        path = cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                path = null;
            }
        }
        if (TextUtils.isEmpty(path)) {
            throw new TException("no file path for " + uri);
        }
        return path;
    }
}
