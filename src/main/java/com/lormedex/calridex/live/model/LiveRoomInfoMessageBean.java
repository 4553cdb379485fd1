package com.lormedex.calridex.live.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The room's timed notices: each shows showTime seconds after entering.
 */
public class LiveRoomInfoMessageBean {
    public List<Item> list;

    public static class Item extends LiveRoomInfoMsgDataBean {
        public int showTime;
    }

    /** The notices by their show time (s). */
    public Map<Integer, LiveRoomInfoMsgDataBean> loadList() {
        Map<Integer, LiveRoomInfoMsgDataBean> map = new LinkedHashMap<>();
        if (list != null) {
            for (Item item : list) {
                map.put(item.showTime, item);
            }
        }
        return map;
    }
}
