/*
 * Chooses the factory's JSON layout: OLD has capitalised keys, NEW has nested lowercase keys.
 */
package com.solbemex.fleetpro.common.poi.model.adapters;

public enum SiteSourceType {OLD, NEW}
