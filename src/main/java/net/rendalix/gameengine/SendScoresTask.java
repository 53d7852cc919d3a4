/*
 * Uploads the syncer's snapshot of pending scores and applies the server's answer. doInBackground
 * posts an update request that uses the same time-based hash scheme as reads. When a reply's
 * header fields match, onPostExecute drops the accepted hashes from the pending set and deletes
 * the local rows the server lists by id. It then tells AppManager both counts and persists the new
 * state through ScoreManager.save. Failures are only logged, so the pending set stays as it was
 * for a later sync.
 */
package net.rendalix.gameengine;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.ej3.media.Hashes;
import net.ej3.media.Tools;
import net.evdaro.AppManager;
import net.ej3.views.DebugLog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SendScoresTask extends AsyncTask<Void, Void, String>
{
  final ScoreSyncer syncer;

  SendScoresTask(ScoreSyncer syncer)
  {
    this.syncer = syncer;
  }

  @Override
  protected String doInBackground(Void... inputs)
  {
    // Cancelling skips onPostExecute, so when the device is offline or the pending set is empty
    // nothing is sent and no state changes.
    if((Tools.isNetworkAvailable(ScoreManager.context) == false) ||
       (this.syncer.pendingHashes.size() == 0))
    {
      cancel(true); // request bad, kill
      return(null);
    }

    JSONArray sendList = new JSONArray();
    synchronized(this.syncer)
    {
      // Null slots, for hashes with no verified row, are left out of the request.
      for(int i = this.syncer.cachedScores.length; --i >= 0;) // process backwards..
      {
        if(this.syncer.cachedScores[i] != null)
        {
          sendList.put(this.syncer.cachedScores[i].toJson());
        }
      }
    }

    JSONObject obj = new JSONObject();

    try
    {
      String KEY = Hashes.sha1("net.ej3.evdaro") + "ghijklmnopqrstuvwxyz*:+-_";
      int time_created = Tools.nowSeconds();

      obj.put("time_created", time_created);
      obj.put("app_code", "TEA");
      obj.put("json_version", 1);
      obj.put("json_hash", Hashes.sha1(Hashes.deriveKey(KEY, time_created, 8) + String.valueOf(time_created) + "TEA" + String.valueOf(1) + "update"));
      obj.put("action", "update");
      obj.put("scores", sendList);
    }catch(JSONException e){} // ignore

    List<NameValuePair> postParams = new ArrayList<NameValuePair>(1);
    postParams.add(new BasicNameValuePair("json", obj.toString()));

    // A null reply is only logged in onPostExecute and leaves the pending set unchanged.
    return(Tools.postForm(this.syncer.serverUrl, postParams));
  }

  @Override
  protected void onPostExecute(String jsonString)
  {
    if(jsonString == null)
    {
      DebugLog.log("ScoreWebService.SendScores.onPostExecute", "jsonString is NULL", true, false, true);
      return;
    }

    JSONObject obj = null;
    JSONArray list = null;
    try
    {
      obj = new JSONObject(jsonString);
      boolean isOK = true;

      // parse it
      isOK &= (!obj.isNull("time_created"));
      isOK &= (!obj.isNull("app_code") && "TEA".equalsIgnoreCase(obj.getString("app_code")));
      isOK &= (!obj.isNull("json_version"));
      isOK &= (!obj.isNull("json_hash"));
      // Only the header is checked; unlike a read reply, nothing here ties the reply to the scores
      // that were sent.
      isOK &= (!obj.isNull("action") && "update".equalsIgnoreCase(obj.getString("action")));
      isOK &= (!obj.isNull("method") && "POST".equalsIgnoreCase(obj.getString("method")));
      if(isOK == true) // server response is good
      {
        int hashs = 0; // used for callback to AppManager
        if(!obj.isNull("hashs"))
        {
          // Each listed hash counts as accepted and leaves the pending set; for example, 3 hashes
          // give hashs = 3 for the callback.
          list = obj.getJSONArray("hashs");
          hashs = list.length();
          for(int i = list.length(); --i >= 0;) // process backwards..
          {
            this.syncer.pendingHashes.remove(list.getString(i));
          }
        }
        else // server sent no accepted hashes
        {
          DebugLog.log("ScoreWebService.SendScores.onPostExecute", "hashs is NULL", true, false, true);
        }

        int deleted = 0;  // used for callback to AppManager
        if(!obj.isNull("delete"))
        {
          list = obj.getJSONArray("delete");
          deleted = list.length();
          for(int i = list.length(); --i >= 0;) // process backwards..
          {
            // These are local row ids. An id with no row deletes nothing but is still counted in
            // deleted.
            ScoreManager.database.deleteById(list.getInt(i));
          }
        }
        else // server sent no ids to delete
        {
          DebugLog.log("ScoreWebService.SendScores.onPostExecute", "delete is NULL", true, false, true);
        }

        AppManager.updateScores(hashs, deleted); // send success

        // Stored in milliseconds, while time_created in requests is in seconds.
        this.syncer.lastSendTime = System.currentTimeMillis();
        // Persists the reduced pending set so that accepted scores are not sent again after a
        // restart.
        ScoreManager.save();
      }
      else // server response is bad
      {
        DebugLog.log("ScoreWebService.SendScores.onPostExecute", "isOK is FALSE", true, false, true);
      }
    }catch(JSONException e)
    {
      DebugLog.log("ScoreWebService.SendScores.onPostExecute", e.toString() + " | " + jsonString, true, false, true);
    }
  }
}
