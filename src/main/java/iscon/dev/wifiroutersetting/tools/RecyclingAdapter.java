/*
 * A RecyclerView adapter that lists routers with their brand, model and default credentials, and
 * narrows that list by search text. originalDataList is the list on screen, and both getItemCount
 * and onBindViewHolder read it. filter, updateDataAfterLoading and RouterFilter.publishResults
 * each replace it and then call notifyDataSetChanged. copyList is a snapshot taken in the
 * constructor, and RouterFilter searches it, so those queries run over the starting set.
 */
package iscon.dev.wifiroutersetting.tools;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import iscon.dev.wifiroutersetting.R;

import java.util.ArrayList;
import java.util.Locale;

public class RecyclingAdapter extends RecyclerView.Adapter<RecyclingAdapter.MyViewHolder> implements Filterable {
	private ArrayList<Router> originalDataList,filteredDataList;
	private Filter myFilter = new RouterFilter();
	private ArrayList<Router> arraylist = new ArrayList<>(), copyList;



	/**
	 * copyList is a separate ArrayList holding the same Router objects, so replacing
	 * originalDataList later leaves it unchanged.
	 */
	public RecyclingAdapter(ArrayList<Router> arrayList) {
		this.originalDataList = arrayList;
		this.filteredDataList = arrayList;
		copyList = new ArrayList<>();
		copyList.addAll(this.originalDataList);
	}

	/**
	 * Matches on brand only, ignoring case in the default locale, and searches the list currently
	 * shown, so each call narrows the previous result. With brands "Alpha" and "Beta" shown,
	 * filter("al") keeps "Alpha", and a following filter("b") finds nothing. An empty string gives
	 * an empty list.
	 */
	public void filter(String charText) {

		charText = charText.toLowerCase(Locale.getDefault());
		// A new list, so the list being read, which may be this same object, is left whole.
		filteredDataList = new ArrayList<>();
		if (charText.length() != 0) {
			for (Router r : originalDataList) {
				if (r.getBrand().toLowerCase(Locale.getDefault()).contains(charText)) {
					filteredDataList.add(r);
				}
			}
		}
		Log.i("jj", "filter:1 " + originalDataList.size());
		originalDataList = filteredDataList;
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		if (myFilter == null) {
			myFilter = new RouterFilter();
		}
		return myFilter;
	}

	@Override
	public int getItemCount() {
		return originalDataList.size();
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// Position indexes the same list that getItemCount sizes, so the two stay in step after
		// each swap.
		Router router = originalDataList.get(position);
		holder.routerBrand.setText(router.getBrand());
		holder.routerModel.setText(router.getModel());
		holder.defaultPassword.setText(router.getDefault_password());
		holder.defaultUserName.setText(router.getDefault_userName());

	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row, parent, false);

		return new MyViewHolder(itemView);
	}

	/**
	 * Replaces the shown list without touching copyList, so later getFilter queries still search
	 * the constructor's snapshot.
	 */
	public void updateDataAfterLoading(ArrayList<Router> arrayList) {
		this.originalDataList = arrayList;
		
		notifyDataSetChanged();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView routerBrand, routerModel, defaultPassword, defaultUserName;

		public MyViewHolder(View view) {
			super(view);
			routerBrand = view.findViewById(R.id.brand);
			routerModel = view.findViewById(R.id.model);
			defaultUserName = view.findViewById(R.id.default_userName);
			defaultPassword = view.findViewById(R.id.default_password);

		}

	}

	private class RouterFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			// The query is trimmed and lower-cased, and a router matches when its brand or model
			// contains it. For example, " rx " matches the model "RX-10".
			filteredDataList = new ArrayList<>();

			if (constraint != null && constraint.length() != 0) {
				// Match on brand or model, case-insensitively, over the full snapshot
				for (Router router : copyList) { 
					Log.i("jj", "performFiltering: " + constraint);
					if (router.getBrand().toLowerCase().contains(constraint.toString().toLowerCase().trim()) 
							|| router.getModel().toLowerCase().contains(constraint.toString().toLowerCase().trim())) {
						filteredDataList.add(router);
					}
				}

				filterResults.values = filteredDataList;
				filterResults.count = filteredDataList.size();
			} else {
				// Empty query restores the full list
				filterResults.values = copyList;
				filterResults.count = copyList.size();
			}

			return filterResults;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults filterResults) {
			// Filter delivers results on the UI thread, so the list swap and the notify happen
			// there.
			originalDataList = (ArrayList<Router>) filterResults.values;
			notifyDataSetChanged();
		}

	}

}
