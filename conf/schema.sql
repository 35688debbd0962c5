-- MariaDB schema for database icm_nfvo: mysql icm_nfvo < conf/schema.sql

-- resource load (ResourceService)
CREATE TABLE IF NOT EXISTS cm_adapter_info (
	adapter_id VARCHAR(64) NOT NULL,
	vendor_id VARCHAR(64) NOT NULL,
	protocol VARCHAR(32),
	date_type VARCHAR(32),
	telecom_name VARCHAR(128),
	time_stamp DATETIME,
	isuse_flag VARCHAR(8),
	PRIMARY KEY (adapter_id)
);

CREATE TABLE IF NOT EXISTS cm_unit_attr (
	datasource_id VARCHAR(64) NOT NULL,
	datasource_name VARCHAR(128) NOT NULL,
	key_cn_name VARCHAR(128),
	key_en_name VARCHAR(64) NOT NULL,
	key_value VARCHAR(512),
	PRIMARY KEY (datasource_id, datasource_name, key_en_name)
);

CREATE TABLE IF NOT EXISTS cm_strategy_info (
	strategy_id VARCHAR(64) NOT NULL PRIMARY KEY,
	datasource_name VARCHAR(128),
	datasource_id VARCHAR(64),
	data_type VARCHAR(32),
	index_group VARCHAR(64),
	start_time VARCHAR(32),
	end_time VARCHAR(32),
	policy_type VARCHAR(32),
	policy_status VARCHAR(32),
	crontab VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS cm_collect_task (
	task_id INT NOT NULL PRIMARY KEY,
	strategy_id VARCHAR(64),
	datasource_name VARCHAR(128),
	index_group VARCHAR(64),
	data_start_time DATETIME,
	data_stop_time DATETIME,
	start_time DATETIME,
	end_time DATETIME,
	step_id INT,
	task_flag INT,
	time_stamp DATETIME,
	description VARCHAR(512),
	rows_num INT,
	task_protocol_type VARCHAR(32),
	task_info TEXT,
	status INT
);

CREATE TABLE IF NOT EXISTS cm_define_group (
	field_name VARCHAR(128) NOT NULL,
	field_cn_name VARCHAR(128),
	field_type VARCHAR(32),
	calculation VARCHAR(256),
	index_group VARCHAR(64) NOT NULL,
	protocol_type VARCHAR(32),
	vendor_id VARCHAR(64),
	adapter_version VARCHAR(64),
	date_type VARCHAR(32)
);

-- VIM/PIM alarms (AlarmDBUtil)
CREATE TABLE IF NOT EXISTS cm_access_uri_info (
	key_en_name VARCHAR(64) NOT NULL PRIMARY KEY,
	key_value VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS cm_vim_info (
	vim_id VARCHAR(64) NOT NULL PRIMARY KEY,
	vim_api VARCHAR(256),
	vim_token VARCHAR(256),
	nfvo_id VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS cm_alarm_msgseq (
	vim_id VARCHAR(64) NOT NULL,
	type VARCHAR(16) NOT NULL,
	msg_seq BIGINT NOT NULL,
	event_time DATETIME NOT NULL,
	PRIMARY KEY (vim_id, type)
);

INSERT IGNORE INTO cm_access_uri_info (key_en_name, key_value) VALUES
	('VimFmListActiveAlarms', '/api/vim/fm/v1/ListActiveAlarms'),
	('VimFmListHistoryAlarms', '/api/vim/fm/v1/ListHistoryAlarms'),
	('PimFmListActiveAlarms', '/api/pim/fm/v1/ListActiveAlarms'),
	('PimFmListHistoryAlarms', '/api/pim/fm/v1/ListHistoryAlarms');

INSERT IGNORE INTO cm_vim_info (vim_id, vim_api, vim_token, nfvo_id) VALUES
	('vim1', 'http://127.0.0.1:8089', 'vim1-token', 'nfvo1');

-- FTP/SFTP collection and EMS CM import (FtpTool, SftpTool, FtpProtocol, EMSDataService); task status
CREATE TABLE IF NOT EXISTS cm_vendor_info (
	vendor_id INT NOT NULL PRIMARY KEY,
	vendor_code VARCHAR(64),
	vendor_en_name VARCHAR(128)
);

INSERT IGNORE INTO cm_vendor_info (vendor_id, vendor_code, vendor_en_name) VALUES
	(1, 'V1', 'vendor1');

CREATE TABLE IF NOT EXISTS cm_ne (
	object_id VARCHAR(256) NOT NULL PRIMARY KEY,
	vnf_instance_id VARCHAR(128),
	dn VARCHAR(512),
	dn_prefix VARCHAR(256),
	status INT,
	version VARCHAR(128),
	location VARCHAR(256),
	element_type VARCHAR(64),
	managed_by VARCHAR(256),
	user_defined_state VARCHAR(64),
	administrative_state VARCHAR(64),
	management_ip_address VARCHAR(64),
	hardware_platform VARCHAR(128),
	patch_info VARCHAR(256),
	pv_flag VARCHAR(16),
	rmuid VARCHAR(256),
	KEY idx_cm_ne_dn (dn)
);

CREATE TABLE IF NOT EXISTS cm_device_error (
	error_id VARCHAR(64) NOT NULL PRIMARY KEY,
	object_class VARCHAR(64),
	name VARCHAR(256),
	message TEXT
);

-- PIM resource collection (rm/flow, rm/load, rm/sync/pim); device tables shared with EMS import and VIM sync
CREATE TABLE IF NOT EXISTS cm_device (
	object_id VARCHAR(128) NOT NULL PRIMARY KEY,
	object_class VARCHAR(64),
	name VARCHAR(256),
	id VARCHAR(256),
	parent_device_id VARCHAR(256),
	health_state VARCHAR(32),
	operationing_state VARCHAR(32),
	vendor_id VARCHAR(32),
	vendor VARCHAR(128),
	model VARCHAR(128),
	serial_number VARCHAR(128),
	asset_tag VARCHAR(128),
	asset_source VARCHAR(128),
	asset_state VARCHAR(64),
	interface_version VARCHAR(64),
	network_domain VARCHAR(128),
	sw_version VARCHAR(128),
	online_days VARCHAR(16),
	online_days_summary VARCHAR(128),
	location VARCHAR(256),
	pim_id VARCHAR(64),
	vim_id VARCHAR(64),
	delete_state VARCHAR(8),
	rmuid VARCHAR(256),
	province_code VARCHAR(32),
	region_code VARCHAR(32),
	vnf_instance_id VARCHAR(128),
	collection_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS cm_device_ci (
	object_id VARCHAR(256) NOT NULL,
	object_class VARCHAR(64),
	name VARCHAR(256),
	parent_id VARCHAR(256),
	device_id VARCHAR(128),
	health_state VARCHAR(32),
	id VARCHAR(256),
	rmuid VARCHAR(256),
	delete_state VARCHAR(8),
	collection_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
	KEY idx_cm_device_ci_obj (object_id),
	KEY idx_cm_device_ci_dev (device_id)
);

CREATE TABLE IF NOT EXISTS cm_device_ci_ext (
	object_id VARCHAR(256) NOT NULL,
	attr_code VARCHAR(128) NOT NULL,
	attr_value TEXT,
	KEY idx_cm_device_ci_ext_obj (object_id)
);

-- PM files over REST (RestfulPmPeriod, VmHistoryMetrics): files reported by a VIM/PIM
CREATE TABLE IF NOT EXISTS cm_file_report_info (
	vim_id VARCHAR(64) NOT NULL,
	file_uri VARCHAR(512) NOT NULL,
	report_time DATETIME,
	src_type VARCHAR(16),
	download_status INT NOT NULL DEFAULT 0,
	PRIMARY KEY (vim_id, file_uri)
);

INSERT IGNORE INTO cm_access_uri_info (key_en_name, key_value) VALUES
	('PimPmListHistoryMetrics', '/api/pim/pm/v1/ListHistoryMetrics');

-- PIM resource collection: batches, tasks, task details, sync plugins
CREATE TABLE IF NOT EXISTS cm_rm_batch (
	batch_no VARCHAR(128) NOT NULL PRIMARY KEY,
	exec_state VARCHAR(8),
	step_desc VARCHAR(512),
	msg_cnt INT,
	err_msg VARCHAR(1024),
	start_time DATETIME,
	end_time DATETIME
);

CREATE TABLE IF NOT EXISTS cm_rm_task (
	task_id VARCHAR(64) NOT NULL PRIMARY KEY,
	batch_no VARCHAR(128),
	res_class VARCHAR(64),
	up_res_class VARCHAR(64),
	obj_id VARCHAR(256),
	req_text MEDIUMTEXT,
	resp_text MEDIUMTEXT,
	exec_state VARCHAR(8),
	err_msg TEXT,
	create_time DATETIME,
	start_time DATETIME,
	end_time DATETIME,
	KEY idx_cm_rm_task_batch (batch_no)
);

CREATE TABLE IF NOT EXISTS cm_rm_task_dtl (
	task_id VARCHAR(64) NOT NULL,
	seq INT NOT NULL,
	req_url VARCHAR(1024),
	obj_class VARCHAR(64),
	obj_id VARCHAR(256),
	is_del VARCHAR(8),
	vim_id VARCHAR(64),
	exec_state VARCHAR(8),
	err_msg TEXT,
	create_time DATETIME,
	start_time DATETIME,
	end_time DATETIME,
	PRIMARY KEY (task_id, seq)
);

CREATE TABLE IF NOT EXISTS cm_rm_sync_plugin (
	obj_class VARCHAR(64) NOT NULL PRIMARY KEY,
	impl_class VARCHAR(256) NOT NULL
);

CREATE TABLE IF NOT EXISTS cm_sys_parameter (
	param_code VARCHAR(128) NOT NULL PRIMARY KEY,
	param_value VARCHAR(512)
);

INSERT IGNORE INTO cm_rm_sync_plugin (obj_class, impl_class) VALUES
	('Chassis', 'com.ericsson.nfvo.icm.rm.load.ChassisSyncService'),
	('Systems', 'com.ericsson.nfvo.icm.rm.load.ServerSyncService'),
	('Switches', 'com.ericsson.nfvo.icm.rm.load.SwitchSyncService'),
	('Firewalls', 'com.ericsson.nfvo.icm.rm.load.FirewallSyncService'),
	('DSMs', 'com.ericsson.nfvo.icm.rm.load.DsmSyncService'),
	('DiskArrayChassis', 'com.ericsson.nfvo.icm.rm.sync.pim.DiskArrChassisSyncData'),
	('DiskArraySystems', 'com.ericsson.nfvo.icm.rm.sync.pim.DiskArrSysSyncData'),
	('StorageServices', 'com.ericsson.nfvo.icm.rm.sync.pim.StorageServSyncData');

INSERT IGNORE INTO cm_access_uri_info (key_en_name, key_value) VALUES
	('PimCmListChassisList', '/api/pim/cm/v1/Chassis'),
	('PimCmListSystemsList', '/api/pim/cm/v1/Systems'),
	('PimCmListSwitchesList', '/api/pim/cm/v1/Switches'),
	('PimCmListFirewallsList', '/api/pim/cm/v1/Firewalls'),
	('PimCmListDSMsList', '/api/pim/cm/v1/DSMs'),
	('PimCmListDiskArrayChassisList', '/api/pim/cm/v1/DiskArrayChassis'),
	('PimCmListDiskArraySystemsList', '/api/pim/cm/v1/DiskArraySystems'),
	('PimCmListStorageServicesList', '/api/pim/cm/v1/StorageServices');

-- VIM resource collection (rm/sync/vim): resource pool, AZ and HA groups, hosts, VMs
CREATE TABLE IF NOT EXISTS cm_vim_group (
	object_id VARCHAR(256) NOT NULL PRIMARY KEY,
	object_class VARCHAR(32),
	vim_id VARCHAR(64),
	name VARCHAR(256),
	id VARCHAR(256),
	parent_id VARCHAR(256),
	respool_id VARCHAR(256)
);

CREATE TABLE IF NOT EXISTS cm_vim_group_cf (
	object_id VARCHAR(256) NOT NULL PRIMARY KEY,
	config_content MEDIUMTEXT
);

CREATE TABLE IF NOT EXISTS cm_vim_az (
	object_id VARCHAR(256) NOT NULL PRIMARY KEY,
	c_region VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS cm_vim_ha (
	object_id VARCHAR(256) NOT NULL PRIMARY KEY,
	c_az VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS cm_vim_host (
	object_id VARCHAR(256) NOT NULL PRIMARY KEY,
	serial_number VARCHAR(128),
	mgmt_v4_ip VARCHAR(64),
	host_type VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS cm_vim_vm (
	object_id VARCHAR(256) NOT NULL PRIMARY KEY,
	vcpus VARCHAR(16),
	vrams VARCHAR(32)
);

INSERT IGNORE INTO cm_access_uri_info (key_en_name, key_value) VALUES
	('VimCmListResDetails', '/api/vim/cm/v1/ListResDetails');

INSERT IGNORE INTO cm_rm_sync_plugin (obj_class, impl_class) VALUES
	('ListResDetails', 'com.ericsson.nfvo.icm.rm.sync.vim.AllVimDataSyncData'),
	('vimCmRespool', 'com.ericsson.nfvo.icm.rm.sync.vim.ResPoolSyncData'),
	('vimCmVmChanges', 'com.ericsson.nfvo.icm.rm.sync.vim.VmSyncData');

CREATE TABLE IF NOT EXISTS cm_device_config (
	object_id VARCHAR(128) NOT NULL PRIMARY KEY,
	config_content MEDIUMTEXT
);

CREATE TABLE IF NOT EXISTS cm_device_relation (
	dev_rela_id INT NOT NULL,
	device_id VARCHAR(128),
	rela_device_id VARCHAR(128),
	rela_type VARCHAR(64),
	KEY idx_cm_device_relation_id (dev_rela_id)
);

CREATE TABLE IF NOT EXISTS cm_port (
	object_id VARCHAR(128) NOT NULL,
	object_class VARCHAR(64),
	rmuid VARCHAR(256),
	name VARCHAR(256),
	device_id VARCHAR(128),
	port_location VARCHAR(256),
	mac_address VARCHAR(64),
	max_speed_kbps VARCHAR(32),
	connected_device_port_mac VARCHAR(64),
	connected_device_port_ip VARCHAR(64),
	description VARCHAR(512),
	KEY idx_cm_port_dev (device_id)
);

CREATE TABLE IF NOT EXISTS cm_server_chassis (
	object_id VARCHAR(128) NOT NULL PRIMARY KEY,
	chassis_type VARCHAR(64),
	thermal_id VARCHAR(128),
	power_group_id VARCHAR(128),
	fan_count VARCHAR(16),
	power_count VARCHAR(16),
	computer_system_url VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS cm_server_system (
	object_id VARCHAR(128) NOT NULL PRIMARY KEY,
	processor_count VARCHAR(16),
	storage_count VARCHAR(16),
	total_memory_gb VARCHAR(16),
	memory_count VARCHAR(16),
	port_count VARCHAR(16),
	port_summary VARCHAR(512),
	motherboard_sku VARCHAR(128),
	motherboard_sn VARCHAR(128),
	bios_version VARCHAR(128),
	application_type VARCHAR(128),
	chassis_id VARCHAR(128),
	chassis_url VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS cm_dsm (
	object_id VARCHAR(128) NOT NULL PRIMARY KEY,
	software_version VARCHAR(128),
	thin_provision VARCHAR(32),
	qos_mode VARCHAR(32),
	recovery_interval VARCHAR(16),
	trash_time VARCHAR(16),
	pool_count VARCHAR(16),
	node_count VARCHAR(16),
	volume_count VARCHAR(16)
);

CREATE TABLE IF NOT EXISTS cm_switch (
	object_id VARCHAR(128) NOT NULL PRIMARY KEY,
	switch_type VARCHAR(64),
	software_version VARCHAR(128),
	manager_v4_ip VARCHAR(64),
	manager_v6_ip VARCHAR(64),
	port_count VARCHAR(16)
);

CREATE TABLE IF NOT EXISTS cm_firewall (
	object_id VARCHAR(128) NOT NULL PRIMARY KEY,
	software_version VARCHAR(128),
	manager_v4_ip VARCHAR(64),
	manager_v6_ip VARCHAR(64),
	throughput_capacity_kbps VARCHAR(32),
	max_concurrent_connection VARCHAR(32),
	connection_establish_ps VARCHAR(32),
	global_policy VARCHAR(64),
	port_summary VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS cm_diskarray_chassis (
	object_id VARCHAR(128) NOT NULL PRIMARY KEY,
	chassis_type VARCHAR(64),
	thermal_id VARCHAR(128),
	power_group_id VARCHAR(128),
	fan_count INT,
	power_count INT,
	bbu_count INT,
	software_version VARCHAR(128),
	diskarray_system_url VARCHAR(512),
	storage_server_url VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS cm_diskarray_system (
	object_id VARCHAR(128) NOT NULL PRIMARY KEY,
	processor_count INT,
	ethernet_port_count INT,
	cache_gb INT,
	diskarray_chassis_id VARCHAR(128),
	diskarray_chassis_url VARCHAR(512),
	storage_server_url VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS cm_storage_server (
	object_id VARCHAR(128) NOT NULL PRIMARY KEY,
	storagepool_count INT,
	volume_count INT,
	drive_count INT,
	diskarray_system_id VARCHAR(128),
	diskarray_system_url VARCHAR(512)
);

INSERT IGNORE INTO cm_vendor_info (vendor_id, vendor_code, vendor_en_name) VALUES
	(2, 'PIMV', 'pimvendor');

INSERT IGNORE INTO cm_vim_info (vim_id, vim_api, vim_token, nfvo_id) VALUES
	('pim1', 'http://127.0.0.1:8089', 'pim1-token', 'nfvo1');
