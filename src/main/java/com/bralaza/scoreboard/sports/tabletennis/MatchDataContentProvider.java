/*
 * Exposes the table tennis match table for reading through a ContentProvider. onCreate takes the
 * shared ScoreboardDatabaseHelper. query serves either the whole table or the one row named by the
 * numeric id at the end of the URI. insert, update and delete change nothing and return zero or
 * null, and getType returns null.
 */
package com.bralaza.scoreboard.sports.tabletennis;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;

public class MatchDataContentProvider extends ContentProvider {
   private static final UriMatcher matcher;
   private ScoreboardDatabaseHelper dbHelper;

   static {
      Uri.parse("content://com.bralaza.scoreboard.sports.tabletennis.MatchDataContentProvider/tableMatchDataTableTennis");
      matcher = new UriMatcher(UriMatcher.NO_MATCH);
      matcher.addURI("com.bralaza.scoreboard.sports.tabletennis.MatchDataContentProvider", "tableMatchDataTableTennis", 1);
      // Code 2 takes a numeric id segment, which query adds to the caller's selection.
      matcher.addURI("com.bralaza.scoreboard.sports.tabletennis.MatchDataContentProvider", "tableMatchDataTableTennis/#", 2);
   }

   public int delete(Uri uri, String selection, String[] selectionArgs) {
      return 0;
   }

   public String getType(Uri uri) {
      return null;
   }

   public Uri insert(Uri uri, ContentValues values) {
      return null;
   }

   public boolean onCreate() {
      this.dbHelper = ScoreboardDatabaseHelper.getInstance(this.getContext());
      return false;
   }

   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
      builder.setTables("tableMatchDataTableTennis");
      int uriType = matcher.match(uri);
      if (uriType == 2) {
         // Example: .../tableMatchDataTableTennis/7 with selection "matchStatus=?" and args ["2"]
         // becomes "(matchStatus=?) AND (_id=?)" with args ["2", "7"]. A null selection becomes
         // just "_id=?".
         selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
         selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
      }
      switch(uriType) {
      case 1:
      case 2:
         Cursor cursor = builder.query(this.dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
         // Lets the cursor learn of changes that are signalled for this URI through the content
         // resolver.
         cursor.setNotificationUri(this.getContext().getContentResolver(), uri);
         return cursor;
      default:
         // Unmatched URIs throw rather than return null.
         throw new IllegalArgumentException("Unknown URI: " + uri);
      }
   }

   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      return 0;
   }
}
