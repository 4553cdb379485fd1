/*
 * Gson model of another user's profile, filled by matching each field to its SerializedName key.
 * Most values, including counts, levels and prices, arrive as Strings, so callers must parse them
 * before doing arithmetic. Keys missing from the JSON leave Java defaults: null for objects and
 * lists, false for booleans, 0 for ints. The nested Contributor type holds the minimal identity
 * shown in userCostRanks.
 */
package com.zenlemex.chatapp.friends.model;

import com.gj.basemodule.model.MedalConfigBean;
import com.gj.basemodule.model.Tag;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OtherUserBean {

    @SerializedName("uid")
    public String uid;
    /**
     * Kept as a String here, while UserBean maps the same key to an int.
     */
    @SerializedName("sex")
    public String sex;
    @SerializedName("vip")
    public String vip;
    @SerializedName("level")
    public String level;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("city")
    public String city;
    @SerializedName("signature")
    public String signature;
    /**
     * A boolean, unlike the String-typed isBan and verified below, so the JSON must carry a
     * true/false value for this key.
     */
    @SerializedName("isAttention")
    public boolean isAttention;
    @SerializedName("isBan")
    public String isBan;
    @SerializedName("id")
    public String id;
    @SerializedName("beautyId")
    public String beautyId;
    @SerializedName("birthday")
    public String birthday;
    /**
     * Plain strings per medal; gifMedal further down is the only medal entry parsed into a
     * structured MedalConfigBean.
     */
    @SerializedName("medals")
    public List<String> medals;
    @SerializedName("character")
    public List<Tag> character;//性格标签
    @SerializedName("interest")
    public List<Tag> interest;//兴趣爱好
    @SerializedName("fansMedal")
    public String fansMedal;
    @SerializedName("familyMedal")
    public String familyMedal;
    @SerializedName("fansNum")
    public String fansNum;
    @SerializedName("attentionNum")
    public String attentionNum;
    @SerializedName("partner")
    public String partner;
    @SerializedName("verifyInfo")
    public String verifyInfo;
    @SerializedName("verified")
    public String verified;
    @SerializedName("rid")
    public String rid;
    /**
     * An int flag, so an absent key reads as 0.
     */
    @SerializedName("isTPAuth")
    public int isTPAuth;
    @SerializedName("type")
    public String type;
    @SerializedName("isUserV")
    public boolean isUserV;
    @SerializedName("isPlaying")
    public boolean isPlaying;
    @SerializedName("headPicFrame")
    public String headPicFrame;
    @SerializedName("distance")
    public String distance;
    @SerializedName("flowerNumber")
    public String flowerNumber;
    @SerializedName("systemId")
    public int systemId;
    /**
     * Declared as ArrayList rather than List, so Gson builds that concrete type; it is null when
     * the key is absent.
     */
    @SerializedName("baseInfo")
    public ArrayList<BaseInfoModel> baseInfo;
    @SerializedName("audioUrl")
    public String audioUrl;
    /**
     * Read as an int alongside audioUrl; it stays 0 when no audio is present.
     */
    @SerializedName("audioLength")
    public int audioLength;
    @SerializedName("messageCardAvailable")
    public boolean messageCardAvailable;//私信卡是否生效
    @SerializedName("gallery")
    public ArrayList<AlbumBean> gallery;
    @SerializedName("gifMedal")
    public MedalConfigBean gifMedal;
    @SerializedName("guardTypes")
    public List<String> guardTypes;//守护徽章

    /**
     * Voice and video prices and their auth values are Strings, so any numeric check needs parsing
     * first.
     */
    @SerializedName("voicePrice")
    public String voicePrice;
    @SerializedName("videoPrice")
    public String videoPrice;
    @SerializedName("voiceAuth")
    public String voiceAuth;
    @SerializedName("videoAuth")
    public String videoAuth;
    @SerializedName("guardNum")
    public String guardNum;
    @SerializedName("moderatorLevel")
    public String moderatorLevel;
    @SerializedName("moderatorLevelName")
    public String moderatorLevelName;
    @SerializedName("moderatorLevelCoin")
    public String moderatorLevelCoin;
    @SerializedName("moderatorNextLevelNeedCoin")
    public String moderatorNextLevelNeedCoin;

    /**
     * Each entry carries only uid, nickname and headPic; this field is null when the key is
     * absent.
     */
    @SerializedName("userCostRanks")
    public List<Contributor> userCostRanks;

    /**
     * Static nested, so Gson can create instances without an outer OtherUserBean.
     */
    public static class Contributor {
        @SerializedName("uid")
        public String uid;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("headPic")
        public String headPic;
    }
}
