/*
 * One fuel price: a type key, a price and an optional timestamp, where -1 means none is known. The
 * type constants double as JSON keys in GasPriceList, and each timestamp key is the type followed
 * by the Asof suffix.
 */
package com.solbemex.fleetpro.common.poi.model;

public class GasPrice {

    public static final String PREMIUM = "premium";
    public static final String PLUS = "plus";
    public static final String UNLEADED = "unleaded";
    /**
     * REGULAR and PLUS are never stored as keys; GasPriceList.getGasPriceByType maps them to
     * UNLEADED and UNLEADEDPLUS.
     */
    public static final String REGULAR = "regular";

    public static final String DIESEL = "diesel";
    public static final String UNLEADEDPLUS = "unleadedPlus";

    /**
     * Appended to a type to form its timestamp key, for example "diesel" becomes "dieselAsof".
     */
    public static final String LAST_UPDATED_SURFFIX = "Asof";
    public static final String UNLEADED_ASOF = UNLEADED + LAST_UPDATED_SURFFIX;
    public static final String UNLEADEDPLUS_ASOF = UNLEADEDPLUS + LAST_UPDATED_SURFFIX;
    public static final String PREMIUM_ASOF = PREMIUM + LAST_UPDATED_SURFFIX;
    public static final String DIESEL_ASOF = DIESEL + LAST_UPDATED_SURFFIX;
    /**
     * Stays 0 when only the type constructor is used.
     */
    public float price;
    public String type;
    /**
     * -1 marks an unknown update time; hasLastUpdated tests for it, and GasPriceList.toJSON writes
     * no timestamp key in that case.
     */
    public long lastUpdated = -1;

    public GasPrice(String type) {
        this.type = type;
    }

    public GasPrice(String type, float price) {
        this(type);
        this.price = price;
    }

    public GasPrice(String type, float price, long lastUpdated) {
        this(type, price);
        this.lastUpdated = lastUpdated;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public boolean hasLastUpdated() {
        return this.lastUpdated != -1;
    }
}
