package com.gj.rong.rx.upload;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * @Package: com.gj.rong.rx.upload
 * @Description: 发送消息的请求
 */
public class MessageUploadRequest extends BaseRequest {

    // 发送的内容
    @SerializedName("message")
    public String message;

    // 发送给谁
    @SerializedName("toUid")
    public String toUid;

    // 图片 或者是 文字
    @SerializedName("type")
    public String type;

    // 上传的图片文件
    @ContentType("image/*")
    @Upload("pic")
    public File picFile;
    // 对方的系统类型
    @SerializedName("systemId")
    public int systemId;
}
