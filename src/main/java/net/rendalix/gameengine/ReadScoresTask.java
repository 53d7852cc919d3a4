/*
 * Runs one remote leaderboard read off the UI thread. The syncer supplies the server URL.
 * doInBackground posts a JSON request carrying a time-based SHA-1 hash and the query fields.
 * onPostExecute accepts the reply only if it echoes each query field back. Accepted scores go into
 * ScoreManager's shared cache. Each outcome is reported both to AppManager.readScores as a status
 * word and to ScoreManager.statusListener as a count or negative code. statusListener must be set
 * before execute, since every path calls it without a null check.
 */
package net.rendalix.gameengine;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.ej3.media.Constants;
import net.ej3.media.Hashes;
import net.ej3.media.Tools;
import net.evdaro.AppManager;
import net.ej3.views.DebugLog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves one request, because AsyncTask allows execute only once per instance;
 * ScoreSyncer builds a new task for every read.
 */
class ReadScoresTask extends AsyncTask<Void, Void, String>
{
  final ScoreSyncer syncer;
  /**
   * Index into Constants.scopes; the scope string that is sent and then checked in the reply is
   * looked up from it each time.
   */
  private int scopeIndex;
  private int level;
  private int mode;
  private int fromScore;
  private int toScore;
  /**
   * The radius and coordinates are sent as they are, and they must come back unchanged for the
   * reply to be accepted.
   */
  private int radius;
  private double latitude;
  private double longitude;

  protected ReadScoresTask(ScoreSyncer syncer, int scope, int level, int mode,
      int fromScore, int toScore, int radius, double lat, double lon)
  {
    this.syncer = syncer;

    this.scopeIndex = scope;
    this.level = level;
    this.mode = mode;
    this.fromScore = fromScore;
    this.toScore = toScore;
    this.radius = radius;
    this.latitude = lat;
    this.longitude = lon;
  }

  @Override
  protected String doInBackground(Void... inputs)
  {
    String jsonString = null;

    // Offline reports code -1. Because cancel(true) is called, AsyncTask runs onCancelled instead
    // of onPostExecute, so this null return does not also trigger the -2 path.
    if(Tools.isNetworkAvailable(ScoreManager.context) == false)
    {
      DebugLog.log("ScoreWebService.ReadScores.doInBackground", "isOnline returns FALSE", true, false, true);
      AppManager.readScores(this.scopeIndex, this.level, this.mode, "OFFLINE");
      ScoreManager.statusListener.onScoreStatus(Constants.scopes[this.scopeIndex], this.level, this.mode, -1); // read offline

      cancel(true); // request bad, kill
      return(null);
    }

    JSONObject obj = new JSONObject();

    List<NameValuePair> postParams = null;
    try
    {
      String KEY = Hashes.sha1("net.ej3.evdaro") + "ghijklmnopqrstuvwxyz*:+-_";
      int time_created = Tools.nowSeconds();

      obj.put("time_created", time_created);
      obj.put("app_code", "TEA");
      obj.put("json_version", 1);
      // json_hash is the SHA-1 of a key derived from KEY and the creation time, followed by the
      // time, app code, version and action. The hash therefore changes every second and differs
      // between read and update requests.
      obj.put("json_hash", Hashes.sha1(Hashes.deriveKey(KEY, time_created, 8) + String.valueOf(time_created) + "TEA" + String.valueOf(1) + "read"));
      obj.put("action", "read");
      obj.put("scope", Constants.scopes[this.scopeIndex]);
      obj.put("level", this.level);
      obj.put("mode", this.mode);
      obj.put("from", this.fromScore);
      obj.put("to", this.toScore);
      obj.put("radius", this.radius);
      obj.put("latitude", this.latitude);
      obj.put("longitude", this.longitude);

      postParams = new ArrayList<NameValuePair>(1);
      postParams.add(new BasicNameValuePair("json", obj.toString()));

      // A null result from postForm reaches onPostExecute and is reported there as -2.
      jsonString = Tools.postForm(this.syncer.serverUrl, postParams);
    }catch(JSONException e)
    {
      // A failure while building the request reports -3 and cancels the task, which again skips
      // onPostExecute.
      DebugLog.log("ScoreWebService.ReadScores.doInBackground.JSONException", e.toString(), true, false, true);
      AppManager.readScores(this.scopeIndex, this.level, this.mode, "ERROR");
      ScoreManager.statusListener.onScoreStatus(Constants.scopes[this.scopeIndex], this.level, this.mode, -3); // error with processing the request

      cancel(true); // request bad, kill
      return(null);
    }

    return(jsonString);
  }

