/*
 * Request body for posting a comment. The text content and location are serialized by Gson under
 * their JSON names, and the picture file is marked for upload as an octet-stream part.
 */
package com.zenlemex.chatapp.dynamic.model.request

import com.google.gson.annotations.SerializedName
import java.io.File
import tv.zenlemex.core.network.annotation.ContentType
import tv.zenlemex.core.network.annotation.Upload
import tv.zenlemex.core.network.request.BaseRequest

class CommentRequest : BaseRequest() {
    @SerializedName("content")
    lateinit var content: String

    @Upload("pic")
    @ContentType(value = "application/octet-stream")
    lateinit var pic: File

    @SerializedName("location")
    lateinit var location: String
}
