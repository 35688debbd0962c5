/*
 * Loads collection adapter rows from the cmAdaptorInfo query into CMAdapterInfo objects. wireWeave
 * then attaches to each adapter the CMUnitInfo entries whose adapter_version and vendor_id
 * attributes match it. loadFromDB maps columns by position and replaces SQL NULLs with placeholder
 * strings. Saving to and loading from files come from AbstractTable. wireWeave needs both lists to
 * be available from the resource service already.
 */
package com.ericsson.nfvo.icm.data;

import com.ericsson.nfvo.icm.model.CMAdapterInfo;
import com.ericsson.nfvo.icm.model.CMUnitInfo;
import com.ericsson.nfvo.icm.service.IResourceService;
import com.ericsson.nfvo.icm.util.DBUtility;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * 采集适配包信息表，数据由 cmAdaptorInfo 查询加载，
 * wireWeave 时按适配包版本和 vendor_id 关联单元信息
 */
public class CMAdapterInfos extends AbstractTable<String, CMAdapterInfo> implements ITable<String, CMAdapterInfo> {
    private static final Logger logger = Logger.getLogger(CMAdapterInfos.class);

    /**
     * These are 1-based JDBC column positions and must follow the select order of the
     * cmAdaptorInfo query.
     */
    protected final int ADAPTER_ID = 1;
    protected final int VENDOR_ID = 2;
    protected final int PROTOCOL = 3;
    protected final int DATE_TYPE = 4;
    protected final int TELECOM_NAME = 5;
    protected final int TIME_STAMP = 6;
    protected final int ISUSE_FLAG = 7;

    @Override
    protected Class<CMAdapterInfo> classOfData() {
        return CMAdapterInfo.class;
    }

    @Override
    public List<CMAdapterInfo> loadFromDB() {
        List<CMAdapterInfo> adapterInfos = DBUtility.query("cmAdaptorInfo", new RowMapper<CMAdapterInfo>() {
            @Override
            public CMAdapterInfo mapRow(ResultSet rs, int rowNum) {
                CMAdapterInfo cmAdapterInfo = null;
                try {
                    String adapterId = rs.getString(ADAPTER_ID);
                    // wasNull refers to the most recent read, so each check must stay directly
                    // after its own getString. A NULL adapter id becomes "-1".
                    if (rs.wasNull())
                        adapterId = "-1";

                    String vendorId = rs.getString(VENDOR_ID);
                    if (rs.wasNull())
                        vendorId = "-1";

                    String protocol = rs.getString(PROTOCOL);
                    if (rs.wasNull())
                        protocol = "unkown";

                    String dateType = rs.getString(DATE_TYPE);
                    if (rs.wasNull())
                        dateType = "-1";

                    String telecomName = rs.getString(TELECOM_NAME);
                    if (rs.wasNull())
                        telecomName = "-1";

                    // timeStamp is the only column in this method left null when the database
                    // value is NULL.
                    String timeStamp = rs.getString(TIME_STAMP);
                    if (rs.wasNull())
                        timeStamp = null;

                    String isuseFlag = rs.getString(ISUSE_FLAG);
                    if (rs.wasNull())
                        isuseFlag = "-1";

                    // The constructor takes isuseFlag before telecomName, which is not the column
                    // order. Reordering these arguments would swap the two values.
                    cmAdapterInfo = new CMAdapterInfo(adapterId, vendorId, protocol, dateType, isuseFlag, telecomName, timeStamp);
                } catch (Throwable ex) {
                    logger.error("mapRow load data cmAdapterInfo error:", ex);
                }

                return cmAdapterInfo;
            }
        });

        return adapterInfos;
    }

    public void wireWeave(IResourceService resourceService) {
        List<CMAdapterInfo> adapterInfos = resourceService.dataOf(CMAdapterInfo.class);
        List<CMUnitInfo> unitInfos = resourceService.dataOf(CMUnitInfo.class);

        for (CMAdapterInfo adapterInfo : adapterInfos) {
            List<CMUnitInfo> cmUnitInfos = new ArrayList<>();

            // A null unit list leaves every adapter with an empty list instead of skipping the
            // assignment.
            if (unitInfos != null) {
                for (CMUnitInfo unitInfo : unitInfos) {
                    Map<String, CMUnitInfo.UnitAttr> unitAttr = unitInfo.getUnitAttrsMap();
                    if (unitAttr == null)
                        continue;

                    CMUnitInfo.UnitAttr adapterVerAttr = unitAttr.get("adapter_version");
                    CMUnitInfo.UnitAttr venderIdAttr = unitAttr.get("vendor_id");

                    // Units lacking either attribute, or the whole attribute map, can never match
                    // any adapter.
                    if (adapterVerAttr == null || venderIdAttr == null)
                        continue;

                    String adapterVer = adapterVerAttr.getKeyValue();
                    String venderId = venderIdAttr.getKeyValue();

                    // The comparison ignores case. For example, an adapter with version "v2" and
                    // vendor "10" takes a unit whose attributes are "V2" and "10". One unit can
                    // match several adapters, and every adapter is checked against every unit.
                    if (adapterInfo.getAdapterVer().equalsIgnoreCase(adapterVer)
                            && adapterInfo.getVendorId().equalsIgnoreCase(venderId)) {
                        cmUnitInfos.add(unitInfo);

                    }
                }
            }

            // Each adapter gets a new list, empty when nothing matched, which replaces any list
            // set by an earlier wireWeave.
            adapterInfo.setCmUnitInfos(cmUnitInfos);
        }

    }

}
