/*
 * Holds the settings of one collection data source as plain strings: identity and adapter fields,
 * FTP and socket access details, alarm-related values and the owning nfvo and vim identifiers.
 * Every field is public, and every field except trap_port also has a getter and setter that store
 * the value unchanged, with no parsing or checks. Ports, delays and flags therefore stay text
 * until a caller converts them. TaskVo carries one of these objects for each task.
 */
package com.ericsson.nfvo.icm.collect.vo;

/**
 * @category 北向采集任务实体类对象
 * 
 * 
 */
public class CollectionInfo {

	/**
	 * The fields are public, so code may read or assign them directly and skip the setters. Both
	 * routes reach the same storage, so a direct write is visible through the getter.
	 */
	public String datasource_id; // 0.数据源ID
	public String protocol_type; // 1.协议类型
	public String datasource_name; // 2.数据源名称
	public String vendor_id; // 3.Vendor标识
	public String adapter_version; // 4.适配器版本
	public String adapter_name; // 5.适配器包名
	public String collector_id; // 6.collecor ID
	public String data_type; // 7.原始数据标识
	public String telecom_name; // 8.运维商名称

	public String datasource_ouid; // alarm:数据源OUID
	public String ftp_type; // 9.FTP类型，文件传输协议/安全文件传输协议
	public String ftp_ip; // 9.FTP IP
	public String ftp_user; // 10.FTP 登陆用户名
	/**
	 * The password is stored exactly as given. The only masking is in toString, and the getter
	 * returns the raw value.
	 */
	public String ftp_password; // 11.FTP 登陆口令
	/**
	 * The port is kept as a string and nothing here checks that it is numeric or in range. A
	 * caller that opens the connection must parse it and handle bad text.
	 */
	public String ftp_port; // 12.FTP端口号
	public String ftp_mode; // 13.FTP主被动方式，如主动方式、被动方式
	public String datasource_path; // 14.数据源话单存放目录
	public String local_path; // 15.本地暂存话单存放目录

	public String socket_type; // 16.SOCKET类型，如：客户端、服务器
	public String socket_ip; // 17.SOCKET IP
	public String socket_port; // 18.SOCKET端口号
	
	/**
	 * These sit beside the socket fields but, unlike them, carry no position number in the
	 * comments.
	 */
	public String socket_user;
	public String socket_pwd;

	public String intercepted_string;
	
	/**
	 * These three alarm-related values are strings like the rest. Any numeric or boolean meaning
	 * must be parsed by the code that reads them.
	 */
	public String delay_time;
	public String alarm_severity;
	public String alarm_up;
	
	/**
	 * No getter or setter exists for trap_port, so code reaches this value only through the public
	 * field.
	 */
	public String trap_port;

	public String nfvo_id; // nfvo唯一标识
	public String vim_id; // vim唯一标识
	
	public String src_type; // 数据源来源

	/**
	 * From here on, each getter returns its field as is and each setter replaces it with no
	 * default, copy or validation. A null passed to a setter is stored and later returned as null.
	 */
	public String getNfvo_id() {
		return nfvo_id;
	}

	public void setNfvo_id(String nfvo_id) {
		this.nfvo_id = nfvo_id;
	}

	public String getVim_id() {
		return vim_id;
	}

	public void setVim_id(String vim_id) {
		this.vim_id = vim_id;
	}
	
	public String getSrc_type() {
		return src_type;
	}

	public void setSrc_type(String src_type) {
		this.src_type = src_type;
	}
	public String getSocket_user() {
		return socket_user;
	}

	/**
	 * These setters use camelCase parameter names that differ from the fields, so they assign
	 * without this. A parameter renamed to match its field would silently assign to itself.
	 */
	public void setSocket_user(String socketUser) {
		socket_user = socketUser;
	}

	public String getSocket_pwd() {
		return socket_pwd;
	}

	public void setSocket_pwd(String socketPwd) {
		socket_pwd = socketPwd;
	}

	public String getDatasource_id() {
		return datasource_id;
	}

	public void setDatasource_id(String datasourceId) {
		datasource_id = datasourceId;
	}

	public String getProtocol_type() {
		return protocol_type;
	}

	public void setProtocol_type(String protocolType) {
		protocol_type = protocolType;
	}

	public String getDatasource_name() {
		return datasource_name;
	}

	public void setDatasource_name(String datasourceName) {
		datasource_name = datasourceName;
	}

	public String getVendor_id() {
		return vendor_id;
	}

	public void setVendor_id(String vendorId) {
		vendor_id = vendorId;
	}

	public String getAdapter_version() {
		return adapter_version;
	}

	public void setAdapter_version(String adapterVersion) {
		adapter_version = adapterVersion;
	}

	public String getAdapter_name() {
		return adapter_name;
	}

