package com.gj.basemodule.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * An encrypted report: the AES data and the time (seconds) it was encrypted with.
 */
public class EncryptedRequest extends BaseRequest {
    public String encryptedData;
    public String time;
}
