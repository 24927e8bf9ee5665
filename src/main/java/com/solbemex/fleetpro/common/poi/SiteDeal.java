/*
 * Holds one deal as a plain bean with a no-argument constructor and one setter per field. Nothing
 * here is derived or checked.
 */
package com.solbemex.fleetpro.common.poi;

/**
 * One active deal of a site, as read from poi.findActiveDeal's dealList by SiteDealJSONParser.
 * iconUrl and detailUrl stay null when the server sends none; callers test for that.
 */
public class SiteDeal {
    /**
     * Fields that are never set keep Java defaults: 0 for id and both times, false for both flags,
     * and null for the strings.
     */
    private int id;
    private String name;
    private String title;
    private String desc;
    private String iconUrl;
    private String detailUrl;
    private long startTime;
    private long endTime;
    /**
     * Only the caller sets active. Nothing here compares it with startTime or endTime, which are
     * kept as given.
     */
    private boolean active;
    private boolean isBrandDeal;

    public SiteDeal() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isBrandDeal() {
        return isBrandDeal;
    }

    /**
     * The setter is named setIsBrandDeal, while its getter is isBrandDeal.
     */
    public void setIsBrandDeal(boolean isBrandDeal) {
        this.isBrandDeal = isBrandDeal;
    }
}
