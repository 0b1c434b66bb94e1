package com.bririrex.app.sdk.transport.protocol.nvt.parser;

import com.bririrex.app.sdk.transport.model.MailMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the XML the camera's message socket sends, e.g.
 * &lt;Function&gt;&lt;Cmd&gt;3020&lt;/Cmd&gt;&lt;Status&gt;1&lt;/Status&gt;&lt;/Function&gt;.
 */
public class NvtResponseParser {
    private static final Pattern CMD = Pattern.compile("<Cmd>\\s*(-?\\d+)\\s*</Cmd>");
    private static final Pattern STATUS = Pattern.compile("<Status>\\s*(-?\\d+)\\s*</Status>");

    /** A MailMessage; a message without a status gets defaultStatus, one without a command cmd 0. */
    public Object parse(String text, int defaultStatus) {
        MailMessage msg = new MailMessage();
        msg.text = text;
        Matcher m = CMD.matcher(text);
        msg.cmd = m.find() ? Integer.parseInt(m.group(1)) : 0;
        m = STATUS.matcher(text);
        msg.status = m.find() ? Integer.parseInt(m.group(1)) : defaultStatus;
        return msg;
    }
}
