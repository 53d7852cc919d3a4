/*
 * Tracks, by hash, which stored scores still need uploading, and starts the background tasks that
 * talk to the score server. sync resolves the pending hashes to database records while holding
 * this object's lock. SendScoresTask later reads that snapshot under the same lock.
 */
package net.rendalix.gameengine;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScoreSyncer
{
  public String serverUrl = null;
  public long lastSendTime = 0L;
  public Set pendingHashes = new HashSet(64);
  /**
   * Snapshot built by sync. A slot is null when its hash has no verified row, and null slots are
   * skipped when sending.
   */
  public ScoreRecord[] cachedScores = new ScoreRecord[64];

  public ScoreSyncer(String serverUrl)
  {
    this.serverUrl = serverUrl;
  }

  public void sync()
  {
    // The database lookups run on the calling thread, before the task starts.
    synchronized(this)
    {
      String[] hashes = (String[])this.pendingHashes.toArray(new String[this.pendingHashes.size()]);

      this.cachedScores = new ScoreRecord[hashes.length];
      for(int i = hashes.length; --i >= 0;) // process backwards..
      {
        this.cachedScores[i] = ScoreManager.database.findByHash(hashes[i]);
      }
    }

    // execute->doInBackground->onPostExecute
    new SendScoresTask(this).execute();
  }

  /**
   * Starts a read of remote scores.
   */
  public void readRemoteScores(int scope, int level, int mode, int fromScore, int toScore, int radius, double lat, double lon)
  {
    // execute->doInBackground->onPostExecute
    new ReadScoresTask(this, scope, level, mode, fromScore, toScore,
                       radius, lat, lon).execute();
  }

  public void addPendingScores(@SuppressWarnings("rawtypes") List list)
  {
    if(list != null)
    {
      for(Object obj: list)
      {
        if(obj != null)
        {
          // The set ignores duplicate hashes, and null list elements are skipped.
          this.pendingHashes.add(((ScoreRecord) obj).hash);
        }
      }
    }
  }
}
