package com.gj.basemodule.api.request;

/**
 * An encrypted report: the AES data and the time (seconds) it was encrypted with.
 */
public class EncryptedRequest {
    public String url;
    public String encryptedData;
    public String time;
}
