/*
 * Builds a list of Router objects from app resources on a background thread. A typed array
 * resource holds, at each index, a reference to a string array, and the first four strings of each
 * referenced array become one Router, in typed-array order. An entry that does not resolve to a
 * resource is skipped and reported with a toast, so the result can be shorter than the typed array
 * or even empty.
 */
package iscon.dev.wifiroutersetting.Loaders;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.AsyncTaskLoader;
import android.widget.Toast;

import iscon.dev.wifiroutersetting.R;
import iscon.dev.wifiroutersetting.tools.Router;

import java.util.ArrayList;

/**
 * RoutersListLoader loads list of locally stored router data
 */

public class RoutersListLoader extends AsyncTaskLoader<ArrayList<Router>> {

    public RoutersListLoader(@NonNull Context context) {
        super(context);
    }

    @Nullable
    @Override
    public ArrayList<Router> loadInBackground() {
        final ArrayList<Router> routers = new ArrayList<>();
        // The TypedArray is obtained once here and recycled after the loop, so any read from it
        // must stay inside that span.
        final TypedArray ta = getContext().getResources().obtainTypedArray(R.array.routersData);
        final int n = ta.length();
        final String[][] routersData = new String[n][];
        for (int i = 0; i < n; ++i) {
            int id = ta.getResourceId(i, 0);
            // getResourceId returns the default 0 when the entry is not a resource reference,
            // which sends that entry to the error branch.
            if (id > 0) {
                routersData[i] = getContext().getResources().getStringArray(id);
                // Each referenced array needs at least four items; a shorter one throws
                // ArrayIndexOutOfBoundsException on the loader thread, and items past the fourth
                // are ignored.
                Router r = new Router(routersData[i][0],
                        routersData[i][1],
                        routersData[i][2],
                        routersData[i][3]);
                routers.add(r);
            } else {
                // This runs on a worker thread, so the toast is shown from the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), getContext().
                                getString(R.string.error_loading_routers_xml), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        ta.recycle();

        return routers;
    }
}
