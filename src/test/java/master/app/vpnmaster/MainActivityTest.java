/*
 * Drives MainActivity under Robolectric and checks the rows the adapter draws. It covers what taps
 * on a server, the card's flag and its details link do to VpnManager, how the whitelist dialog
 * edits the set, and how the ad view is reused when the activity is recreated. Helpers read views
 * by row and id after idling the main looper.
 */
package master.app.vpnmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import master.app.vpnmaster.a.CountryListAdapter;
import master.app.vpnmaster.f.VpnManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import tv.economic.auxiliary.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private ListView list;

    @Before
    public void start() {
        // The static ad view and the VpnManager singleton outlive an activity within one process,
        // so both are reset before each activity is built.
        CountryListAdapter.adView = null;
        VpnManager vpn = VpnManager.getInstance();
        vpn.setConnectedCountry(null);
        vpn.setConnectTime(0);
        vpn.getWhiteList().clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    /**
     * Runs queued main-thread work, then looks the ListView up again, because recreate replaces
     * the activity and its views.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    private View view(int row, int id) {
        // Row numbers are child indexes. They match adapter positions only while the list is
        // unscrolled and fully visible.
        return list.getChildAt(row).findViewById(id);
    }

    private String text(int row, int id) {
        return ((TextView) view(row, id)).getText().toString();
    }

    private void tap(int position) {
        // Idles afterwards so the redraw from notifyDataSetChanged is laid out before any view is
        // read.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /**
     * Uses the same rounding as DisplayUtil.dpToPx, so expected heights follow the test device's
     * density.
     */
    private int dp(int dp) {
        return Math.round(dp * list.getResources().getDisplayMetrics().density);
    }

    @Test
    public void showsTheCountriesWithTheAdRowAtOne() {
        // Five servers from the arrays plus the empty ad entry at position 1.
        assertEquals(6, list.getCount());
        assertEquals("United States", text(0, R.id.list_item_country));
        assertEquals(View.VISIBLE, view(0, R.id.list_item_check).getVisibility());
        assertEquals(View.VISIBLE, view(0, R.id.list_item_top_border).getVisibility());
        // The selected row 0 shows its check and top border at 54dp, while an unselected row such
        // as row 3 hides both at 46dp.
        assertEquals(dp(54), list.getChildAt(0).getHeight());
        assertNull(view(1, R.id.list_item_country));
        assertEquals("Korea", text(3, R.id.list_item_country));
        assertEquals(View.GONE, view(3, R.id.list_item_check).getVisibility());
        assertEquals(View.GONE, view(3, R.id.list_item_top_border).getVisibility());
        assertEquals(dp(46), list.getChildAt(3).getHeight());
        BitmapDrawable flag = (BitmapDrawable) ((ImageView) view(3, R.id.list_item_flag)).getDrawable();
        // Reads the first pixel of the flag bitmap to confirm that the row's flag image was
        // loaded.
        assertEquals(0xFF0047A0, flag.getBitmap().getPixel(0, 0));
    }

    @Test
    public void tappingAServerConnectsToItAndTheAdRowConnectsNothing() {
        // Tapping the ad row leaves the connection unset.
        tap(1);
        assertNull(VpnManager.getInstance().getConnectedCountry());
        tap(3);
        // The stored name is South Korea, which differs from the label Korea shown in the row.
        assertEquals("South Korea", VpnManager.getInstance().getConnectedCountry());
        assertEquals(View.VISIBLE, view(0, R.id.list_checked_item_top).getVisibility());
        assertEquals("Korea", text(0, R.id.list_checked_item_country));
        assertEquals("Whitelist: 0 apps", text(0, R.id.list_item_white_list));
        assertEquals("Details", text(0, R.id.list_item_white_list_details));
        // The swap sent United States, the old row 0 server, to row 3.
        assertEquals("United States", text(3, R.id.list_item_country));
        assertEquals(dp(54), list.getChildAt(0).getHeight());
        Chronometer timer = (Chronometer) view(0, R.id.list_item_chronometer);
        long connectTime = VpnManager.getInstance().getConnectTime();
        // After the tap reset it to 0, the card recorded an elapsedRealtime start, and the
        // chronometer counts from that start.
        assertTrue(connectTime > 0 && connectTime <= SystemClock.elapsedRealtime());
        assertEquals(connectTime, timer.getBase());
        // 5.5 s of idled time shows as 00:05, because the chronometer shows only whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals("00:05", timer.getText().toString());

        // Another server starts a new connection with a new connect time.
        tap(2);
        assertEquals("Japan", text(0, R.id.list_checked_item_country));
        // Japan at row 2 gets a start time at least 5000 ms after Korea's, and Korea, previously
        // at row 0, moves to row 2.
        assertTrue(VpnManager.getInstance().getConnectTime() >= connectTime + 5000);
        assertEquals("Korea", text(2, R.id.list_item_country));
    }

    @Test
    public void theCardsFlagStopsTheVpn() {
        tap(3);
        // After the stop, Korea stays at row 0 as a plain checked row with the card hidden.
        view(0, R.id.list_checked_item_flag).performClick();
        idle();
        assertNull(VpnManager.getInstance().getConnectedCountry());
        assertEquals(0, VpnManager.getInstance().getConnectTime());
        assertEquals(View.GONE, view(0, R.id.list_checked_item_top).getVisibility());
        assertEquals("Korea", text(0, R.id.list_item_country));
        assertEquals(View.VISIBLE, view(0, R.id.list_item_check).getVisibility());
    }

    @Test
    public void theDetailsLinkEditsTheWhitelistAndTheCardKeepsItsTime() {
        tap(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        // The test expects the dialog's first entry to be this app's own package.
        String app = list.getContext().getPackageName();

        view(0, R.id.list_item_white_list_details).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView apps = dialog.getListView();
        // The entry starts unchecked because the whitelist was cleared in setup.
        assertEquals(false, apps.isItemChecked(0));
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(VpnManager.getInstance().getWhiteList().contains(app));
        // OK closes the dialog, and its dismiss listener refreshes the adapter, so the count reads
        // 1.
        assertEquals("Whitelist: 1 apps", text(0, R.id.list_item_white_list));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // 5.5 s earlier plus 5 s now makes 10.5 s, shown as 00:10. So the refresh kept the
        // recorded connect time instead of restarting the timer.
        assertEquals("00:10", ((TextView) view(0, R.id.list_item_chronometer)).getText().toString());

        view(0, R.id.list_item_white_list_details).performClick();
        idle();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.getListView().isItemChecked(0));
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
        // Dismissing without OK still removes the app, since ticks edit the set directly, and the
        // dismissal refreshes the count to 0.
        dialog.dismiss();
        idle();
        assertEquals("Whitelist: 0 apps", text(0, R.id.list_item_white_list));
    }

    @Test
    public void theAdRowShowsTheAdOnceAndARecreatedListReusesIt() {
        ViewGroup container = (ViewGroup) view(1, R.id.list_item_ad_container);
        // The adapter placed the static ad view in the ad container, made the bottom view visible
        // and set an animation on the container.
        assertSame(CountryListAdapter.adView, container.getChildAt(0));
        assertEquals("Ad", ((TextView) CountryListAdapter.adView).getText().toString());
        assertEquals(View.VISIBLE, view(1, R.id.list_item_ad_bottom).getVisibility());
        assertTrue(container.getAnimation() != null);
        View ad = CountryListAdapter.adView;

        // After recreate, the same view object is reused and onAdViewReady has logged once across
        // both activities.
        controller.recreate();
        idle();
        assertSame(ad, ((ViewGroup) view(1, R.id.list_item_ad_container)).getChildAt(0));
        assertEquals(1, ShadowLog.getLogsForTag("MainActivity").size());
    }

    /**
     * selectItem with -1 or 99 leaves no row checked, after selectItem(0) had checked row 0. Row 1
     * is skipped because the ad row has no check view.
     */
    @Test
    public void selectItemClearsAllChecksForMinusOneAndOutOfRange() {
        CountryListAdapter adapter = (CountryListAdapter) list.getAdapter();
        for (int position : new int[]{-1, 99}) {
            adapter.selectItem(0);
            adapter.selectItem(position);
            adapter.notifyDataSetChanged();
            idle();
            for (int row : new int[]{0, 2, 3, 4, 5}) {
                assertEquals(View.GONE, view(row, R.id.list_item_check).getVisibility());
            }
        }
    }
}
