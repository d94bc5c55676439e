/*
 * Binds a list of VPN servers to list rows and places one ad card among them. Position 1 gets an
 * ad layout, which showAdCard fills either from the static cached ad view or from a fresh request
 * through AdViewCreator. Every other position gets a server row built through a ViewHolder. While
 * the connected flag is set, the row at position 0 whose server matches VpnManager's connected
 * country shows an expanded layout with a running timer, a whitelist count and controls that send
 * broadcasts. setConnected and selectItem change only state, so callers rebind rows with
 * notifyDataSetChanged.
 */
package master.app.vpnmaster.a;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import master.app.libad.AdViewCreator;
import master.app.libad.manager.AdSwitcher;
import master.app.vpnmaster.AppApplication;
import master.app.vpnmaster.b.VpnServer;
import master.app.vpnmaster.f.VpnManager;
import master.app.vpnmaster.i.DisplayUtil;

import tv.economic.auxiliary.R;

/**
 * list适配器
 */

public class CountryListAdapter extends BaseAdapter {
    /**
     * Used to inflate server rows, read strings and supply the package name for the flag lookup.
     */
    private Context context;
    private ArrayList<VpnServer> servers;
    /**
     * Maps a server index to whether its check mark is shown; after the constructor or selectItem,
     * exactly one index is true, or none after selectItem(-1).
     */
    private HashMap<Integer, Boolean> checkedStates;
    /**
     * Gates the expanded connected layout and is changed only through setConnected.
     */
    private boolean connected;
    /**
     * Told about an ad view only on the path where an ad is loaded for the first time and cached.
     */
    private AdLoadedCallback listener;
    /**
     * Static, so an ad loaded once is shared by every adapter instance and reused instead of
     * requested again.
     */
    public static View adView;
    /**
     * Set to the container and bottom view of the most recently inflated ad row.
     */
    public ViewGroup adContainer;
    public View adBottom;


