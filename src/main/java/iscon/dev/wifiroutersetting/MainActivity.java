package iscon.dev.wifiroutersetting;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import iscon.dev.wifiroutersetting.tools.DHCPDialog;
import iscon.dev.wifiroutersetting.tools.FragmentAdapter;

/**
 * The router tools: router list, the router's admin page and the password generator, one tab each.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentAdapter(this, getSupportFragmentManager()));
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        // The admin page's tab has no title, only the router icon.
        tabs.getTabAt(1).setIcon(R.drawable.ic_router);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Refresh is left to the fragment on screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.dhcp_details) {
            new DHCPDialog(this).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
