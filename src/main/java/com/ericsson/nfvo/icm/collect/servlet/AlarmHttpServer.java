/*
 * Starts embedded Jetty servers that receive pushed VIM and PIM alarms, at most one of each per
 * JVM; "vpim" asks for both. getServer builds each server and stores the task, NFVO id, type and a
 * FlowControlUtil as context attributes, which BaseAlarm.doAlarm reads on every request. Once a
 * server has started, a HeartBeatExpire thread for that type polls the shared tokenMap, which
 * BaseAlarm fills on heartbeat pushes. When a token's last heartbeat has gone stale, the thread
 * asks VmPmUtil for history alarms.
 */
package com.ericsson.nfvo.icm.collect.servlet;

import com.ericsson.nfvo.icm.collect.util.ConfigUtil;
import com.ericsson.nfvo.icm.collect.util.FlowControlUtil;
import com.ericsson.nfvo.icm.collect.util.VmPmUtil;
import com.ericsson.nfvo.icm.collect.vo.AlarmExpire;
import com.ericsson.nfvo.icm.collect.vo.CollectionInfo;
import com.ericsson.nfvo.icm.collect.vo.TaskVo;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.DefaultHandler;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.thread.QueuedThreadPool;

public class AlarmHttpServer {

	/**
	 * Maps each X-Auth-Token to the VIM id and time of its latest heartbeat. A new heartbeat for
	 * the same token replaces the entry, and both heartbeat threads read the map while the
	 * servlets write to it.
	 */
	public static Map<String, AlarmExpire> tokenMap = new ConcurrentHashMap();
	private static final Logger logger = Logger.getLogger(AlarmHttpServer.class);
	/**
	 * Set only after server.start() succeeds and reset on failure, so a later constructor call
	 * retries the start. They are volatile so calls on other threads see the change.
	 */
	private static volatile boolean isVimStart = false;
	private static volatile boolean isPimStart = false;

	/**
	 * Each call starts only the servers whose flag is still false, so later task setups reuse the
	 * running server, which keeps the TaskVo it was started with.
	 */
	public AlarmHttpServer(int port, String contextPath, final String type, TaskVo vo) {
		if (!isVimStart && ("vim".equalsIgnoreCase(type) || "vpim".equalsIgnoreCase(type))) {
			try {
				Server server = getServer(port, contextPath, "vim", vo);
				server.start();
				isVimStart = true;
				// The thread is tied to this task's NFVO id but scans every token in tokenMap,
				// whichever task sent it.
				new HeartBeatExpire(vo.getCollectionInfo().getNfvo_id(), "vim").start();
			} catch (Exception e) {
				isVimStart = false;
				logger.error("AlarmHttpServer" + type, e);
				e.printStackTrace();
			}
		}
		if (!isPimStart && ("pim".equalsIgnoreCase(type) || "vpim".equalsIgnoreCase(type))) {
			try {
				Server server = getServer(port, contextPath, "pim", vo);
				server.start();
				isPimStart = true;
				new HeartBeatExpire(vo.getCollectionInfo().getNfvo_id(), "pim").start();
			} catch (Exception e) {
				isPimStart = false;
				logger.error("AlarmHttpServer" + type, e);
				e.printStackTrace();
			}
		}
	}

	private Server getServer(int port, String contextPath, String type, TaskVo vo) {
		QueuedThreadPool pool = new QueuedThreadPool(8);
		Server server = new Server(pool);
		ServerConnector connector = new ServerConnector(server);

		server.setConnectors(new Connector[] { connector });

		ServletContextHandler context = new ServletContextHandler();
		context.setAttribute("taskVo", vo);
		context.setAttribute("nfvoId", vo.getCollectionInfo().getNfvo_id());
		context.setAttribute("type", type);
		context.setAttribute("control", new FlowControlUtil());

		context.setContextPath(contextPath);

		// A positive port is used as given for either type; zero or a negative value falls back to
		// ConfigUtil.pimPort or ConfigUtil.vimPort.
		if ("pim".equalsIgnoreCase(type)) {
			if (port > 0) {
				connector.setPort(port);
			} else {
				connector.setPort(ConfigUtil.pimPort);
			}
			context.addServlet(PmAlarmServlet.class, "/pmalarm/*");
		} else {
			if (port > 0) {
				connector.setPort(port);
			} else {
				connector.setPort(ConfigUtil.vimPort);
			}
			context.addServlet(VmAlarmServlet.class, "/vmalarm/*");
		}
		HandlerCollection handlers = new HandlerCollection();
		// DefaultHandler follows the context so that requests the servlet mapping does not handle
		// still get a response.
		handlers.setHandlers(new Handler[] { context, new DefaultHandler() });

		server.setHandler(handlers);
		return server;
	}

	// Polls the heartbeat tokens and fetches history alarms once a heartbeat has expired
	private class HeartBeatExpire extends Thread {
		private String nfvoId;
		private String type;
		// The expired heartbeats this thread has fetched for; the vim and pim threads each keep
		// their own, so neither skips a heartbeat that the other has handled.
		private Set<AlarmExpire> fetched = Collections.newSetFromMap(new WeakHashMap<AlarmExpire, Boolean>());

		public HeartBeatExpire(String nfvoId, String type) {
			this.nfvoId = nfvoId;
			this.type = type;
		}

		public void run() {
			try {
				while (true) {
					for (Map.Entry<String, AlarmExpire> entry : AlarmHttpServer.tokenMap.entrySet()) {
						AlarmExpire expire = entry.getValue();
						// Each AlarmExpire triggers at most one history fetch per thread. A newer
						// heartbeat puts a fresh object in tokenMap, which is tested again unless
						// it equals one already fetched.
						if (!fetched.contains(expire)) {
							long end = System.currentTimeMillis();
							// Example: with expireTime 60 and a heartbeat stamped T, the first
							// scan after T + 60000 ms fetches alarms from T up to now.
							if (end - entry.getValue().getExpire() > ConfigUtil.expireTime * 1000L) {
								// A heartbeat whose VIM is gone from cm_vim_info fails here; the thread
								// goes on with the others.
								try {
									if ("vpim".equalsIgnoreCase(type)) {
										VmPmUtil.listHistoryAlarms("vim", nfvoId, expire.getVimId(), expire.getExpire(),
												end, 1);
										VmPmUtil.listHistoryAlarms("pim", nfvoId, expire.getVimId(), expire.getExpire(),
												end, 1);
									} else {
										VmPmUtil.listHistoryAlarms(type, nfvoId, expire.getVimId(), expire.getExpire(),
												end, 1);
									}
								} catch (Exception e) {
									AlarmHttpServer.logger.error("HeartBeatExpire error, vimId=" + expire.getVimId(), e);
								}
								// The heartbeat is marked even when the fetch threw, so a failed
								// fetch is not retried for it.
								fetched.add(expire);
							}
						}
					}
					// A scan runs about once a second. An exception outside the per-entry fetch,
					// such as an interrupt here, ends the thread while the start flag stays set.
					Thread.sleep(1000L);
				}
			} catch (Exception e) {
				AlarmHttpServer.logger.error("HeartBeatExpire error", e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Manual run with an empty CollectionInfo: the second call starts nothing once the first has
	 * set both flags.
	 */
	public static void main(String[] args) {
		TaskVo vo = new TaskVo();
		CollectionInfo collectionInfo = new CollectionInfo();
		vo.setCollectionInfo(collectionInfo);
		new AlarmHttpServer(-1, "/", "vpim", vo);
		new AlarmHttpServer(-1, "/", "vpim", vo);
	}

	public static void star(int port) {
	}
}
