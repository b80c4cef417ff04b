/*
 * Shows a searchable list of routers in a RecyclerView. onCreate starts a background loader and
 * builds the adapter on an empty list. onLoadFinished later swaps in the loaded routers and keeps
 * them in allRouters as the unfiltered copy. The views are bound in onCreateView and wired to the
 * adapter and the query listener in onViewCreated, so the adapter must exist before the view is
 * created. Each query change first resets the adapter to allRouters and then filters it.
 */
package iscon.dev.wifiroutersetting.Fragments;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import iscon.dev.wifiroutersetting.Loaders.RoutersListLoader;
import iscon.dev.wifiroutersetting.R;
import iscon.dev.wifiroutersetting.tools.RecyclingAdapter;
import iscon.dev.wifiroutersetting.tools.Router;

import java.util.ArrayList;

public class RouterListFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<Router>>, SearchView.OnQueryTextListener {
    static final int LOADER_ID = 1;
    ArrayList<Router> allRouters;
    RecyclingAdapter recyclingAdapter;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    SearchView searchViewRec;
    Activity activity;

    /**
     * The search field opens expanded and focused so the user can start typing at once.
     */
    private void getTheViews(View v){
        progressBar = v.findViewById(R.id.recProgBar);
        recyclerView = v.findViewById(R.id.recView);
        searchViewRec =v.findViewById(R.id.searchViewRec);
        searchViewRec.requestFocus();
        searchViewRec.setIconified(false);
    }
    
    
    /**
     * Reads a typed array of resource ids, each pointing to a string array of router fields, and
     * logs the first four fields of each. An id of 0 shows an error toast instead. The typed array
     * is recycled once all entries are read.
     */
    public ArrayList<Router> getRouterList() {
        ArrayList<Router> routerArrayList =new ArrayList<>();

        TypedArray routersArray = getContext().getResources().obtainTypedArray(R.array.routersData);

        int length=routersArray.length();
        String[][] allRoutersData=new String[length][];
        for (int i = 0; i <length ; i++) {
            int routerId=routersArray.getResourceId(i,0);
            if (routerId>0){
                String[] thisRouterData=getContext().getResources().getStringArray(routerId);
                allRoutersData[i]=thisRouterData;
                Log.i("jj", "getRouterList: "+ allRoutersData[i][0]+" "+ allRoutersData[i][1]+
                        " "+ allRoutersData[i][2]+" "+ allRoutersData[i][3]);
            }
            else
                Toast.makeText(getContext(),getContext().getString(R.string.error_loading_routers_xml), Toast.LENGTH_LONG).show();
        }

        routersArray.recycle();
        return routerArrayList;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // Adding the menu to the fragment
        activity=getActivity();

        allRouters= new ArrayList<>();
        // forceLoad starts the load at once, and the result comes back through onLoadFinished.
        getLoaderManager().initLoader(LOADER_ID,null,this).forceLoad();
        recyclingAdapter= new RecyclingAdapter(allRouters);
    }

    @Override
    public Loader<ArrayList<Router>> onCreateLoader(int i, Bundle bundle) {
        return new RoutersListLoader(activity);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.recycling_view,container,false);
        getTheViews(view);
        // Hide the progress bar
        progressBar.setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Router>> loader, ArrayList<Router> loadedData) {
        allRouters =loadedData;
        recyclingAdapter.updateDataAfterLoading(loadedData);
        Log.i("jj", "onViewCreated: "+recyclingAdapter.getItemCount());
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Router>> loader) {
    }



    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.refresh_btn_favorite).setVisible(false);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText!= null && newText.length()!=0){
            recyclingAdapter.updateDataAfterLoading(allRouters);
            recyclingAdapter.filter(newText);

        }
        else recyclingAdapter.updateDataAfterLoading(allRouters);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(recyclingAdapter);

        searchViewRec.setQueryHint(activity.getString(R.string.query_hint));
        searchViewRec.setOnQueryTextListener(this);
    }
}
