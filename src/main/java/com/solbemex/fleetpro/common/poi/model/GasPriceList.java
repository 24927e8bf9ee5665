/*
 * Holds one site's fuel prices keyed by fuel type, each price a GasPrice with an optional
 * timestamp. The JSON constructor and toJSON use the same keys, the GasPrice type names plus
 * type+Asof for timestamps. CFNSite relies on that pair to carry prices through a Parcel.
 * getGasPriceByType maps user-facing names such as regular or plus onto the stored keys.
 */
package com.solbemex.fleetpro.common.poi.model;

import java.util.HashMap;

import org.json.JSONObject;

public class GasPriceList {
    /**
     * Keyed by GasPrice.getType, so adding a second price of the same type replaces the first.
     */
    HashMap<String, GasPrice> prices = new HashMap<String, GasPrice>();

    private int id;
    private int siteId;

    public GasPriceList(int id, int siteId, float unleaded, long unleadedTimeStamp) {
        this.id = id;
        this.siteId = siteId;
        GasPrice gPrice = new GasPrice(GasPrice.UNLEADED, unleaded);
        gPrice.setLastUpdated(unleadedTimeStamp);
        prices.put(gPrice.getType(), gPrice);
    }

    /**
     * id and siteId are read first with getInt. If either is missing, the exception is swallowed
     * and the list stays empty. Each of the four known types is read only when its key is present,
     * and its timestamp only when its Asof key is present. An error partway keeps the prices
     * parsed before it.
     */
    public GasPriceList(JSONObject json) {
        try {
            id = json.getInt("id");
            siteId = json.getInt("siteId");
            if (json.has(GasPrice.UNLEADED)) {
                GasPrice gPrice = new GasPrice(GasPrice.UNLEADED, (float) json.getDouble(GasPrice.UNLEADED));
                if (json.has(GasPrice.UNLEADED_ASOF)) {
                    gPrice.setLastUpdated(json.getLong(GasPrice.UNLEADED_ASOF));
                }
                prices.put(gPrice.getType(), gPrice);
            }
            if (json.has(GasPrice.UNLEADEDPLUS)) {
                GasPrice gPrice = new GasPrice(GasPrice.UNLEADEDPLUS, (float) json.getDouble(GasPrice.UNLEADEDPLUS));
                if (json.has(GasPrice.UNLEADEDPLUS_ASOF)) {
                    gPrice.setLastUpdated(json.getLong(GasPrice.UNLEADEDPLUS_ASOF));
                }
                prices.put(gPrice.getType(), gPrice);
            }

            if (json.has(GasPrice.PREMIUM)) {
                GasPrice gPrice = new GasPrice(GasPrice.PREMIUM, (float) json.getDouble(GasPrice.PREMIUM));
                if (json.has(GasPrice.PREMIUM_ASOF)) {
                    gPrice.setLastUpdated(json.getLong(GasPrice.PREMIUM_ASOF));
                }
                prices.put(gPrice.getType(), gPrice);
            }
            if (json.has(GasPrice.DIESEL)) {
                GasPrice gPrice = new GasPrice(GasPrice.DIESEL, (float) json.getDouble(GasPrice.DIESEL));
                if (json.has(GasPrice.DIESEL_ASOF)) {
                    gPrice.setLastUpdated(json.getLong(GasPrice.DIESEL_ASOF));
                }
                prices.put(gPrice.getType(), gPrice);
            }
        } catch (Exception e) {
        }
    }

    public GasPrice getPrice(String type) {
        return prices.get(type);
    }

    public void addPrice(GasPrice price) {
        if (price != null) {
            prices.put(price.getType(), price);
        }
    }

    /**
     * Writes the keys the JSON constructor reads. For example, unleaded at 3.19 with timestamp t
     * gives id, siteId, "unleaded": 3.19 and "unleadedAsof": t. Types added through addPrice other
     * than the four known ones are written, but the JSON constructor does not read them back.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("siteId", siteId);

            for (GasPrice gasPrice : prices.values()) {
                json.put(gasPrice.getType(), gasPrice.getPrice());
                if (gasPrice.hasLastUpdated()) {
                    json.put(gasPrice.getType() + GasPrice.LAST_UPDATED_SURFFIX, gasPrice.getLastUpdated());
                }
            }
        } catch (Exception e) {
        }
        return json;

    }

    /**
     * True when at least one price is held; the unleaded constructor always adds one.
     */
    public boolean hasGasPrice() {
        return prices.size() > 0;
    }

    /**
     * "Regular" and "Unleaded" in any case map to the unleaded entry, and "Plus" and
     * "unleadedPlus" to unleadedPlus. Any other name is lowercased, so "DIESEL" finds "diesel".
     */
    public GasPrice getGasPriceByType(String fuelType) {
        if (GasPrice.REGULAR.equalsIgnoreCase(fuelType) || GasPrice.UNLEADED.equalsIgnoreCase(fuelType)) {
            return prices.get(GasPrice.UNLEADED);
        } else if (GasPrice.PLUS.equalsIgnoreCase(fuelType) || GasPrice.UNLEADEDPLUS.equalsIgnoreCase(fuelType)) {
            return prices.get(GasPrice.UNLEADEDPLUS);
        } else {
            return prices.get(fuelType.toLowerCase());
        }
    }
}
