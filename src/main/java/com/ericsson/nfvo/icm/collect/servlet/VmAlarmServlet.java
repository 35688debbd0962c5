package com.ericsson.nfvo.icm.collect.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class VmAlarmServlet extends BaseAlarm {

    private static final Logger logger = Logger.getLogger(VmAlarmServlet.class);
    /**
     * Overriding service passes every HTTP method, not only POST, to doAlarm.
     */
    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) {
    	doAlarm(req, resp);
    }
}
