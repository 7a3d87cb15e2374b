package com.welvibex.communication.data;

import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of the received cdcs, keyed by oref and optional setting group.
 */
public class CommonCache {

    /**
     * Map containing a copy of all reply for the sent request
     */
    private Map<CacheKey, tCdcCommon> commons = new ConcurrentHashMap<>();

    /**
     * Map containing the expiration for the responses that have an expiration set when requested
     */
    private Map<CacheKey, Expiration> expirations = new ConcurrentHashMap<>();

    private static CommonCache instance;

    @SuppressWarnings("Convert2Diamond")
    private CommonCache() {
        super();
    }

    public static CommonCache getInstance() {
        if (instance == null) {
            instance = new CommonCache();
        }
        return instance;
    }

    /**
     * Put the given response in the cache
     */
    @SuppressWarnings("WeakerAccess")
    public void put(tCdcCommon common, long expiration) {
        // Responses without a source reference are not cached.
        if (common != null && common.getSrc() != null) {
            if (common instanceof tCdcSgcb) {
                // Also cache the SGCB under its edited setting group
                tCdcSgcb sgcb = (tCdcSgcb)common;

                // An SGCB is also stored under a key carrying its edited group. This is skipped
                // when the edit index is outside the names array.
                if (sgcb.getSettingGroupNames() != null
                    && sgcb.getEditSettingGroup() >= 0
                    && sgcb.getEditSettingGroup() < sgcb.getSettingGroupNames().length) {

                    putEntry(
                        new CacheKey(
                            sgcb.getSrc(),
                            SettingGroup.fromName(sgcb.getSettingGroupNames()[sgcb.getEditSettingGroup()])),
                        common,
                        expiration);
                }
            }
            // The group-less key always holds the most recent response, whatever its group.
            putEntry(
                new CacheKey(common.getSrc()),
                common,
                expiration);
        }
    }

    public void clear() {
        commons.clear();
        expirations.clear();
    }

    public void remove(tCdcORef ref) {
        // Only the group-less entry is removed; entries stored under a setting group stay.
        commons.remove(new CacheKey(ref));
    }

    public void removeByFields(String ldName, String fc, String doType, int instance, String doName) {
        remove(new tCdcORef(ldName, fc, doType, instance, doName));
    }

    @SuppressWarnings("WeakerAccess")
    public List<tCdcCommon> getAll() {
        // Keys removed concurrently between keySet and get are skipped.
        Set<CacheKey> keys = commons.keySet();
        List<tCdcCommon> list = new ArrayList<>(keys.size());
        for (CacheKey cacheKey : keys) {
            tCdcCommon common = commons.get(cacheKey);
            if (common != null) {
                list.add(common);
            }
        }
        return list;
    }

    public Expiration getExpiration(tCdcORef ref) {
        CacheKey key = new CacheKey(ref);
        return expirations.get(key);
    }

    /**
     * Get the response corresponding to the given oref
     */
    @SuppressWarnings("WeakerAccess")
    public tCdcCommon get(tCdcORef cdcORef) {
        if (cdcORef==null) return null;
        // The lookup ignores the ldName of the reference, since CacheKey.equals does.
        tCdcCommon common = commons.get(new CacheKey(cdcORef));
        return common;
    }

    /**
     * Get the response corresponding to the given oref and setting group
     */
    public tCdcCommon getForGroup(tCdcORef cdcORef, SettingGroup group) {
        if (cdcORef==null) return null;
        // Matches only entries stored with this exact group; a null group behaves like get.
        tCdcCommon common = commons.get(new CacheKey(cdcORef, group));
        return common;
    }

    public tCdcCommon getByFields(String ldName, String fc, String doType, int instance, String doName) {
        return commons.get(new CacheKey(new tCdcORef(ldName, fc, doType, instance, doName)));
    }

    @Deprecated
    public tCdcCommon getByFieldsAndGroup(String ldName, String fc, String doType, int instance, String doName, int group) {
        SettingGroup cdcGroup;
        // Index 0 is A, 1 is B and 2 is ERMS. Any other value maps to NO_GROUP, so FALLBACK cannot
        // be reached.
        switch (group) {
            case 0 : cdcGroup = SettingGroup.SETTING_GROUP_A; break;
            case 1 : cdcGroup = SettingGroup.SETTING_GROUP_B; break;
            case 2 : cdcGroup = SettingGroup.SETTING_GROUP_ERMS; break;
            default: cdcGroup = SettingGroup.NO_GROUP;
        }
        return commons.get(new CacheKey(new tCdcORef(ldName, fc, doType, instance, doName), cdcGroup));
    }

    /**
     * Create and put in the cache the valid entry
     */
    private void putEntry(CacheKey key, tCdcCommon common, long expiration) {
        // Removing first makes the map keep the new key object. A plain put would keep the old
        // key, whose ldName may differ because equals ignores it.
        if (commons.get(key) != null) {
            commons.remove(key);
        }
        commons.put(key, common);

        // An expiration of 0 means no expiry, so any earlier expiration for this key is dropped.
        if (expiration == 0) {
            expirations.remove(key);
        } else {
            // Stores the duration and the absolute time in ms. For example, 5000 put at time T
            // expires at T + 5000.
            expirations.put(key, new Expiration(expiration, System.currentTimeMillis() + expiration));
        }
    }

    /**
     * The expiration for an item in the cache
     */
    public class Expiration {
        private Long duration;
        private Long expiresAt;

        Expiration(Long duration, Long expiresAt) {
            this.duration = duration;
            this.expiresAt = expiresAt;
        }

        public Long getDuration() {
            return duration;
        }

        public Long getExpiresAt() {
            return expiresAt;
        }
    }


    /**
     * Cache key for entries
     */
    private class CacheKey {
        private final tCdcORef ref;
        private final SettingGroup group;

        /** Create a key using default (whatever) group */
        CacheKey(tCdcORef ref) {
            this.ref = ref;
            this.group = null;
        }
        /** Create a key using a set group */
        CacheKey(tCdcORef ref, SettingGroup group) {
            this.ref = ref;
            this.group = group;
        }
        /**
         * Enum identity is enough to compare groups. A null group only equals a null group, so
         * group-less and grouped keys never collide.
         */
        @Override
        public boolean equals(Object o) {
            // do not compare the LdName
            return o != null
                    && o instanceof CacheKey
                    && ref.equalsIgnoreLdName(
                        ((CacheKey)o).ref)
                    && ( group == ((CacheKey)o).group ) ;

        }

        @Override
        public int hashCode() {
            // Every key whose reference has no ORef shares the same hash.
            if (ref.getORef() == null) {
                return -1;
            }
            // ldName is left out, as equals ignores it
            String text = ref.getLNPrefix() + ref.getLNClass() + ref.getLNInstance() + "." + ref.getDOName();
            if (group != null) {
                text = text + "|" + group.getGroupName();
            }
            return text.trim().toLowerCase().hashCode();
        }
    }

}
