package com.ericsson.nfvo.icm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Paths under the agent home and the settings of conf/agent-core.properties. The agent home is the
 * system property agent.home, or the working directory when it is unset. Every directory constant
 * ends with File.separator, because callers append names to it directly.
 */
public class EnvironsUtil {

	public static final String DIR_AGENT_HOME = withSeparator(System.getProperty("agent.home", System.getProperty("user.dir")));

	public static final String DIR_APP_CONF = DIR_AGENT_HOME + "conf" + File.separator;

	public static final String DIR_APP_CONF_DEV_DATA = DIR_AGENT_HOME + "data" + File.separator;

	public static final String DIR_APP_CONF_DEV_ADAPTER = DIR_AGENT_HOME + "adapter" + File.separator;

	private static final String FILE_AGENT_CORE = DIR_APP_CONF + "agent-core.properties";

	public static final String FILE_AGENT_LOGGER = DIR_APP_CONF + "log4j.properties";

	public static final String FILE_AGENT_DS = DIR_APP_CONF + "datasource.properties";

	public static final Properties propAgentCore = loadProperties(FILE_AGENT_CORE);

	/**
	 * Name of this agent, also its node under zookeeper.node.agent.root.
	 */
	public static final String ZOO_NODE_AGENT_NAME_VAL = value("zookeeper.node.agent.name");

	public static final String ZOO_NODE_AGENT_PARAMS_VAL = value("zookeeper.node.agent.params");

	/**
	 * ZooKeeper node that holds this agent's attributes as children, e.g. /icm/agents/icm-agent/.
	 */
	public static final String PATH_AGENT_ZOO = value("zookeeper.node.agent.root") + "/" + ZOO_NODE_AGENT_NAME_VAL + "/";

	/**
	 * Address this agent publishes; empty means the detected local address is used.
	 */
	public static final String AGENT_HEART_ADDRESS_VAL = value("agent.heart.address");

	/**
	 * Address and port of the server that receives the heartbeats.
	 */
	public static final String SOCKET_HEART_ADDRESS_VAL = value("socket.heart.address");

	public static final int SOCKET_HEART_PORT_VAL = StringUtil.str2Int(propAgentCore.getProperty("socket.heart.port"), 7001);

	public static final int TASK_FTP_RETRY_TIME_VAL = StringUtil.str2Int(propAgentCore.getProperty("task.ftp.retry.time"), 3);

	private static String withSeparator(String dir) {
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}

	/**
	 * log4j is not configured yet when this class loads, so a read error goes to stderr.
	 */
	private static Properties loadProperties(String fileName) {
		Properties props = new Properties();
		try (InputStream input = new FileInputStream(fileName)) {
			props.load(input);
		} catch (Exception e) {
			System.err.println("load " + fileName + " error: " + e);
		}
		return props;
	}

	/**
	 * The trimmed value, or "" when the key is absent.
	 */
	private static String value(String key) {
		return propAgentCore.getProperty(key, "").trim();
	}
}
