/*
 * Processes one collection task: for an FTP source of CM data it looks up the vendor's English
 * name and builds the task's data directory from the collection settings and the task id. The
 * .xml.gz files there are decompressed, and every .xml file is handed to XMLParserUtils twice, in
 * two passes selected by a flag array.
 */
package com.ericsson.nfvo.icm.ems.service;

import com.ericsson.nfvo.icm.collect.vo.CollectionInfo;
import com.ericsson.nfvo.icm.collect.vo.TaskVo;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.EnvironsUtil;
import com.ericsson.nfvo.icm.util.GZipUtils;
import com.ericsson.nfvo.icm.util.XMLParserUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * 接收 xml，解析并保存到数据库
 *
 */
public class EMSDataService {
	
	protected static final Logger logger = Logger.getLogger(EMSDataService.class);
	
	public void processData(TaskVo taskVo,CollectionInfo coi){
		// Any other protocol or data type returns without doing anything.
		if ("FTP".equalsIgnoreCase(coi.getProtocol_type()) && "CM".equalsIgnoreCase(coi.getData_type())) {
			String vendorId = coi.getVendor_id();
			// vendor_id must be numeric, or Integer.valueOf throws NumberFormatException.
			Object[] ovendorName = {Integer.valueOf(vendorId)};
			String vendorName = DBUtility.query("queryVendorName",ovendorName,new RowMapper<String>(){
				@Override
				public String mapRow(ResultSet rs, int row) {
					String vendorEnName = null;
					try {
						vendorEnName = rs.getString("vendor_en_name");
					} catch (SQLException e) {
						logger.error("mapRow load data vendorName error:", e);
					}
					return vendorEnName;
				}
			}).get(0);
			// Built as data dir + CM/vendorName/FTP/adapter version/datasource name/task id, each
			// joined with File.separator.
			String cmPath=EnvironsUtil.DIR_APP_CONF_DEV_DATA+coi.getData_type()+File.separator+vendorName+File.separator+coi.getProtocol_type()+File.separator+coi.getAdapter_version()+File.separator+coi.getDatasource_name()+File.separator+taskVo.getTask_id();
			listProFile(cmPath);
		}
	}
	
	/**
	 * 解压目录下的 .xml.gz 文件，再对目录下的 .xml 文件分两轮解析
	 * @param cmPath
	 */
	public void listProFile(String cmPath) {
		if(cmPath == null)
			return ;
		File[] cmGzFiles ; 
		File[] cmXmlFiles ;
		File cmFile = new File(cmPath);
		// A missing directory means nothing is decompressed or parsed.
		if (cmFile.exists()) {
			cmGzFiles = cmFile.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return new File(dir, name).isFile() && name.endsWith(".xml.gz");
				}
			});
			
			for (File gzFile : cmGzFiles) {
				GZipUtils.unGZip(gzFile.getAbsolutePath(), null);
			}
			
			// Listed only after the decompression loop, so any .xml file that loop produced in
			// this directory is included.
			cmXmlFiles = cmFile.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return new File(dir, name).isFile() && name.endsWith(".xml");
                }
            });
			
			for (File cmXmlFile : cmXmlFiles) {
				XMLParserUtils.parseXML(cmXmlFile.getAbsolutePath(), new boolean[] {true, false});
			}
			// The second pass starts only after every file has been through the first pass.
			for (File cmXmlFile : cmXmlFiles) {
				XMLParserUtils.parseXML(cmXmlFile.getAbsolutePath(), new boolean[] {false, true});
			}
			
			logger.info("cmPath=" + cmPath + ", cmGzFiles=" + cmGzFiles);
		}
	}
}
