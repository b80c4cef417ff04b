/*
 * A dialog that shows the current Wi-Fi DHCP details: device IP, gateway, two DNS servers, subnet
 * mask, lease time and DHCP server. onCreate inflates the layout and binds the fields. It then
 * checks whether the active network is Wi-Fi and, if not, shows a notice in place of the data
 * block. The values come from Utils.getAllTheData, and each entry of its seven-string array is
 * mapped to a text view by index.
 */
package iscon.dev.wifiroutersetting.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import iscon.dev.wifiroutersetting.R;

public class DHCPDialog extends Dialog
{
    private TextView ip,gatway,dns_1,dns_2,subnet,leaseTime,serverAddress,noWifiText,dhcpDialogTitle;
    private LinearLayout linearLayout;


    public DHCPDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Android only accepts window features before content is set, so this must stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dhcp_dialog);

        // This must run before the lines below, which dereference the fields it assigns.
        getTheViews();

        dhcpDialogTitle.setPaintFlags(dhcpDialogTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // When Wi-Fi is active nothing changes here, so the visibility from the layout stays in
        // effect.
        hideOrShowViews(checkWifi());

        setTheViews();
    }

    private boolean checkWifi() {
        boolean wifiState = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns false when there is no connectivity service or no active network. Only an active
        // network of type Wi-Fi gives true.
        if (connectivityManager == null) {
            return wifiState;
        } else {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null) {
                wifiState = netInfo.getType() == ConnectivityManager.TYPE_WIFI;
            }
        }

        return wifiState;
    }

    private void getTheViews()
    {
        ip        = findViewById(R.id.deviceIPText);
        gatway    = findViewById(R.id.defaultGatwayText);
        dns_1     = findViewById(R.id.dns1Text);
        dns_2     = findViewById(R.id.dns2Text);
        subnet    = findViewById(R.id.subNetMaskText);
        leaseTime = findViewById(R.id.leaseTime);
        serverAddress = findViewById(R.id.serverAddress);
        noWifiText    = findViewById(R.id.noWifiText);
        linearLayout  = findViewById(R.id.linearLayoutHoldingData);
        dhcpDialogTitle = findViewById(R.id.dhcpDialogTitle);


    }

    private void hideOrShowViews(boolean wifiState) {
        if(!wifiState) {
            noWifiText.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        }
    }

    private void setTheViews()
    {
        String[] allData = Utils.getAllTheData(getContext());

        // Null means no DhcpInfo was available, and then every data field is hidden instead of
        // being left empty.
        if(allData != null) {
            // These indexes depend on the order that getAllTheData fills its array, so reordering
            // that array breaks this mapping.
            ip.setText(allData[3]);
            gatway.setText(allData[2]);
            dns_1.setText(allData[0]);
            dns_2.setText(allData[1]);
            subnet.setText(allData[5]);
            leaseTime.setText(allData[4]);
            serverAddress.setText(allData[6]);
        } else {
            ip.setVisibility(View.GONE);
            gatway.setVisibility(View.GONE);
            dns_1.setVisibility(View.GONE);
            dns_2.setVisibility(View.GONE);
            subnet.setVisibility(View.GONE);
            leaseTime.setVisibility(View.GONE);
            serverAddress.setVisibility(View.GONE);
        }
    }
}
