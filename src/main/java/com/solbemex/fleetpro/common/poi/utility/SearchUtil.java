package com.solbemex.fleetpro.common.poi.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.solbemex.fleetpro.common.R;

import org.apache.commons.lang.ArrayUtils;

/**
 * The Class SearchUtil.
 */
@SuppressLint("DefaultLocale")
public class SearchUtil {

	/** The application preferences name. */
	private static final String APPLICATION_PREFERENCES_NAME = "com.solbemex.cfnsitelocator.preferences";
	/** The preferences. */
	SharedPreferences prefs;

	/** The brands. */
	private static final String[] brands = { "AAMCO", "Firestone", "Meineke", "Cottman", "Merchant_Tires", "Monroe",
			"Independent_Locations", "Maaco", "NTB", "Tire_Kingdom", "Speedy", "Mr_Tire" };
	/** The context. */
	Context context;

	/**
	 * Instantiates a new search util.
	 * 
	 * @param context
	 *            the context
	 */
	public SearchUtil(Context context) {
		this.context = context;
		// With a null context prefs stays null, and every later flag read or write throws
		// NullPointerException.
		if (context != null) {
			prefs = context.getSharedPreferences(APPLICATION_PREFERENCES_NAME, Context.MODE_PRIVATE);
		}
	}

	/**
	 * Gets the brands.
	 * 
	 * @return the brands
	 */
	public static String[] getBrands() {
		// Returns the shared array itself, not a copy. Callers must not modify it, since its order
		// fixes the brand bit positions.
		return brands;
	}

	/**
	 * Gets the flag int.
	 * 
	 * @param key
	 *            the key
	 * @param defValue
	 *            the def value
	 * @return the flag int
	 */
	private int getFlagInt(String key, boolean defValue) {
		// Turns the flag into 1 or 0 so it can be shifted into a single bit of a mask.
		return getFlag(key, defValue) ? 1 : 0;
	}

	/**
	 * Gets the flag.
	 * 
	 * @param key
	 *            the key
	 * @param defValue
	 *            the def value
	 * @return the flag
	 */
	public boolean getFlag(String key, boolean defValue) {
		// defValue is returned only when the key has never been stored.
		return prefs.getBoolean(key, defValue);
	}

