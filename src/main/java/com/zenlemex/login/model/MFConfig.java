package com.zenlemex.login.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The social app's configuration from getConfig; the last one fetched is kept in getInstance().
 */
public class MFConfig {
    private static MFConfig instance = new MFConfig();

    /** The sample avatar shown on the upload screen. */
    public String femaleSample;
    /** The reminder that scrolls over a conversation. */
    public String chatRemind;
    /** Address of the base-info options file. */
    public String baseInfo;
    /** The friends tab's pages. */
    public List<BusinessTab> businessTabs = new ArrayList<>();

    public static MFConfig getInstance() {
        return instance;
    }

    public void updateInfo(MFConfig config) {
        instance = config;
    }

    /** One page of the friends tab: its id, title and the text shown when it is empty. */
    public static class BusinessTab {
        public int id;
        public String name;
        public String desc;
    }
}
