/*
 * Loads the server list each time the service gets a start command. It first fetches the list as a
 * string with retries and parses it into the parallel CountryData arrays. It then requests the
 * same endpoint again as JSON, and only that second request's success broadcasts
 * data_fetch_receiver with data_fetched true. An HTTP error, a status other than 1 or malformed
 * JSON broadcasts false instead. One Volley queue, created in onCreate and stopped in onDestroy,
 * carries every request.
 */
package app.dorvemex.fast.free.velbenia.api_fetch_service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import data.CountryData;

public class Fetch_Service extends JobIntentService {
    SharedPreferences prefs;
    /** One queue for the service's requests, stopped when the service is destroyed. */
    private RequestQueue requestQueue;

    private void broadcastFetchFailed() {
        // dataFetchPending is set before sending, so receivers already see it as true.
        CountryData.dataFetchPending = true;
        // Local broadcast, seen only by receivers in this app that are registered for this action
        // and read the boolean extra.
        Intent intent = new Intent("data_fetch_receiver");
        intent.putExtra("data_fetched", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
    }

    private void requestServers() {
        String url_json = "https://www.servers.example/api.php?action=get_all_servers";
        // The response body is not read; whether this request succeeds or fails alone decides
        // which broadcast is sent.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url_json, null, response -> {
            onJsonServersLoaded(response);
        }, error -> {
            onJsonError(error);
        });

        requestQueue.add(request);

    }

    private void fetchServers() {
        fetchServersAsString();
    }

    private void fetchServersAsString() {
        String url = "https://www.servers.example/api.php?action=get_all_servers";
        Request<String> stringReq = new StringRequest(Request.Method.GET, url, response -> {
            parseServers(response);

        }, error -> {
            onStringError(error);
        });
        // Starts with a 5000 ms timeout and allows 2 retries with multiplier 2, so the timeouts
        // grow 5000, then 15000, then 45000 ms across at most three attempts.
        stringReq.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 2f));
        requestQueue.add(stringReq);
    }

    private void openPreferences() {
        prefs = getSharedPreferences("DATA", MODE_PRIVATE);
    }

    private void onJsonServersLoaded(JSONObject response) {
        broadcastFetchSuccess();
    }

    private void onJsonError(VolleyError error) {
        broadcastFetchFailed();
    }

    private void onStringError(VolleyError error) {
        broadcastFetchFailed();
    }

    private void parseServers(String response_string) {
        try {
            JSONObject response = new JSONObject(response_string);
            int status = response.getInt("status");
            // Any status other than 1 broadcasts failure and leaves the existing CountryData
            // arrays untouched.
            if (status == 1) {
                //success
                JSONArray servers = response.getJSONArray("servers");
                // All three arrays are replaced together and sized to the server count, so index i
                // means the same server in each. If a later entry lacks a key, getString throws,
                // the arrays stay partly filled with nulls and zeros, and failure is broadcast.
                CountryData.names = new String[servers.length()];
                CountryData.servers = new String[servers.length()];
                CountryData.flags = new int[servers.length()];

                for (int i = 0; i < servers.length(); i++) {
                    JSONObject hostObj = servers.getJSONObject(i);
                    String hostname = hostObj.getString("hostname");
                    String ip = hostObj.getString("ip");
                    String flag = hostObj.getString("flag");

                    CountryData.names[i] = hostname;
                    CountryData.servers[i] = ip;
                    // getIdentifier returns 0 when no drawable has this name, so a flag entry can
                    // be 0.
                    CountryData.flags[i] = getResources().getIdentifier(flag, "drawable", this.getPackageName());
                }
                requestServers();
            } else {
                broadcastFetchFailed();
            }
        } catch (JSONException e) {
            Log.d("json_exception", "" + e.getMessage());
            e.printStackTrace();
            broadcastFetchFailed();
        }

    }

    private void broadcastFetchSuccess() {
        // The flag is set to true on both success and failure; only the data_fetched extra tells
        // the two outcomes apart.
        CountryData.dataFetchPending = true;
        Intent intent = new Intent("data_fetch_receiver");
        intent.putExtra("data_fetched", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void startFetch() {
        openPreferences();
        fetchServers();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before the first onStartCommand, so the queue already exists when
        // startFetch adds requests.
        requestQueue = Volley.newRequestQueue(this);
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still pending at this point send
        // no broadcast.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command starts a new fetch on the service's request queue.
        startFetch();
        return super.onStartCommand(intent, flags, startId);
    }
}
