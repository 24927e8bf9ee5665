/*
 * Holds a bounded, thread-safe set of CFNSite objects keyed by site id and kept in insertion
 * order. Each add call turns incoming sites into CachedCFNSite entries with the current time and
 * re-inserts duplicates so they move to the end, then trims the set to its cap. Readers get a
 * fresh list of newly built CFNSite objects rather than the cached ones. Every public method locks
 * on the cache instance, so add, read and clear never interleave.
 */
package com.solbemex.fleetpro.common.poi.provider;

import com.solbemex.fleetpro.common.poi.model.CFNSite;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;

public class CFNSiteCache {

	/**
	 * Cap on entries kept after each add call.
	 */
	private static final int MAX_SITE_COUNT = 100;
	
	private LinkedHashSet<CachedCFNSite> sites;
	
	public CFNSiteCache() {
		
		sites = new LinkedHashSet<CachedCFNSite>(MAX_SITE_COUNT);	
	}
	
	public void add(ArrayList<CFNSite> addList) {

		synchronized(this) {
			for (CFNSite addSite :addList) {

				CachedCFNSite cachedSite = new CachedCFNSite(addSite, new Date());
				// Equality is by site id alone, so removing first moves an existing id to the end
				// with its new site data and timestamp instead of leaving the old entry in place.
				if (sites.contains(cachedSite)) {
					sites.remove(cachedSite);
				}
				sites.add(cachedSite);
			}

			// Trimming keeps the first MAX_SITE_COUNT entries in insertion order, so it is the
			// most recently added entries that go. For example, with 98 cached and 5 new ids
			// added, the set reaches 103 and the entries at positions 100 to 102 are removed.
			if (sites.size() > MAX_SITE_COUNT) {

				// drop everything past the first MAX_SITE_COUNT entries
				ArrayList<CachedCFNSite> trimList = new ArrayList<CachedCFNSite>(sites);
				// The snapshot list fixes the order, so removing from the set while walking it is
				// avoided.
				int index = MAX_SITE_COUNT;
				while (index < trimList.size()) {
					sites.remove(trimList.get(index));
					index++;
				}
			}
		}
	}

	public ArrayList<CFNSite> getSites() {
		synchronized(this) {
			ArrayList<CFNSite> toSiteList = new ArrayList<CFNSite>(sites.size());

			for (CachedCFNSite cachedCFNSite : sites) {
				// Each returned site is built from the cached one, so callers are not handed the
				// objects held in the set.
				toSiteList.add(new CFNSite(cachedCFNSite.getSite()));
			}

			return toSiteList;
		}
	}
	
	public void clearSites() {
		
		synchronized(this) {
			sites.clear();
		}
	}
	
	/**
	 * Wraps a site with the time it was added. Identity comes only from the site id captured at
	 * construction.
	 */
	private class CachedCFNSite implements Comparable<CachedCFNSite> {
		
		private CFNSite site;
		private int siteIdentifier;
		private Date timestamp;
		
		public CFNSite getSite() {
			return site;
		}
		
		public Date getTimestamp() {
			return timestamp;
		}
		
		private CachedCFNSite(CFNSite site, Date timestamp) {
			
			this.site = site;
			this.siteIdentifier = site.getId();
			this.timestamp = timestamp;
		}

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (object == null || getClass() != object.getClass()) return false;

			CachedCFNSite cachedCFNSite = (CachedCFNSite) object;

            if (siteIdentifier != cachedCFNSite.siteIdentifier) return false;
            return true;
        }

        @Override
        public int hashCode() {
            return siteIdentifier;
        }

		/**
		 * Orders by the time the entry was added.
		 */
		@Override
		public int compareTo(CachedCFNSite cachedCFNSite) {
			
			return timestamp.compareTo(cachedCFNSite.getTimestamp());
		}
	}
}
