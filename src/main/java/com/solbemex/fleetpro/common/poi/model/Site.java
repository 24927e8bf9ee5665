/*
 * Holds one point-of-interest site: its address, brand, coordinates, amenity flags, integer
 * category fields, optional gas prices and a deal flag. Besides plain accessors, it derives
 * display values: a two-line address, whether the brand counts as branded, the formatted price for
 * the fuel type chosen in SiteDealManager, and a live distance from GPSManager's last fix.
 * Equality and hashing use only the id. Two Site objects with the same id are therefore
 * interchangeable as set members or map keys, even when their other fields differ.
 */
package com.solbemex.fleetpro.common.poi.model;

import android.location.Location;

import com.solbemex.fleetpro.common.R;
import com.solbemex.fleetpro.common.gpsreader.GPSManager;
import com.solbemex.fleetpro.common.util.Util;
import com.google.android.gms.maps.model.LatLng;

public class Site {
    static final String TAG = "com.sesc.android.cfn.entity.Site";
    int id;

    /**
     * Strings start empty, so a default-constructed Site shows blanks. Constructors and setters
     * can still store null.
     */
    String name = "";
    String address = "";
    String city = "";
    String state = "";
    String zip = "";
    String phoneNumber = "";
    String hoursOfOperation = "";
    String hwy = "";
    String exitNo = "";
    String brand = "";
    double latitude;
    double longitude;
    boolean hasFuelTag = false;
    boolean hasDSLTag = false;
    boolean hasPayAtPump = false;
    boolean hasUnAttended = false;
    boolean has18WheelAccess = false;
    boolean isConvSite = false;
    boolean hasAtm = false;
    boolean hasCStore = false;
    boolean has24HrRestaurant = false;
    boolean hasHighSpeedPumps = false;
    boolean has24hrService = false;
    boolean hashwyAccess = false;
    boolean maintenance = false;

    /**
     * Assigned from outside for the search that produced this site. Unlike getDistance, it does
     * not change as the device moves.
     */
    double distanceFromSearchPoint;

    /**
     * Stored and returned unchanged, and nothing in this class interprets them.
     */
    int fuelTypes;
    int driveComforts;
    int truckSpecifics;
    int siteFacilities;

    /**
     * Null until setGasPrice is called. The price getters treat null as having no prices.
     */
    GasPriceList prices;
    boolean hasDeal;



    public Site() {

    }

    public Site(int id) {
        this.id = id;
    }

