/*
 * Process-wide state shared between threads: the batch numbers in progress, a batch map, and the
 * volatile replay flag that CollectMain raises and ExceptionJob clears.
 */
package com.ericsson.nfvo.icm.rm;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RunParam {

	public static Set<String> batchSet = Collections.synchronizedSet( new HashSet<String>() );
	public static ConcurrentHashMap<String,String> allBatchMap = new ConcurrentHashMap<String,String>();
	public static volatile boolean needHandleLastTaskFlag =false;
}
