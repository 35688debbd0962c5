package com.ericsson.nfvo.icm.model;

/**
 * 对象是可标识的，即对象拥有独一无二的标识ID
 */
public interface Identifiable<A> {
	/**
	 * 获取该对象独一无二的标识ID
	 *
	 * @return 唯一id
	 */
	A ID();
}
