/*
 * Same shape as the switch handler: no extra add or modify work, and deletion passes the incoming
 * id list straight to removeDevice from AbstractSyncData.
 */
package com.ericsson.nfvo.icm.rm.sync.pim;

import com.ericsson.nfvo.icm.rm.sync.AbstractSyncData;

import java.util.List;

/**
 * 物理拓扑数据同步类
 *
 */
public class SystemsSyncData extends AbstractSyncData {

	@Override
	public void addAndMod() throws Exception {
		//本处理类完全依靠父类的方法，不需要做其它额外的操作，后期有特殊的操作需求，请重写此方法，不删除
	}

	@Override
	public void remove(List<String> delObjIdList) throws Exception {
		//本处理类完全依靠父类的方法，不需要做其它额外的操作，后期有特殊的操作需求，请重写此方法，不删除
		removeDevice(delObjIdList);
	}
}
