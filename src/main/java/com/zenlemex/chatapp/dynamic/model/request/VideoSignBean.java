package com.zenlemex.chatapp.dynamic.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * /mf/moment/videoSign: the signature that lets the app upload one video (and its cover) to the
 * upload url; the upload answers the stored paths.
 */
public class VideoSignBean {
    @SerializedName("sign")
    public String sign;
    @SerializedName("uploadUrl")
    public String uploadUrl;
}
