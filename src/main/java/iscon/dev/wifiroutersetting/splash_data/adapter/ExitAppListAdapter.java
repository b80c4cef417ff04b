/*
 * Feeds an AdapterView, such as a ListView or GridView, with AppList rows built from
 * splash_list_item. Each row shows a name and a Glide-loaded image, plays the zoominout animation,
 * and opens the app's URL in an ACTION_VIEW intent when its card is tapped. Rows are recycled
 * through convertView, with a holder kept in the view's tag so child lookups happen once per
 * inflated view.
 */
package iscon.dev.wifiroutersetting.splash_data.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import iscon.dev.wifiroutersetting.R;
import iscon.dev.wifiroutersetting.splash_data.modal.AppList;

import java.util.ArrayList;

public class ExitAppListAdapter extends BaseAdapter {
    ArrayList<AppList> appLists = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Activity activity;
    SparseBooleanArray mSparseBooleanArray;

    public ExitAppListAdapter(Activity activity, ArrayList<AppList> appLists) {
        this.appLists = appLists;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSparseBooleanArray = new SparseBooleanArray(appLists.size());
    }

    @Override
    public int getCount() {
        return appLists.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as an Integer, not the AppList at that position, so a caller
        // of getItem receives an index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View rootView = convertView;
        ExitAppListViewHolder holder;
        // A null convertView means there is no view to reuse. The row is inflated, its child views
        // are found and cached in a holder stored as the tag, and later calls only read the tag
        // back.
        if (convertView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.splash_list_item, viewGroup, false);
            holder = new ExitAppListViewHolder();
            holder.appImage = rootView.findViewById(R.id.ivApp);
            holder.appName = rootView.findViewById(R.id.txtName);
            holder.appLayout = rootView.findViewById(R.id.llApp);
            holder.cardLayout = rootView.findViewById(R.id.card_view);
            rootView.setTag(holder);
        } else {
            holder = (ExitAppListViewHolder) rootView.getTag();
        }

        // The listener is set again on every call and captures this call's final position. A
        // recycled row therefore opens the URL of the item it shows now, not the item it was first
        // built for.
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLists.get(position).getAppUrl())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });


        holder.appName.setText(appLists.get(position).getAppName());
        // crossFade fades the loaded image in over the launcher-icon placeholder.
        Glide.with(activity).load(appLists.get(position).getAppImage()).centerCrop().placeholder(R.mipmap.ic_launcher).crossFade().into(holder.appImage);
        // The animation restarts each time a row is bound, including when a recycled row is reused
        // for another position.
        holder.appLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoominout));
        System.gc();
        return rootView;
    }

    /**
     * Cached child views of one row: appLayout carries the animation and cardLayout takes the
     * clicks.
     */
    static class ExitAppListViewHolder {
        ImageView appImage;
        TextView appName;
        LinearLayout appLayout;
        LinearLayout cardLayout;
    }
}
