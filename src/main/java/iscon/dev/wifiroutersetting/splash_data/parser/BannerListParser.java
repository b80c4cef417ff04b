/*
 * Fetches a banner list from the server, caches the raw reply, and reports the parsed entries to
 * the calling context. SelectBanner sends one GET through its own Volley queue, and
 * SetAppListPropertiesFromJSONArray parses the reply. Server errors, parse failures and exceptions
 * while setting up the request are reported as null. Entries reuse AppList, with the banner image
 * in the image field. The context must implement BannerListener.
 */
package iscon.dev.wifiroutersetting.splash_data.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import iscon.dev.wifiroutersetting.splash_data.global.Globals;
import iscon.dev.wifiroutersetting.splash_data.modal.AppList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerListParser {
    BannerListener objbannerListener;

    public interface BannerListener {
        void OnAppListBannerReceived(ArrayList<AppList> listBanner);
    }

    public void SelectBanner(final Context context, String strApi) {
        try {
            // Stopped once it has answered, so its threads end with the request.
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            // The URL has the same layout as in the other parsers: base address, API path, a
            // slash, then the app id.
            String strURL = Globals.strURL + strApi + "/" + Globals.APP_ID;
            Log.d("url", " " + strURL);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, strURL, new JSONObject(),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            requestQueue.stop();
                            try {
                                Log.e("Reponse Banner", response.toString());
                                if (response != null) {
                                    // The raw reply is saved under "banner_json" before "data" is
                                    // read, so it is kept even when the list then fails to parse.
                                    Globals.setPrefString(context, "banner_json", response.toString());
                                    JSONArray objAppListArray = response.getJSONArray("data");
                                    if (objAppListArray != null) {
                                        objbannerListener = (BannerListener) context;
                                        // A null from the helper, meaning some entry failed, is
                                        // passed on as is. The listener sees null rather than a
                                        // partial list.
                                        objbannerListener.OnAppListBannerReceived(SetAppListPropertiesFromJSONArray(objAppListArray));
                                    }
                                } else {
                                    objbannerListener = (BannerListener) context;
                                    objbannerListener.OnAppListBannerReceived(null);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                objbannerListener = (BannerListener) context;
                                objbannerListener.OnAppListBannerReceived(null);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestQueue.stop();
                            Log.e("Error", "Error: " + error.getMessage());
                            objbannerListener = (BannerListener) context;
                            // Network and HTTP failures arrive here. The listener gets the same
                            // null as for a bad reply, so it cannot tell the two apart.
                            objbannerListener.OnAppListBannerReceived(null);
                        }
                    }
            );
            requestQueue.add(jsonObjReq);
        } catch (Exception ex) {
            ex.printStackTrace();
            objbannerListener = (BannerListener) context;
            objbannerListener.OnAppListBannerReceived(null);
        }
    }

    /**
     * Uses the same mapping as the app list parser, except that the image field takes the "banner"
     * key instead of "icon_link". An empty array yields an empty list, and any missing key makes
     * the whole result null.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray objJSONArray) {

        ArrayList<AppList> arrListAppList = new ArrayList<AppList>();
        try {

            for (int i = 0; i < objJSONArray.length(); i++) {
                AppList objAppList = new AppList();
                objAppList.setAppName(objJSONArray.getJSONObject(i).getString("application_name"));
                objAppList.setAppUrl(objJSONArray.getJSONObject(i).getString("application_link"));
                objAppList.setAppImage(objJSONArray.getJSONObject(i).getString("banner"));
                arrListAppList.add(objAppList);
            }
        } catch (Exception ex) {
            return null;
        }

        return arrListAppList;
    }
}
