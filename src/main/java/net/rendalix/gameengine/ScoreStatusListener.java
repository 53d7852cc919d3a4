/*
 * Receives read results: a record count, 0 for none, or negative failure codes.
 */
package net.rendalix.gameengine;

public interface ScoreStatusListener
{
  public void onScoreStatus(String scope, int level, int mode, int ofRecords);
}
