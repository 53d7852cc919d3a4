/*
 * Holds the score subsystem's shared state in static fields: the local database, the syncer, an
 * in-memory cache of records, and the listeners. The cache is keyed by scope, level, mode and
 * position. getInstance must run once before the static methods, since they use the fields the
 * constructor fills. The constructor restores the syncer's last send time, its pending hashes and
 * the last backup time from private SharedPreferences. save writes the same keys back.
 */
package net.rendalix.gameengine;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.ej3.views.DebugLog;

public class ScoreManager
{
  protected static ScoreDatabase database;
  protected static ScoreSyncer syncer;
  /**
   * Keys have the form "scope|level|mode|position"; for example, scope s, level 3, mode 1 and
   * position 0 give "s|3|1|0".
   */
  protected static HashMap scoreCache;
  protected static ScoreManager instance = null;
  protected static Context context = null;
  protected static ScoreStatusListener statusListener = null;
  private static CacheChangeListener cacheListener = null;
  protected static long lastBackup = 0L;

  protected ScoreManager(Context c, String serverUrl, int defaultScopeCount)
  {
    context = null;
    // The application context is kept so that the static field does not hold on to an activity.
    context = c.getApplicationContext();

    database = null;
    database = new ScoreDatabase(context);

    syncer = null;
    syncer = new ScoreSyncer(serverUrl);

    scoreCache = new HashMap(defaultScopeCount);

    SharedPreferences prefs = context.getSharedPreferences("net.ej3.evdaro.SharedPreferences.ScorerBase", Context.MODE_PRIVATE);
    try
    {
      syncer.lastSendTime = prefs.getLong("scoresOnline.lastSend", syncer.lastSendTime);

      int scoreCount = prefs.getInt("scoresOnline.needSend_size", 0);
      // Indices are read from size-1 down to 0, and a missing entry is added as an empty string.
      for(; --scoreCount >= 0;)
      {
        syncer.pendingHashes.add(prefs.getString("scoresOnline.needSend_" + scoreCount, ""));
      }

      lastBackup = prefs.getLong("lastBackup", lastBackup);
    }catch(Exception e)
    {
      DebugLog.log("ScorerBase", e.toString(), true, false);
    }
  }

  public static ScoreRecord getScore(String scope, int level, int mode, int position)
  {
    scope += "|" + level + "|" + mode + "|" + position;

    return((ScoreRecord)scoreCache.get(scope));
  }

  /**
   * Builds the key from sr's own level and mode and returns the record stored there before, or
   * null. A null sr changes nothing.
   */
  public static ScoreRecord putScore(String scope, int position, ScoreRecord sr)
  {
    if(sr == null){ return(null); }

    String key = scope + "|" + sr.level + "|" + sr.mode + "|" + position;
    ScoreRecord oldSR = (ScoreRecord)scoreCache.put(key, sr);

    if(cacheListener != null)
    {
      cacheListener.onCacheChanged(scope + "|" + oldSR.level + "|" + oldSR.mode + "|" + position, scoreCache);
    }

    return(oldSR);
  }

  public static synchronized ScoreManager getInstance(Context c, String serverUrl, int defaultScopeCount)
  {
    if(instance == null)
    {
      instance = new ScoreManager(c, serverUrl, defaultScopeCount);
    }

    return(instance);
  }

  /**
   * Removes entries through the iterator, which is the way to drop HashMap entries while walking
   * it without a ConcurrentModificationException. The listener is then told with a null key.
   */
  protected static void removeByPrefix(String group)
  {
    Iterator i = scoreCache.entrySet().iterator();
    while(i.hasNext())
    {
      Map.Entry entry = (Map.Entry) i.next();
      if(((String) entry.getKey()).startsWith(group) == true)
      {
        i.remove();
      }
    }

    if(cacheListener != null)
    {
      cacheListener.onCacheChanged(null, scoreCache);
    }
  }

  public static void setStatusListener(ScoreStatusListener cl)
  {
    statusListener = cl;
  }

  public static void removeByPrefixes(String... groups)
  {
    for(String group: groups)
    {
      // The added bar keeps group s from also removing the keys of a scope such as s2.
      removeByPrefix(group + "|");
    }
  }

  // use SharedPreferences for persistence of non-database values
  protected static boolean save()
  {
    SharedPreferences sp = context.getSharedPreferences("net.ej3.evdaro.SharedPreferences.ScorerBase", Context.MODE_PRIVATE);
    SharedPreferences.Editor spe = sp.edit();

    // scores
    spe.putLong("scoresOnline.lastSend", syncer.lastSendTime);

    // Hashes are stored as needSend_0 to needSend_n-1 plus a count. Entries above the new count
    // left by an earlier save stay in the file but are never read.
    String[] hashes = (String[]) syncer.pendingHashes.toArray(new String[syncer.pendingHashes.size()]);
    spe.putInt("scoresOnline.needSend_size", hashes.length);
    for(int i = hashes.length; --i >= 0;)
    {
      spe.putString("scoresOnline.needSend_" + i, hashes[i]);
    }

    spe.putLong("lastBackup", lastBackup);

    // commit writes synchronously and returns whether the write succeeded.
    return(spe.commit());
  }
}
