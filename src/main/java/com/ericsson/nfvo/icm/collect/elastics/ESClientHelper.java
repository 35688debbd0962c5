/*
 * Builds one Elasticsearch transport client from node hosts and ports read from the "config"
 * resource bundle, and hands it out by cluster name. The static block reads cluster.name and the
 * comma-separated ip and port lists when the class loads. The lazily created singleton's
 * constructor calls init, which pairs the lists into a map, resolves each host into an address and
 * registers a single client under its cluster.name setting. getClient() with no argument looks
 * that client up under the cluster name loaded by the static block.
 */
package com.ericsson.nfvo.icm.collect.elastics;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import org.elasticsearch.client.Client;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.elasticsearch.transport.client.PreBuiltTransportClient;

public class ESClientHelper{

    private Settings setting;
    private Map<String, Client> clientMap = new ConcurrentHashMap<String, Client>();
    /**
     * Keyed by host, so a host listed twice keeps only the port paired with its last occurrence.
     */
    private Map<String, Integer> ips = new HashMap<String,Integer>();

    private static String clusterName = "elasticsearch";
    private static String cm_es_ip;
    private static String [] cm_es_ip_arry;
    private static String cm_es_port;
    private static String [] cm_es_port_arry;

    /* Loads cluster name and comma-separated node ips/ports from the "config" bundle */
    static {
        try{
            ResourceBundle bundle = ResourceBundle.getBundle("config");
            clusterName = bundle.getString("cluster.name");
            cm_es_ip = bundle.getString("cm_es_node_ip");
            cm_es_port = bundle.getString("cm_es_node_port");

			// Entries pair by position, e.g. ips "a,b" with ports "9300,9301" give a→9300 and
			// b→9301; split keeps any spaces around the commas.
			cm_es_ip_arry = cm_es_ip.split(",");
			cm_es_port_arry = cm_es_port.split(",");
			
			// A port list shorter than the ip list throws ArrayIndexOutOfBoundsException here,
			// which the catch turns into ExceptionInInitializerError.
			for(int i=0; i<cm_es_ip_arry.length; i++)
			{
				System.out.println("cm_es_ip : "+cm_es_ip_arry[i]);
				System.out.println("cm_es_port : "+cm_es_port_arry[i]);
			}
			
        }catch (Exception e){
            System.out.println("ESClientHelper static{} Exception");
            e.printStackTrace();
            // the client cannot be built without these settings; fail here with the real cause
            throw new ExceptionInInitializerError(e);
        }
    }

    private ESClientHelper() {
    	init();
    }

    /**
     * The holder is initialized only on the first getInstance call, so the helper and its client
     * are built then and only once, under the JVM's class-initialization locking.
     */
    private static class ClientHolder {
        private final static ESClientHelper INSTANCE = new ESClientHelper();
    }

    public final static ESClientHelper getInstance() {
        return ClientHolder.INSTANCE;
    }

    public void init(){
    	for(int i=0; i<cm_es_ip_arry.length; i++)
		{
			// parseInt throws NumberFormatException on a port such as " 9301" left with a space
			// after splitting.
			ips.put(cm_es_ip_arry[i],Integer.parseInt(cm_es_port_arry[i]));
		}
    
        setting = Settings.builder().put("cluster.name",clusterName).build();
        addClient(setting,getAllAddress(ips));
    }

    public List<InetSocketTransportAddress> getAllAddress(Map<String, Integer> ips) {
        List<InetSocketTransportAddress> addressList = new ArrayList<>();
        // The try wraps the whole loop, so the first host that cannot be resolved ends it and only
        // the addresses resolved before it are returned.
        try{
            for(String esip:ips.keySet()){
                addressList.add(new InetSocketTransportAddress(InetAddress.getByName(esip),ips.get(esip)));
            }
        } catch (UnknownHostException e){
            System.out.println("ESClientHelper init error");
            e.printStackTrace();
        }
        return addressList;
    }
    
    public Client getClient() {
        return getClient(clusterName);
    }

    /**
     * Returns null for a cluster name that has no registered client.
     */
    public Client getClient(String clusterName) {
        return clientMap.get(clusterName);
    }

    @SuppressWarnings("resource")
    public void addClient(Settings setting, List<InetSocketTransportAddress> transportAddress) {
        Client client = new PreBuiltTransportClient(setting).addTransportAddresses(transportAddress.toArray(new InetSocketTransportAddress[transportAddress.size()]));
        // Registered under the settings' cluster.name, which is the key getClient() uses.
        clientMap.put(setting.get("cluster.name"), client);
    }

}
