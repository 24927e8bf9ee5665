/*
 * Binds a list of sites to rows of the site-list layout for a RecyclerView, using the same display
 * rules per view as SiteArrayAdapter. onCreateViewHolder inflates a row, and the DeviceHolder
 * constructor looks up its child views once. onBindViewHolder then fills those views from the
 * CFNSite at the position, using display settings from AppProfile, the selected fuel type from
 * SiteDealManager, and favorite state from the provider returned by ProviderFactory. setData
 * replaces the list and triggers a full rebind.
 */
package com.solbemex.fleetpro.common.poi;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.poi.model.CFNSite;
import com.solbemex.fleetpro.common.poi.model.GasPrice;
import com.solbemex.fleetpro.common.poi.model.SiteDealManager;
import com.solbemex.fleetpro.common.poi.provider.ProviderFactory;
import com.solbemex.fleetpro.common.poi.utility.BrandImageFactory;

import java.util.ArrayList;

public class SiteArrayAdapterRecyler extends RecyclerView.Adapter<SiteArrayAdapterRecyler.DeviceHolder> {

    /**
     * Backing list for the adapter. onBindViewHolder and getItemCount index into it, so positions
     * are indexes into this list.
     */
    private ArrayList<CFNSite> items;
    private Activity activity;

    /**
     * The list is kept by reference, so the caller's later changes to it appear on the next
     * rebind.
     */
    public SiteArrayAdapterRecyler(Activity activity, int textViewResourceId, ArrayList<CFNSite> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * The list currently held is emptied before switching, so the constructor's instance ends up
     * empty, and passing that same instance back leaves nothing to show. notifyDataSetChanged
     * rebinds every visible row.
     */
    protected void setData(ArrayList<CFNSite> sites){
        this.items.clear();
        this.items = sites;
        this.notifyDataSetChanged();
    }

    // One view type per position, so a row view is never recycled into another position.
    @Override
    public int getItemViewType(int position) {
        // RecyclerView pools holders by view type. Each newly seen position therefore goes through
        // onCreateViewHolder, and i there equals the position.
        return position;
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int i) {
        View holderView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fr_site_list_item,parent,false);
        return new DeviceHolder(holderView);
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int pos) {
        // Copied to a final local so the posted Runnable and the favorite listener can capture it.
        final DeviceHolder finalHolder = holder;
        final CFNSite      site        = items.get(pos);

        // A null site leaves the holder showing whatever it was last bound with.
        if(site != null) {

            if (finalHolder.brandImageView != null && site.getIsBranded()) {
                finalHolder.brandImageView.setImageResource(BrandImageFactory.resolveResourceId(site.getBrand()));
                finalHolder.brandImageView.setVisibility(View.VISIBLE);
            }
            else {finalHolder.brandImageView.setImageResource(R.drawable.fuelman);}

            if(finalHolder.tvSiteName != null){
                String brand = site.getBrand();
                String name  = site.getName();
                // Example: a branded site with brand "X" and name "Y" shows "X". Under the V1
                // profile it shows "Y" whenever the name is non-null.
                String displayText = (site.getIsBranded())?brand:name;

                if(AppProfile.getInstance().isPOIUseV1Version() && name != null)
                    finalHolder.tvSiteName.setText(name);
                else
                    finalHolder.tvSiteName.setText(displayText);
            }

            if (finalHolder.tvConvSite != null){
                if(site.isConvSite())
                    finalHolder.tvConvSite.setVisibility(View.VISIBLE);
                else
                    finalHolder.tvConvSite.setVisibility(View.INVISIBLE);
            }

            if (finalHolder.tvDistance != null) {
                // The km flag passed to getDistance matches the unit in the label. 3.456 formats
                // as "(3.46 Km)", and a null distance shows dashes.
                Double distance = site.getDistance(AppProfile.getInstance().isUseKM());
                // Has unit KM ?
                if (AppProfile.getInstance().isUseKM()) {
                    if (distance == null) {
                        finalHolder.tvDistance.setText("-- Km");
                    } else {
                        finalHolder.tvDistance.setText(String.format("(%.2f Km)", distance));
                    }
                }
                // No, has unit Mile
                else {
                    if (distance == null) {
                        finalHolder.tvDistance.setText("-- Mi");
                    } else {
                        finalHolder.tvDistance.setText(String.format("(%.2f Mi)", distance));
                    }
                }
            }

            if (finalHolder.tvAddress1 != null) {
                finalHolder.tvAddress1.setText(site.getAddress());

                if (finalHolder.tvAddress2 != null) {
                    finalHolder.tvAddress2.setText(site.getCity() + ", " + site.getState());
                    // Always show the address2 first, then if we find the address1 have multiple
                    // lines, we set address2 to gone later.
                    finalHolder.tvAddress2.setVisibility(View.VISIBLE);
                }

                // Runs after layout, when getLineCount is valid. An address that wraps is merged
                // with city and state into one view, and the city line is hidden.
                finalHolder.tvAddress1.post(new Runnable() {
                    @Override public void run() {
                        if( finalHolder.tvAddress1.getLineCount() > 1 ) {
                            finalHolder.tvAddress1.setText(site.getAddress() + ", "+ site.getCity() + ", " + site.getState());
                            // No need to set address2, since it has been already appeared in address1 already!
                            if(finalHolder.tvAddress2 != null)
                                finalHolder.tvAddress2.setVisibility(View.GONE);
                        }
                    }
                });
            }

            if (finalHolder.dealsButton != null) {
                // INVISIBLE keeps the button's space, so rows do not shift between sites with and
                // without deals.
                if(site.hasDeal()) {
                    finalHolder.dealsButton.setVisibility(View.VISIBLE);
                }
                else
                    finalHolder.dealsButton.setVisibility(View.INVISIBLE);
            }

            if(finalHolder.fuelType != null){
                // One global fuel selection drives the label and the price lookup for every row.
                String myFuelTypeString = SiteDealManager.getInstance().getFuelType();
                finalHolder.fuelType.setText(myFuelTypeString);

                if(AppProfile.getInstance().isPOIUseV1Version() && !AppProfile.getInstance().isEnableSetFuelType())
                    finalHolder.fuelType.setVisibility(View.GONE);
            }

            if (finalHolder.fulePrice != null) {
                String myFuelTypeString = SiteDealManager.getInstance().getFuelType();

                String notAvailable = this.activity.getResources().getString(R.string.fuel_price_unknown);
                String displayedString = notAvailable;

                // With no price for the selected type, the row keeps the fuel_price_unknown text.
                // A price of 3.059 shows the dollar_sign string plus "3.06".
                GasPrice gasPrice = site.getGasPriceByType(myFuelTypeString);
                if(gasPrice != null){
                    displayedString = this.activity.getResources().getString(R.string.dollar_sign) + String.format("%.2f", gasPrice.price);
                }

                // We always can display the available pump price or the no available string!
                finalHolder.fulePrice.setText(displayedString);
            }

            if(finalHolder.favoriteButton != null){
                if(ProviderFactory.getFavoriteSiteProvider().isSiteAFavorite(site)) {
                    finalHolder.favoriteButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_on));
                } else {
                    finalHolder.favoriteButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_off));
                }

                // Checks the provider at click time and flips that state, then sets the star to
                // match. v is the button itself, so findViewById returns it.
                finalHolder.favoriteButton.setOnClickListener(new View.OnClickListener() {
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
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The id is the position itself.
     */
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Child views of one row, looked up once when the holder is created. Any field is null if the
     * layout lacks that id, which is why binding checks each one.
     */
    class DeviceHolder extends RecyclerView.ViewHolder {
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

        public DeviceHolder(View v) {
            super(v);
            this.brandImageView = (ImageView) v.findViewById(R.id.siteListItem_BrandImage);
            this.tvSiteName     = (TextView)  v.findViewById(R.id.siteListItem_Name);
            this.tvDistance     = (TextView)  v.findViewById(R.id.siteListItem_Distance);
            this.tvConvSite     = (TextView)  v.findViewById(R.id.siteListItem_conv_site);
            this.tvAddress1     = (TextView)  v.findViewById(R.id.siteListItem_Address1);
            this.tvAddress2     = (TextView)  v.findViewById(R.id.siteListItem_Address2);
            this.dealsButton    = (Button)    v.findViewById(R.id.dealsButton);
            this.fuelType       = (TextView)  v.findViewById(R.id.siteListItem_Fueltype);
            this.fulePrice      = (TextView)  v.findViewById(R.id.siteListItem_Gasprice);
            this.favoriteButton = (ImageView) v.findViewById(R.id.favButton);
        }

    }
}
