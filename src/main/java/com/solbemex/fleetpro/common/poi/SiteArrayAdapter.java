/*
 * Binds a list of sites to rows of the site-list layout for a ListView, and lets the user open a
 * site's detail screen or mark it as a favorite. getView inflates a row and keeps its child views
 * in a DeviceHolder stored as the row's tag. It then fills every view from the CFNSite at that
 * position, using display settings from the AppProfile singleton, the selected fuel type from the
 * SiteDealManager singleton, and favorite state from the provider returned by ProviderFactory.
 * setData swaps in a new list and asks the list to redraw. makeCall shows a yes/no confirmation
 * before passing a formatted number to CallLaunchClickListener.
 */
package com.solbemex.fleetpro.common.poi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.poi.model.CFNSite;
import com.solbemex.fleetpro.common.poi.model.GasPrice;
import com.solbemex.fleetpro.common.poi.model.SiteDealManager;
import com.solbemex.fleetpro.common.poi.model.utility.TelephoneFormatter;
import com.solbemex.fleetpro.common.poi.provider.ProviderFactory;
import com.solbemex.fleetpro.common.poi.utility.BrandImageFactory;
import com.solbemex.fleetpro.common.poi.utility.CallLaunchClickListener;

import java.util.ArrayList;

/**
 * List adapter for site rows. Row views are kept out of recycling, so a row view is only ever
 * used for the position it was built for.
 */
public class SiteArrayAdapter extends BaseAdapter {

    /**
     * Backing list for the adapter. getCount, getItem and getView all index into it, so a row
     * position is an index into this list.
     */
    private ArrayList<CFNSite> items;
    /**
     * Supplies the inflater, string and drawable resources and the dialog context, and starts the
     * detail screen.
     */
    private Activity activity;

    /**
     * The list is stored by reference, so changes the caller makes to it show up on the next
     * redraw.
     */
    public SiteArrayAdapter(Activity activity, int textViewResourceId, ArrayList<CFNSite> items) {
        this.activity = activity;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int pos) {
        return items.get(pos);
    }

    /**
     * The id is the position itself, so ids shift whenever the list contents change.
     */
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * The list currently held is emptied before sites replaces it, so the instance given to the
     * constructor ends up empty. Passing back the same instance that is already held leaves an
     * empty list. notifyDataSetChanged makes the ListView call getCount and getView again.
     */
    protected void setData(ArrayList<CFNSite> sites){
        this.items.clear();
        this.items = sites;
        this.notifyDataSetChanged();
    }

    // Rows use the ignored view type, so a row view is never recycled into another position.
    @Override
    public int getViewTypeCount() {
        // ListView reads this once and rejects a type count below one.
        return 1;
    }

    /**
     * IGNORE_ITEM_VIEW_TYPE tells ListView not to keep the row for reuse, so getView is normally
     * handed a null view and inflates a fresh row.
     */
    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    /**
     * Every holder field is null-checked before use because findViewById returns null when the
     * layout lacks that id.
     */
    public View getView(int pos, View resuedView, ViewGroup parent) {
        final DeviceHolder holder;
        View resultView = null;

        // The row is inflated with a null parent, so it is not attached here; the ListView adds
        // the returned view itself. Child views are looked up once and cached in the tag.
        if(resuedView == null) {
            holder = new DeviceHolder();
            resultView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.fr_site_list_item, null);

            holder.brandImageView = (ImageView) resultView.findViewById(R.id.siteListItem_BrandImage);
            holder.tvSiteName     = (TextView)  resultView.findViewById(R.id.siteListItem_Name);
            holder.tvDistance     = (TextView)  resultView.findViewById(R.id.siteListItem_Distance);
            holder.tvConvSite     = (TextView)  resultView.findViewById(R.id.siteListItem_conv_site);
            holder.tvAddress1     = (TextView)  resultView.findViewById(R.id.siteListItem_Address1);
            holder.tvAddress2     = (TextView)  resultView.findViewById(R.id.siteListItem_Address2);
            holder.dealsButton    = (Button)    resultView.findViewById(R.id.dealsButton);
            holder.fuelType       = (TextView)  resultView.findViewById(R.id.siteListItem_Fueltype);
            holder.fulePrice      = (TextView)  resultView.findViewById(R.id.siteListItem_Gasprice);
            holder.favoriteButton = (ImageView) resultView.findViewById(R.id.favButton);
            resultView.setTag(holder);
        } else {
            // A passed-in view already carries the holder that was set as its tag when it was
            // inflated.
            resultView = resuedView;
            holder = (DeviceHolder)resultView.getTag();
        }

