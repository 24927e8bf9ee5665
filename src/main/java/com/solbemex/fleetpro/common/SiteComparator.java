package com.solbemex.fleetpro.common;

import com.solbemex.fleetpro.common.poi.model.CFNSite;

import java.util.Comparator;
import java.util.Objects;

public class SiteComparator implements Comparator<CFNSite> {

    @Override
    public int compare(CFNSite s1, CFNSite s2) {
        // Nearest site first: a distance of 1.5 sorts before 3.0, and equal distances return 0.
        return Objects.equals(s1
                .getDistanceFromSearchPoint(), s2.getDistanceFromSearchPoint()) ? 0 : (s1
                .getDistanceFromSearchPoint() < s2
                .getDistanceFromSearchPoint() ? -1 : 1);
    }
}
