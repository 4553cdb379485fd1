/*
 * Gson response model that holds an incoming call request's data.
 */
package com.calridex.audiochat.onevone.models

import com.gj.basemodule.model.Result
import com.google.gson.annotations.SerializedName

class OnRequestCall : Result() {

    @SerializedName("data")
    lateinit var data: OnRequestCallData
}
