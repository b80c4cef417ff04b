/*
 * Shows one banner of the start-screen slider. createInstance stores the AppList in the fragment
 * arguments under "AppList". onCreateView reads it back, loads the image from Globals.bannerLink
 * plus the image name with Picasso, and makes a tap open the banner's link. Keeping the data in
 * arguments lets the system rebuild the fragment with the empty constructor.
 */
package iscon.dev.wifiroutersetting.splash_data.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import iscon.dev.wifiroutersetting.R;
import iscon.dev.wifiroutersetting.splash_data.global.Globals;
import iscon.dev.wifiroutersetting.splash_data.modal.AppList;

/**
 * A simple {@link Fragment} subclass.
 */
public class SliderFragment extends Fragment {

    /**
     * Set only in onCreateView from the arguments; the tap handler reads it later.
     */
    AppList objBannerList;

    public SliderFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments are used instead of a constructor parameter because the system recreates fragments
     * with the no-argument constructor and restores their arguments.
     */
    public static SliderFragment createInstance(AppList objBannerList) {
        Bundle args = new Bundle();
        args.putParcelable("AppList", objBannerList);
        SliderFragment fragment = new SliderFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_slider, container,false);

        ImageView ivGalleryImage = layout.findViewById(R.id.ivGalleryImage);
        Bundle bundle = getArguments();
        if (bundle != null) {
            objBannerList = bundle.getParcelable("AppList");
            if (objBannerList != null) {
                // Only a non-empty image name is loaded, and the name is also stored as the view's
                // tag. With no name, the image view keeps whatever the layout gives it.
                if (objBannerList.getAppImage() != null && !objBannerList.getAppImage().equals("")) {
                    ivGalleryImage.setTag(objBannerList.getAppImage());
                    Picasso.with(getActivity()).load(Globals.bannerLink+objBannerList.getAppImage()).into(ivGalleryImage);
                }
            }
        }
        ivGalleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the banner's URL with any app that handles it, and shows a toast when none
                // does.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(objBannerList.getAppUrl()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(getActivity(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        return layout;
    }

}
