package mnn.lc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import mnn.util.log.Log;

/*
 * A contact handler
 */
@SuppressLint("NewApi")
public class MNNLCContacts {

	/*
	 * Starts a request to pick a contact
	 */
	public static void pickContactRequest(MNNLC ctx, int requestCode) {
		final Log log = ctx.getAppLog();
		log.Emit(Log.LogLevel_Info, "Picking a contact: ");
		try {
			Intent pickContactIntent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);

			ctx.startActivityForResult(pickContactIntent, requestCode);
		} catch (Exception e) {
			// Any failure to start the picker is only logged; no result will come back for this
			// request code.
			log.EmitException(Log.LogLevel_Info, "Failed to start picking", e);
		}
	}

	/*
	 * Manages a reponse for picking a contact
	 */
	public static String pickContactResponse(MNNLC ctx, Intent data) {
		final Log log = ctx.getAppLog();
		String name = "";
		Cursor cursor = null;
		try {
			Uri contact = data.getData();
			log.Emit(Log.LogLevel_Info, "Picked a contact result data: "
					+ contact.toString());
			// Get the contact id from the URI and query the content provider for its display name
			String contactId = contact.getLastPathSegment();
			// The contact id is bound through a selection argument rather than built into the
			// selection string.
			String projection[] = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME };
			String selection = "_id = ?";
			String[] selectionArgs = new String[] { contactId };
			cursor = ctx.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, projection,
					selection, selectionArgs, null);
			// If the cursor returned is valid, get the display name
			if (cursor.getCount() > 0) {
				// Only the first matching row is read; the name stays empty when the id matches
				// nothing.
				if (cursor.moveToNext()) {
					name = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				}
			}
			log.Emit(Log.LogLevel_Info, "Picked a contact result: " + name);
			cursor.close();
		} catch (Exception e) {
			log.EmitException(Log.LogLevel_Info, "Failed to manage pick data", e);
		} finally {
			// Also reached after a failure before the normal close, so the cursor is released on
			// every path.
			if (cursor != null)
				cursor.close();
		}
		// Returns an empty string on any failure, so callers cannot tell a failed pick from a
		// contact without a name.
		return name;
	}		
};
