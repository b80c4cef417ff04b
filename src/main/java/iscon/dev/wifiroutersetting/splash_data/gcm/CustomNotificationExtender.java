/*
 * Receives OneSignal push payloads, reads a JSON array from the "apps" field of the additional
 * data, and posts one custom notification per element. Each element becomes a GCMModel with a
 * message, an optional banner URL prefixed with Globals.bannerLink, an icon URL, a store link and
 * a name. It also gets a number from the static notificationCount, which serves as both the
 * notification ID and the PendingIntent request code. A NotificationTask per model downloads the
 * images off the main thread, builds the RemoteViews and a builder for the SDK level, and posts
 * the notification in onPostExecute.
 */
package iscon.dev.wifiroutersetting.splash_data.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import iscon.dev.wifiroutersetting.R;
import iscon.dev.wifiroutersetting.splash_data.global.Globals;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomNotificationExtender extends NotificationExtenderService {

    public static ArrayList<GCMModel> listGcmModels = new ArrayList<>();
    /**
     * Static counter shared by every payload in this process. Each app takes the current value and
     * increments it: a two-app payload when the counter is 1 gives IDs 1 and 2 and leaves it at 3,
     * so notifications do not replace one another.
     */
    public static int notificationCount = 1;

    /**
     * Blocking download, called from the task's background thread. It returns null on any
     * IOException, including a malformed URL, and decodeStream also yields null for data that is
     * not an image, so callers must check for null.
     */
    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            return myBitmap;
        } catch (IOException e) {
            return null;
        } finally {
            // Released whether the download worked or not.
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        JSONObject data = notification.payload.additionalData;
        Log.e("OneSignalExample", "NotificationID data: " + data);
        if (data != null) {
            try {
                Log.e("OneSignalExample", "NotificationID data: " + data);
                // getString throws when "apps" is missing, and the outer catch absorbs that; an
                // empty string skips parsing.
                if (data.getString("apps") != null && !data.getString("apps").equals("")) {
                    try {
                        // The "apps" value is a string holding a JSON array, so it is parsed a
                        // second time here.
                        JSONArray jsonArray = new JSONArray(data.getString("apps"));
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // A failure in one element, such as a missing key, jumps to the inner
                            // catch and ends the loop. Tasks already started for earlier elements
                            // still post their notifications.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GCMModel objGcmModel = new GCMModel();
                                objGcmModel.setMessage(jsonArray.getJSONObject(i).getString("message"));
                                if (jsonArray.getJSONObject(i).getString("banner_url") != null && !jsonArray.getJSONObject(i).getString("banner_url").equals("")) {
                                    // A banner is set only for a non-empty banner_url; otherwise
                                    // buildNotification skips the expanded layout.
                                    objGcmModel.setBanner(Globals.bannerLink + jsonArray.getJSONObject(i).getString("banner_url"));
                                }
                                objGcmModel.setIcon(jsonArray.getJSONObject(i).getString("icon_url"));
                                objGcmModel.setPlaylink(jsonArray.getJSONObject(i).getString("play_link"));
                                objGcmModel.setAppname(jsonArray.getJSONObject(i).getString("app_name"));
                                objGcmModel.setPriority(notificationCount++);
                                sendNotificationLow(objGcmModel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning true tells OneSignal not to display its own notification for this payload,
        // because this class posts its own.
        return true;
    }

    private void sendNotificationLow(GCMModel objGcmModel) {
        Log.e("OneSignalExample", "NotificationID objGcmModel: " + objGcmModel);
        // Each model gets its own task, so downloading and posting finish after
        // onNotificationProcessing has returned.
        new NotificationTask(objGcmModel).execute(new String[0]);
    }

    private NotificationHelper notificationHelper;


    /**
     * doInBackground fills the fields below, and onPostExecute reads them on the main thread. The
     * Bitmap passed between them is always null and is not used for display.
     */
    class NotificationTask extends AsyncTask {

        NotificationManager notificationManager;
        GCMModel model;
        RemoteViews remoteViews = null;
        Notification.Builder builder;
        NotificationCompat.Builder compatBuilder;

        public NotificationTask(GCMModel model) {
            this.model = model;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return buildNotification((String[]) objects);
        }

        /**
         * notificationManager is assigned as the last step, so any exception leaves it null and
         * showNotification then posts nothing.
         */
        protected Bitmap buildNotification(String... args) {
            try {
                remoteViews = new RemoteViews(getPackageName(), R.layout.notification);
                Bitmap iconBitmap = getBitmapFromURL(model.getIcon());
                if (iconBitmap != null) {
                    remoteViews.setImageViewBitmap(R.id.ivAppImage, iconBitmap);
                    remoteViews.setViewVisibility(R.id.ivAppImage,View.VISIBLE);
                } else {
                    // Without an icon, the image view is hidden rather than left empty.
                    remoteViews.setViewVisibility(R.id.ivAppImage,View.GONE);
                }
                remoteViews.setTextViewText(R.id.txtAppName, model.getAppname());
                remoteViews.setTextViewText(R.id.txtAppDescription, model.getMessage());

                RemoteViews remoteViewsBig = null;
                // The expanded layout is built only when a banner URL is present and its download
                // decodes; otherwise the notification has only the collapsed view.
                if (model.getBanner() != null && !model.getBanner().equals("")) {
                    Bitmap bannerBitmap = getBitmapFromURL(model.getBanner());
                    if (bannerBitmap != null) {
                        remoteViewsBig = new RemoteViews(getPackageName(), R.layout.notification_big);
                        remoteViewsBig.setImageViewBitmap(R.id.ivAppImage, iconBitmap);
                        remoteViewsBig.setImageViewBitmap(R.id.ivBanner, bannerBitmap);
                        remoteViewsBig.setTextViewText(R.id.txtAppName, model.getAppname());
                        remoteViewsBig.setTextViewText(R.id.txtAppDescription, model.getMessage());
                    }
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getPlaylink()));
                // A distinct request code per notification keeps each PendingIntent separate. With
                // a shared code, FLAG_UPDATE_CURRENT would make earlier notifications open the
                // latest link.
                PendingIntent pendingIntent = PendingIntent.getActivity(CustomNotificationExtender.this,model.getPriority(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // From Android O a notification needs a channel, so NotificationHelper creates one
                // and builds with a platform Notification.Builder; older versions use
                // NotificationCompat without a channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationHelper = new NotificationHelper(getApplicationContext());
                    builder = notificationHelper.getNotification(remoteViews, remoteViewsBig, pendingIntent, alarmSound);
                } else {
                    compatBuilder = new NotificationCompat.Builder(CustomNotificationExtender.this)
                            .setSmallIcon(R.drawable.ic_bell_1)
                            .setTicker(getString(R.string.app_name))
                            .setSound(alarmSound)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setContent(remoteViews);
                    if (remoteViewsBig != null) {
                        compatBuilder.setCustomBigContentView(remoteViewsBig);
                    }
                }
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("OneSignalExample", " " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            showNotification((Bitmap) o);
        }

        protected void showNotification(Bitmap result) {
            super.onPostExecute(result);
            // A non-null manager means the builder for the current SDK branch was also set,
            // because the manager is assigned after both branches.
            if (notificationManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Posting with the per-app number as ID keeps earlier notifications visible,
                    // since a repeated ID would replace one.
                    notificationManager.notify(model.getPriority(), builder.build());
                } else {
                    notificationManager.notify(model.getPriority(), compatBuilder.build());
                }
            }
        }
    }
}
