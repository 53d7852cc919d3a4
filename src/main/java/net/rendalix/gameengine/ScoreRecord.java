/*
 * Represents one score row, converts it to and from JSON and database values, and guards its
 * fields with a salted SHA-1 hash. The id-and-hash constructor keeps the hash it is given. The
 * constructor without an id builds a new hash. The JSON constructor reads whatever keys are
 * present. trimFields caps string lengths after construction and before every export. verifyHash
 * recomputes the hash and compares it, and commit inserts a freshly hashed copy through
 * ScoreManager.database.
 */
package net.rendalix.gameengine;

import android.content.ContentValues;

import net.ej3.media.Hashes;
import net.ej3.views.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class implements record (row) in a score database, protected by a
 * salted hash over its fields.
 */
public class ScoreRecord
{
	public int id = -1;
	public String email = null;
	public String name = null;
	public int level = -1;
	public int mode = -1;
	public int score = -1;
	public int timestamp = -1;
	public int version = -1;
	/**
	 * -666 marks an unknown coordinate, and a null JSON value maps back to it.
	 */
	public double latitude = -666;
	public double longitude = -666;
	public String country = "00";
	public String platform = null;
	public String data = null;
	public String hash = null;
	public int position = -1;
	public String scoreString = null;
	public boolean valid = false;
	public boolean dirty = false;
	/** Set when the round that made this record finished properly, so it may be ranked. */
	public boolean submit = false;
	/** Set by Scorer.rankScore when the record takes one of the top 3 places (position). */
	public boolean isHighScore = false;
	
	
	/**
	 * Default constructor; all fields keep their default values.
	 */
	public ScoreRecord()
	{
	}
	
	
	/**
	 * Constructor takes each record element as an argument.
	 */
	public ScoreRecord(int id, String email, String name, int level, int mode, int score, int timestamp, int version, double latitude, double longitude, String country, String platform, String data, String hash )
	{
		this.id = id;
		this.email = email;
		this.name = name;
		this.level = level;
		this.mode = mode;
		this.score = score;
		this.timestamp = timestamp;
		this.version = version;
		this.latitude = latitude;
		this.longitude = longitude;
		this.country = country;
		this.platform = platform;
		this.data = data;
		// The hash is stored as passed in, not recomputed; call verifyHash to check it against the
		// fields.
		this.hash = hash;
		
		// Trim to maximum field sizes...
		trimFields();
	}

	
	/**
	 * Constructor takes each record element as an argument.
	 */
	public ScoreRecord(String email, String name, int level, int mode, int score, int timestamp, int version, double latitude, double longitude, String country, String platform, String data)
	{
		// id stays -1 here, so toContentValues drops _id and the database assigns one.
		this.email = email;
		this.name = name;
		this.level = level;
		this.mode = mode;
		this.score = score;
		this.timestamp = timestamp;
		this.version = version;
		this.latitude = latitude;
		this.longitude = longitude;
		this.country = country;
		this.platform = platform;
		this.data = data;
		
		// Trim to maximum field sizes...
		trimFields();
		
		// Build hash from fields...
		updateHash();
	}


