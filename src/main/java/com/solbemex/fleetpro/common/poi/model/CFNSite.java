/*
 * Extends Site with a network type and makes a site Parcelable, so it can travel in an Intent, as
 * SitesListFragment does when opening the detail screen. writeToParcel and the private Parcel
 * constructor must handle the same fields in the same order. That order is the id, two
 * coordinates, ten strings, the distance, four ints and the network type. Then come a deal byte, a
 * price byte optionally followed by the price JSON, and a convenience-site byte. The copy
 * constructor copies Site's fields through super and then the amenity flags directly.
 */
package com.solbemex.fleetpro.common.poi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.solbemex.fleetpro.common.NetworkType;

import org.json.JSONObject;

public class CFNSite extends Site implements Parcelable {
    /**
     * Stays UNKNOWN for sites built with the no-arg constructor.
     */
    NetworkType networkType = NetworkType.UNKNOWN;

    public CFNSite() {
    }

    public CFNSite(int id, double latitude, double longitude, String name, String address, String city, String state,
                   String zipCode, String phoneNumber, String hoursOfOperation, String highwayName,
                   String highwayExit, String brand, double distanceFromSearchPoint,
                   int fuelTypes, int driveComforts, int truckAmenities, int siteFacilities, NetworkType networkType) {
        super(id, latitude, longitude, name, address, city, state, zipCode, phoneNumber, hoursOfOperation, highwayName,
                highwayExit, brand, distanceFromSearchPoint, fuelTypes, driveComforts, truckAmenities, siteFacilities);
        this.networkType = networkType;
    }

    private CFNSite(Parcel in) {
        super(in.readInt(), in.readDouble(), in.readDouble(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readDouble(), in.readInt(), in.readInt(), in.readInt(), in.readInt());

        this.networkType = NetworkType.fromInt(in.readInt());
        this.hasDeal = (in.readByte() == 1);

        // The price JSON string follows only a 1 byte. It is read before parsing, so a parse
        // failure leaves prices unset but keeps the remaining reads aligned.
        boolean hasGasPrice = (in.readByte() == 1);
        if (hasGasPrice) {
            try {
                JSONObject jprices = new JSONObject(in.readString());
                prices = new GasPriceList(jprices);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.isConvSite = (in.readByte() == 1);
    }

    public CFNSite(CFNSite site) {
        super(site);

        networkType = site.networkType;
        hasDSLTag = site.hasDSLTag;
        hasPayAtPump = site.hasPayAtPump;
        hasUnAttended = site.hasUnAttended;
        has18WheelAccess = site.has18WheelAccess;
        hasAtm = site.hasAtm;
        hasCStore = site.hasCStore;
        has24HrRestaurant = site.has24HrRestaurant;
        hasHighSpeedPumps = site.hasHighSpeedPumps;
        hashwyAccess = site.hashwyAccess;
        has24hrService = site.has24hrService;
        isConvSite = site.isConvSite;
        networkType = site.networkType;
        maintenance = site.maintenance;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Amenity flags such as hasDSLTag and maintenance are not written as separate values; an
     * unparceled copy holds only what the Site constructor derives from the written fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(phoneNumber);
        dest.writeString(hoursOfOperation);
        dest.writeString(hwy);
        dest.writeString(exitNo);
        dest.writeString(brand);
        dest.writeDouble(distanceFromSearchPoint);
        dest.writeInt(fuelTypes);
        dest.writeInt(driveComforts);
        dest.writeInt(truckSpecifics);
        dest.writeInt(siteFacilities);
        // Written as its int value and turned back by NetworkType.fromInt on read.
        dest.writeInt(networkType.getValue());

        if (hasDeal()) {
            dest.writeByte((byte) 1);
        } else {
            dest.writeByte((byte) 0);
        }
        // The string is produced by GasPriceList.toJSON and read back by GasPriceList's JSON
        // constructor.
        if (hasGasPrice()) {
            dest.writeByte((byte) 1);
            dest.writeString(prices.toJSON().toString());
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeByte((byte) (isConvSite ? 1 : 0));
    }

    /**
     * Parcelable requires this static CREATOR; Android calls createFromParcel to rebuild the site
     * from the parcel.
     */
    public static final Parcelable.Creator<CFNSite> CREATOR = new Parcelable.Creator<CFNSite>() {
        @Override
        public CFNSite createFromParcel(Parcel in) {
            return new CFNSite(in);
        }

        @Override
        public CFNSite[] newArray(int size) {
            return new CFNSite[size];
        }
    };
}