    public CountryListAdapter(Context context, ArrayList<VpnServer> servers, AdLoadedCallback listener) {
        this.context = context;
        this.servers = servers;
        this.checkedStates = new HashMap<>();
        this.listener = listener;
        // Starts with the first server checked; for three servers the map becomes {0:true,
        // 1:false, 2:false}, and for an empty list it stays empty.
        for (int i = 0; i < this.servers.size(); i++) {
            if (i == 0) {
                this.checkedStates.put(i, true);
            } else {
                this.checkedStates.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list can be shown before servers arrive.
        if (this.servers == null || this.servers.size() == 0) {
            return 0;
        } else {
            return this.servers.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return this.servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions, or a null list, fall back to BaseAdapter's default type, which
        // is 0.
        if (this.servers == null || this.servers.size() <= position) {
            return super.getItemViewType(position);
        } else {
            // Only index 1 is type 0, the ad row, so the server at that index is drawn with the ad
            // layout instead of a server row; every other index is type 1.
            return position == 1 ? 0 : 1;
        }
    }

    public void showAdCard(final ViewGroup container, final View bottom) {
        // Runs only when the main-page ad is switched on and the bottom view is still hidden; a
        // visible bottom means the card is already showing, so repeated binds do nothing.
        if (AdSwitcher.getInstance().isEnable(this.context.getResources().getInteger(R.integer.AD_MAIN_PAGE)) && bottom.getVisibility() != View.VISIBLE) {
            if (adView != null) {
                // A view can have only one parent, so the cached ad is detached from its old row
                // before addView; otherwise addView throws IllegalStateException.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                container.removeAllViews();
                bottom.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                try {
                    // Loads asynchronously; the card appears only when onAdLoadedFinish is called,
                    // and errors, clicks and closes are ignored.
                    AdViewCreator.getInstance().requestCardAd(container, this.context.getResources().getInteger(R.integer.AD_MAIN_PAGE), new AdViewCreator.AdListener() {

                        @Override
                        public void onAdLoadedFinish(int adId, View adView) {
                            // If another request already cached an ad while this one was loading,
                            // the cached view is shown and the newly delivered view is dropped.
                            if (CountryListAdapter.adView != null) {
                                if (CountryListAdapter.adView.getParent() != null) {
                                    ((ViewGroup) CountryListAdapter.adView.getParent()).removeView(CountryListAdapter.adView);
                                }
                                container.removeAllViews();
                                bottom.setVisibility(View.VISIBLE);
                                container.setVisibility(View.VISIBLE);
                                container.addView(CountryListAdapter.adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            } else {
                                // First successful load: the new view is shown with the scale
                                // animation, then cached and passed to the listener.
                                container.removeAllViews();
                                bottom.setVisibility(View.VISIBLE);
                                container.setVisibility(View.VISIBLE);
                                container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                                Animation scaleAnimation = AnimationUtils.loadAnimation(AppApplication.getInstance(), R.anim.ad_show);
                                container.startAnimation(scaleAnimation);

                                CountryListAdapter.adView = adView;
                                listener.onAdViewReady(CountryListAdapter.adView);
                            }
                        }

                        @Override
                        public void onAdLoadedError(int adId, int errCode) {
                        }

                        @Override
                        public void onAdClicked(int adId) {
                        }

                        @Override
                        public void onAdClosed(int adId) {
                        }
                    });
                } catch (AdViewCreator.NoSuchIdException e) {
                    // An unknown ad id only prints the stack trace, so no card is shown and the
                    // bottom view stays hidden.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        switch (getItemViewType(position)) {
            case 0:
                // The ad row is built only when there is nothing to recycle; a recycled ad row is
                // returned as it is, so the ad is not requested again on scrolling.
                if (convertView == null) {
                    view = LayoutInflater.from(AppApplication.getInstance()).inflate(R.layout.list_view_ad_layout, parent, false);
                    FrameLayout container = view.findViewById(R.id.list_item_ad_container);
                    View bottom = view.findViewById(R.id.list_item_ad_bottom);
                    this.adContainer = container;
                    this.adBottom = bottom;
                    if (this.servers.size() > 0) {
                        showAdCard(container, bottom);
                    }
                }
                view.setClickable(false);
                break;
            case 1:
                if (convertView == null) {
                    view = LayoutInflater.from(this.context).inflate(R.layout.list_view_item_layout, parent, false);
                    holder = new ViewHolder();
                    // The holder is stored as the tag so recycled rows skip the findViewById calls
                    // below.
                    view.setTag(holder);
                    holder.top = view.findViewById(R.id.list_item_top);
                    holder.countryName = view.findViewById(R.id.list_item_country);
                    holder.flag = view.findViewById(R.id.list_item_flag);
                    holder.topBorder = view.findViewById(R.id.list_item_top_border);
                    holder.check = view.findViewById(R.id.list_item_check);

                    holder.checkedTop = view.findViewById(R.id.list_checked_item_top);
                    holder.checkedFlag = view.findViewById(R.id.list_checked_item_flag);
                    holder.checkedCountry = view.findViewById(R.id.list_checked_item_country);
                    holder.timer = view.findViewById(R.id.list_item_chronometer);
                    holder.whiteList = view.findViewById(R.id.list_item_white_list);
                    holder.whiteListDetails = view.findViewById(R.id.list_item_white_list_details);
                    holder.listCheck = view.findViewById(R.id.lv_list_item_check);
                } else {
                    view = convertView;
                    holder = (ViewHolder) view.getTag();
                }
                // Builds the mipmap name from the flag name, lowercased with spaces removed; for
                // example, "United States" becomes unitedstates.
                String flagName = this.servers.get(position).getFlagName().toLowerCase();
                Resources resources = AppApplication.getInstance().getResources();
                String packageName = this.context.getPackageName();
                int flagId = resources.getIdentifier(flagName.replace(" ", ""), "mipmap", packageName);
                holder.flag.setImageResource(flagId);
                view.setAlpha(1.0f);
                // The expanded layout needs both the connected flag and a name match with
                // VpnManager's connected country; inside it, only position 0 updates the row's
                // views.
                if (this.connected && this.servers.get(position).getName().equals(VpnManager.getInstance().getConnectedCountry())) {
                    if (position == 0) {
                        holder.checkedTop.setVisibility(View.VISIBLE);
                        holder.top.setVisibility(View.VISIBLE);
                        String whiteList = String.format(this.context.getString(R.string.list_item_connected_white_list), "" + VpnManager.getInstance().getWhiteList().size());
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        long connectTime = VpnManager.getInstance().getConnectTime();
                        // Holds the time since the stored connect time, or 0 when no connect time
                        // is stored yet.
                        long timeInMilliseconds = 0;
                        if (connectTime != 0) {
                            timeInMilliseconds = elapsedRealtime - connectTime;
                        }
                        String details = this.context.getString(R.string.list_item_connected_white_list_details);
                        // True only when timeInMilliseconds is 0 or negative; with no stored
                        // connect time, the current time is stored so the timer starts at 00:00.
                        // Example: connect time 10,000 ms and now 75,000 ms give 65,000 ms, so the
                        // base becomes 10,000 and the timer shows 01:05.
                        if (elapsedRealtime <= elapsedRealtime - timeInMilliseconds) {
                            if (VpnManager.getInstance().getConnectTime() == 0) {
                                VpnManager.getInstance().setConnectTime(elapsedRealtime);
                            }
                        } else {
                            // continue counting from the stored connect time
                            elapsedRealtime = elapsedRealtime - timeInMilliseconds;
                        }
                        holder.timer.setBase(elapsedRealtime);
                        // The list binds a row while it is detached, where start() leaves the
                        // clock stopped, so it is started once the row is back on screen.
                        holder.timer.post(holder.timer::start);
                        // Both strings are parsed as HTML, so markup in these string resources is
                        // rendered.
                        holder.whiteList.setText(Html.fromHtml(whiteList));
                        holder.whiteListDetails.setText(Html.fromHtml(details));
                        String name = this.servers.get(position).getName();
                        // The long name is shortened for display only; the comparison above
                        // still uses the full name.
                        if (name.equals("South Korea")) {
                            name = "Korea";
                        }
                        holder.checkedCountry.setText(name);
                        holder.checkedFlag.setImageResource(flagId);
                        // The adapter holds no reference to the screen, so the whitelist tap is
                        // sent as an app-wide broadcast action.
                        holder.whiteListDetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent("master.app.vpnmaster.whitelist");
                                AppApplication.getInstance().sendBroadcast(intent);
                            }
                        });
                        // Below Lollipop, the whitelist text is swapped for the check icon; on all
                        // versions the timer stays visible.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            holder.whiteList.setVisibility(View.GONE);
                            holder.whiteListDetails.setVisibility(View.GONE);
                            holder.timer.setVisibility(View.VISIBLE);
                            holder.listCheck.setVisibility(View.VISIBLE);
                        } else {
                            holder.whiteList.setVisibility(View.VISIBLE);
                            holder.whiteListDetails.setVisibility(View.VISIBLE);
                            holder.timer.setVisibility(View.VISIBLE);
                            holder.listCheck.setVisibility(View.GONE);
                        }
                        // Tapping the flag of the connected row sends the stop broadcast instead
                        // of acting here.
                        holder.checkedFlag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent intent = new Intent("master.app.vpnmaster.stopVpn");
                                AppApplication.getInstance().sendBroadcast(intent);
                            }
                        });
                        view.setAlpha(1.0f);
                    }
                } else {
                    // Rows are recycled, so each visibility is set every time; this undoes a
                    // connected layout left on a reused view.
                    if (this.checkedStates.get(position)) {
                        holder.check.setVisibility(View.VISIBLE);
                    } else {
                        holder.check.setVisibility(View.GONE);
                    }
                    holder.top.setVisibility(View.VISIBLE);
                    holder.checkedTop.setVisibility(View.GONE);
                    String countryName = this.servers.get(position).getName();
                    if (countryName.equals("South Korea")) {
                        countryName = "Korea";
                    }
                    holder.countryName.setText(countryName);
                    holder.flag.setImageResource(flagId);
                }
                // setElevation exists from API 21, but the strict comparison applies it only above
                // Lollipop; @TargetApi on getView suppresses the lint warning.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    holder.flag.setElevation(DisplayUtil.dpToPx(2));
                }
                // The cast holds because inflate with the parent and false gives the row layout
                // params generated by the ListView.
                AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
                // The first row is 54dp with a top border whether or not the connection is up;
                // every other row is 46dp without a border.
                if (position == 0) {
                    if (this.connected) {
                        holder.topBorder.setVisibility(View.VISIBLE);
                        lp.height = DisplayUtil.dpToPx(54);
                        view.setLayoutParams(lp);
                        break;
                    }
                    holder.topBorder.setVisibility(View.VISIBLE);
                    lp.height = DisplayUtil.dpToPx(54);
                    view.setLayoutParams(lp);
                    break;
                }
                holder.topBorder.setVisibility(View.GONE);
                lp.height = DisplayUtil.dpToPx(46);
                view.setLayoutParams(lp);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Does not refresh the list; rows show the new state only after notifyDataSetChanged.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Updates only the map without rebinding; a position at or beyond the size leaves every entry
     * false, and selectItem(2) over four servers gives {0:false, 1:false, 2:true, 3:false}.
     */
    public void selectItem(int position) {
        int i;
        // -1 means no selection, so every check mark is cleared.
        if (position == -1) {
            i = 0;
            while (i < this.servers.size()) {
                this.checkedStates.put(i, false);
                i++;
            }
            return;
        }
        for (i = 0; i < this.servers.size(); i++) {
            if (i == position) {
                this.checkedStates.put(position, true);
            } else {
                this.checkedStates.put(i, false);
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the types 0 and 1 from getItemViewType, because ListView needs every type to
        // be below this count.
        return 2;
    }

    /**
     * Holds views for two layouts in one row: the plain row (top, name, flag, check) and the
     * connected row (checkedTop, checkedFlag, checkedCountry, timer, whitelist views, listCheck).
     */
    class ViewHolder {
        TextView countryName;
        ImageView flag;
        View topBorder;
        ImageView check;
        RelativeLayout top;
        RelativeLayout checkedTop;
        ImageView checkedFlag;
        TextView checkedCountry;
        Chronometer timer;
        TextView whiteList;
        TextView whiteListDetails;
        ImageView listCheck;

        ViewHolder() {
        }
    }

    /**
     * Implemented by the screen that creates the adapter, so it gets the ad view the first time
     * one is loaded.
     */
    public interface AdLoadedCallback {
        void onAdViewReady(View view);
    }
}
