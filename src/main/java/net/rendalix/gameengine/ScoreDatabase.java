/*
 * Stores score records in a local SQLite table and hands back only rows whose record hash still
 * verifies. The constructor opens a writable handle into a static field shared by every instance,
 * so one instance must exist before any method runs. Queries take a ScoreRecord probe whose set
 * fields become equality filters. Rows that fail ScoreRecord.verifyHash are deleted as they are
 * read, so reads can shrink the table. ScoreSyncer looks records up here by hash, and
 * SendScoresTask deletes rows here by id, both through ScoreManager.database.
 */
package net.rendalix.gameengine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.ej3.views.DebugLog;

public class ScoreDatabase extends SQLiteOpenHelper
{
  /**
   * This order must match the table layout and the getString indices 0 to 13 used when records are
   * rebuilt.
   */
  public static final String COLUMNS[] = {  "_id",
      "email", "name", "level", "mode", "score", "timestamp", "version",
      "latitude", "longitude", "country", "platform", "data", "hash" };

  private static SQLiteDatabase db = null;

  public ScoreDatabase(Context context)
  {
    // Schema version 2; opening a version 1 file runs onUpgrade, which drops and recreates the
    // table.
    super(context, "scores.db", null, 2);
    db = getWritableDatabase();
  }

  public int deleteById(int id)
  {
    String[] whereArgs = new String[1];
    whereArgs[0] = String.valueOf(id);

    return(db.delete("scores", "_id = ?", whereArgs));
  }

  @SuppressWarnings("rawtypes")
  public List queryByLevelMode(int level, int mode, String orderBy, String limit)
  {
    ScoreRecord sr = new ScoreRecord();
    sr.level = level;
    sr.mode = mode;

    return(this.query(sr, orderBy, limit));
  }

  @SuppressWarnings("rawtypes")
  public List queryByEmailLevelMode(String email, int level, int mode, String orderBy, String limit)
  {
    ScoreRecord sr = new ScoreRecord();
    sr.email = email;
    sr.level = level;
    sr.mode = mode;

    return(this.query(sr, orderBy, limit));
  }

  /**
   * Builds a WHERE clause from each field of sr that differs from its unset marker: -1 for id and
   * the integer fields, -666 for latitude and longitude, null for the strings, and the "00"
   * literal for country. For example, a probe with only level 3 and mode 1 set gives "level = ?
   * AND mode = ?" with the arguments "3" and "1". orderBy and limit are passed on as raw SQL
   * clauses. Returns null when no row matches, but an empty list when rows matched and all of them
   * failed verification.
   */
  @SuppressWarnings("rawtypes")
  public List query(ScoreRecord sr, String orderBy, String limit)
  {
    StringBuilder sb = new StringBuilder(255);
    if(sr.id != -1){ sb.append("_id = ?"); }
    if(sr.email != null){ sb.append(((sb.length() > 0) ? " AND " : "") +"email = ?"); }
    if(sr.name != null){ sb.append(((sb.length() > 0) ? " AND " : "") +"name = ?"); }
    if(sr.level != -1){ sb.append(((sb.length() > 0) ? " AND " : "") +"level = ?"); }
    if(sr.mode != -1){ sb.append(((sb.length() > 0) ? " AND " : "") +"mode = ?"); }
    if(sr.score != -1){ sb.append(((sb.length() > 0) ? " AND " : "") +"score = ?"); }
    if(sr.timestamp != -1){ sb.append(((sb.length() > 0) ? " AND " : "") +"timestamp = ?"); }
    if(sr.version != -1){ sb.append(((sb.length() > 0) ? " AND " : "") +"version = ?"); }
    if(sr.latitude != -666){ sb.append(((sb.length() > 0) ? " AND " : "") +"latitude = ?"); }
    if(sr.longitude != -666){ sb.append(((sb.length() > 0) ? " AND " : "") +"longitude = ?"); }
    if(sr.country != "00"){ sb.append(((sb.length() > 0) ? " AND " : "") +"country = ?"); }
    if(sr.platform != null){ sb.append(((sb.length() > 0) ? " AND " : "") +"platform = ?"); }
    if(sr.data != null){ sb.append(((sb.length() > 0) ? " AND " : "") +"data = ?"); }
    if(sr.hash != null){ sb.append(((sb.length() > 0) ? " AND " : "") +"hash = ?"); }

    String selection = sb.toString();
    // Splitting on "?" gives one piece per placeholder. For example, "level = ? AND mode = ?"
    // splits into 2, so selectionArgs holds 2 values.
    String[] selectionArgs = new String[selection.split("\\?").length];

    int i = 0;
    // The arguments are filled in the same field order as the clause, so each ? gets its own
    // value.
    if(sr.id != -1){ selectionArgs[i] = String.valueOf(sr.id); ++i; }
    if(sr.email != null){ selectionArgs[i] = sr.email; ++i; }
    if(sr.name != null){ selectionArgs[i] = sr.name; ++i; }
    if(sr.level != -1){ selectionArgs[i] = String.valueOf(sr.level); ++i; }
    if(sr.mode != -1){ selectionArgs[i] = String.valueOf(sr.mode); ++i; }
    if(sr.score != -1){ selectionArgs[i] = String.valueOf(sr.score); ++i; }
    if(sr.timestamp != -1){ selectionArgs[i] = String.valueOf(sr.timestamp); ++i; }
    if(sr.version != -1){ selectionArgs[i] = String.valueOf(sr.version); ++i; }
    if(sr.latitude != -666){ selectionArgs[i] = String.valueOf(sr.latitude); ++i; }
    if(sr.longitude != -666){ selectionArgs[i] = String.valueOf(sr.longitude); ++i; }
    if(sr.country != "00"){ selectionArgs[i] = sr.country; ++i; }
    if(sr.platform != null){ selectionArgs[i] = sr.platform; ++i; }
    if(sr.data != null){ selectionArgs[i] = sr.data; ++i; }
    if(sr.hash != null){ selectionArgs[i] = sr.hash; ++i; }

    Cursor c = db.query("scores", COLUMNS, selection, selectionArgs, null, null, orderBy, limit);
    if(c == null){ return(null); }
    // An empty result closes the cursor and returns null rather than an empty list, so callers
    // must check for null.
    if(c.getCount() == 0){ c.close(); return(null); }

    List<ScoreRecord> list = new ArrayList<ScoreRecord>();

    c.moveToFirst();
    do
    {
      // Values are read as strings and then parsed, so a non-numeric value in an integer or real
      // column throws NumberFormatException.
      ScoreRecord lc = new ScoreRecord(
          Integer.parseInt(c.getString(0)),
          c.getString(1), c.getString(2),
          Integer.parseInt(c.getString(3)),
          Integer.parseInt(c.getString(4)),
          Integer.parseInt(c.getString(5)),
          Integer.parseInt(c.getString(6)),
          Integer.parseInt(c.getString(7)),
          Double.parseDouble(c.getString(8)),
          Double.parseDouble(c.getString(9)),
          c.getString(10), c.getString(11), c.getString(12), c.getString(13) );

      // only let non-corrupt / validated entries through
      if(lc.verifyHash() == true){ list.add(lc); }
      else{ deleteById(lc.id); } // bad hash, delete this record
    }while(c.moveToNext());
    c.close();

    return(list);
  }