    /**
     * Leaves every amenity flag false, prices null and hasDeal false, for setters to fill in
     * afterwards.
     */
    public Site(int id, double latitude, double longitude, String siteName,
               String address, String city, String state, String zip, String phone, String operationHours,  String hwy, String exit,
               String brand, double distanceFromSearchPoint,
               int fuelTypes, int driveComforts, int truckSpecifics, int siteFacilities) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = siteName;
        this.address = address;
        this.city = city;
        this.state = state;
        this.zip = zip;
        this.phoneNumber = phone;
        this.hoursOfOperation = operationHours;
        this.hwy = hwy;
        this.exitNo = exit;
        this.brand = brand;
        this.distanceFromSearchPoint = distanceFromSearchPoint;
        this.fuelTypes = fuelTypes;
        this.driveComforts = driveComforts;
        this.truckSpecifics = truckSpecifics;
        this.siteFacilities = siteFacilities;
    }

    /**
     * Copies every field, but prices is the same GasPriceList object as in src, so changes to that
     * list show through both sites.
     */
    public Site(Site src) {
        this.id = src.id;
        this.latitude = src.latitude;
        this.longitude = src.longitude;
        this.name = src.name;
        this.address = src.address;
        this.city = src.city;
        this.state = src.state;
        this.zip = src.zip;
        this.phoneNumber = src.phoneNumber;
        this.hoursOfOperation = src.hoursOfOperation;
        this.hwy = src.hwy;
        this.exitNo = src.exitNo;
        this.brand = src.brand;
        this.distanceFromSearchPoint = src.distanceFromSearchPoint;
        this.fuelTypes = src.fuelTypes;
        this.driveComforts = src.driveComforts;
        this.truckSpecifics = src.truckSpecifics;
        this.siteFacilities = src.siteFacilities;
        this.prices = src.prices;
        this.hasDeal = src.hasDeal;
        this.maintenance = src.maintenance;
        this.hasFuelTag = src.hasFuelTag;
        this.hasDSLTag = src.hasDSLTag;
        this.hasPayAtPump = src.hasPayAtPump;
        this.hasUnAttended = src.hasUnAttended;
        this.has18WheelAccess = src.has18WheelAccess;
        this.isConvSite = src.isConvSite;
        this.hasAtm = src.hasAtm;
        this.hasCStore = src.hasCStore;
        this.has24HrRestaurant = src.has24HrRestaurant;
        this.hasHighSpeedPumps = src.hasHighSpeedPumps;
        this.has24hrService = src.has24hrService;
        this.hashwyAccess = src.hashwyAccess;
    }


    public boolean isHasFuelTag() {
        return hasFuelTag;
    }

    public void setHasFuelTag(boolean hasFuelTag) {
        this.hasFuelTag = hasFuelTag;
    }

    public boolean isHasDSLTag() {
        return hasDSLTag;
    }

    public void setHasDSLTag(boolean hasDSLTag) {
        this.hasDSLTag = hasDSLTag;
    }

    public boolean isHasPayAtPump() {
        return hasPayAtPump;
    }

    public void setHasPayAtPump(boolean hasPayAtPump) {
        this.hasPayAtPump = hasPayAtPump;
    }

    public boolean isHasUnAttended() {
        return hasUnAttended;
    }

    public void setHasUnAttended(boolean hasUnAttended) {
        this.hasUnAttended = hasUnAttended;
    }

    public boolean isHas18WheelAccess() {
        return has18WheelAccess;
    }

    public void setHas18WheelAccess(boolean has18WheelAccess) {
        this.has18WheelAccess = has18WheelAccess;
    }

    public boolean isConvSite() {
        return isConvSite;
    }

    public void setConvSite(boolean isConvSite) {
        this.isConvSite = isConvSite;
    }

    public boolean isHasAtm() {
        return hasAtm;
    }

    public void setHasAtm(boolean hasAtm) {
        this.hasAtm = hasAtm;
    }

    public boolean isHasCStore() {
        return hasCStore;
    }

    public void setHasCStore(boolean hasCStore) {
        this.hasCStore = hasCStore;
    }

    public boolean isHas24HrRestaurant() {
        return has24HrRestaurant;
    }

    public void setHas24HrRestaurant(boolean has24HrRestaurant) {
        this.has24HrRestaurant = has24HrRestaurant;
    }

    public boolean isHasHighSpeedPumps() {
        return hasHighSpeedPumps;
    }

    public void setHasHighSpeedPumps(boolean hasHighSpeedPumps) {
        this.hasHighSpeedPumps = hasHighSpeedPumps;
    }

    public boolean isHasHighWayAccess() {
        return hashwyAccess;
    }

    public void setHasHighWayAccess(boolean hashwyAccess) {
        this.hashwyAccess = hashwyAccess;
    }

    public boolean isHas24HrService() {
        return has24hrService;
    }

    public void setHas24HrService(boolean has24hrService) {
        this.has24hrService = has24hrService;
    }


    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    public boolean isMaintenance() {
        return maintenance;
    }

    public boolean isHasDeal() {
        return hasDeal;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Builds a new LatLng on each call from the current coordinates.
     */
    public LatLng getGeoPoint() {
        return new LatLng(latitude, longitude);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressString() {
        // For example, "1 Main St", "Springfield", "IL" and "62701" give "1 Main St\nSpringfield,
        // IL 62701". A null part appears as the text null.
        return getAddress() + "\n" + String.format("%s, %s %s", getCity(), getState(), getZip());
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getHoursOfOperation() {
        return hoursOfOperation;
    }

    public void setHoursOfOperation(String hoursOfOperation) {
        this.hoursOfOperation = hoursOfOperation;
    }


    public String getHwy() {
        return hwy;
    }

    public void setHwy(String hwy) {
        this.hwy = hwy;
    }

    public String getExitNo() {
        return exitNo;
    }

    public void setExitNo(String exitNo) {
        this.exitNo = exitNo;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public boolean getIsBranded() {
        boolean result = true;
        // Null, blank, a lone dash, or "Unbranded" in any letter case all count as unbranded. For
        // example, "  " and "UNBRANDED" give false, while "X" gives true.
        if (brand == null || brand.trim().length() == 0 || brand.equalsIgnoreCase("-") || brand.equalsIgnoreCase("Unbranded")) {
            result = false;
        }
        return result;
    }

    public Double getDistanceFromSearchPoint() {
        return this.distanceFromSearchPoint;
    }

    /**
     * Measures from GPSManager's last known fix to this site, in kilometres when km is true and in
     * miles otherwise. It returns null when there is no fix, so callers must check before
     * unboxing.
     */
    public Double getDistance(boolean km)
    {
        Location l = GPSManager.getInstance().getLast();
        Double distance = null;

        if (l!=null && km) {
            distance = Util.getDistanceInKM2(l.getLatitude(), l.getLongitude(), this.latitude, this.longitude);
        } else if (l!=null) {
            distance = Util.getDistanceInMiles(l.getLatitude(), l.getLongitude(), this.latitude, this.longitude);
        }

        return distance;
    }

    public void setDistanceFromSearchPoint(double distanceFromSearchPoint) {
        this.distanceFromSearchPoint = distanceFromSearchPoint;
    }

    public int getFuelTypes() {
        return fuelTypes;
    }

    public void setFuelTypes(int fuelTypes) {
        this.fuelTypes = fuelTypes;
    }

    public int getDriveComforts() {
        return driveComforts;
    }

    public void setDriveComforts(int driveComforts) {
        this.driveComforts = driveComforts;
    }

    public int getTruckSpecifics() {
        return truckSpecifics;
    }

    public void setTruckSpecifics(int truckSpecifics) {
        this.truckSpecifics = truckSpecifics;
    }

    public int getSiteFacilities() {
        return siteFacilities;
    }

    public void setSiteFacilities(int siteFacilities) {
        this.siteFacilities = siteFacilities;
    }

    public boolean hasGasPrice() {
        return prices != null && prices.hasGasPrice();
    }

    public GasPriceList getGasPriceList()
    {
        return prices;
    }

    /**
     * Looks up the price for the fuel type chosen in SiteDealManager. It prefixes the currency
     * sign from resources and formats two decimals, so 3.459 shows as 3.46 after the sign.
     * String.format uses the default locale, so the separator may be a comma. It returns null for
     * no price list, no entry for that type, or a price of zero or less.
     */
    public String getGasPriceString()
    {
        String result = null;

        if (prices != null)
        {
            String fuelType = SiteDealManager.getInstance().getFuelType();
            GasPrice price = prices.getGasPriceByType(fuelType);
            if (price != null && price.price > 0)
                result = Util.getString(R.string.dollar_sign) + String.format("%.2f", price.price);
        }

        return result;
    }

    /**
     * Null when no price list is set or the list has no entry for the type.
     */
    public GasPrice getGasPriceByType(String type)
    {
        GasPrice gasPrice = null;

        if (prices != null)
        {
            gasPrice = prices.getGasPriceByType(type);
        }

        return gasPrice;
    }

    public void setGasPrice(GasPriceList list) {
        this.prices = list;
    }

    public boolean hasDeal() {
        return hasDeal;
    }

    public void setHasDeal(boolean hasDeal) {
        this.hasDeal = hasDeal;
    }

    /**
     * Equal only to the same object or to another Site with the same id. Null and non-Site
     * arguments are unequal, and every other field is ignored, which keeps this consistent with
     * hashCode.
     */
    @Override
    public boolean equals(Object object)
    {
        boolean result = true;

        if (object != this)
        {
            if (!(object instanceof Site))
                result = false;
            else
            {
                Site m = (Site)object;
                if (m.id != this.id)
                {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        // Depends only on id, matching equals. For example, id 5 gives 31*17+5 = 532.
        int result = 17;

        result = 31 * result + this.id;

        return result;
    }
}