  @Override
  protected void onPostExecute(String jsonString)
  {
    // Null here means the post produced no body; it gets the same -2 code as a rejected reply.
    if(jsonString == null)
    {
      DebugLog.log("ScoreWebService.ReadScores.onPostExecute", "jsonString is NULL", true, false, true);
      AppManager.readScores(this.scopeIndex, this.level, this.mode, "NO_SERVER");
      ScoreManager.statusListener.onScoreStatus(Constants.scopes[this.scopeIndex], this.level, this.mode, -2); // server does not respond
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
      // Every header and query field must be present, and the query fields must equal what this
      // task sent. Any mismatch rejects the whole reply with -2, including a latitude or longitude
      // that is not exactly equal as a double. The reply must also carry method POST, a field the
      // request never sets.
      isOK &= (!obj.isNull("app_code") && "TEA".equalsIgnoreCase(obj.getString("app_code")));
      isOK &= (!obj.isNull("json_version"));
      isOK &= (!obj.isNull("json_hash"));
      isOK &= (!obj.isNull("action") && "read".equalsIgnoreCase(obj.getString("action")));
      isOK &= (!obj.isNull("method") && "POST".equalsIgnoreCase(obj.getString("method")));
      isOK &= (!obj.isNull("scope") && Constants.scopes[this.scopeIndex].equalsIgnoreCase(obj.getString("scope")));
      isOK &= (!obj.isNull("level") && obj.getInt("level") == this.level);
      isOK &= (!obj.isNull("mode") && obj.getInt("mode") == this.mode);
      isOK &= (!obj.isNull("from") && obj.getInt("from") == this.fromScore);
      isOK &= (!obj.isNull("to") && obj.getInt("to") == this.toScore);
      isOK &= (!obj.isNull("radius") && obj.getInt("radius") == this.radius);
      isOK &= (!obj.isNull("latitude") && obj.getDouble("latitude") == this.latitude);
      isOK &= (!obj.isNull("longitude") && obj.getDouble("longitude") == this.longitude);
      if(isOK == true) // server response is good
      {
        if(!obj.isNull("scores"))
        {
          ScoreRecord sr;
          list = obj.getJSONArray("scores");
          // Each record is cached under the scope, its own level and mode, and its position, so a
          // record at a position already cached replaces the old entry.
          for(int i = list.length(); --i >= 0;) // process backwards..
          {
            sr = new ScoreRecord(list.getJSONObject(i));
            ScoreManager.putScore(Constants.scopes[this.scopeIndex], sr.position, sr);
          }

          AppManager.readScores(this.scopeIndex, this.level, this.mode, "OK");
          // Reports the number of records received; for example, a reply with 5 scores reports 5.
          ScoreManager.statusListener.onScoreStatus(Constants.scopes[this.scopeIndex], this.level, this.mode, list.length()); // read success
        }
        else // server sent no scores
        {
          DebugLog.log("ScoreWebService.ReadScores.onPostExecute", "scores is NULL", true, false, true);
          AppManager.readScores(this.scopeIndex, this.level, this.mode, "NO_RECORDS");
          // A valid reply with no scores field reports 0, kept apart from the negative failure
          // codes.
          ScoreManager.statusListener.onScoreStatus(Constants.scopes[this.scopeIndex], this.level, this.mode, 0); // blank set of scores
          return;
        }
      }
      else // server response is bad
      {
        DebugLog.log("ScoreWebService.ReadScores.onPostExecute", "isOK is FALSE | " + obj.toString(), true, false, true);
        AppManager.readScores(this.scopeIndex, this.level, this.mode, "NO_SERVER");
        ScoreManager.statusListener.onScoreStatus(Constants.scopes[this.scopeIndex], this.level, this.mode, -2); // server does not respond
        }
    }catch(JSONException e)
    {
      // Malformed JSON or a field of the wrong type ends here and is reported like an unreachable
      // server.
      DebugLog.log("ScoreWebService.ReadScores.onPostExecute.JSONException", e.toString() + " | " + jsonString, true, false, true);
      AppManager.readScores(this.scopeIndex, this.level, this.mode, "NO_SERVER");
      ScoreManager.statusListener.onScoreStatus(Constants.scopes[this.scopeIndex], this.level, this.mode, -2); // server does not respond
    }
  }
}
