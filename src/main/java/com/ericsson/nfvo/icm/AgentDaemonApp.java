/*
 * Boots the agent process. main configures logging and the datasource, starts the Kafka consumer
 * and publishes this agent's address, port, name, path and params to ZooKeeper. It then loads and
 * wires resources on a shared five-thread pool, starts Elasticsearch, a heartbeat thread and
 * collection, and replays each CM collect task to Kafka. The single instance, built when the class
 * initialises, owns the ZkClient that every writeZooNode call uses. main then parks in
 * waitForShutdown until shutdown clears the static instance and lock and notifies it; the JVM
 * shutdown hook registered there launches jmap and jstack commands.
 */
package com.ericsson.nfvo.icm;

import com.ericsson.nfvo.icm.client.BeatHeartClient;
import com.ericsson.nfvo.icm.collect.util.AlarmExpireUtil;
import com.ericsson.nfvo.icm.collect.util.EsClientUtil;
import com.ericsson.nfvo.icm.collect.util.KafkaConsumerUtil;
import com.ericsson.nfvo.icm.exception.ErrorCode;
import com.ericsson.nfvo.icm.exception.ErrorMsg;
import com.ericsson.nfvo.icm.exception.IcmException;
import com.ericsson.nfvo.icm.kafka.codec.ZkStringSerializer;
import com.ericsson.nfvo.icm.model.CMCollectTaskInfo;
import com.ericsson.nfvo.icm.rm.CollectMain;
import com.ericsson.nfvo.icm.service.impl.ResourceService;
import com.ericsson.nfvo.icm.util.DatasourceManager;
import com.ericsson.nfvo.icm.util.EnvironsUtil;
import com.ericsson.nfvo.icm.util.IPv4AddressUtils;
import com.ericsson.nfvo.icm.util.StringUtil;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.I0Itec.zkclient.ZkClient;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class AgentDaemonApp {

	private static final Logger logger = Logger.getLogger(AgentDaemonApp.class);
	/**
	 * Monitor used by getInstance; shutdown sets it to null, which is one of the two conditions
	 * that end the wait loop in waitForShutdown.
	 */
	private static volatile Object lock = new Object();

	/**
	 * Shared by all ZooKeeper writes and assigned in the constructor, so building another instance
	 * replaces it.
	 */
	private static ZkClient zkClient;

	/**
	 * Created eagerly during class initialisation, which opens the ZooKeeper connection at that
	 * point; shutdown later sets it to null.
	 */
	private static volatile AgentDaemonApp agentDaemon = new AgentDaemonApp();

	private AgentDaemonApp() {
		// Connects to the zookeeper.connect address, with the timeout read from
		// zookeeper.connect.timeout and 5000 passed to str2Int as the fallback.
		zkClient = new ZkClient(EnvironsUtil.propAgentCore.getProperty("zookeeper.connect"),
				StringUtil.str2Int(EnvironsUtil.propAgentCore.getProperty("zookeeper.connect.timeout"), 5000));
		zkClient.setZkSerializer(new ZkStringSerializer());
	}

	public static AgentDaemonApp getInstance() {
		if (agentDaemon == null) {
			synchronized (lock) {
				agentDaemon = new AgentDaemonApp();
			}
		}
		return agentDaemon;
	}

	/**
	 * Logs the command-line arguments, then every environment variable under a "classpath" label,
	 * then the system properties.
	 */
	private void printAppEnvironParams(String[] args) {
		for (int i = 0; i < args.length; i++) {
			logger.info("program start params--->" + args[i]);
		}

		for (Map.Entry<String, String> entry : System.getenv().entrySet()) {
			logger.info("classpath--->" + entry.getKey() + "==" + entry.getValue());
		}

		logger.info("envrion params=" + System.getProperties());
	}

	public static void main(String[] args) throws IcmException {
		System.out.println("log4j config path=" + EnvironsUtil.FILE_AGENT_LOGGER);
		PropertyConfigurator.configure(EnvironsUtil.FILE_AGENT_LOGGER);
		getInstance().printAppEnvironParams(args);

		// 3.configure datasource manager, before the consumer starts: a task already waiting on the
		// task topic reaches the database as soon as step 1 runs.
		DatasourceManager.getInstance().configure(EnvironsUtil.FILE_AGENT_DS);

		// 1.start kafka consumer
		KafkaConsumerUtil.receive();
		logger.info("kafka consumer recieve successed.");
		// 2.sync agent node information
		if (!getInstance().syncAgentInfoCoverZKNode()) {
			// A failed ZooKeeper sync aborts startup by throwing out of main, after the Kafka
			// consumer has already been started.
			IcmException icmException = new IcmException(ErrorCode.AGENT_START_ERROR, ErrorMsg.AGENT_START_MSG);
			logger.error(icmException);
			throw icmException;
		}

		// 4.history alarm
		AlarmExpireUtil.doHistoryAlarm();
		logger.info("AlarmExpireUtil.doHistoryAlarm.");

		// The same pool is passed first to load and then to wireWeave, and it is not shut down
		// here.
		ExecutorService executor = Executors.newFixedThreadPool(5);

		// 5.resource load
		ResourceService resourceService = new ResourceService();
		logger.info("resources service loading...");
		resourceService.load(executor);
		logger.info("resources service loaded");

		// 6.resource weaveing
		logger.info("resources service wireweaving...");
		resourceService.wireWeave(executor);
		logger.info("resources service wireweaved");

		// 7.load elasticsearch service
		logger.info("ES client service loading...");
		EsClientUtil.startES();
		logger.info("ES client service loaded");

		// 8.beat heart to icmserver
		new Thread(new Runnable() {
			@Override
			public void run() {
				// init runs on its own thread, so main goes on to boot collection without waiting
				// for the heartbeat client.
				BeatHeartClient.init(EnvironsUtil.SOCKET_HEART_ADDRESS_VAL, EnvironsUtil.SOCKET_HEART_PORT_VAL,
						EnvironsUtil.AGENT_HEART_ADDRESS_VAL, EnvironsUtil.ZOO_NODE_AGENT_NAME_VAL,
						EnvironsUtil.DIR_AGENT_HOME);
			}
		}).start();

		// 9.Boot collection service
		logger.info("Boot resource  collection ...");
		CollectMain resCltMain = new CollectMain();
		resCltMain.bootCollect();
		logger.info("Boot resource  collection successfully.");

		// 10.tell collectTask to kafka
		List<CMCollectTaskInfo> cmTaskInfoList = resourceService.dataOf(CMCollectTaskInfo.class);
		// A null task list skips the replay; otherwise each task's info is passed to
		// KafkaConsumerUtil.tell.
		if (cmTaskInfoList != null) {
			for (CMCollectTaskInfo cmTask : cmTaskInfoList) {
				KafkaConsumerUtil.tell(cmTask.getTaskInfo());
			}
		}

		// 11.DaemonAgent app startup, but another daemon thread will continue
		// run(). so please don't stop DaemonAgation app.
		logger.info("icm-agent daemon service started successfully.");
		
		// Blocks the main thread until shutdown is called on this same instance; the other started
		// threads keep running meanwhile.
		getInstance().waitForShutdown();
		logger.info("DaemonAgentApp daemon thread stopped.");
		
		
	}

	/**
	 * Writes five values under PATH_AGENT_ZOO and copies them into props, which is used only in
	 * the log lines. The address is the configured heart address, or the detected local IP when
	 * that is empty. A false return from writeZooNode is ignored, so this returns false only when
	 * something else throws, for example a missing socket.heart.port making trim throw a
	 * NullPointerException.
	 */
	public boolean syncAgentInfoCoverZKNode() {
		boolean isSynced = false;
		Properties props = new Properties();
		try {
			if (org.apache.commons.lang.StringUtils.isEmpty(EnvironsUtil.AGENT_HEART_ADDRESS_VAL)) {
				props.setProperty("agent.address", IPv4AddressUtils.getReqRealIpAddr());
				writeZooNode(EnvironsUtil.PATH_AGENT_ZOO + "agent.address", IPv4AddressUtils.getReqRealIpAddr());
			} else {
				props.setProperty("agent.address", EnvironsUtil.AGENT_HEART_ADDRESS_VAL);
				writeZooNode(EnvironsUtil.PATH_AGENT_ZOO + "agent.address", EnvironsUtil.AGENT_HEART_ADDRESS_VAL);
			}
			props.setProperty("agent.port", EnvironsUtil.propAgentCore.getProperty("socket.heart.port").trim());
			writeZooNode(EnvironsUtil.PATH_AGENT_ZOO + "agent.port", EnvironsUtil.propAgentCore.getProperty("socket.heart.port").trim());
			props.setProperty("agent.name", EnvironsUtil.ZOO_NODE_AGENT_NAME_VAL);
			writeZooNode(EnvironsUtil.PATH_AGENT_ZOO + "agent.name", EnvironsUtil.ZOO_NODE_AGENT_NAME_VAL);
			props.setProperty("agent.path", EnvironsUtil.DIR_APP_CONF_DEV_ADAPTER);
			writeZooNode(EnvironsUtil.PATH_AGENT_ZOO + "agent.path", EnvironsUtil.DIR_APP_CONF_DEV_ADAPTER);
			props.setProperty("agent.params", EnvironsUtil.ZOO_NODE_AGENT_PARAMS_VAL);
			writeZooNode(EnvironsUtil.PATH_AGENT_ZOO + "agent.params", EnvironsUtil.ZOO_NODE_AGENT_PARAMS_VAL);

			logger.info("write agent attubites=" + props + ", path=" + EnvironsUtil.PATH_AGENT_ZOO
					+ " on zookeeper successfully.");

			isSynced = true;
		} catch (Exception ex) {
			logger.error(
					"write agent error attubites=" + props + ", path=" + EnvironsUtil.PATH_AGENT_ZOO + " on zookeeper failed.");
			isSynced = false;
		}
		return isSynced;
	}

	/**
	 * createPersistent with createParents set to true builds any missing parent nodes and does not
	 * fail when the node already exists, so writeData overwrites the value on every start; any
	 * exception is logged and returned as false.
	 */
	private boolean writeZooNode(String path, String value) {
		try {
			zkClient.createPersistent(path, true);
			zkClient.writeData(path, value);
			logger.info("write zookeeper node successfully, path=" + path + ", value=" + value);
			return true;
		} catch (Exception ex) {
			logger.info("write zookeeper node error, path=" + path + ", value=" + value);
			return false;
		}
	}
	
	
	/**
     * wait for shutdown
     */
    public synchronized void waitForShutdown()
    {
    	// register hook down event
    	this.registerHookDownForApp();
        // wait releases this monitor so the synchronized shutdown can run; after its notifyAll
        // both statics are null and the loop ends. An interrupt only prints the trace and loops
        // back into wait.
        while (lock!= null && agentDaemon != null) {
            try {
            	this.wait();
            } catch (InterruptedException e) {
            	e.printStackTrace();
            }
        }
    }
    
    /**
     * notifyAll wakes only threads waiting on this object's monitor, so this must be called on the
     * instance main waits on; both statics are cleared first so the wait loop's condition is false
     * when it wakes.
     */
    public synchronized void shutdown() {
        logger.info("DaemonAgentApp is shutdowned.");
        agentDaemon = null;
        lock = null;
        this.notifyAll();
    }
    
    /**
     * When catch kill -15 signal, the jvm will shutdown. 
     */
	 public void registerHookDownForApp() {
	    // Each call adds another hook. The hook runs on normal JVM exit or on SIGTERM and only
	    // calls genDumpAppHeap.
	    Runtime.getRuntime().addShutdownHook(new Thread(new Runnable(){
	        @Override
			public void run() {
	        	AgentDaemonApp.this.genDumpAppHeap();
	        }
	    }));
	 }
	 
	 /*
     * run jmap and jstack against the current process
     */
	 public int genDumpAppHeap() {
		// Each command embeds the process id; pid 4321 gives "jmap -heap 4321 >>
		// icm-agent_jmap_heap_4321.log". Each exec has its own try, so a command that cannot start
		// is logged without skipping the rest. exec does not wait for the command to finish, and
		// the method returns -1 in every case.
		int currProcessID = this.getCurrAppProcessID();
    	String jmapHeapCMD = "jmap -heap " + currProcessID + " >> icm-agent_jmap_heap_" + currProcessID + ".log";
    	String jmapHistoHeapCMD = "jmap -histo " + currProcessID + " >> icm-agent_jmap_histo_" + currProcessID + ".log";
    	String jmapHistoLiveHeapCMD = "jmap -histo:live " + currProcessID + " >> icm-agent_jmap_histolive_" + currProcessID + ".log";
    	String jstackCMD = "jstack -F " + currProcessID + " >> icm-agent_jstack_" + currProcessID + ".log";
		int result = -1;
		try {
			Runtime.getRuntime().exec(jmapHeapCMD);
		} catch (Exception ex) {
			logger.error("createApplicationContext error:", ex);
		}

		try {
			Runtime.getRuntime().exec(jmapHistoHeapCMD);
		} catch (Exception ex) {
			logger.error("createApplicationContext error:", ex);
		}
		
		try {
			Runtime.getRuntime().exec(jmapHistoLiveHeapCMD);
		} catch (Exception ex) {
			logger.error("createApplicationContext error:", ex);
		}
		
		try {
			Runtime.getRuntime().exec(jstackCMD);
		} catch (Exception ex) {
			logger.error("createApplicationContext error:", ex);
		}
		
		return result;
	}
     
	// runtime name has the form pid@host
	public int getCurrAppProcessID() {
		RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
		System.out.println(runtimeMXBean.getName());
		// For example "12345@node1" splits to "12345" and yields 12345; a name without a numeric
		// prefix makes valueOf throw NumberFormatException.
		return Integer.valueOf(runtimeMXBean.getName().split("@")[0]);
	}

}
