/*
 * Payload of a call request: a numeric type plus the caller's uid.
 */
package com.calridex.audiochat.onevone.models

import com.google.gson.annotations.SerializedName

class OnRequestCallData {

    @SerializedName("type")
    var type: Int = 0
    @SerializedName("uid")
    var uid: String? = null
}