	/**
	 * Constructor takes JSON object as an argument and uses that to populate
	 * fields.
	 */
	public ScoreRecord(JSONObject jo)
	{
		if (jo != null)
		{
			try {
				// isNull also returns true for a missing key, so absent keys keep the defaults. A
				// value of the wrong type throws, which skips every later field, leaving those at
				// their defaults.
				id = jo.isNull("id")?-1:jo.getInt("id");
				email = jo.isNull("email")?null:jo.getString("email");
				name = jo.isNull("name")?null:jo.getString("name");
				level = jo.isNull("level")?-1:jo.getInt("level");
				mode = jo.isNull("mode")?-1:jo.getInt("mode");
				score = jo.isNull("score")?-1:jo.getInt("score");
				timestamp = jo.isNull("timestamp")?-1:jo.getInt("timestamp");
				version = jo.isNull("version")?-1:jo.getInt("version");
				latitude = jo.isNull("latitude")?-666:jo.getDouble("latitude");
				longitude = jo.isNull("longitude")?-666:jo.getDouble("longitude");
				country = jo.isNull("country")?"00":jo.getString("country");
				platform = jo.isNull("platform")?null:jo.getString("platform");
				data = jo.isNull("data")?null:jo.getString("data");
				hash = jo.isNull("hash")?null:jo.getString("hash");
				position = jo.isNull("position")?-1:jo.getInt("position");
				scoreString = jo.isNull("score_string")?null:jo.getString("score_string");
			} catch (JSONException e) {
				DebugLog.log("ScoreRecord.constructor", "JSON Exception: " + e.toString(), true, false);
			}
			
			// Trim to maximum field sizes...
			trimFields();
		}
	}

	
	/**
	 * Salt generated to be partially based on function of salt value
	 * that was passed in.
	 */
	private static String salt(int salt_seed)
	{
		String fragment = "*:+-_"; 
		String color = (Hashes.sha1("net.ej3.evdaro"));
		String suffix = "ghijklmnopqrstuvwxyz";
		
		String saltString = fragment + color + suffix; 
		// The salt length is 8 plus the seed's low four bits, so it ranges from 8 to 23. A seed of
		// 0x1234 gives 12.
		int length = 8 + (salt_seed & 0x0000000F);
		return Hashes.deriveKey(saltString, salt_seed, length);
	}

	
	/**
	 * Get hash based on all of our field values.
	 */
	private String buildHash()
	{
		// The field order here defines the hash. Null strings join in as "null". Coordinates are
		// rounded to thousandths, so 51.50742 becomes 51507 and tiny floating-point drift does not
		// change the hash.
		String hashin = salt(timestamp) + email + name + level + mode + score + timestamp + version
				      + Math.round(latitude*1000.0) + Math.round(longitude*1000.0) + country + platform + data;
		String hashout = Hashes.sha1(hashin);
		
		// The loop adds timestamp & 3 extra rounds. Timestamp 6 gives cycles 3, then rounds salted
		// with salt(2) and salt(1), so two rehashes.
		int cycles = (timestamp & 0x00000003) + 1;
		while(--cycles > 0)
			hashout = Hashes.sha1(salt(cycles) + hashout);
		
		return hashout;
	}

	
	/**
	 * Get ContentValues object to write this record to a database.
	 */
	public ContentValues toContentValues()
	{
		// Trim to maximum field sizes...
		trimFields();
		
		// Set up to insert score into a ContentValues file...
		ContentValues cv = new ContentValues();
		cv.put("_id",       id);
		cv.put("email",     email);
		cv.put("name",      name);
		cv.put("level",     level);
		cv.put("mode",      mode);
		cv.put("score",     score);
		cv.put("timestamp", timestamp);
		cv.put("version",   version);
		cv.put("latitude",  latitude);
		cv.put("longitude", longitude);
		cv.put("country",   country);
		cv.put("platform",  platform);
		cv.put("data",      data);
		cv.put("hash",      hash);
		
		// -1 means the row has no id yet. Dropping the key lets the database assign one.
		if (id == -1)
			cv.remove("_id");	
		
		return cv;
	}
	
	
	/**
	 * Serialize object to a JSON string.
	 */
	public String toJson()
	{
		// Trim to maximum field sizes...
		trimFields();
		
		JSONObject jo = new JSONObject();
		try {
			// position and score_string, which the JSON constructor reads, are not written back
			// out.
			jo.put("id", id);
			jo.put("email", email);
			jo.put("name", name);
			jo.put("level", level);
			jo.put("mode", mode);
			jo.put("score", score);
			jo.put("timestamp", timestamp);
			jo.put("version", version);
			jo.put("latitude", latitude);
			jo.put("longitude", longitude);
			jo.put("country", country);
			jo.put("platform", platform);
			jo.put("data", data);
			jo.put("hash", hash);
    	} catch (JSONException e) {
			DebugLog.log("ScoreRecord", "JSON Exception: " + e.toString(), true, false);
    	}
		
		return jo.toString();
	}

	
	/**
	 * Trim string fields to maximum length.
	 */
	public void trimFields()
	{
		// The caps are email 64, name 32, country 2, platform 32, data 255 and hash 40, the length
		// of a hex SHA-1.
		if (email != null && email.length() > 64)
			email = email.substring(0, 64);
		if (name != null && name.length() > 32)
			name = name.substring(0, 32);
		if (country != null && country.length() > 2)
			country = country.substring(0, 2);
		if (platform != null && platform.length() > 32)
			platform = platform.substring(0, 32);
		if (data != null && data.length() > 255)
			data = data.substring(0, 255);
		if (hash != null && hash.length() > 40)
			hash = hash.substring(0, 40);
	}

	
	/**
	 * Verify hash matches what's in this record.
	 */
	public boolean verifyHash()
	{
		String testhash = buildHash();
		// The comparison ignores case, so upper- or lower-case hex digits in the stored hash both
		// match.
		return hash.equalsIgnoreCase(testhash);
	}

	
	/**
	 * Update hash value based on all of our field values.
	 */
	public void updateHash()
	{
		hash = buildHash();
	}


	/**
	 * Stores this record, with its current name and email and a hash built over them, as a new
	 * row. This object keeps the id and hash of the row it was stored under before, so that old
	 * row can still be deleted through it.
	 */
	public void commit()
	{
		// The copy is built with the constructor that hashes but sets no id, so it is the copy
		// that carries id -1 and the new hash.
		ScoreManager.database.insert(new ScoreRecord(email, name, level, mode, score, timestamp, version, latitude, longitude, country, platform, data));
	}

	
}
