package com.ericsson.nfvo.icm.model;

/**
 * 消息的定义
 */
public interface Message extends Cloneable {
	/**
	 * @return 原始的信息
	 */
	public String origMsg();


	/**
	 * @param msg
	 *            传递过来的message
	 * @return 格式化后的消息
	 */
	public String formatMsg(final String msg);

}
