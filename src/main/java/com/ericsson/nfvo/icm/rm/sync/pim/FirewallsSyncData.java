/*
 * Firewall sync only acts on removal: addAndMod does nothing and remove hands the ids to the
 * inherited removeDevice.
 */
package com.ericsson.nfvo.icm.rm.sync.pim;

import com.ericsson.nfvo.icm.rm.sync.AbstractSyncData;

import java.util.List;

public class FirewallsSyncData extends AbstractSyncData{

    @Override
    public void addAndMod() throws Exception {
    }

    @Override
    public void remove(List<String> delObjIdList) throws Exception {
        removeDevice(delObjIdList);
    }
}
