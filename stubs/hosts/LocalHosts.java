// Launcher for the local hosts the agent talks to, all in this JVM on 127.0.0.1:
// ZooKeeper 2181, Kafka 9092, Elasticsearch 9300/9200 (cluster icm-es), FTP 2121 (ems/ems, web/web),
// SFTP 2222 (ems/ems; its host key goes into the agent home's conf/known_hosts), the ICM heartbeat
// stand-in 7001 and the VIM/PIM REST stand-in 8089; the OMC stand-in 65432 too when the system
// property omc.alarm.file names its alarm file.
// The start methods are idempotent, so tests can call startAll() from each class; main() starts
// everything and blocks until the process is killed. Data lives under target/hosts/.
package hosts;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.zookeeper.server.NIOServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.plugins.Plugin;
import org.elasticsearch.index.reindex.ReindexPlugin;
import org.elasticsearch.transport.Netty4Plugin;

import com.ericsson.nfvo.icm.util.EnvironsUtil;

import kafka.server.KafkaServerStartable;

/**
 * Each start method is synchronized and checks its static field or flag, so only the first call
 * builds a server. startKafka starts ZooKeeper itself. ZooKeeper, Kafka and Elasticsearch each
 * wipe their data folder through freshDir on every fresh start.
 */
public class LocalHosts {

	public static final String BASE = "target/hosts/";
	public static final String FTP_EMS_HOME = BASE + "ftp/ems/";
	public static final String FTP_WEB_HOME = BASE + "ftp/web/";
	public static final String SFTP_HOME = BASE + "sftp/ems/";
	private static final String SFTP_HOST = "[127.0.0.1]:2222";
	public static final String REST_DIR = System.getProperty("rest.dir", BASE + "rest") + "/";
	public static final String ES_CLUSTER = "icm-es";

	private static NIOServerCnxnFactory zk;
	private static KafkaServerStartable kafka;
	private static Node es;
	private static FtpServer ftp;
	private static SshServer sftp;
	private static boolean heartbeat;
	private static boolean omc;

	public static synchronized void startZooKeeper() throws IOException, InterruptedException {
		if (zk != null) {
			return;
		}
		File dir = freshDir(BASE + "zk");
		ZooKeeperServer server = new ZooKeeperServer(dir, dir, 2000);
		NIOServerCnxnFactory factory = new NIOServerCnxnFactory();
		factory.configure(new InetSocketAddress("127.0.0.1", 2181), 0);
		factory.startup(server);
		zk = factory;
	}

	/** Stops ZooKeeper, for a test whose ZooKeeper goes away; a later startZooKeeper starts it afresh. */
	public static synchronized void stopZooKeeper() {
		if (zk != null) {
			zk.shutdown();
			zk = null;
		}
	}

	public static synchronized void startKafka() throws IOException, InterruptedException {
		if (kafka != null) {
			return;
		}
		startZooKeeper();
		Properties p = new Properties();
		p.put("broker.id", "0");
		p.put("zookeeper.connect", "127.0.0.1:2181");
		p.put("listeners", "PLAINTEXT://127.0.0.1:9092");
		p.put("log.dirs", freshDir(BASE + "kafka").getAbsolutePath());
		// A single broker cannot meet Kafka's default replication factor of 3 for its internal
		// topics, so these are set to 1.
		p.put("offsets.topic.replication.factor", "1");
		p.put("offsets.topic.num.partitions", "1");
		p.put("transaction.state.log.replication.factor", "1");
		p.put("transaction.state.log.min.isr", "1");
		p.put("auto.create.topics.enable", "true");
		p.put("num.partitions", "1");
		p.put("group.initial.rebalance.delay.ms", "0");
		KafkaServerStartable server = KafkaServerStartable.fromProps(p);
		server.startup();
		kafka = server;
	}

	public static synchronized void startElasticsearch() throws Exception {
		if (es != null) {
			return;
		}
		// the transport client in the same JVM sets Netty's processor count too
		System.setProperty("es.set.netty.runtime.available.processors", "false");
		// under -ea (Surefire's default) OsProbe's cgroup assertions fail on cgroup v2 hosts
		LocalHosts.class.getClassLoader().setPackageAssertionStatus("org.elasticsearch", false);
		Settings settings = Settings.builder()
				.put("path.home", freshDir(BASE + "es").getAbsolutePath())
				.put("cluster.name", ES_CLUSTER)
				.put("node.name", "icm-es-0")
				.put("transport.type", "netty4")
				.put("http.type", "netty4")
				.put("transport.tcp.port", 9300)
				.put("http.port", 9200)
				.put("network.host", "127.0.0.1")
				.put("discovery.type", "single-node")
				.put("cluster.routing.allocation.disk.threshold_enabled", false)
				.build();
		List<Class<? extends Plugin>> plugins = Arrays.asList(Netty4Plugin.class, ReindexPlugin.class);
		Node node = new Node(InternalSettingsPreparer.prepareEnvironment(settings, null), plugins) {
		};
		node.start();
		// Blocks until the cluster health is at least yellow before the node is kept in es.
		node.client().admin().cluster().prepareHealth().setWaitForYellowStatus().get();
		es = node;
	}

