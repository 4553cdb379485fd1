/*
 * Carries the profile fields for an update, with headPic marked as an upload part named headPic of
 * type image/jpeg.
 */
package com.lormedex.user.api.request;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Profile update, sent as an upload with the avatar file.
 */
public class UserInfoRequest extends BaseRequest {
    public String nickname;
    public String birthday;
    public String signature;
    public String source;
    public String operation;
    public int sex;
    @Upload("headPic")
    @ContentType("image/jpeg")
    public File headPic;
}
