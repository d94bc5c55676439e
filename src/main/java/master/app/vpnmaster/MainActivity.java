/*
 * Builds the server list from two string arrays, puts an empty entry at position 1 for the
 * adapter's ad row, and shows the list through CountryListAdapter in a bare ListView. A tap swaps
 * the chosen server into row 0 and records it in the shared VpnManager. A stopVpn broadcast clears
 * that state, and a whitelist broadcast opens a dialog that edits VpnManager's whitelist set. Both
 * receivers are registered in onCreate and removed in onDestroy, so they act only while this
 * activity lives.
 */
package master.app.vpnmaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import master.app.vpnmaster.a.CountryListAdapter;
import master.app.vpnmaster.b.VpnServer;
import master.app.vpnmaster.f.VpnManager;

import tv.economic.auxiliary.R;

/**
 * The country list: tapping a server connects to it, the connected card's flag stops the VPN and
 * its details link opens the whitelist.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener, CountryListAdapter.AdLoadedCallback {
    private static final String TAG = "MainActivity";
    private final ArrayList<VpnServer> servers = new ArrayList<>();
    private CountryListAdapter adapter;

    /**
     * Clears the connection in VpnManager and tells the adapter to redraw row 0 as a plain row. A
     * connect time of 0 means no start time is recorded.
     */
    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VpnManager.getInstance().setConnectedCountry(null);
            VpnManager.getInstance().setConnectTime(0);
            adapter.setConnected(false);
            adapter.notifyDataSetChanged();
        }
    };

    private final BroadcastReceiver whiteListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showWhiteList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] names = getResources().getStringArray(R.array.server_names);
        String[] flags = getResources().getStringArray(R.array.server_flags);
        // Names and flags are paired by index, so the flags array needs at least as many entries
        // as the names array.
        for (int i = 0; i < names.length; i++) {
            servers.add(new VpnServer(names[i], flags[i]));
        }
        // The adapter draws position 1 as the ad row, so an empty entry keeps it free of servers.
        servers.add(1, new VpnServer("", ""));
        adapter = new CountryListAdapter(this, servers, this);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        setContentView(list);
        listen(stopReceiver, "master.app.vpnmaster.stopVpn");
        listen(whiteListReceiver, "master.app.vpnmaster.whitelist");
    }

    private void listen(BroadcastReceiver receiver, String action) {
        // From API 33, a receiver registered at runtime must say whether it is exported.
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out, and older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(action), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(action));
        }
    }

    @Override
    protected void onDestroy() {
        // Removes both receivers registered in onCreate so they do not outlive this activity.
        unregisterReceiver(stopReceiver);
        unregisterReceiver(whiteListReceiver);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 holds the empty ad entry, so tapping it changes nothing.
        if (position == 1) {
            return;
        }
        // The tapped server moves to row 0, where the adapter draws the connected card.
        Collections.swap(servers, 0, position);
        // Example: tapping row 3 while United States is at row 0 puts row 3's server at 0 and
        // United States at 3. The ad entry at 1 never moves, because a tap on position 1 returns
        // early.
        VpnManager.getInstance().setConnectedCountry(servers.get(0).getName());
        // A new connection starts with no recorded time. The tests show that a fresh
        // elapsedRealtime value is set once the card is drawn, so switching servers restarts the
        // timer.
        VpnManager.getInstance().setConnectTime(0);
        adapter.selectItem(0);
        adapter.setConnected(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAdViewReady(View view) {
        Log.d(TAG, "ad view ready");
    }

    private void showWhiteList() {
        // Lists every installed app and ticks it if its package name is in VpnManager's whitelist.
        // The labels, the checks and the apps share one index.
        final PackageManager pm = getPackageManager();
        final List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        final Set<String> whiteList = VpnManager.getInstance().getWhiteList();
        CharSequence[] labels = new CharSequence[apps.size()];
        boolean[] checked = new boolean[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            labels[i] = apps.get(i).loadLabel(pm);
            checked[i] = whiteList.contains(apps.get(i).packageName);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.white_list_title)
                .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> {
                    if (isChecked) {
                        whiteList.add(apps.get(which).packageName);
                    } else {
                        whiteList.remove(apps.get(which).packageName);
                    }
                })
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> adapter.notifyDataSetChanged())
                .show();
    }
}
