package com.ericsson.nfvo.icm.collect.util;

import com.ericsson.nfvo.icm.collect.vo.AlarmExpire;
import com.ericsson.nfvo.icm.util.DBUtility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * Database lookups of the VIM/PIM alarm receiver: URI names, VIM address and token, and the last
 * alarm sequence per VIM and type.
 */
public class AlarmDBUtil {

	private AlarmDBUtil() {
	}

	/**
	 * The key_value stored for keyEnName, or null when there is none.
	 */
	public static String getUrl(String keyEnName) {
		return firstString("queryAlarmUriByKeyEnName", keyEnName, "key_value");
	}

	/**
	 * The VIM's API address (scheme, host and port), or null when the VIM is unknown.
	 */
	public static String getIpPort(String vimId) {
		return firstString("queryAlarmVimInfo", vimId, "vim_api");
	}

	public static String getVimToken(String vimId) {
		return firstString("queryAlarmVimInfo", vimId, "vim_token");
	}

	/**
	 * The column of the first row that the query key gives for param, or null when none.
	 */
	private static String firstString(String key, String param, final String column) {
		return first(DBUtility.query(key, new Object[] { param }, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(column);
			}
		}));
	}

	/**
	 * True when token is the stored token of some VIM.
	 */
	public static boolean checkToken(String token) {
		Integer count = first(DBUtility.query("countAlarmVimToken", new Object[] { token }, new RowMapper<Integer>() {
			@Override
			public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getInt("cnt");
			}
		}));
		return count != null && count > 0;
	}

	/**
	 * Stores seq and eventTime for (vimId, type) and returns the sequence stored before, 0 when
	 * there was none.
	 */
	public static synchronized long getAndUpdateMsgseq(long seq, String vimId, Date eventTime, String type) {
		Long oldSeq = first(DBUtility.query("queryAlarmMsgseq", new Object[] { vimId, type }, new RowMapper<Long>() {
			@Override
			public Long mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getLong("msg_seq");
			}
		}));
		DBUtility.update("saveAlarmMsgseq", new Object[] { vimId, type, seq, new Timestamp(eventTime.getTime()) });
		return oldSeq == null ? 0L : oldSeq;
	}

	/**
	 * Every stored (type, vimId, eventTime) row; the event time is also given as expire.
	 */
	public static List<AlarmExpire> getAlarmExpire() {
		return DBUtility.query("queryAlarmExpire", null, new RowMapper<AlarmExpire>() {
			@Override
			public AlarmExpire mapRow(ResultSet rs, int rowNum) throws SQLException {
				Timestamp eventTime = rs.getTimestamp("event_time");
				AlarmExpire alarmExpire = new AlarmExpire(rs.getString("vim_id"), eventTime.getTime());
				alarmExpire.setType(rs.getString("type"));
				alarmExpire.setEventTime(new Date(eventTime.getTime()));
				return alarmExpire;
			}
		});
	}

	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}
}