  public ScoreRecord findByHash(String hash)
  {
    String[] whereArgs = new String[1];
    whereArgs[0] = hash;

    // Only the first matching row is read; any other rows with the same hash are ignored.
    Cursor c = db.query("scores", COLUMNS, "hash = ?", whereArgs, null, null, null, null);
    if(c == null){ return(null); }
    if(c.getCount() == 0){ c.close(); return(null); }

    c.moveToFirst();

    ScoreRecord sr = new ScoreRecord(
        Integer.parseInt(c.getString(0)),
        c.getString(1), c.getString(2),
        Integer.parseInt(c.getString(3)),
        Integer.parseInt(c.getString(4)),
        Integer.parseInt(c.getString(5)),
        Integer.parseInt(c.getString(6)),
        Integer.parseInt(c.getString(7)),
        Double.parseDouble(c.getString(8)),
        Double.parseDouble(c.getString(9)),
        c.getString(10), c.getString(11), c.getString(12), c.getString(13));
    c.close();

    // only let non-corrupt / validated entries through
    if(sr.verifyHash() == true){ return(sr); }
    else{ deleteById(sr.id); return(null); } // bad hash, delete this record
  }

  public void insert(ScoreRecord sr)
  {
    ContentValues val = sr.toContentValues();
    // CONFLICT_REPLACE removes any conflicting row before inserting. sr.id receives the new row
    // id, or -1 if the insert fails.
    sr.id = (int)db.insertWithOnConflict("scores", null, val, SQLiteDatabase.CONFLICT_REPLACE);
  }

  public int update(ScoreRecord sr)
  {
    ContentValues val = sr.toContentValues();

    String[] whereArgs = new String[1];
    whereArgs[0] = String.valueOf(sr.id);

    // Matches on sr.id only and returns the number of rows changed, which is 0 when the id does
    // not exist.
    return(db.update("scores", val, "_id = ?", whereArgs));
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    // Every column is NOT NULL, so inserting a record with a null string field fails.
    String sql = "CREATE TABLE scores (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        "email TEXT NOT NULL," +
        "name TEXT NOT NULL," +
        "level INTEGER NOT NULL," +
        "mode INTEGER NOT NULL," +
        "score INTEGER NOT NULL," +
        "timestamp INTEGER NOT NULL," +
        "version INTEGER NOT NULL," +
        "latitude REAL NOT NULL," +
        "longitude REAL NOT NULL," +
        "country TEXT NOT NULL," +
        "platform TEXT NOT NULL," +
        "data TEXT NOT NULL," +
        "hash TEXT NOT NULL)";
    db.execSQL(sql);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    // Only the move to version 2 is handled, and it discards all locally stored scores; any other
    // version pair leaves the table untouched.
    if(oldVersion < 2 &&
        newVersion == 2)
    {
      DebugLog.log("ScoreDatabase.onUpgrade", "scores: [v1 -> v2]", true, false);
      db.execSQL("DROP TABLE IF EXISTS scores");
      this.onCreate(db);
    }
  }
}
