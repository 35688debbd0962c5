/*
 * Contract for building a connected ZooKeeper client; creation may block.
 */
package com.ericsson.nfvo.icm.service;

import java.io.IOException;

import org.apache.zookeeper.ZooKeeper;

public interface IZookeeperService {
	
	public ZooKeeper createClient()throws IOException,InterruptedException;

}
