/*
 * Callback that receives each consumed record's header and raw value bytes.
 */
package com.ericsson.nfvo.icm.kafka.message;

public interface MessageListener {
	public void onMessage(MessageHeader header, byte[] data);
}