	/**
	 * Sets the flag.
	 * 
	 * @param key
	 *            the key
	 * @param newValue
	 *            the new value
	 */
	public void setFlag(String key, boolean newValue) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, newValue);
		// commit writes synchronously, so the broadcast below goes out only after the value is
		// stored, and receivers that re-read preferences see it.
		editor.commit();
		updateMaps();
	}

	/**
	 * Update maps.
	 */
	public void updateMaps() {
		// The intent stays inside this process. Receivers must register with LocalBroadcastManager
		// under this exact action name to hear flag changes.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.solbemex.fleetpro.common.map_update"));
	}

	/**
	 * Sets the CFN only.
	 * 
	 * @param newValue
	 *            the new CFN only
	 */
	public void setCFNOnly(boolean newValue) {
		setFlag("settings_isCFNOnly", newValue);
	}

	/**
	 * Gets the CFN only.
	 * 
	 * @return the CFN only
	 */
	public boolean getCFNOnly() {
		return getFlag("settings_isCFNOnly", false);
	}

	/**
	 * Sets the checks for diesel.
	 * 
	 * @param newValue
	 *            the new checks for diesel
	 */
	public void setHasDiesel(boolean newValue) {
		setFlag("settings_hasDiesel", newValue);
	}

	/**
	 * Gets the checks for diesel.
	 * 
	 * @return the checks for diesel
	 */
	public boolean getHasDiesel() {
		return getFlag("settings_hasDiesel", false);
	}

	/**
	 * Sets the checks for bio diesel.
	 * 
	 * @param newValue
	 *            the new checks for bio diesel
	 */
	public void setHasBioDiesel(boolean newValue) {
		setFlag("settings_hasBioDiesel", newValue);
	}

	/**
	 * Gets the checks for bio diesel.
	 * 
	 * @return the checks for bio diesel
	 */
	public boolean getHasBioDiesel() {
		return getFlag("settings_hasBioDiesel", false);
	}

	/**
	 * Sets the checks for e85.
	 * 
	 * @param newValue
	 *            the new checks for e85
	 */
	public void setHasE85(boolean newValue) {
		setFlag("settings_hasE85", newValue);
	}

	/**
	 * Gets the checks for e85.
	 * 
	 * @return the checks for e85
	 */
	public boolean getHasE85() {
		return getFlag("settings_hasE85", false);
	}

	/**
	 * Sets the checks for gas.
	 * 
	 * @param newValue
	 *            the new checks for gas
	 */
	public void setHasGas(boolean newValue) {
		setFlag("settings_hasGas", newValue);
	}

	/**
	 * Gets the checks for gas.
	 * 
	 * @return the checks for gas
	 */
	public boolean getHasGas() {
		return getFlag("settings_hasGas", false);
	}

	/**
	 * Sets the checks for cng.
	 * 
	 * @param newValue
	 *            the new checks for cng
	 */
	public void setHasCNG(boolean newValue) {
		setFlag("settings_hasCNG", newValue);
	}

	/**
	 * Gets the checks for cng.
	 * 
	 * @return the checks for cng
	 */
	public boolean getHasCNG() {
		return getFlag("settings_hasCNG", false);
	}

	/**
	 * Sets the checks for gas and diesel.
	 * 
	 * @param newValue
	 *            the new checks for gas and diesel
	 */
	public void setHasGasAndDiesel(boolean newValue) {
		setFlag("settings_hasGasAndDiesel", newValue);
	}

	/**
	 * Gets the checks for gas and diesel.
	 * 
	 * @return the checks for gas and diesel
	 */
	public boolean getHasGasAndDiesel() {
		return getFlag("settings_hasGasAndDiesel", false);
	}

	/**
	 * Sets the checks for kerosene.
	 * 
	 * @param newValue
	 *            the new checks for kerosene
	 */
	public void setHasKerosene(boolean newValue) {
		setFlag("settings_hasKerosene", newValue);
	}

	/**
	 * Gets the checks for kerosene.
	 * 
	 * @return the checks for kerosene
	 */
	public boolean getHasKerosene() {
		return getFlag("settings_hasKerosene", false);
	}

	/**
	 * Sets the checks for oil.
	 * 
	 * @param newValue
	 *            the new checks for oil
	 */
	public void setHasOil(boolean newValue) {
		setFlag("settings_hasOil", newValue);
	}

	/**
	 * Gets the checks for oil.
	 * 
	 * @return the checks for oil
	 */
	public boolean getHasOil() {
		return getFlag("settings_hasOil", false);
	}

	/**
	 * Sets the checks for propane.
	 * 
	 * @param newValue
	 *            the new checks for propane
	 */
	public void setHasPropane(boolean newValue) {
		setFlag("settings_hasPropane", newValue);
	}

	/**
	 * Gets the checks for propane.
	 * 
	 * @return the checks for propane
	 */
	public boolean getHasPropane() {
		return getFlag("settings_hasPropane", false);
	}

	/**
	 * Sets the checks for 18 wheel access.
	 * 
	 * @param newValue
	 *            the new checks for 18 wheel access
	 */
	public void setHas18WheelAccess(boolean newValue) {
		setFlag("settings_has18WheelAccess", newValue);
	}

	/**
	 * Gets the checks for 18 wheel access.
	 * 
	 * @return the checks for 18 wheel access
	 */
	public boolean getHas18WheelAccess() {
		return getFlag("settings_has18WheelAccess", false);
	}

	/**
	 * Sets the checks for truck wash.
	 * 
	 * @param newValue
	 *            the new checks for truck wash
	 */
	public void setHasTruckWash(boolean newValue) {
		setFlag("settings_hasTruckWash", newValue);
	}

	/**
	 * Gets the checks for truck wash.
	 * 
	 * @return the checks for truck wash
	 */
	public boolean getHasTruckWash() {
		return getFlag("settings_hasTruckWash", false);
	}

	/**
	 * Sets the checks for scales.
	 * 
	 * @param newValue
	 *            the new checks for scales
	 */
	public void setHasScales(boolean newValue) {
		setFlag("settings_hasScales", newValue);
	}

	/**
	 * Gets the checks for scales.
	 * 
	 * @return the checks for scales
	 */
	public boolean getHasScales() {
		return getFlag("settings_hasScales", false);
	}

	/**
	 * Sets the checks for high speed pumps.
	 * 
	 * @param newValue
	 *            the new checks for high speed pumps
	 */
	public void setHasHighSpeedPumps(boolean newValue) {
		setFlag("settings_hasHighSpeedPumps", newValue);
	}

	/**
	 * Gets the checks for high speed pumps.
	 * 
	 * @return the checks for high speed pumps
	 */
	public boolean getHasHighSpeedPumps() {
		return getFlag("settings_hasHighSpeedPumps", false);
	}

	/**
	 * Sets the checks for truck parking.
	 * 
	 * @param newValue
	 *            the new checks for truck parking
	 */
	public void setHasTruckParking(boolean newValue) {
		setFlag("settings_hasTruckParking", newValue);
	}

	/**
	 * Gets the checks for truck parking.
	 * 
	 * @return the checks for truck parking
	 */
	public boolean getHasTruckParking() {
		return getFlag("settings_hasTruckParking", false);
	}

	/**
	 * Sets the checks for highway access.
	 * 
	 * @param newValue
	 *            the new checks for highway access
	 */
	public void setHasHwyAccess(boolean newValue) {
		setFlag("settings_hasHwyAccess", newValue);
	}

	/**
	 * Gets the checks for highway access.
	 * 
	 * @return the checks for highway access
	 */
	public boolean getHasHwyAccess() {
		return getFlag("settings_hasHwyAccess", false);
	}

	/**
	 * Sets the checks for truck stop.
	 * 
	 * @param newValue
	 *            the new checks for truck stop
	 */
	public void setHasTruckStop(boolean newValue) {
		setFlag("settings_hasTruckStop", newValue);
	}

	/**
	 * Gets the checks for truck stop.
	 * 
	 * @return the checks for truck stop
	 */
	public boolean getHasTruckStop() {
		return getFlag("settings_hasTruckStop", false);
	}

	/**
	 * Sets the checks for unattended.
	 * 
	 * @param newValue
	 *            the new checks for unattended
	 */
	public void setHasUnattended(boolean newValue) {
		setFlag("settings_hasUnattended", newValue);
	}

	/**
	 * Gets the checks for unattended.
	 * 
	 * @return the checks for unattended
	 */
	public boolean getHasUnattended() {
		return getFlag("settings_hasUnattended", false);
	}

	/**
	 * Sets the checks for maintenance.
	 * 
	 * @param newValue
	 *            the new checks for maintenance
	 */
	public void setHasMaintenance(boolean newValue) {
		setFlag("settings_hasMaintenance", newValue);
	}

	/**
	 * Gets the checks for maintenance.
	 * 
	 * @return the checks for maintenance
	 */
	public boolean getHasMaintenance() {
		return getFlag("settings_hasMaintenance", false);
	}

	/**
	 * Sets the checks for convenience store.
	 * 
	 * @param newValue
	 *            the new checks for convenience store
	 */
	public void setHasConvenienceStore(boolean newValue) {
		setFlag("settings_hasConvenienceStore", newValue);
	}

	/**
	 * Gets the checks for convenience store.
	 * 
	 * @return the checks for convenience store
	 */
	public boolean getHasConvenienceStore() {
		return getFlag("settings_hasConvenienceStore", false);
	}

	/**
	 * Sets the checks for pay at pump.
	 * 
	 * @param newValue
	 *            the new checks for pay at pump
	 */
	public void setHasPayAtPump(boolean newValue) {
		setFlag("settings_hasPayAtPump", newValue);
	}

	/**
	 * Gets the checks for pay at pump.
	 * 
	 * @return the checks for pay at pump
	 */
	public boolean getHasPayAtPump() {
		return getFlag("settings_hasPayAtPump", false);
	}

	/**
	 * Sets the checks for24 hour service.
	 * 
	 * @param newValue
	 *            the new checks for24 hour service
	 */
	public void setHas24HourService(boolean newValue) {
		setFlag("settings_has24HourService", newValue);
	}

	/**
	 * Gets the checks for24 hour service.
	 * 
	 * @return the checks for24 hour service
	 */
	public boolean getHas24HourService() {
		return getFlag("settings_has24HourService", false);
	}

	/**
	 * Sets the checks for24 hour restaurant.
	 * 
	 * @param newValue
	 *            the new checks for24 hour restaurant
	 */
	public void setHas24HourRestaurant(boolean newValue) {
		setFlag("settings_has24HourRestaurant", newValue);
	}

	/**
	 * Gets the checks for24 hour restaurant.
	 * 
	 * @return the checks for24 hour restaurant
	 */
	public boolean getHas24HourRestaurant() {
		return getFlag("settings_has24HourRestaurant", false);
	}

	/**
	 * Sets the checks for atm.
	 * 
	 * @param newValue
	 *            the new checks for atm
	 */
	public void setHasATM(boolean newValue) {
		setFlag("settings_hasATM", newValue);
	}

	/**
	 * Gets the checks for atm.
	 * 
	 * @return the checks for atm
	 */
	public boolean getHasATM() {
		return getFlag("settings_hasATM", false);
	}

	/**
	 * Sets the checks for showers.
	 * 
	 * @param newValue
	 *            the new checks for showers
	 */
	public void setHasShowers(boolean newValue) {
		setFlag("settings_hasShowers", newValue);
	}

	/**
	 * Gets the checks for showers.
	 * 
	 * @return the checks for showers
	 */
	public boolean getHasShowers() {
		return getFlag("settings_hasShowers", false);
	}

	/**
	 * Sets the checks for brand.
	 * 
	 * @param brand
	 *            the brand
	 * @param newValue
	 *            the new checks for brand
	 */
	public void setHasBrand(String brand, boolean newValue) {
		// Spaces become underscores and the name is lowercased, so "Tire Kingdom" is stored under
		// settings_hasBrand_tire_kingdom. A null brand throws NullPointerException.
		String mBrand = brand.replace(' ', '_').toLowerCase();
		setFlag("settings_hasBrand_" + mBrand, newValue);
	}

	/**
	 * Gets the checks for brand.
	 * 
	 * @param brand
	 *            the brand
	 * @return the checks for brand
	 */
	public boolean getHasBrand(String brand) {
		String mBrand = brand.replace(' ', '_').toLowerCase();
		// An unset brand counts as selected, unlike the feature flags, which default to false.
		return getFlag("settings_hasBrand_" + mBrand, true);
	}

	/**
	 * Sets the checks for all other brands.
	 * 
	 * @param newValue
	 *            the new checks for all other brands
	 */
	public void setHasAllOtherBrands(boolean newValue) {
		setFlag("settings_hasAllOtherBrands", newValue);
	}

	/**
	 * Gets the checks for all other brands.
	 * 
	 * @return the checks for all other brands
	 */
	public boolean getHasAllOtherBrands() {
		// Unset counts as selected, matching the brand default.
		return getFlag("settings_hasAllOtherBrands", true);
	}

	/**
	 * Checks if is brand filter available.
	 * 
	 * @param brand
	 *            the brand
	 * @return true, if is brand filter available
	 */
	public boolean isBrandFilterAvailable(String brand) {
		boolean isAvailable = false;
		String mBrand = brand.replace(' ', '_').toLowerCase();
		String[] brands = SearchUtil.getBrands();
		for (String item : brands) {
			if (item.toLowerCase().compareTo(mBrand) == 0) {
				isAvailable = true;
			}
		}
		return isAvailable;
	}

	/**
	 * Reset filters.
	 */
	public void resetFilters() {
		// Each setter commits and broadcasts on its own, so a reset sends one map update per flag.
		setHasDiesel(false);
		setHasBioDiesel(false);
		setHasE85(false);
		setHasGas(false);
		setHasCNG(false);
		setHasGasAndDiesel(false);
		setHasKerosene(false);
		setHasOil(false);
		setHasPropane(false);
		setHas24HourService(false);
		setHas24HourRestaurant(false);
		setHasATM(false);
		setHasShowers(false);
		setHas18WheelAccess(false);
		setHasTruckWash(false);
		setHasScales(false);
		setHasHighSpeedPumps(false);
		setHasTruckParking(false);
		setHasHwyAccess(false);
		setHasTruckStop(false);
		setHasUnattended(false);
		setHasMaintenance(false);
		setHasConvenienceStore(false);
		setHasPayAtPump(false);

		String[] brands = SearchUtil.getBrands();

		for (String item : brands) {
			setHasBrand(item, true);
		}

		// Restores the default of true, the same value an unset key reads as.
		setHasAllOtherBrands(true);
	}

	/**
	 * Gets the filter fuel.
	 * 
	 * @return the filter fuel
	 */
	public int getFilterFuel() {

		int filterFuel = 0;
		// Reloads preferences from the context, so this needs a non-null context even when prefs
		// is already set. A null context throws NullPointerException here.
		prefs = context.getSharedPreferences(APPLICATION_PREFERENCES_NAME, Context.MODE_PRIVATE);

		// Each fuel flag owns one bit, 0 through 8, so the result ranges from 0 to 511. Diesel and
		// gas set give 1 + 8 = 9. The bit order must stay as it is for anyone decoding the mask.
		filterFuel += getFlagInt("settings_hasDiesel", false) << 0;
		filterFuel += getFlagInt("settings_hasBioDiesel", false) << 1;
		filterFuel += getFlagInt("settings_hasE85", false) << 2;
		filterFuel += getFlagInt("settings_hasGas", false) << 3;
		filterFuel += getFlagInt("settings_hasCNG", false) << 4;
		filterFuel += getFlagInt("settings_hasGasAndDiesel", false) << 5;
		filterFuel += getFlagInt("settings_hasKerosene", false) << 6;
		filterFuel += getFlagInt("settings_hasOil", false) << 7;
		filterFuel += getFlagInt("settings_hasPropane", false) << 8;

		return filterFuel;
	}

	/**
	 * Gets the filter driver.
	 * 
	 * @return the filter driver
	 */
	public int getFilterDriver() {

		int filterDriver = 0;
		prefs = context.getSharedPreferences(APPLICATION_PREFERENCES_NAME, Context.MODE_PRIVATE);

		// Bits 0 to 3, so the range is 0 to 15. ATM and showers set give 4 + 8 = 12.
		filterDriver += getFlagInt("settings_has24HourService", false) << 0;
		filterDriver += getFlagInt("settings_has24HourRestaurant", false) << 1;
		filterDriver += getFlagInt("settings_hasATM", false) << 2;
		filterDriver += getFlagInt("settings_hasShowers", false) << 3;

		return filterDriver;
	}

	/**
	 * Gets the filter site.
	 * 
	 * @return the filter site
	 */
	public int getFilterSite() {

		int filterSite = 0;
		prefs = context.getSharedPreferences(APPLICATION_PREFERENCES_NAME, Context.MODE_PRIVATE);

		// Bits 0 to 5, so the range is 0 to 63. Truck stop and pay at pump set give 2 + 32 = 34.
		filterSite += getFlagInt("settings_hasHwyAccess", false) << 0;
		filterSite += getFlagInt("settings_hasTruckStop", false) << 1;
		filterSite += getFlagInt("settings_hasUnattended", false) << 2;
		filterSite += getFlagInt("settings_hasMaintenance", false) << 3;
		filterSite += getFlagInt("settings_hasConvenienceStore", false) << 4;
		filterSite += getFlagInt("settings_hasPayAtPump", false) << 5;

		return filterSite;
	}

	/**
	 * Gets the filter truck.
	 * 
	 * @return the filter truck
	 */
	public int getFilterTruck() {
		int filterTruck = 0;
		prefs = context.getSharedPreferences(APPLICATION_PREFERENCES_NAME, Context.MODE_PRIVATE);

		// Bits 0 to 4, so the range is 0 to 31. 18 wheel access and truck parking set give 1 + 16
		// = 17.
		filterTruck += getFlagInt("settings_has18WheelAccess", false) << 0;
		filterTruck += getFlagInt("settings_hasTruckWash", false) << 1;
		filterTruck += getFlagInt("settings_hasScales", false) << 2;
		filterTruck += getFlagInt("settings_hasHighSpeedPumps", false) << 3;
		filterTruck += getFlagInt("settings_hasTruckParking", false) << 4;

		return filterTruck;
	}

	/**
	 * Gets the filter brand.
	 * 
	 * @return the filter brand
	 */
	public int getFilterBrand() {
		int filterBrand = 0;
		prefs = context.getSharedPreferences(APPLICATION_PREFERENCES_NAME, Context.MODE_PRIVATE);

		String[] brands = SearchUtil.getBrands();
		// Starts at -1 because it is incremented before use, so the first brand lands on bit 0.
		int i = -1;
		for (String brand : brands) {
			i++;
			// Brand at index i of the brands array sets bit i, and an unset key counts as true.
			// With nothing stored, all 12 bits are set, giving 4095. Reordering or inserting into
			// the array shifts every later bit.
			filterBrand += getFlagInt("settings_hasBrand_" + brand.replace(' ', '_').toLowerCase(), true) << i;
		}

		return filterBrand;
	}

	/**
	 * Gets the filter one.
	 * 
	 * @return the filter one
	 */
	public int getFilterOne() {

		int filterOne = 0;
		prefs = context.getSharedPreferences(APPLICATION_PREFERENCES_NAME, Context.MODE_PRIVATE);

		// Combines flags from several groups into one mask using bits 0 to 3. CFN only and
		// maintenance set give 1 + 8 = 9. Diesel, 18 wheel access and maintenance also appear in
		// their own group masks.
		filterOne += getFlagInt("settings_isCFNOnly", false) << 0;
		filterOne += getFlagInt("settings_hasDiesel", false) << 1;
		filterOne += getFlagInt("settings_has18WheelAccess", false) << 2;
		filterOne += getFlagInt("settings_hasMaintenance", false) << 3;

		return filterOne;
	}

	/**
	 * Sets the amenities filter. An empty or null array clears the amenity flags.
	 * 
	 * @param filter
	 *            the selected amenity names
	 */
	public void setAmentiesFilter(String[] filter) {
		// A non-empty array only turns matched amenities on and never clears ones already set. A
		// previous selection survives unless an empty or null array is passed first.
		if (!ArrayUtils.isEmpty(filter)) {
			for (int i = 0; i < filter.length; i++) {
				// Matching is exact and case-sensitive against the localized strings. Unknown
				// names and null entries are ignored.
				if (filter[i] != null && filter[i].equals(context.getString(R.string.atm))) {
					setHasATM(true);
				}
				if (filter[i] != null && filter[i].equals(context.getString(R.string.twentyfourhourservice))) {
					setHas24HourService(true);
				}
				if (filter[i] != null && filter[i].equals(context.getString(R.string.highwayaccess))) {
					setHasHwyAccess(true);
				}
				if (filter[i] != null && filter[i].equals(context.getString(R.string.cstore))) {
					setHasConvenienceStore(true);
				}
				if (filter[i] != null && filter[i].equals(context.getString(R.string.eighteenwheelaccess))) {
					setHas18WheelAccess(true);
				}
				if (filter[i] != null && filter[i].equals(context.getString(R.string.payatpump))) {
					setHasPayAtPump(true);
				}
			}
		} else {
			// Only these six amenity flags are cleared. The other driver, site and truck flags
			// keep their stored values.
			setHasHwyAccess(false);
			setHasATM(false);
			setHas24HourService(false);
			setHasConvenienceStore(false);
			setHas18WheelAccess(false);
			setHasPayAtPump(false);
		}
	}

	/**
	 * Does nothing.
	 */
	public void getAmentiesFilter() {

	}
}
