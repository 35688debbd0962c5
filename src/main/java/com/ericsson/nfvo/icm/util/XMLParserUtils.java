package com.ericsson.nfvo.icm.util;

import com.ericsson.nfvo.icm.ems.extract.ExtractXmlDataBean;
import com.ericsson.nfvo.icm.ems.service.EMSDBService;
import com.ericsson.nfvo.icm.rm.load.dto.XmlDataBean;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses an EMS CM XML file and saves its objects through EMSDBService.
 * <p>
 * File form: any root element holding one {@code <Object>} element per managed object. Each child
 * element of an {@code <Object>} is one attribute, its name the key and its text the value:
 * <pre>
 * &lt;CmData&gt;
 *   &lt;Object&gt;
 *     &lt;rmUID&gt;ne-001&lt;/rmUID&gt;
 *     &lt;Dn&gt;DC=ems,SubNetwork=1,ManagedElement=ne-001&lt;/Dn&gt;
 *     &lt;ObjectType&gt;ManagedElement&lt;/ObjectType&gt;
 *     &lt;ElementType&gt;vEPC&lt;/ElementType&gt;
 *     &lt;VendorName&gt;...&lt;/VendorName&gt;
 *   &lt;/Object&gt;
 *   &lt;Object&gt;
 *     &lt;rmUID&gt;vnfc-001&lt;/rmUID&gt;
 *     &lt;Dn&gt;DC=ems,SubNetwork=1,ManagedElement=ne-001,VNFC=1&lt;/Dn&gt;
 *     &lt;ObjectType&gt;VNFC&lt;/ObjectType&gt;
 *     &lt;Cpu&gt;4&lt;/Cpu&gt;
 *   &lt;/Object&gt;
 * &lt;/CmData&gt;
 * </pre>
 * Keys read by ExtractXmlDataBean: rmUID, Dn, Id, UserLabel, ObjectType, ElementType,
 * OperationalState, VendorName, SwVersion, LocationName, VNFInstanceId, DnPrefix, Version,
 * ManagedBy, UserDefinedState, AdministrativeState, ManagementIpAddress, HardwarePlatform,
 * PatchInfo, PVFlag. An object whose ObjectType is "ManagedElement" is an NE; every other object
 * is a child whose NE is the one whose Dn equals the first three segments of the child's Dn. A
 * child's attributes that ExtractXmlDataBean does not read are saved as its extended attributes.
 */
public class XMLParserUtils {

	private static final Logger logger = Logger.getLogger(XMLParserUtils.class);

	private static final String NE_OBJECT_TYPE = "ManagedElement";

	/**
	 * passes[0] saves the NE objects (savePnfInfo), passes[1] the other objects (saveVnfInfo).
	 * Errors are logged, not thrown.
	 */
	public static void parseXML(String path, boolean[] passes) {
		ExtractXmlDataBean extract = new ExtractXmlDataBean();
		EMSDBService dbService = new EMSDBService();
		HashMap<String, Integer> exeResultMap = new HashMap<String, Integer>();
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
			NodeList objects = doc.getElementsByTagName("Object");
			for (int i = 0; i < objects.getLength(); i++) {
				Map<String, String> valueMap = new LinkedHashMap<String, String>();
				NodeList fields = objects.item(i).getChildNodes();
				for (int j = 0; j < fields.getLength(); j++) {
					Node field = fields.item(j);
					if (field.getNodeType() == Node.ELEMENT_NODE) {
						valueMap.put(((Element) field).getTagName(), field.getTextContent());
					}
				}
				XmlDataBean xmlDataBean = extract.extractedXmlDataBean(valueMap);
				boolean isNe = NE_OBJECT_TYPE.equals(xmlDataBean.getObjectType());
				if (isNe && passes[0]) {
					dbService.savePnfInfo(xmlDataBean, exeResultMap);
				} else if (!isNe && passes[1]) {
					dbService.saveVnfInfo(xmlDataBean, valueMap, exeResultMap);
				}
			}
			logger.info("parseXML path=" + path + ", objects=" + objects.getLength() + ", exeResultMap=" + exeResultMap);
		} catch (Exception ex) {
			logger.error("parseXML error: path=" + path, ex);
		}
	}
}
