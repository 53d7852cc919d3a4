/*
 * Acts as a static front end over the score database and the remote syncer. rankScore compares a
 * finished score with the stored top three for its collection and mode, and stores it only if it
 * places. queryScores returns those ordered rows and can copy them into the cache for the first
 * scope. queueBestScores gathers each known email's best score per mode, queues them for upload,
 * saves, and can sync at once.
 */
package net.evdaro;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.ej3.media.Constants;
import net.ej3.media.GameConfig;
import net.rendalix.gameengine.ScoreManager;
import net.rendalix.gameengine.ScoreRecord;
import net.ej3.views.DebugLog;

public class Scorer extends ScoreManager {

	/**
	 * Every method is static, so the superclass gets null arguments and 0.
	 */
	protected Scorer() {

		super(null, null, 0);
	}

	public static void readRemoteScores(int scope, int level, int mode, int fromScore, int toScore, int radius, double latitude, double longitude) {

		syncer.readRemoteScores(scope, level, mode, fromScore, toScore, radius, latitude, longitude);
	}

	/**
	 * Resets the record's rank, then places it among up to three stored scores; position is
	 * zero-based.
	 */
	public static void rankScore(int collection, int mode, ScoreRecord record) {

		record.isHighScore = false;
		record.position = -1;
		int limit = 3;
		// Passing false keeps this lookup out of the cache.
		ScoreRecord[] top = Scorer.queryScores(collection, mode, limit, false);

		// A null result means nothing is stored yet, so the score takes first place.
		if(top == null) {
			record.isHighScore = true;
			record.position = 0;
		} else {
			int position;
			for(position = 0; (position < top.length) && (!record.isHighScore); ++position) {
				// The direction comes from AppManager.modeIndex: in mode 0 a lower score is
				// better, and elsewhere a higher one is. Ties never beat a stored score. For
				// example, in mode 0 with stored scores 10, 20 and 30 and a new score of 15, index
				// 0 continues and index 1 stops the loop with position 1.
				if(AppManager.modeIndex == 0) {
					if(record.score >= top[position].score) {
						continue;
					}

					record.isHighScore = true;
					record.position = position;
				} else if(record.score <= top[position].score) {
					continue;
				} else {
					record.isHighScore = true;
					record.position = position;
				}
			}

			// A score that beats none still places when fewer than three are stored; for example,
			// with two stored it gets position 2.
			if((!record.isHighScore) && (top.length < 3)) {
				record.isHighScore = true;
				record.position = top.length;
			}
		}

		// Scores that do not place are never stored.
		if(record.isHighScore) {
			database.insert(record);
		}
	}

	/**
	 * Each email gets one row per mode, 0 to 3: the lowest score for mode 0 and the highest for
	 * the others. With no emails, an empty list is still queued and saved.
	 */
	public static void queueBestScores(int collection, boolean flush) {

		List scores = new ArrayList();
		Iterator emails = AppManager.emails.iterator();
		for(; emails.hasNext();) {
			String email = (String)emails.next();

			List found = database.queryByEmailLevelMode(email, collection, 0, "score ASC", "1");
			if(found != null) {
				scores.addAll(found);
			}

			found = database.queryByEmailLevelMode(email, collection, 1, "score DESC", "1");
			if(found != null) {
				scores.addAll(found);
			}

			found = database.queryByEmailLevelMode(email, collection, 2, "score DESC", "1");
			if(found != null) {
				scores.addAll(found);
			}

			found = database.queryByEmailLevelMode(email, collection, 3, "score DESC", "1");
			if(found == null) {
				continue;
			}

			scores.addAll(found);
		}

		syncer.addPendingScores(scores);
		// The pending set is kept at once, so it survives a restart even when the flush fails.
		save();
		// Without flush, the scores wait for a later sync, such as the one flushScores starts.
		if(flush) {
			syncer.sync();
		}
	}

	public static void deleteScore(ScoreRecord record) {

		// commit() stored the named record as a new row; this drops the row rankScore stored,
		// which the record still names by its id.
		database.deleteById(record.id);
	}

	public static ScoreRecord[] queryScores(int collection, int mode, int limit, boolean updateCache) {

		// For example, mode 0 gives "score ASC, timestamp ASC", so equal scores list the older one
		// first; other modes sort scores descending.
		String order = new StringBuilder("score ").append(mode == 0 ? "ASC" : "DESC").append(", ").append("timestamp").append(" ASC").toString();
		String count = String.valueOf(limit);
		List found = database.queryByLevelMode(collection, mode, order, count);
		ScoreRecord[] records;

		// When there are no rows the method returns null rather than an empty array, so callers
		// must check for it, as rankScore does.
		if(found == null || found.size() == 0) {
			records = null;
		} else {
			records = new ScoreRecord[found.size()];
			records = ((ScoreRecord[]) found.toArray(records));
			if(updateCache) {
				// Copies each row into the first scope's cache under its rank, walking from the
				// last index down to 0.
				int index = records.length;
				while(true) {
					if(--index < 0) {
						break;
					}

					putScore(Constants.scopes[0], index, records[index]);
				}

				DebugLog.log("Scorer.readLocal", "Update cache: " + records.length + " scores" + "; " + GameConfig.collectionTags[collection] + " > " + GameConfig.modeTags[mode], true, false, true);
			}
		}

		return records;
	}

	public static void flushScores() {

		syncer.sync();
	}
}
