package com.bririrex.app.sdk.bz.push.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * What an event push message carries in its extend JSON: the event, its theme and what happened
 * (msgType 0 plain text in msgInfo; 1 to 9 a template filled from the JSON in msgInfo).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VEventMsg {
    /** Key in msgInfo of the nickname of the user the message is about. */
    public static final String EVENT_USER_NICK_NAME_KEY = "nickName";
    /** Key in msgInfo of the reason given. */
    public static final String EVENT_REASON_KEY = "reason";

    public long activityId;
    public String activityTheme;
    public int msgType;
    public String msgInfo;

    @Override
    public String toString() {
        return "VEventMsg{activityId=" + activityId + ", activityTheme=" + activityTheme + ", msgType=" + msgType
                + ", msgInfo=" + msgInfo + "}";
    }
}
