/*
 * Calls a VIM's REST API with GET. executeProtocol looks up the VIM's token, API base and nfvo id
 * by vimId, builds the URI with generateRestUri and sends it through RestfulClientUtil. The reply
 * and any error text are kept in fields for getResp and getErrMsg.
 */
package com.ericsson.nfvo.icm.rm.sync;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.collect.util.RestfulClientUtil;
import com.ericsson.nfvo.icm.util.DBUtility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * @desc:Restful协议
 */
public class RestfulProtocol {
	private static final Logger LOG = Logger.getLogger(RestfulProtocol.class);

	private String vimToken;
	private String vimEndPoint;
	private String nfVoId;
	private String errMsg;
	private JSONObject resp = null;

	public int executeProtocol(String vimId, String uri,String qryType) {
		// Each returned row overwrites the three fields, so with several rows the last one wins;
		// with no rows they stay null on a new instance.
		DBUtility.query("queryVimInfoByVimId",
				new Object[] { vimId }, 
				new RowMapper() {
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
						if(rs != null){
							vimToken = rs.getString("vim_token");
							vimEndPoint = rs.getString("vim_api");
							nfVoId = rs.getString("nfvo_id");
						}
						return null;
					}
				});
 
		if (!StringUtils.isBlank(vimToken) && !StringUtils.isBlank(vimEndPoint)
				&& !StringUtils.isBlank(nfVoId)) {
			try {
				sendRequestWithRestApi(uri,qryType);
			} catch (Exception e) {
				errMsg = "RestfulProtocol--handleSingleRestApi error" + e.getMessage();
				LOG.error(errMsg, e);
			}
			// Returns 0 even when the request threw or answered with a non-200 status, so callers
			// must check getErrMsg, not the return code.
			return 0;
		} else {
			errMsg = "token expirty or not exist or vim_api is not exist, please check";
			return -1;
		}
	}

	/**
	 * 
	 * @title sendRequestWithRestApi
	 * @desc 以GET方式调用Restful接口
	 * @param restApiUri
	 */
	private void sendRequestWithRestApi(String restApiUri,String qryType) {
		String uri = generateRestUri(restApiUri,qryType);
		Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/json; charset=UTF-8");
		header.put("X-Auth-Token", vimToken);
		LOG.info("RestfulProtocol Begin to call,uri: " +uri);
		// resp is kept even on a non-200 reply, so getResp can hold an error response alongside
		// errMsg.
		resp = RestfulClientUtil.sendHttp(uri, "GET", header, null);
		
		// statusCode is compared as text, so any reply whose code is not exactly the string "200"
		// counts as a failure.
		if (resp == null || !"200".equals(resp.getString("statusCode"))) {
			errMsg = "RestfulProtocol--call restful api error, uri: " + uri
					+ ", resp:" + JSONObject.toJSONString(resp) + " , reason: "
					+ (resp == null ? null : resp.getString("reason"));
		}
	}

	/**
	 *
	 * @title generateRestUri
	 * @desc 生成Restful URI工具方法，按照规范生成Restful URI
	 * @param restApiUri
	 * @return
	 */
	private String generateRestUri(String restApiUri,String qryType) {
		StringBuilder sb = new StringBuilder(vimEndPoint);
		sb.append(restApiUri);
		// Example: base E, uri /servers, nfvo N and type pim give E/servers?NfvoId=N&qType=pim;
		// the values are appended without URL encoding.
		sb.append("?").append("NfvoId=").append(nfVoId).append("&qType=").append(qryType);
		return sb.toString();
	}

	public String getErrMsg() {
		return errMsg;
	}

	/**
	 * @return 接口返回结果，类型为com.alibaba.fastjson.JSONObject
	 */
	public JSONObject getResp() {
		return resp;
	}
}
