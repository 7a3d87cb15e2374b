/*
 * Rebuilds a list of the cached items that are of one of four cdc types (tCdcAsg, tCdcEng,
 * tCdcSgcb, tCdcDpl). Call refresh to fill it: each call empties the list and copies matching
 * entries from a snapshot of CommonCache.getAll(), so the list reflects the cache only as of the
 * last refresh.
 */
package com.welvibex.communication.data;

import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;

import java.util.ArrayList;
import java.util.List;

/**
 * List of config items taken from the cache.
 *
 */
public class ConfigItemList {

    private static ConfigItemList instance;
    private List<tCdcCommon> itemList;

    private ConfigItemList() {
        itemList = new ArrayList<>();
    }

    public static ConfigItemList getInstance() {
        if (instance == null) {
            instance = new ConfigItemList();
        }
        return instance;
    }

    public void refresh() {
        itemList.clear();

        List<tCdcCommon> cdcCommons = CommonCache.getInstance().getAll();
        for (tCdcCommon common : cdcCommons) {
            // Other cdc types in the cache are skipped, so the list stays empty if none of these
            // four are cached.
            if (
                common instanceof tCdcAsg ||
                common instanceof tCdcEng ||
                common instanceof tCdcSgcb ||
                common instanceof tCdcDpl) {
                itemList.add(common);
            }
        }
    }

}
