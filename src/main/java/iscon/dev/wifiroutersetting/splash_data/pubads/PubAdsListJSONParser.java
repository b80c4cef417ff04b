/*
 * Fetches the promoted-apps list, caches the raw reply, and reports parsed PubAdsList entries to
 * the calling context. SelectAdsAllApps sends one GET through its own Volley queue. A reply counts
 * only when its "status" field is true; then SetAppListPropertiesFromJSONArray maps "data" into
 * entries. A false status, a server error, a parse failure or an exception while setting up each
 * reach OnPubAdsListReceived as null. The context must implement PubAdsListListener.
 */
package iscon.dev.wifiroutersetting.splash_data.pubads;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import iscon.dev.wifiroutersetting.splash_data.global.Globals;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PubAdsListJSONParser {
    PubAdsListListener objPubAdsListListener;
    /**
     * Preference key for the raw ads reply. The reply is stored under it even when its status is
     * false.
     */
    public static final String ADS_JSON = "ads_json";

    public interface PubAdsListListener {
        void OnPubAdsListReceived(ArrayList<PubAdsList> listAppList);
    }

    public void SelectAdsAllApps(final Context context, String strApi) {
        try {
            // Stopped once it has answered, so its threads end with the request.
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            // The URL has the same layout as the other parsers: base address, API path, a slash,
            // then the app id.
            String strURL = Globals.strURL + strApi + "/" + Globals.APP_ID;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, strURL, new JSONObject(),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            requestQueue.stop();
                            try {
                                Log.e("reponseads", response.toString());
                                if (response != null) {
                                    // The reply is saved before "status" is checked, so the cache
                                    // holds the latest reply whether or not it carries ads.
                                    Globals.setPrefString(context, ADS_JSON, response.toString());
                                    // getBoolean throws if "status" is missing or not readable as
                                    // a boolean. That lands in the catch and the listener gets
                                    // null.
                                    boolean isStatus = response.getBoolean("status");
                                    if (isStatus) {
                                        JSONArray objAppListArray = response.getJSONArray("data");
                                        if (objAppListArray != null) {
                                            objPubAdsListListener = (PubAdsListListener) context;
                                            // A null from the helper, returned when any entry
                                            // fails, is passed straight on, so the listener never
                                            // receives a partial list.
                                            objPubAdsListListener.OnPubAdsListReceived(SetAppListPropertiesFromJSONArray(objAppListArray));
                                        } else {
                                            objPubAdsListListener = (PubAdsListListener) context;
                                            objPubAdsListListener.OnPubAdsListReceived(null);
                                        }
                                    } else {
                                        objPubAdsListListener = (PubAdsListListener) context;
                                        objPubAdsListListener.OnPubAdsListReceived(null);
                                    }
                                } else {
                                    objPubAdsListListener = (PubAdsListListener) context;
                                    objPubAdsListListener.OnPubAdsListReceived(null);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                objPubAdsListListener = (PubAdsListListener) context;
                                objPubAdsListListener.OnPubAdsListReceived(null);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Unlike the other parsers, nothing is logged here; the listener just
                            // gets null.
                            requestQueue.stop();
                            objPubAdsListListener = (PubAdsListListener) context;
                            objPubAdsListListener.OnPubAdsListReceived(null);

                        }
                    }
            );
            requestQueue.add(jsonObjReq);
        } catch (Exception ex) {
            ex.printStackTrace();
            objPubAdsListListener = (PubAdsListListener) context;
            objPubAdsListListener.OnPubAdsListReceived(null);
        }
    }

    /**
     * Builds one PubAdsList per element from "application_name", "application_link", "icon_link",
     * "banner" and "desc". The banner value is prefixed with Globals.strBanner, so "b.png" becomes
     * Globals.strBanner + "b.png". An empty array gives an empty list, and any missing key makes
     * the whole result null.
     */
    public ArrayList<PubAdsList> SetAppListPropertiesFromJSONArray(JSONArray objJSONArray) {

        ArrayList<PubAdsList> arrListAppList = new ArrayList<PubAdsList>();
        try {

            for (int i = 0; i < objJSONArray.length(); i++) {
                PubAdsList objAppList = new PubAdsList();
                objAppList.setAdsAppName(objJSONArray.getJSONObject(i).getString("application_name"));
                objAppList.setAdsAppUrl(objJSONArray.getJSONObject(i).getString("application_link"));
                objAppList.setAdsAppImage(objJSONArray.getJSONObject(i).getString("icon_link"));
                objAppList.setAdsBanner(Globals.strBanner + objJSONArray.getJSONObject(i).getString("banner"));
                objAppList.setAdsDescription(objJSONArray.getJSONObject(i).getString("desc"));
                arrListAppList.add(objAppList);
            }
        } catch (Exception ex) {
            return null;
        }
        return arrListAppList;
    }
}