        // A null entry skips all binding, and the row is returned as inflated or as last bound.
        final CFNSite site = items.get(pos);
        if(site != null) {

            // Branded sites show the image BrandImageFactory resolves from the brand; other sites
            // get the fuelman drawable.
            if (holder.brandImageView != null && site.getIsBranded()) {
                holder.brandImageView.setImageResource(BrandImageFactory.resolveResourceId(site.getBrand()));
                holder.brandImageView.setVisibility(View.VISIBLE);
            }
            else {holder.brandImageView.setImageResource(R.drawable.fuelman);}

            if(holder.tvSiteName != null){
                String brand = site.getBrand();
                String name  = site.getName();
                // Example: a branded site with brand "X" and name "Y" shows "X". Under the V1
                // profile it shows "Y" whenever the name is non-null.
                String displayText = (site.getIsBranded())?brand:name;

                if(AppProfile.getInstance().isPOIUseV1Version() && name != null)
                    holder.tvSiteName.setText(name);
                else
                    holder.tvSiteName.setText(displayText);
            }

            if (holder.tvConvSite != null){
                if(site.isConvSite())
                    holder.tvConvSite.setVisibility(View.VISIBLE);
                else
                    holder.tvConvSite.setVisibility(View.INVISIBLE);
            }

            if (holder.tvDistance != null) {
                // getDistance receives the same km flag that picks the label, so the value is
                // already in the unit the label names.
                Double distance = site.getDistance(AppProfile.getInstance().isUseKM());
                // Has unit KM ?
                if (AppProfile.getInstance().isUseKM()) {
                    if (distance == null) {
                        holder.tvDistance.setText("-- Km");
                    } else {
                        // %.2f rounds to two places in the default locale, so 3.456 becomes "(3.46
                        // Km)". A missing distance shows dashes with no parentheses.
                        holder.tvDistance.setText(String.format("(%.2f Km)", distance));
                    }
                }
                // No, has unit Mile
                else {
                    if (distance == null) {
                        holder.tvDistance.setText("-- Mi");
                    } else {
                        holder.tvDistance.setText(String.format("(%.2f Mi)", distance));
                    }
                }
            }

            if (holder.tvAddress1 != null) {
                holder.tvAddress1.setText(site.getAddress());

                if (holder.tvAddress2 != null) {
                    holder.tvAddress2.setText(site.getCity() + ", " + site.getState());
                    // Always show the address2 first, then if we find the address1 have multiple
                    // lines, we set address2 to gone later.
                    holder.tvAddress2.setVisibility(View.VISIBLE);
                }

                // The line count is only known after layout, so the check is posted to run once
                // the view has been measured. If the street wraps onto two or more lines, "12 Long
                // Road" becomes "12 Long Road, Town, ST" in this view and the city line is hidden.
                holder.tvAddress1.post(new Runnable() {
                    @Override public void run() {
                        if( holder.tvAddress1.getLineCount() > 1 ) {
                            holder.tvAddress1.setText(site.getAddress() + ", "+ site.getCity() + ", " + site.getState());
                            // No need to set address2, since it has been already appeared in address1 already!
                            if(holder.tvAddress2 != null)
                                holder.tvAddress2.setVisibility(View.GONE);
                        }
                    }
                });
            }

            if (holder.dealsButton != null) {
                // INVISIBLE still reserves the view's space, so the row layout does not shift
                // between sites with and without deals.
                if(site.hasDeal()) {
                    holder.dealsButton.setVisibility(View.VISIBLE);
                }
                else
                    holder.dealsButton.setVisibility(View.INVISIBLE);
            }

            if(holder.fuelType != null){
                // The fuel type is one global selection rather than a per-site value, so every row
                // shows the same type and looks up prices for it.
                String myFuelTypeString = SiteDealManager.getInstance().getFuelType();
                holder.fuelType.setText(myFuelTypeString);

                // With the V1 profile and fuel-type setting disabled, the label is removed from
                // the layout with GONE.
                if(AppProfile.getInstance().isPOIUseV1Version() && !AppProfile.getInstance().isEnableSetFuelType())
                    holder.fuelType.setVisibility(View.GONE);
            }

            if (holder.fulePrice != null) {
                String myFuelTypeString = SiteDealManager.getInstance().getFuelType();

                String notAvailable = this.activity.getResources().getString(R.string.fuel_price_unknown);
                String displayedString = notAvailable;

                // A missing price leaves the fuel_price_unknown text. A price of 3.059 shows the
                // dollar_sign string followed by "3.06".
                GasPrice gasPrice = site.getGasPriceByType(myFuelTypeString);
                if(gasPrice != null){
                    displayedString = this.activity.getResources().getString(R.string.dollar_sign) + String.format("%.2f", gasPrice.price);
                }

                // We always can display the available pump price or the no available string!
                holder.fulePrice.setText(displayedString);
            }

            if(holder.favoriteButton != null){
                // At bind time, the star reflects whatever the favorite provider reports.
                if(ProviderFactory.getFavoriteSiteProvider().isSiteAFavorite(site)) {
                    holder.favoriteButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_on));
                } else {
                    holder.favoriteButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_off));
                }

                // The click toggles against the provider's state at click time, not the star
                // shown, and then redraws the star to match. v is the favorite button itself, and
                // findViewById on a view returns that view when its own id matches.
                holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
                    final CFNSite finalSite = site;

                    @Override
                    public void onClick(View v) {
                        ImageView favButton = (ImageView) v.findViewById(R.id.favButton);

                        if (ProviderFactory.getFavoriteSiteProvider().isSiteAFavorite(finalSite)) {
                            ProviderFactory.getFavoriteSiteProvider().removeFavorite(finalSite);
                            favButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_off));
                        } else {
                            ProviderFactory.getFavoriteSiteProvider().addFavorite(finalSite);
                            favButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_on));
                        }
                    }
                });
            }

            // Tapping anywhere on the row opens PoiDetailActivity with the site stored under the
            // key FUELMAN_KEY_POI_DETAIL. putExtra accepts it only as a Serializable or
            // Parcelable.
            resultView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PoiDetailActivity.class);
                    intent.putExtra("FUELMAN_KEY_POI_DETAIL", site);
                    activity.startActivity(intent);
                }
            });
        }

        return resultView;
    }

    /**
     * Child views of one row, looked up once when the row is inflated and kept as the row's tag.
     */
    class DeviceHolder{
        private ImageView brandImageView;
        private TextView  tvSiteName;
        private TextView  tvDistance;
        private TextView  tvConvSite;
        private TextView  tvAddress1;
        private TextView  tvAddress2;
        private Button    dealsButton;
        private TextView  fuelType;
        private TextView  fulePrice;
        private ImageView favoriteButton;
    }

    /**
     * The raw phone is formatted by TelephoneFormatter. That formatted number appears in the
     * question and is also what CallLaunchClickListener receives when Yes is pressed.
     */
    public void makeCall(final String phone){
         String displayedNumber = new TelephoneFormatter(phone).getFormattedNumber();

         final Context context = this.activity;
         String message = context.getResources().getString(R.string.call_confirmation) + " " + displayedNumber + "?";
         // Because setCancelable(false) is set, Back and outside taps do not dismiss the dialog,
         // so one of the two buttons must be chosen.
         AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Set the Alert dialog message
        builder.setMessage(message)
               .setCancelable(false)
               .setPositiveButton(context.getResources().getString(R.string.yes),
                new CallLaunchClickListener(displayedNumber, context))
               .setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                   // No just cancels the dialog; nothing is called.
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               });
        // Create the alert dialog
        AlertDialog alertDialog = builder.create();
        // Show the Alert Dialog box
        if(alertDialog != null) alertDialog.show();
    }
}
