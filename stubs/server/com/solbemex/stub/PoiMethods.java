// Part of the stand-in back end: poi.findNearbySite, poi.findActiveDeal (issue 4).
package com.solbemex.stub;

public class PoiMethods {

    PoiMethods(StandInServer server) {
    }
}
