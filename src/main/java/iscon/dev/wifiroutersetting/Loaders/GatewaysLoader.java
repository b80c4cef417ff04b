/*
 * Loads, off the main thread, the string array that Utils.allTheAddresses builds from the loader's
 * context, and delivers it as the loader's result.
 */
package iscon.dev.wifiroutersetting.Loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import iscon.dev.wifiroutersetting.tools.Utils;

/**
 * GatewaysLoader to load all available addresses in the background
 */

public class GatewaysLoader extends AsyncTaskLoader<String[]> {

    public GatewaysLoader(Context context) {
        super(context);
    }

    @Override
    public String[] loadInBackground() {

        return Utils.allTheAddresses(getContext());
    }
}
