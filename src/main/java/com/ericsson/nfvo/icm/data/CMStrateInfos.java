/*
 * Builds strategy records from database rows and links each one to the unit records that share its
 * data source. loadFromDB reads each row by column position into a CMStrateInfo and replaces SQL
 * NULLs with fixed defaults. wireWeave then matches the loaded strategies against the units held
 * by the resource service. CMUnitInfos applies the same id-and-name match in the other direction,
 * so strategies and units end up referring to each other.
 */
package com.ericsson.nfvo.icm.data;

import com.ericsson.nfvo.icm.model.CMStrateInfo;
import com.ericsson.nfvo.icm.model.CMUnitInfo;
import com.ericsson.nfvo.icm.service.IResourceService;
import com.ericsson.nfvo.icm.util.DBUtility;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class CMStrateInfos extends AbstractTable<String, CMStrateInfo> implements ITable<String, CMStrateInfo> {

    private static final Logger logger = Logger.getLogger(CMStrateInfos.class);

    // Column map define
    protected final int STRATE_ID = 1;

    /**
     * These are 1-based JDBC column indexes, so each constant must follow the column order of the
     * query result.
     */
    protected final int DATASOURCE_NAME = 2;

    protected final int DATASOURCE_ID = 3;

    protected final int DATA_TYPE = 4;

    protected final int INDEX_GROUP = 5;

    protected final int START_TIME = 6;

    protected final int END_TIME = 7;

    protected final int POLICY_TYPE = 8;

    protected final int POLICY_STATUS = 9;

    protected final int CRONTAB = 10;

    @Override
    protected Class<CMStrateInfo> classOfData() {
        return CMStrateInfo.class;
    }

    @Override
    public List<CMStrateInfo> loadFromDB() {
        // Each row is read by position; if mapping throws, the error is logged and that row yields
        // null instead of a record.
        List<CMStrateInfo> strateInfos = DBUtility.query("cmStrateInfo", new RowMapper<CMStrateInfo>() {
            @Override
            public CMStrateInfo mapRow(ResultSet rs, int rowNum) {
                CMStrateInfo cmStrateInfo = null;
                try {
                    String strateId = rs.getString(STRATE_ID);
                    // wasNull reports on the most recent getString, so each check must directly
                    // follow its own read; a NULL id or type becomes "-1", a NULL name or crontab
                    // "unkown", and a NULL time an empty string.
                    if (rs.wasNull())
                        strateId = "-1";

                    String dataSourceName = rs.getString(DATASOURCE_NAME);
                    if (rs.wasNull())
                        dataSourceName = "unkown";

                    String datasourceId = rs.getString(DATASOURCE_ID);
                    if (rs.wasNull())
                        datasourceId = "-1";

                    String dataType = rs.getString(DATA_TYPE);
                    if (rs.wasNull())
                        dataType = "-1";

                    String indexGroup = rs.getString(INDEX_GROUP);
                    if (rs.wasNull())
                        indexGroup = "-1";

                    String startTime = rs.getString(START_TIME);
                    if (rs.wasNull())
                        startTime = "";

                    String endTime = rs.getString(END_TIME);
                    if (rs.wasNull())
                        endTime = "";

                    String policyType = rs.getString(POLICY_TYPE);
                    if (rs.wasNull())
                        policyType = "-1";

                    String policyStatus = rs.getString(POLICY_STATUS);
                    if (rs.wasNull())
                        policyStatus = "-1";

                    String crontab = rs.getString(CRONTAB);
                    if (rs.wasNull())
                        crontab = "unkown";

                    cmStrateInfo = new CMStrateInfo(strateId, dataSourceName, datasourceId, dataType, indexGroup, startTime,
                            endTime, policyType, policyStatus, crontab);
                } catch (Throwable ex) {
                    logger.error("mapRow load data CMStrateInfo error:", ex);
                }

                return cmStrateInfo;
            }
        });
        return strateInfos;
    }

    /**
     * For each strategy, every unit is scanned, so S strategies and U units cost S×U comparisons;
     * each strategy gets a fresh list, empty when nothing matches.
     */
    @Override
    public void wireWeave(IResourceService resourceService) {

        List<CMUnitInfo> unitInfos = resourceService.dataOf(CMUnitInfo.class);
        List<CMStrateInfo> strateInfos = resourceService.dataOf(CMStrateInfo.class);
        for (CMStrateInfo strateInfo : strateInfos) {
            List<CMUnitInfo> cmUnitInfos = new ArrayList<CMUnitInfo>();
            for (CMUnitInfo unitInfo : unitInfos) {
                // Both fields must match, ignoring case: a unit with id "12" and name "MME"
                // matches a strategy with "12" and "mme", but not one with "12" and "SGW".
                if (unitInfo.getDataSourceId().equalsIgnoreCase(strateInfo.getDatasourceId())
                        && unitInfo.getDataSourceName().equalsIgnoreCase(strateInfo.getDatasourceName())) {
                    cmUnitInfos.add(unitInfo);
                }
            }
            strateInfo.setStrateBelongToUnit(cmUnitInfos);
        }
    }
}
