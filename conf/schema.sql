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
	task_info TEXT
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
