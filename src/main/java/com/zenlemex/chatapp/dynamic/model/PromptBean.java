package com.zenlemex.chatapp.dynamic.model;

import com.google.gson.annotations.SerializedName;

/**
 * /mf/moment/prompt: the hint shown in the publish screen's text box.
 */
public class PromptBean {
    @SerializedName("prompt")
    public String prompt;
}
