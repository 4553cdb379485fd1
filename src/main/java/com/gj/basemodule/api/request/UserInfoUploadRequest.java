package com.gj.basemodule.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

import java.io.File;

/**
 * Upload of a user's picture and device info to the stat server.
 */
public class UserInfoUploadRequest extends BaseRequest {
    public File picFile;
    public int isAvatar;
    public String uid;
    public String androidId;
    public String userId;
}