	public void setAdapter_name(String adapterName) {
		adapter_name = adapterName;
	}

	public String getCollector_id() {
		return collector_id;
	}

	public void setCollector_id(String collectorId) {
		collector_id = collectorId;
	}

	public String getData_type() {
		return data_type;
	}

	public void setData_type(String dataType) {
		data_type = dataType;
	}

	public String getTelecom_name() {
		return telecom_name;
	}

	public void setTelecom_name(String telecomName) {
		telecom_name = telecomName;
	}

	public String getFtp_type() {
		return ftp_type;
	}

	public void setFtp_type(String ftpType) {
		ftp_type = ftpType;
	}

	public String getFtp_ip() {
		return ftp_ip;
	}

	public void setFtp_ip(String ftpIp) {
		ftp_ip = ftpIp;
	}

	public String getFtp_user() {
		return ftp_user;
	}

	public void setFtp_user(String ftpUser) {
		ftp_user = ftpUser;
	}

	public String getFtp_password() {
		return ftp_password;
	}

	public void setFtp_password(String ftpPassword) {
		ftp_password = ftpPassword;
	}

	public String getFtp_port() {
		return ftp_port;
	}

	public void setFtp_port(String ftpPort) {
		ftp_port = ftpPort;
	}

	public String getFtp_mode() {
		return ftp_mode;
	}

	public void setFtp_mode(String ftpMode) {
		ftp_mode = ftpMode;
	}

	public String getDatasource_path() {
		return datasource_path;
	}

	public void setDatasource_path(String datasourcePath) {
		datasource_path = datasourcePath;
	}

	public String getLocal_path() {
		return local_path;
	}

	public void setLocal_path(String localPath) {
		local_path = localPath;
	}

	public String getSocket_type() {
		return socket_type;
	}

	public void setSocket_type(String socketType) {
		socket_type = socketType;
	}

	public String getSocket_ip() {
		return socket_ip;
	}

	public void setSocket_ip(String socketIp) {
		socket_ip = socketIp;
	}

	public String getSocket_port() {
		return socket_port;
	}

	public void setSocket_port(String socketPort) {
		socket_port = socketPort;
	}

	public String getIntercepted_string() {
		return intercepted_string;
	}

	public void setIntercepted_string(String interceptedString) {
		intercepted_string = interceptedString;
	}

	public String getDatasource_ouid() {
		return datasource_ouid;
	}

	public void setDatasource_ouid(String datasource_ouid) {
		this.datasource_ouid = datasource_ouid;
	}

	public String getDelay_time() {
		return delay_time;
	}

	public void setDelay_time(String delay_time) {
		this.delay_time = delay_time;
	}

	public String getAlarm_severity() {
		return alarm_severity;
	}

	public void setAlarm_severity(String alarm_severity) {
		this.alarm_severity = alarm_severity;
	}

	public String getAlarm_up() {
		return alarm_up;
	}

	public void setAlarm_up(String alarm_up) {
		this.alarm_up = alarm_up;
	}

	/**
	 * The field list in toString is maintained by hand. It omits delay_time, alarm_severity,
	 * alarm_up and trap_port, so a new field must be added here explicitly. The two passwords
	 * read ****** when set.
	 */
	@Override
	public String toString() {
		// Builds the text by plain concatenation, so any null field prints as the word null. For
		// example, ftp_user "admin" with any non-null ftp_password gives "ftp_user=admin,
		// ftp_password=******", while a null password prints "ftp_password=null".
		return "CollectionInfo [datasource_id=" + datasource_id
				+ ", protocol_type=" + protocol_type + ", datasource_name="
				+ datasource_name + ", vendor_id=" + vendor_id
				+ ", adapter_version=" + adapter_version + ", adapter_name="
				+ adapter_name + ", collector_id=" + collector_id
				+ ", data_type=" + data_type + ", telecom_name=" + telecom_name
				+ ", datasource_ouid=" + datasource_ouid + ", ftp_type="
				+ ftp_type + ", ftp_ip=" + ftp_ip + ", ftp_user=" + ftp_user
				+ ", ftp_password=" + (ftp_password == null ? "null" : "******") + ", ftp_port=" + ftp_port
				+ ", ftp_mode=" + ftp_mode + ", datasource_path="
				+ datasource_path + ", local_path=" + local_path
				+ ", socket_type=" + socket_type + ", socket_ip=" + socket_ip
				+ ", socket_port=" + socket_port + ", socket_user="
				+ socket_user + ", socket_pwd=" + (socket_pwd == null ? "null" : "******")
				+ ", intercepted_string=" + intercepted_string + ", nfvo_id="
				+ nfvo_id + ", vim_id=" + vim_id + ", src_type=" + src_type
				+ "]";
	}
}
