// Stand-in for the Sobot SDK's Information (not served): the user's details a customer-service chat starts with.
package com.sobot.chat.api.model;

import java.util.Map;

public class Information {
    private String partnerid;
    private String user_nick;
    private String user_tels;
    private String app_key;
    private String skillSetId;
    private boolean artificialIntelligence;
    private boolean useVoice;
    private int service_mode;
    private Map<String, String> customer_fields;

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getUser_tels() {
        return user_tels;
    }

    public void setUser_tels(String user_tels) {
        this.user_tels = user_tels;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getSkillSetId() {
        return skillSetId;
    }

    public void setSkillSetId(String skillSetId) {
        this.skillSetId = skillSetId;
    }

    public boolean isArtificialIntelligence() {
        return artificialIntelligence;
    }

    public void setArtificialIntelligence(boolean artificialIntelligence) {
        this.artificialIntelligence = artificialIntelligence;
    }

    public boolean isUseVoice() {
        return useVoice;
    }

    public void setUseVoice(boolean useVoice) {
        this.useVoice = useVoice;
    }

    public int getService_mode() {
        return service_mode;
    }

    public void setService_mode(int service_mode) {
        this.service_mode = service_mode;
    }

    public Map<String, String> getCustomer_fields() {
        return customer_fields;
    }

    public void setCustomer_fields(Map<String, String> customer_fields) {
        this.customer_fields = customer_fields;
    }
}
