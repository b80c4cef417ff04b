/*
 * Backs a three-page pager. Positions 0, 1 and 2 create the router list, gateway and password
 * fragments, and the tab titles come from string resources, with the middle tab left blank.
 */
package iscon.dev.wifiroutersetting.tools;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import iscon.dev.wifiroutersetting.Fragments.GateWayFragment;
import iscon.dev.wifiroutersetting.Fragments.PasswordFragment;
import iscon.dev.wifiroutersetting.Fragments.RouterListFragment;
import iscon.dev.wifiroutersetting.R;

public class FragmentAdapter extends FragmentPagerAdapter {
	private Context mContext;
	

	public FragmentAdapter(Context c, FragmentManager fm) {
		super(fm);
		this.mContext = c;

	}

	@Override
	public int getCount() {

		// Must match the cases in getItem and the length of the titles array. A larger count would
		// reach the null default or index past the titles.
		return 3;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new RouterListFragment();

		case 1:
			return new GateWayFragment();

		case 2:
			return new PasswordFragment();

		default:
			return null;
		}

	}
	

	@Override
	public CharSequence getPageTitle(int position) {
		String[] titles = {mContext.getString(R.string.tab_0_title),"",
				mContext.getString(R.string.tab_2_title) };
		return titles[position];

	}

}