	public static synchronized void startFtp() throws Exception {
		if (ftp != null) {
			return;
		}
		FtpServer server = ftpFactory(2121, "2130-2139", true, ftpUser("ems", FTP_EMS_HOME),
				ftpUser("web", FTP_WEB_HOME)).createServer();
		server.start();
		ftp = server;
	}

	/** An FTP server on 127.0.0.1:port with its passive data ports and these users. */
	public static FtpServerFactory ftpFactory(int port, String passivePorts, boolean activeEnabled, BaseUser... users)
			throws FtpException {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setActiveEnabled(activeEnabled);
		data.setPassiveAddress("127.0.0.1");
		data.setPassivePorts(passivePorts);
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		factory.addListener("default", listener.createListener());

		// no file: the users stay in memory
		PropertiesUserManagerFactory userFactory = new PropertiesUserManagerFactory();
		userFactory.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		UserManager um = userFactory.createUserManager();
		for (BaseUser user : users) {
			um.save(user);
		}
		factory.setUserManager(um);
		return factory;
	}

	public static BaseUser ftpUser(String name, String home) {
		new File(home).mkdirs();
		BaseUser user = new BaseUser();
		user.setName(name);
		user.setPassword(name);
		user.setHomeDirectory(new File(home).getAbsolutePath());
		List<Authority> auth = new ArrayList<Authority>();
		auth.add(new WritePermission());
		auth.add(new ConcurrentLoginPermission(0, 0));
		auth.add(new TransferRatePermission(0, 0));
		user.setAuthorities(auth);
		return user;
	}

	public static synchronized void startSftp() throws IOException {
		if (sftp != null) {
			return;
		}
		Path home = Paths.get(SFTP_HOME).toAbsolutePath();
		Files.createDirectories(home);
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(2222);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Paths.get(BASE + "sftp-hostkey.ser")));
		server.setPasswordAuthenticator((user, pass, session) -> "ems".equals(user) && "ems".equals(pass));
		server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		server.setFileSystemFactory(new VirtualFileSystemFactory(home));
		server.start();
		sftp = server;
		// the agent's SftpTool accepts only host keys listed in conf/known_hosts of its home
		Path knownHosts = Paths.get(EnvironsUtil.DIR_APP_CONF + "known_hosts");
		List<String> lines = new ArrayList<String>();
		if (Files.exists(knownHosts)) {
			for (String line : Files.readAllLines(knownHosts)) {
				// The host key file is not wiped like the data folders, so any earlier line for
				// this host is dropped and the current key appended, leaving one entry.
				if (!line.startsWith(SFTP_HOST + " ")) {
					lines.add(line);
				}
			}
		}
		try {
			// Takes the first key pair the provider yields; the provider generates its key file
			// when none exists.
			PublicKey key = server.getKeyPairProvider().loadKeys(null).iterator().next().getPublic();
			lines.add(SFTP_HOST + " " + PublicKeyEntry.toString(key));
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		Files.write(knownHosts, lines);
	}

	public static synchronized void startHeartbeat() throws IOException {
		if (heartbeat) {
			return;
		}
		new IcmHeartbeatServer(7001).start();
		heartbeat = true;
	}

	public static synchronized void startOmc(String alarmFile) throws IOException {
		if (omc) {
			return;
		}
		new OmcServer(OmcServer.PORT, alarmFile, OmcServer.SYNC_FILE).start();
		omc = true;
	}

	/**
	 * RestStandIn.start holds its own lock and started check.
	 */
	public static void startRest(String dir) throws IOException {
		RestStandIn.start(dir, 8089);
	}

	public static synchronized void startAll() throws Exception {
		startZooKeeper();
		startKafka();
		startElasticsearch();
		startFtp();
		startSftp();
		startHeartbeat();
		startRest(REST_DIR);
		if (System.getProperty("omc.alarm.file") != null) {
			startOmc(System.getProperty("omc.alarm.file"));
		}
	}

	private static File freshDir(String path) throws IOException {
		Path dir = Paths.get(path);
		if (Files.exists(dir)) {
			try (Stream<Path> s = Files.walk(dir)) {
				// Reverse path order deletes children before their parent; a failed delete is
				// skipped silently.
				s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
		Files.createDirectories(dir);
		return dir.toFile();
	}

	public static void main(String[] args) throws Exception {
		long t0 = System.currentTimeMillis();
		startAll();
		System.out.println("local hosts up in " + (System.currentTimeMillis() - t0) + " ms");
		Thread.currentThread().join();
	}
}
