/*
 * Chassis handler: addAndMod writes nothing, and removal passes the ids to the inherited
 * removeDevice.
 */
package com.ericsson.nfvo.icm.rm.sync.pim;

import com.ericsson.nfvo.icm.rm.sync.AbstractSyncData;

import java.util.List;

public class ChassisSyncData extends AbstractSyncData {


    @Override
    public void addAndMod() throws Exception {
    }

    @Override
    public void remove(List<String> delObjIdList) throws Exception {
        removeDevice(delObjIdList);
    }


}
