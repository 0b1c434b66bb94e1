package com.bririrex.app.sdk.bz.devmgr.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.bririrex.app.sdk.utils.JsonUtils;

/**
 * A camera's state in the cloud: whether it is bound to the account, its cloud status and the
 * cloud storage it uses.
 */
public class DeviceCloudInfo {
    public String uuid;
    public String status;
    public boolean bound;
    public boolean micEnabled;
    public long dirTotal;
    public long dirUsed;
    public long freeTotal;
    public long freeUsed;

    public String getStatus() {
        return status;
    }

    /**
     * The cloud state as JSON, as the device status report sends it.
     */
    public String toJson() throws JsonProcessingException {
        return JsonUtils.getObjectMapper().writeValueAsString(this);
    }
}
