// Stand-in for the phone's gallery (the MediaStore provider): it holds one picture for the avatar picker.
package host;

import android.content.*;
import android.database.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import java.io.*;
import org.robolectric.*;

/**
 * Serves one PNG as the only MediaStore image, where the real provider answers with its stored
 * rows. Queries ignore the URI and the selection, and any offset of 1 or more gives an empty page.
 * getType always answers image/png, openFile ignores the requested mode, and insert, delete and
 * update change nothing.
 */
public class Gallery extends ContentProvider {
    static File picture;

    /** Takes one photo (a drawn drum) and serves it as MediaStore's only picture. */
    public static void install() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera");
        dir.mkdirs();
        picture = new File(dir, "drum.png");
        Bitmap bm = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        c.drawColor(Color.rgb(40, 60, 120));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(230, 200, 120));
        c.drawCircle(128, 128, 90, p);
        try (FileOutputStream o = new FileOutputStream(picture)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                Uri.parse("content://media/external/images/media/1"), () -> {
                    try {
                        return new FileInputStream(picture);
                    } catch (IOException e) {
                        return null;
                    }
                });
    }

    @Override public boolean onCreate() {
        return true;
    }

    @Override public Cursor query(Uri uri, String[] projection, Bundle q, CancellationSignal cancel) {
        return query(uri, projection, null, null, q == null ? null : q.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER)
                + " limit " + q.getString(ContentResolver.QUERY_ARG_SQL_LIMIT) + " offset " + q.getInt(ContentResolver.QUERY_ARG_OFFSET));
    }

    /** One row, on the first page only (the picker pages by offset). */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String[] cols = projection != null ? projection : new String[] {"_id", "_data", "mime_type"};
        MatrixCursor cursor = new MatrixCursor(cols);
        if (sort != null && sort.matches(".*offset [1-9].*")) return cursor;
        Object[] row = new Object[cols.length];
        for (int i = 0; i < cols.length; i++) row[i] = value(cols[i].toLowerCase());
        cursor.addRow(row);
        return cursor;
    }

    private static Object value(String col) {
        if (col.contains("count")) return 1;
        switch (col) {
            case "_id": case "bucket_id": case "media_type": return 1;
            case "_data": return picture.getPath();
            case "mime_type": return "image/png";
            case "width": case "height": return 256;
            case "_size": return picture.length();
            case "bucket_display_name": return "Camera";
            case "_display_name": return picture.getName();
            case "date_added": case "date_modified": case "datetaken": return picture.lastModified() / 1000;
            case "relative_path": return "DCIM/Camera/";
            case "duration": case "orientation": return 0;
            default: return null;
        }
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override public String getType(Uri uri) {
        return "image/png";
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
