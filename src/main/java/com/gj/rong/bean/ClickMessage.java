/*
 * Carries the target of a tap or jump: jumpType picks the kind, and only the fields that kind
 * needs are filled, with the rest left null or zero. The constructors set jumpType plus the basic
 * link fields, and the two factories build the moment and comment variants.
 */
package com.gj.rong.bean;

public class ClickMessage {
    public String url;
    public String uid;
    public boolean isPrivate;
    public String jumpType;
    public String imgMessageUrl;
    public long momentId;
    public long commentId;
    public String coverUrl;
    public String detailUrl;
    public String targetId;

    public ClickMessage(@Jumper String jumpType) {
        this.jumpType = jumpType;
    }

    public ClickMessage(@Jumper String jumpType, String url, String uid, boolean isPrivate) {
        this.jumpType = jumpType;
        this.url = url;
        this.uid = uid;
        this.isPrivate = isPrivate;
    }

    /**
     * Sets jumpType to moment_detail with the uid, and stores the given detail URL in targetId
     * rather than in detailUrl.
     */
    public static ClickMessage newMomentDetail(String uid, String momentDetailUrl) {
        ClickMessage clickMessage = new ClickMessage("moment_detail");
        clickMessage.uid = uid;
        clickMessage.targetId = momentDetailUrl;
        return clickMessage;
    }

    /**
     * Follows the same pattern for comment_moment_detail: both ids are set, the URL goes to
     * targetId, and uid stays null.
     */
    public static ClickMessage newCommentDetail(long momentId, long commentId, String momentDetailUrl) {
        ClickMessage clickMessage = new ClickMessage("comment_moment_detail");
        clickMessage.momentId = momentId;
        clickMessage.commentId = commentId;
        clickMessage.targetId = momentDetailUrl;
        return clickMessage;
    }

    public @interface Jumper {}

    @Override
    public String toString() {
        return "ClickMessage{" +
                "url='" + url + '\'' +
                ", uid='" + uid + '\'' +
                ", isPrivate=" + isPrivate +
                ", jumpType='" + jumpType + '\'' +
                ", imgMessageUrl='" + imgMessageUrl + '\'' +
                '}';
    }
}
