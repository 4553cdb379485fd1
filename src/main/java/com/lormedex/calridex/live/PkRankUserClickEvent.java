package com.lormedex.calridex.live;

import com.lormedex.calridex.live.model.http.PKRankInfo;

/**
 * A user of the PK rank was tapped.
 */
public class PkRankUserClickEvent {
    private final PKRankInfo rankInfo;

    public PkRankUserClickEvent(PKRankInfo rankInfo) {
        this.rankInfo = rankInfo;
    }

    public PKRankInfo getRankInfo() {
        return rankInfo;
    }
}
