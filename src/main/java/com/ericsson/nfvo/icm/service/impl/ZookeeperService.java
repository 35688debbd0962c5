/*
 * Opens ZooKeeper connections and blocks until the session is established. createClient resets the
 * shared ConnectWatcher, hands it to the new client and waits on its latch for up to timeout. If
 * no connected event arrives in that time, it closes the client and returns null. ConnectWatcher
 * also keeps a connected flag that callers can wait on in either direction.
 */
package com.ericsson.nfvo.icm.service.impl;

import com.ericsson.nfvo.icm.service.IZookeeperService;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;

public class ZookeeperService implements IZookeeperService {

	private static final Logger logger = Logger
			.getLogger(ZookeeperService.class);

	
	protected String hostports;
	
	protected int timeout;
	
	protected ConnectWatcher watcher = new ConnectWatcher(); 

	public static class ConnectWatcher implements Watcher {
		/**
		 * One-shot latch released on the first connected event; reset() replaces it because a
		 * CountDownLatch cannot be re-armed.
		 */
		volatile CountDownLatch clientConnected;
		volatile boolean connected;
		
		public ConnectWatcher(){
			reset();
		}
		
		public synchronized void reset(){
			clientConnected = new CountDownLatch(1);
			connected = false;
		}

		public synchronized void process(WatchedEvent event) {
			// Both states count as connected; every other state clears the flag, and notifyAll
			// wakes threads in the waitFor methods either way.
			if(event.getState() == Watcher.Event.KeeperState.SyncConnected ||
					event.getState() == Watcher.Event.KeeperState.ConnectedReadOnly){
				connected = true; 
				notifyAll();
				clientConnected.countDown();
			} else {
				connected = false;
				notifyAll();
			}
		}
		
		public synchronized boolean isConnected() { 
			return connected; 
		}
		
		public synchronized void waitForConnected(long timeout) throws InterruptedException, TimeoutException {
			long expire = System.currentTimeMillis() + timeout;
			long left = timeout;
			while(!connected && left > 0) {
				wait(left);
				// wait may return early on any notifyAll, so the remaining time is recomputed from
				// the fixed deadline: with timeout 5000 and a wakeup at 2000 ms while still
				// disconnected, the next wait is about 3000 ms.
				left = expire - System.currentTimeMillis();
			}
			if(!connected) {
				throw new TimeoutException("Did not connect");
			}
		}
		
		public synchronized void waitForDisconnected(long timeout)throws InterruptedException, TimeoutException {
			long expire = System.currentTimeMillis() + timeout;
			long left = timeout;
			while(connected && left > 0){
				wait(left);
				left = expire - System.currentTimeMillis();
			}
			if(connected) {
				throw new TimeoutException("Did not disconnect");
			}
		}
	}
	
	@Override
	public ZooKeeper createClient() throws IOException,InterruptedException {
		watcher.reset();  // reset the client
		// timeout is both the session timeout in milliseconds and the connect wait below.
		ZooKeeper zk = new ZooKeeper(hostports, timeout, watcher); 
		if(!watcher.clientConnected.await(timeout, TimeUnit.MILLISECONDS)){ 
			logger.info("falied to connect to zookeeper at " + hostports);
			// The unconnected client would otherwise keep its threads and keep reconnecting.
			zk.close();
			return null;
		}
		logger.info("successed to connect to zookeeper at " + hostports);
		return zk;
	}

	public void setHostports(String hostports) {
		this.hostports = hostports;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
