/*
 * Callback run after the shared score cache changes; a null key means a prefix removal.
 */
package net.rendalix.gameengine;

import java.util.HashMap;

public interface CacheChangeListener
{
  @SuppressWarnings("rawtypes")
  public void onCacheChanged(String scoreThatChanged, HashMap map);
}
