/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.solbemex.fleetpro.common.poi.model.definition;

public interface HistoryLocation {
}
