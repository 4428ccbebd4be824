// Stand-in for the phone's SMS store (the Telephony provider, authority "sms"): text messages kept in memory.
package host;

import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.*;
import java.util.*;
import org.robolectric.*;

/**
 * Keeps message bodies in memory, where the Telephony provider keeps stored rows. Every insert is
 * filed under the inbox whatever URI it names, and queries ignore selection and sort and always
 * list newest first.
 */
public class SmsInbox extends ContentProvider {
    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    private final List<String> bodies = new ArrayList<>();

    public static void install() {
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
    }

    /** A text message from the network: it reaches the phone's inbox a second after it is sent. */
    public static void receive(String body) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ContentValues v = new ContentValues();
            v.put("body", body);
            RuntimeEnvironment.getApplication().getContentResolver().insert(INBOX, v);
        }, 1000);
    }

    @Override public boolean onCreate() {
        return true;
    }

    /** The inbox, newest first. */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String[] cols = projection != null ? projection : new String[] {"_id", "body"};
        MatrixCursor cursor = new MatrixCursor(cols);
        for (int i = bodies.size() - 1; i >= 0; i--) {
            Object[] row = new Object[cols.length];
            for (int c = 0; c < cols.length; c++) row[c] = cols[c].equals("body") ? bodies.get(i) : cols[c].equals("_id") ? i + 1 : null;
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        bodies.add(values.getAsString("body"));
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(INBOX, bodies.size());
    }

    @Override public String getType(Uri uri) {
        return "vnd.android.cursor.dir/sms";
    }

    @Override public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
