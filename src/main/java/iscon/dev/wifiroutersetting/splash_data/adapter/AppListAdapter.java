/*
 * Shows a list of AppList entries in a RecyclerView, each row with a name and a Glide-loaded
 * image, and opens the entry's URL with an ACTION_VIEW intent when the row's card is tapped. The
 * adapter holds the caller's list object itself, so resetAppList refills that same list in place
 * and then asks the view to redraw every row.
 */
package iscon.dev.wifiroutersetting.splash_data.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import iscon.dev.wifiroutersetting.R;
import iscon.dev.wifiroutersetting.splash_data.modal.AppList;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppListViewHolder> {

    LayoutInflater layoutInflater;
    Context context;
    ArrayList<AppList> appLists = new ArrayList<>();
    View view;

    /**
     * The list is kept by reference, not copied, so changes made through resetAppList are seen by
     * the caller, and the caller's changes are seen here.
     */
    public AppListAdapter(Context context, ArrayList<AppList> appLists) {
        this.context = context;
        this.appLists = appLists;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return appLists.size();
    }

    @Override
    public void onBindViewHolder(AppListViewHolder holder, int position) {
        holder.appNameView.setText(appLists.get(position).getAppName());
        // The launcher icon is shown as a placeholder until the image loads, and stays if the load
        // fails.
        Glide.with(context).load(appLists.get(position).getAppImage()).centerCrop().placeholder(R.mipmap.ic_launcher)
                .into(holder.appImageView);
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        view = layoutInflater.inflate(R.layout.splash_list_item, parent, false);
        return new AppListViewHolder(view);
    }

    class AppListViewHolder extends RecyclerView.ViewHolder {
        ImageView appImageView;
        TextView appNameView;
        RelativeLayout cardLayout;

        public AppListViewHolder(View itemView) {
            super(itemView);
            appNameView = itemView.findViewById(R.id.txtName);
            // The selected state lets a marquee ellipsize, if the row layout sets one, keep
            // scrolling a long name.
            appNameView.setSelected(true);
            appImageView = itemView.findViewById(R.id.ivApp);
            cardLayout = itemView.findViewById(R.id.card_view);
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // getAdapterPosition is read at click time, so a holder reused for another
                        // row opens the URL of the row it shows now.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLists.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

  /**
   * clear runs first, so passing the adapter's own list object empties it before addAll and leaves
   * no rows.
   */
  public void resetAppList(ArrayList<AppList> tempAppLists) {
        appLists.clear();
        appLists.addAll(tempAppLists);
        notifyDataSetChanged();
    }
}
