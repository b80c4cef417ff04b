package iscon.dev.wifiroutersetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import iscon.dev.wifiroutersetting.splash_data.gcm.CustomNotificationExtender;
import iscon.dev.wifiroutersetting.splash_data.gcm.NotificationHelper;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTest {

    private static JSONObject app(String name, String banner) throws Exception {
        String base = catalog.baseUrl() + "images/";
        return new JSONObject().put("message", "Try " + name).put("banner_url", banner)
                .put("icon_url", base + "compass_icon.png").put("play_link", "market://details?id=com.example." + name)
                .put("app_name", name);
    }

    /** Hands a push to the extender the way OneSignal does. */
    private static void push(JSONObject additionalData) throws Exception {
        JSONObject custom = new JSONObject().put("i", UUID.randomUUID().toString()).put("a", additionalData);
        JSONObject payload = new JSONObject().put("alert", "New apps").put("title", "Apps").put("custom", custom.toString());
        Intent intent = new Intent("com.onesignal.NotificationExtender").setPackage(context().getPackageName())
                .putExtra("json_payload", payload.toString())
                .putExtra("timestamp", System.currentTimeMillis() / 1000)
                .putExtra("restoring", false);
        Robolectric.buildService(CustomNotificationExtender.class, intent).create().startCommand(0, 1);
    }

    private static List<Notification> posted() {
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void eachAppOfAPushBecomesANotification() throws Exception {
        JSONArray apps = new JSONArray().put(app("compass", "compass_banner.png")).put(app("flashlight", ""));
        push(new JSONObject().put("apps", apps.toString()));
        waitFor(() -> posted().size() == 2);
        assertEquals(2, posted().size());
        for (Notification notification : posted()) {
            assertEquals(NotificationHelper.CHANNEL_ONE_ID, notification.getChannelId());
            View content = notification.contentView.apply(context(), null);
            String name = text(content, R.id.txtAppName);
            assertEquals("Try " + name, text(content, R.id.txtAppDescription));
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals("market://details?id=com.example." + name, open.getDataString());
            if (name.equals("compass")) {
                assertNotNull(notification.bigContentView);
            } else {
                assertNull(notification.bigContentView);
            }
        }
    }

    @Test
    public void aPushWithoutAppsPostsNothing() throws Exception {
        push(new JSONObject().put("other", "value"));
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, posted().size());
    }
}
