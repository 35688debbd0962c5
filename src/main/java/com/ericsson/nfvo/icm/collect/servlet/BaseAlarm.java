/*
 * Handles the alarm and heartbeat pushes that the Jetty servers built by AlarmHttpServer route
 * here. doAlarm takes the task, NFVO id and type from the servlet context. It rejects a request
 * whose X-Auth-Token fails AlarmDBUtil.checkToken, then reads the body with getBodyStr. A
 * PushAlarms body is checked for sequence gaps, which trigger a history fetch, and is then passed
 * to FastJson. A PushFmHeartbeat body refreshes the token's entry in AlarmHttpServer.tokenMap,
 * which the heartbeat threads poll.
 */
package com.ericsson.nfvo.icm.collect.servlet;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.collect.intercept.FastJson;
import com.ericsson.nfvo.icm.collect.intercept.InterceptConstant;
import com.ericsson.nfvo.icm.collect.util.AlarmDBUtil;
import com.ericsson.nfvo.icm.collect.util.FlowControlUtil;
import com.ericsson.nfvo.icm.collect.util.VmPmUtil;
import com.ericsson.nfvo.icm.collect.vo.AlarmExpire;
import com.ericsson.nfvo.icm.collect.vo.TaskVo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public abstract class BaseAlarm extends HttpServlet {

    private static final Logger logger = Logger.getLogger(BaseAlarm.class);

    /**
     * Reads exactly Content-Length bytes in chunks of at most 4096, so 10000 bytes take reads of
     * 4096, 4096 and 1808. Returns null when the length is unknown (-1) or zero. An early end of
     * stream or an IOException returns what was read so far, decoded with the platform default
     * charset.
     */
    private static String getBodyStr(HttpServletRequest request) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            int len = request.getContentLength();
            if (len <= 0) {
                return null;
            }
            in = request.getInputStream();
            byte[] chunk = new byte[4096];
            int offset = 0;
            while (offset < len) {
                int read = in.read(chunk, 0, Math.min(chunk.length, len - offset));
                if (read < 0) {
                    break;
                }
                buffer.write(chunk, 0, read);
                offset += read;
            }
            in.close();
        } catch (IOException e) {
            logger.error("VmAlarmServlet.getBodyStr", e);
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new String(buffer.toByteArray());
    }

    protected void doAlarm(HttpServletRequest req, HttpServletResponse resp) {
        TaskVo vo = (TaskVo) req.getServletContext().getAttribute("taskVo");
        String nfvoId = req.getServletContext().getAttribute("nfvoId").toString();
        String type = req.getServletContext().getAttribute("type").toString();
        String token = req.getHeader("X-Auth-Token");
        // The token is checked before the body is read; a bad token and a missing body both answer
        // 401.
        if (!AlarmDBUtil.checkToken(token)) {
            resp.setStatus(401);
            return;
        }
        String body = getBodyStr(req);
        if (body == null) {
            resp.setStatus(401);
            return;
        }
        logger.info(body);
        String path = req.getRequestURI();
        logger.info(path);
        JSONObject object = JSONObject.parseObject(body);
        // VimId is read for both push kinds; it keys the gap check and becomes the heartbeat
        // entry's VIM id.
        String vimId = object.getString("VimId");
        if (path.indexOf("PushAlarms") > -1) {
            FlowControlUtil controlUtil=(FlowControlUtil) req.getServletContext().getAttribute("control");
            // Flow control only logs here; the push is still processed.
            if(controlUtil.getFlowControl()) {
            	 logger.error("PushAlarms FlowControl");
            }
            String msgType = object.getString("MsgType");
            // History alarm batches skip the gap check and are only parsed.
            if (!"vimFmHisAlarms".equalsIgnoreCase(msgType) && !"pimFmHisAlarms".equalsIgnoreCase(msgType)) {
                try {
                    JSONArray alarmList = object.getJSONArray("AlarmList");
                    int size = alarmList.size();
                    // Only the last alarm's msgSeq and eventTime are used. getAndUpdateMsgseq's
                    // result is taken as the previous sequence number for this VIM and type.
                    JSONObject task = alarmList.getJSONObject(size - 1);
                    long msgSeq = task.getLong("msgSeq");
                    String eventTime = task.getString("eventTime");
                    // The T and Z of an ISO timestamp become spaces so the pattern matches;
                    // DateFormat.parse ignores the trailing space.
                    eventTime = eventTime.replaceAll("T|Z", " ");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long oldMsgSeq = AlarmDBUtil.getAndUpdateMsgseq(msgSeq, vimId, sdf.parse(eventTime), type);
                    // Example: with a previous value of 100, a batch of 5 ending at 110 gives 10 >
                    // 5, so 100 to 105 is fetched with flag 0. A batch of 101 to 105 gives 5, so
                    // there is no fetch.
                    if (msgSeq - oldMsgSeq > size) {
                        long start = oldMsgSeq;
                        long end = msgSeq - size;
                        logger.info("VmPmUtil.listHistoryAlarms");
                        if ("vpim".equalsIgnoreCase(type)) {
                            VmPmUtil.listHistoryAlarms("vim", nfvoId, vimId, start, end, 0);
                            VmPmUtil.listHistoryAlarms("pim", nfvoId, vimId, start, end, 0);
                        } else {
                            VmPmUtil.listHistoryAlarms(type, nfvoId, vimId, start, end, 0);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            try {
                String alarmType = "VIMALARM";
                String indexType = "cm_synthe_vim_alarm";
                // Any type other than pim is stored as a VIM alarm.
                if ("pim".equalsIgnoreCase(type)) {
                    alarmType = "PIMALARM";
                    indexType = "cm_synthe_pim_alarm";
                }
                logger.info("FastJson alarmType = " + alarmType);
                FastJson newFastJson = new FastJson(alarmType, indexType, vo);
                newFastJson.setIsIntercptFlag(1);
                newFastJson.setIntercptKey("AlarmList");
                newFastJson.parseAlarm(body, InterceptConstant.INTALLOPERATE);
            } catch (Exception e) {
                logger.error("FastJson error", e);
                e.printStackTrace();
            }
        } else if (path.indexOf("PushFmHeartbeat") > -1) {
            // Stores the receipt time rather than a time from the body, so staleness is measured
            // on this host's clock.
            AlarmHttpServer.tokenMap.put(token, new AlarmExpire(vimId, System.currentTimeMillis()));
        }
        // Any other path also answers 201 without further action.
        resp.setStatus(201);
    }
}
