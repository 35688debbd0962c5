/*
 * Builds unit records from attribute rows, where each row carries one attribute of one unit, and
 * links each unit to its strategies and adapters. loadFromDB maps the rows into vertical entries
 * and replaces SQL NULLs with defaults. convertVerti2HoriUnit then folds all entries that share a
 * data source id and name into one CMUnitInfo that holds an attribute map. wireWeave attaches the
 * strategies with the same data source, and the adapters whose version and vendor equal the unit's
 * adapter_version and vendor_id attributes.
 */
package com.ericsson.nfvo.icm.data;

import com.ericsson.nfvo.icm.model.CMAdapterInfo;
import com.ericsson.nfvo.icm.model.CMStrateInfo;
import com.ericsson.nfvo.icm.model.CMUnitInfo;
import com.ericsson.nfvo.icm.service.IResourceService;
import com.ericsson.nfvo.icm.util.DBUtility;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class CMUnitInfos extends AbstractTable<String, CMUnitInfo> implements ITable<String, CMUnitInfo> {

    private static final Logger logger = Logger.getLogger(CMUnitInfos.class);

    // Column map define
    protected final int DATASOURCE_ID = 1;

    protected final int DATASOURCE_NAME = 2;

    protected final int KEY_CN_NAME = 3;

    protected final int KEY_EN_NAME = 4;

    protected final int KEY_VALUE = 5;

    @Override
    protected Class<CMUnitInfo> classOfData() {
        return CMUnitInfo.class;
    }

    @Override
    public List<CMUnitInfo> loadFromDB() {
        // A row whose mapping throws is logged and comes back as null.
        List<CMUnitInfo.CMUnitVerticalInfo> unitVertInfos = DBUtility.query("cmUnitInfo",
                new RowMapper<CMUnitInfo.CMUnitVerticalInfo>() {
                    @Override
                    public CMUnitInfo.CMUnitVerticalInfo mapRow(ResultSet rs, int rowNum) {
                        CMUnitInfo.CMUnitVerticalInfo unitVertInfo = null;
                        try {
                            String dataSourceId = rs.getString(DATASOURCE_ID);
                            if (rs.wasNull())
                                dataSourceId = "-1";

                            String dataSourceName = rs.getString(DATASOURCE_NAME);
                            if (rs.wasNull())
                                dataSourceName = "unkown";

                            String keyCNName = rs.getString(KEY_CN_NAME);
                            if (rs.wasNull())
                                keyCNName = "unkown";

                            String keyENName = rs.getString(KEY_EN_NAME);
                            if (rs.wasNull())
                                keyENName = "unkown";

                            String keyValue = rs.getString(KEY_VALUE);
                            if (rs.wasNull())
                                keyValue = "-1";

                            unitVertInfo = new CMUnitInfo.CMUnitVerticalInfo(dataSourceId, dataSourceName, keyCNName, keyENName,
                                    keyValue);
                        } catch (Throwable ex) {
                            logger.error("mapRow load data CMUnitInfo error:", ex);
                        }
                        return unitVertInfo;
                    }
                });
        // A null result becomes an empty list, so the conversion yields no units instead of
        // failing on iteration.
        if (unitVertInfos == null)
            unitVertInfos = new ArrayList<>();

        return convertVerti2HoriUnit(unitVertInfos);
    }

    /**
     * Rows are grouped under id + "#" + name, so id "12" and name "MME" give "12#MME". Inside a
     * group, attributes are keyed by English key name, so a later row with the same key name
     * replaces an earlier one. The output follows HashMap order, not row order.
     */
    private List<CMUnitInfo> convertVerti2HoriUnit(List<CMUnitInfo.CMUnitVerticalInfo> unitVertInfos) {
        Map<String, Map<String, CMUnitInfo.UnitAttr>> groupUnitVertMap = new HashMap<>();

        Map<String, CMUnitInfo.UnitAttr> unitAttrsMap = null;
        for (CMUnitInfo.CMUnitVerticalInfo cmUnitVert : unitVertInfos) {
            String unitKey = cmUnitVert.getDataSourceId() + "#" + cmUnitVert.getDataSourceName();
            // This is a get-or-create step; putting the map back on every row is what stores a
            // newly created group.
            unitAttrsMap = groupUnitVertMap.get(unitKey);
            if (unitAttrsMap == null)
                unitAttrsMap = new HashMap<>();

            CMUnitInfo.UnitAttr unitAttr = new CMUnitInfo.UnitAttr(cmUnitVert.getKeyENName(), cmUnitVert.getKeyCNName(),
                    cmUnitVert.getKeyValue());
            unitAttrsMap.put(cmUnitVert.getKeyENName(), unitAttr);
            groupUnitVertMap.put(unitKey, unitAttrsMap);
        }

        List<CMUnitInfo> unitInfos = new ArrayList<>();
        for (Map.Entry<String, Map<String, CMUnitInfo.UnitAttr>> entry : groupUnitVertMap.entrySet()) {
            // The split recovers id and name, so "12#MME" gives ["12","MME"]. "12#" splits to
            // ["12"] because trailing empty strings are dropped, so a unit with an empty name is
            // skipped. A '#' inside the id or name shifts the parts.
            String[] keys = entry.getKey().split("#");
            if (keys.length > 1) {
                CMUnitInfo cmUnitInfo = new CMUnitInfo(keys[0], keys[1], entry.getValue());
                unitInfos.add(cmUnitInfo);
            }
        }
        return unitInfos;
    }

    @Override
    public void wireWeave(IResourceService resourceService) {
        List<CMAdapterInfo> adapterInfos = resourceService.dataOf(CMAdapterInfo.class);
        List<CMUnitInfo> unitInfos = resourceService.dataOf(CMUnitInfo.class);
        List<CMStrateInfo> cmStrateInfos = resourceService.dataOf(CMStrateInfo.class);
        if (unitInfos != null) {
            for (CMUnitInfo unitInfo : unitInfos) {
                // A strategy matches when both data source id and name are equal, ignoring case.
                List<CMStrateInfo> unitStrateInfos = new ArrayList<CMStrateInfo>();
                for (CMStrateInfo strateInfo : cmStrateInfos) {
                    if (unitInfo.getDataSourceId().equalsIgnoreCase(strateInfo.getDatasourceId())
                            && unitInfo.getDataSourceName().equalsIgnoreCase(strateInfo.getDatasourceName())) {
                        unitStrateInfos.add(strateInfo);
                    }
                }
                unitInfo.setCmStrateInfos(unitStrateInfos);

                // The list is set on the unit before it is filled, so a unit lacking
                // adapter_version or vendor_id still ends up with an empty list.
                List<CMAdapterInfo> unitBelongToAdapter = new ArrayList<>();
                unitInfo.setUnitBelongToAdapter(unitBelongToAdapter);
                Map<String, CMUnitInfo.UnitAttr> unitAttr = unitInfo.getUnitAttrsMap();
                if (unitAttr == null)
                    continue;
                // The attribute map is keyed by English key name, so these lookups need rows whose
                // English key is exactly "adapter_version" and "vendor_id".
                CMUnitInfo.UnitAttr adapterVerAttr = unitAttr.get("adapter_version");
                CMUnitInfo.UnitAttr venderIdAttr = unitAttr.get("vendor_id");
                if (adapterVerAttr == null || venderIdAttr == null)
                    continue;

                String adapterVer = adapterVerAttr.getKeyValue();
                String venderId = venderIdAttr.getKeyValue();
                // An adapter is added when both its version and its vendor id equal the unit's
                // attribute values, ignoring case; several adapters can match one unit.
                for (CMAdapterInfo adapterInfo : adapterInfos) {
                    if (adapterInfo.getAdapterVer().equalsIgnoreCase(adapterVer)
                            && adapterInfo.getVendorId().equalsIgnoreCase(venderId)) {
                        unitBelongToAdapter.add(adapterInfo);
                    }
                }
            }
        }

    }
}
