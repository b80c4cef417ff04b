/*
 * Forwards each broadcast it receives to setNetworkdetail on the activity it was built with, when
 * that activity is a SplashActivity, ExitActivity or MainActivity; the intent and the context
 * passed to onReceive are not used.
 */
package iscon.dev.wifiroutersetting.splash_data.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import iscon.dev.wifiroutersetting.splash_data.activity.ExitActivity;
import iscon.dev.wifiroutersetting.splash_data.activity.MainActivity;
import iscon.dev.wifiroutersetting.splash_data.activity.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
Context context;

public NetworkChangeReceiver() {
}

public NetworkChangeReceiver(Context context) {
this.context=context;
}

@Override
public void onReceive(final Context context, final Intent intent) {
// Checks the stored context, so a receiver built with the no-argument constructor does nothing.
if (this.context instanceof SplashActivity) {
((SplashActivity)this.context).setNetworkdetail();
} else if (this.context instanceof ExitActivity) {
((ExitActivity)this.context).setNetworkdetail();
}else if(this.context instanceof MainActivity){
((MainActivity)this.context).setNetworkdetail();

}

}
}
