/*
 * Serves the volleyball match table to other components through a content URI. onCreate takes the
 * shared database helper. query maps the URI to either the whole table or one row by id, runs on a
 * readable database and returns a cursor that watches that URI for changes.
 */
package com.bralaza.scoreboard.sports.volleyball;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;

public class MatchDataContentProvider extends ContentProvider {

	 // Used for the UriMatcher
    private static final int MATCHES = 1;
    private static final int MATCHES_ID = 2;
    
	public static final String AUTHORITY = "com.bralaza.scoreboard.sports.volleyball.MatchDataContentProvider";
	/**
	 * Appending a numeric row id to CONTENT_URI, as in CONTENT_URI plus /5, gives the single-row
	 * form matched by MATCHES_ID.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/tableMatchDataVolleyball");
	
	private static final UriMatcher URI_MATCHER;
	
	static {
		// With NO_MATCH as the root code, any URI not added below makes match return NO_MATCH,
		// which query rejects with an exception.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, "tableMatchDataVolleyball", MATCHES);
		URI_MATCHER.addURI(AUTHORITY, "tableMatchDataVolleyball/#", MATCHES_ID);
	}

	private ScoreboardDatabaseHelper dbHelper;

	@Override
	public boolean onCreate() {

		dbHelper = ScoreboardDatabaseHelper.getInstance(getContext());
		return false;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("tableMatchDataVolleyball");

		// Only the table URI and the single-row URI are accepted.
		int uriType = URI_MATCHER.match(uri);
		// The row id in a ".../#" URI is added to the caller's selection.
		switch (uriType) {
		case MATCHES:
			break;
		case MATCHES_ID:
			// A null selection becomes "_id=?". Selection "team1Name=?" with args ["A"] on an id 7
			// URI becomes "(team1Name=?) AND (_id=?)" with args ["A", "7"]; the id arg goes last
			// so it fills the last placeholder.
			selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		Cursor cursor = queryBuilder.query(dbHelper.getReadableDatabase(),
				projection, selection, selectionArgs, null, null, sortOrder);

		// Any notifyChange on this URI through the resolver marks the cursor's data as changed.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
