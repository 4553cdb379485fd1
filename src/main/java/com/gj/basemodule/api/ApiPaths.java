/*
 * Holds the server-relative paths of the app's HTTP endpoints as public static strings, a few
 * response codes kept as text, and two helpers that turn a path or a link into a full address.
 * serverUrl puts a path after Consts.BASE_URL_SERVER. getMobileUrl parses a link, keeps only its
 * path, and puts that path after Consts.BASE_M_URL_SERVER. The only state is the fields
 * themselves. Any code can reassign a field that is not marked final, and every later read of that
 * field sees the new value.
 */
package com.gj.basemodule.api;

import com.gj.basemodule.R;
import com.gj.basemodule.common.Consts;

import okhttp3.HttpUrl;

import tv.zenlemex.core.util.ToastUtils;

/**
 * 地址统一管理类
 */
public class ApiPaths {
    /**
     * The four codes are strings, not numbers, so they can only be matched with String.equals
     * against a code in string form. "-100" and "-300" include the minus sign, and a numeric code
     * such as 100 must first be turned into "100" before it can match.
     */
    public static final String CODE_ZERO = "0";
    public static final String CODE_100 = "100";
    public static final String CODE_NEGATIVE_100 = "-100";
    public static final String CODE_NEGATIVE_300 = "-300";
    /**
     * Each field marked static final with a literal value is a compile-time constant, so Java
     * copies its text into every class that reads it. A changed value reaches those classes only
     * when they are rebuilt. Fields without final are read at run time instead, so they can be
     * changed while the app runs.
     */
    public static final String socialConfigPath = "/social/getConfig";
    public static final String socialEditInfoPath = "/social/editinfo";
    public static final String socialAuthPath = "/social/auth";
    public static final String socialRankPath = "/socialRoom/socialRank";
    public static final String socialScorePath = "/socialRoomAudio/getScore";
    /**
     * Unlike the social paths around it, this field is not final. It can be reassigned at run
     * time, and it is not copied into other classes when they are compiled.
     */
    public static String socialAudioRankListPath = "/socialRoomAudio/rankList";
    public static final String socialAudioPkHistoryPath = "/socialRoomAudio/getPkHistory";
    public static final String socialAudioOnlineUsersPath = "/socialRoomAudio/getOnlineUsers";
    /**
     * Like most paths here, the login paths begin with a slash. serverUrl relies on that, because
     * it adds no separator between the base address and the path.
     */
    public static String loginSmsPath = "/user/sendLoginSms";
    public static String qqLoginPath = "/user/QQLogin";
    public static String wxLoginPath = "/user/WxLogin";
    public static String weiboLoginPath = "/user/weiboLogin";
    public static String jiguangLoginPath = "/user/jiguangMobileLogin";
    public static String huaweiLoginPath = "/user/huaweiLogin";
    public static String checkMobileVCodePath = "/user/checkMobileVCode";
    public static String smsLoginPath = "/user/smsLogin";
    /**
     * The first-page lists read from two groups: "/index/" for the focus list and "/room/" for the
     * living and attention lists. The whole path text is sent as written.
     */
    public static String firstPageFocusListPath = "/index/focusActivity";
    public static String firstPageLivingListPath = "/room/getRooms";
    public static String firstPageAttentionListPath = "/room/getAttRec";
    public static String rankingListPath = "/pk/pkRank";
    public static String dateListPath = "/room/getRoomsByTag";
    public static String nearListPath = "/room/getRoomsByLocation";
    /**
     * The segments "/platform/android" are part of the constant itself rather than something added
     * later, so this path is tied to the Android platform.
     */
    public static String latestVersionPath = "/app/getLastestVersion/platform/android";
    /**
     * This path starts with "/User/" in capitals, while getMyInfoPath below uses "/user/". Nothing
     * in this class changes letter case, so each path is sent exactly as written.
     */
    public static final String myInfoByColumnPath = "/User/GetMyInfoByColumn";
    public static String getMyInfoPath = "/user/getMyInfo";
    public static final String costRankPath = "/user/costRank";
    public static String logoutPath = "/user/logout";
    public static String userUpdateInfoPath = "/user/updateInfo";
    public static String roomInfoPath = "/room/getInfo";
    /**
     * The "/roomV5/" paths sit beside the older "/room/" ones. For example, roomInfoPath and
     * roomV5InfoPath differ only in that segment, so choosing the wrong field of such a pair
     * addresses a different endpoint.
     */
    public static String roomV5InfoPath = "/roomV5/getInfo";
    public static String roomV5ExtraInfoPath = "/roomV5/getExtraInfo";
    public static String roomV5WeaponsPath = "/roomV5/getWeapons";
    public static String roomV5GiftsPath = "/roomV5/getGifts";
    public static String roomV5ActivitiesPath = "/roomV5/getActivities";
    public static String roomV5UpdateWhisperPath = "/roomV5/updateWhisper";
    /**
     * These use "/SocialRoom/" with a capital S, while the social room paths just below use
     * "/socialRoom/". The case of each value is kept exactly as written.
     */
    public static String giftsPath = "/SocialRoom/GetGifts";
    public static final String activitiesPath = "/SocialRoom/GetActivities";
    public static String logOffPath = "/user/logOff";
    public static final String connectModeratorListPath = "/socialRoom/ConnectModeratorList";
    public static final String beforeLiveConfigPath = "/socialRoom/beforeLiveConfig";
    public static final String voicePath = "/socialRoom/voice";
    public static final String tiModeratorPath = "/socialRoom/tiModerator";
    public static final String socialFinishPath = "/socialRoom/finish";
    public static final String socialExtraInfoPath = "/socialRoom/getExtraInfo";
    public static final String socialInfoPath = "/socialRoom/SocialInfo";
    public static final String changeRoomPath = "/socialRoom/changeRoom";
    /**
     * From here, the paths beginning with "/mf/" form a parallel set. Several have a twin without
     * the prefix, for example myInfoPath "/mf/user/getMyInfo" against getMyInfoPath
     * "/user/getMyInfo". The prefix alone tells such a pair apart.
     */
    public static String registerPath = "/mf/user/register";
    public static String myInfoPath = "/mf/user/getMyInfo";
    public static String mfUpdateInfoPath = "/mf/user/updateInfo";
    public static String greetPath = "/mf/business/greet";
    public static String autoGreetAuthPath = "/mf/business/autoGreetAuth";
    public static String regRewardPath = "/mf/user/getRegReward";
    public static String receiveRedPacketPath = "/mf/business/receiveRedPacket";
    public static String heartRecommendPath = "/mf/business/heartRecommend";
    public static String greetRecommendPath = "/mf/business/greetRecommend";
    /**
     * This field holds the same text as sendGiftPath further down. The two are separate fields, so
     * reassigning this non-final one leaves the final sendGiftPath unchanged.
     */
    public static String mfSendGiftPath = "/mf/business/sendGift";
    public static String chatInfoPath = "/mf/user/getChatInfo";
    public static String giftListPath = "/mf/business/giftList";
    public static String infoColumnPath = "/mf/user/getInfoColumn";
    public static String businessConfigPath = "/mf/business/config";
    public static String lastGiftPath = "/mf/index/getLastGift";
    public static String editInfoPath = "/mf/user/editInfo";
    public static String relationPath = "/mf/user/getRelation";
    public static String saveBaseInfoPath = "/mf/user/saveBaseInfo";
    public static String mfReceivedGiftsPath = "/mf/user/getReceivedGifts";
    /**
     * These two carry "Mf" in their last segment as well as the "/mf/" prefix. That sets them
     * apart from alipayAppPath and wxPayPath, which sit directly under "/recharge/".
     */
    public static String alipayAppMfPath = "/mf/recharge/alipayAppMf";
    public static String wxPayMfPath = "/mf/recharge/wxpayMf";
    /**
     * This is the unprefixed twin of mfReceivedGiftsPath "/mf/user/getReceivedGifts". It is final,
     * while the "/mf/" version is not.
     */
    public static final String receivedGiftsPath = "/user/getReceivedGifts";
    public static final String sendMsgPath = "/roomV5/sendMsg";
    public static final String reportViewPath = "/report/view";
    public static String searchRoomsPath = "/room/searchRooms";
    public static String verifyRoomsPath = "/verify/getRooms";
    public static String hotRankInfoPath = "/room/getHotRankInfo";
    public static String recommendPath = "/room/getRecommend";
    public static String myLovePath = "/mf/match/myLove";
    public static String lovePath = "/mf/match/love";
    public static String multiLovePath = "/mf/match/multiLove";
    public static String matchListPath = "/mf/match/list";
    public static final String followMsgPath = "/user/followMsg";
    public static String guardGiftsPath = "/room/getGuardGifts";
    public static String galleryListPath = "/mf/user/galleryList";
    public static final String isSignedPath = "/user/isSigned";
    public static final String signListPath = "/user/signList";
    public static final String signPath = "/user/sign";
    public static final String rechargeShowRecordPath = "/recharge/showRecord";
    public static final String unionPayParamPath = "/recharge/getUnionPayParam";
    public static String appInitPath = "/app/init";
    public static String momentSavePath = "/moment/save";
    /**
     * 举报接口
     */
    public static String userReportPath = "/App/userReport";
    /**
     * Reports use four different paths: "/App/userReport" for users, and three "/report" endings
     * for moments, moment replies and "/mf/" moments. A caller must pick the field that matches
     * what is being reported.
     */
    public static String momentReportPath = "/moment/report";
    public static String momentReplyReportPath = "/momentReply/report";
    public static String mfMomentReportPath = "/mf/moment/report";

    /**
     * This path uses "/IM/" in capitals, as do messageListPath and the other IM paths.
     * sendGreetMsgPath further down uses "/iM/" instead.
     */
    public static String sendPrivateMsgPath = "/IM/SendPrivateMsg";

    /**
     * 场控设置
     */
    public static final String setControlPath = "/socialRoomAudio/setControl";
    /**
     * Together with setControlPath above, these form the "/socialRoomAudio/" control group. Only
     * the last segment differs between them.
     */
    public static final String unsetControlPath = "/socialRoomAudio/unsetControl";
    public static final String controlAdminPath = "/socialRoomAudio/controlAdmin";

    public static String alipayUserAuthPath = "/user/alipayUserAuth";

    /**
     * The connect and invite paths below are split between "/socialRoom/" and "/socialRoomAudio/".
     * Paths with similar names can therefore live under different prefixes.
     */
    public static final String closeConnPath = "/socialRoom/closeConn";
    public static final String audoConnectPath = "/socialRoomAudio/audoConnect";
    public static final String socialInvitePath = "/socialRoomAudio/invite";
    public static final String inviteResponsePath = "/socialRoomAudio/inviteResponse";
    public static final String acceptApplyPath = "/socialRoom/acceptApply";
    public static final String applyListPath = "/socialRoom/getApplyList";
    public static final String applyChatPath = "/socialRoom/applyChat";
    /**
     * 发送一个模式匹配请求
     */
    public static String randMatchPath = "/chat/randMatch";

    public static final String clearWatchPath = "/user/clearWatch";

    /**
     * Unlike the other paths, this one has no leading slash. It is the same text that
     * UserActionReporter appends directly to Consts.BASE_STAT_URL_SERVER.
     */
    public static final String reportUserInfoPath = "user/reportUserInfo";

    public static final String faceuPath = "/effect/faceu";
    public static final String appSearchPath = "/app/search";

    public static String chatConfigPath = "/chat/getConfig";

    public static final String userLivePath = "/roomV5/liveData";

    public static final String disturbPath = "/user/disturb";

    /**
     * The fields from here on are mostly non-final and share prefixes such as "/user/", "/room/"
     * and "/recharge/". Each one holds a single path with no query string.
     */
    public static String loginPath = "/user/login";
    public static String roomConfigPath = "/roomV5/getConfig";
    public static String updateAnnouncementPath = "/room/updateAnnouncement";
    public static String canILivePath = "/room/canILive";
    public static String attentionPath = "/user/attention";
    public static String removeAttentionPath = "/user/removeAttention";
    public static String userRankListPath = "/user/rankList";
    public static String levelRankPath = "/user/getLevelRank";
    public static String userAttentionsPath = "/user/getUserAttentions";
    public static String userFansPath = "/user/getUserFans";
    public static String requestLiveAddressPath = "/room/requestLiveAddress";
    /**
     * The payment paths come in plain and "Social" variants under "/recharge/", for example wxpay
     * against wxpaySocial. The variant is chosen by which field is read.
     */
    public static String wxPayPath = "/recharge/wxpay";
    public static String wxPaySocialPath = "/recharge/wxpaySocial";
    public static String qqWalletPayPath = "/recharge/qqWalletPay";
    public static String alipayAppPath = "/recharge/alipayApp";
    public static String alipayAppSocialPath = "/recharge/alipayAppSocial";
    public static String yunzhiAppPath = "/recharge/yunzhiApp";
    public static String shareReportPath = "/App/shareReport";
    public static String appConfigPath = "/app/getConfig";
    public static String levelConfigPath = "/app/getLevelConfig";
    public static String medalsConfigPath = "/app/getMedalsConfig";
    public static String galleryResortPicPath = "/gallery/resortPic";
    public static String galleryDeletePicPath = "/gallery/deletePic";
    public static String galleryUploadPath = "/gallery/upload";
    public static String galleryByUidPath = "/gallery/getGalleryByUid";
    public static String privateRoomInvitePath = "/privateRoom/invite";
    public static String vcodeGetCodePath = "/vcode/getCode";
    public static String vcodeVerifyCodePath = "/vcode/verifyCode";
    public static String userPositionPath = "/user/position";
    public static String dealMedalPath = "/fans/dealMedal";
    public static String fansRemindPath = "/fans/remind";
    public static String setMedalPath = "/fans/setMedal";
    public static String fansMedalBgPath = "/fans/fansMedalBg";
    public static String fansListPath = "/fans/list";
    public static String fansGiftInfoPath = "/room/GetSendedFansGiftInfo";
    public static String roomExtraInfoPath = "/room/getExtraInfo";
    public static String openBoxPath = "/room/openBox";
    public static String broadcastPath = "/room/broadcast";
    public static String chatEditInfoPath = "/chat/editInfo";
    public static String chatLookingForPath = "/chat/lookingFor";
    public static String chatListPath = "/chat/list";
    public static String messageListPath = "/IM/getMessageList";
    public static String userInfoPath = "/user/getUserInfo";
    /**
     * This path starts with "/User/" in capitals, like myInfoByColumnPath. It is kept as written.
     */
    public static String wxBindPath = "/User/wxBind";
    public static String roomRankListPath = "/room/getRoomRankList";
    public static String reportDeviceIdPath = "/app/reportDeviceId";
    public static String reportTdDeviceInfoPath = "/app/reportTdDeviceInfo";
    public static String myBlackListPath = "/IM/getMyBlackList";
    public static String messageUserInfoPath = "/IM/getMessageUserInfo";
    public static String adminsPath = "/room/getAdmins";
    public static String unsetAdminPath = "/room/unsetAdmin";
    public static String setAdminPath = "/room/setAdmin";
    public static String reportJPushRegIdPath = "/app/reportJPushRegisterationId";
    public static String attentionRecModsPath = "/room/getAttentionRecMods";
    public static String attentionMultiPath = "/user/attentionMulti";
    public static String lowkeyEnterSwitchPath = "/user/lowkeyEnterSwitch";
    public static String packageInfoPath = "/userPackage/getPackageInfo";
    public static String mobileBindPath = "/user/mobileBind";
    public static String mobileBindVCodePath = "/user/getMobileBindVCode";
    /**
     * The trailing 2 is part of the path text itself, as it is in mobileModifyVCodePath.
     */
    public static String mobileRegisterVCodePath = "/user/getMobileRegisterVCode2";
    public static String moderatorGuardsPath = "/guard/getModeratorGuards";
    public static String alipayUserAuthConfPath = "/user/alipayUserAuthConf";
    public static String roomUserInfoPath = "/room/getUserInfo";
    /**
     * The PK paths are split across "/pk/" and "/socialRoomAudio/". For example, invitePkPath and
     * socialInvitePkPath end in the same segment but differ in prefix.
     */
    public static final String directPkSwitchPath = "/pk/directPKSwitch";
    public static final String socialCanILivePath = "/socialRoom/canILive";
    public static final String beginLivePath = "/socialRoom/BeginLive";
    public static final String dealPkInvitePath = "/pk/dealInvite";
    public static final String acceptPkPath = "/socialRoomAudio/acceptPk";
    public static final String refusePkPath = "/socialRoomAudio/refusePk";
    public static final String endPkPath = "/pk/endPk";
    public static final String useCardPath = "/pk/useCard";
    public static final String playingRoomsPath = "/pk/getPlayingRooms";
    public static final String pkAvaRoomsPath = "/socialRoomAudio/getPkAvaRooms";
    public static final String invitePkPath = "/pk/invitePk";
    public static final String socialInvitePkPath = "/socialRoomAudio/invitePk";
    public static final String pkStatusPath = "/pk/pkStatus";
    public static final String reportScreenPath = "/room/reportScreen";
    public static final String effectIndexPath = "/effect/index";
    public static final String effectBossPath = "/effect/boss";
    public static final String unlockPosPath = "/socialRoomAudio/unlockPos";
    public static final String addBlackPath = "/user/addBlack";
    public static final String removeBlackPath = "/user/remBlack";
    /**
     * 视频录制&编辑接口
     */
    public static final String uploadSignPath = "/videoRecord/getUploadSign";
    public static final String videoListPath = "/videoRecord/videoList";
    public static final String videoRemovePath = "/videoRecord/remove";
    public static final String uploadSuccessPath = "/videoRecord/uploadSuccess";
    public static final String videoShareConfigPath = "/videoRecord/shareConfig";
    public static final String appraisePath = "/videoRecord/appraise";
    /**
     * 余额充值
     */
    public static final String coinPayPath = "/recharge/coinPay";
    public static final String watchHistoryPath = "/user/watchHistory";
    public static final String leaveRoomPath = "/socialRoom/leaveRoom";
    public static final String offlinePath = "/socialRoom/Offline";
    public static final String timeOutClosePath = "/socialRoom/timeOutClose";
    public static final String createRoomFailPath = "/socialRoom/createRoomFail";
    public static final String socialSigPath = "/socialRoom/getSig";
    public static final String socialRoomsPath = "/socialRoom/getRooms";
    public static final String voiceTokenPath = "/socialRoom/voiceToken";
    /**
     * The audio gallery and plaza paths here are not final, unlike most of the paths near them.
     */
    public static String audioGallerySortPath = "/audioGallery/sort";
    public static String audioGalleryDeletePath = "/audioGallery/delete";
    public static String audioGalleryUploadPath = "/audioGallery/upload";
    public static String audioPlazaUpdateInfoPath = "/audioPlaza/updateInfo";
    public static String uploadAuthPicPath = "/mf/user/uploadAuthPic";
    public static String rewardsPath = "/mf/reward/getRewards";
    public static String goRewardsPath = "/mf/reward/goRewards";
    public static String sendLockSmsPath = "/user/sendLockSms";
    public static String lockAccountPath = "/user/lockAccount";
    public static String indexConfigPath = "/mf/index/getConfig";
    public static String mfExtraInfoPath = "/mf/user/extraInfo";
    public static String extraInfoPath = "/user/extraInfo";
    public static String businessListPath = "/mf/business/list";
    public static String requestCallPath = "/mf/call/getRequestCall";
    public static String mfMomentSavePath = "/mf/moment/save";

    public static String feedbackPath = "/app/feedback";

    public static String mobileRegisterPath = "/user/mobileRegister";
    public static String modifyPasswordPath = "/user/modifyPassword";

    /**
     * This path also ends in a 2 that belongs to the path text. It is final, while
     * mobileRegisterVCodePath is not.
     */
    public static final String mobileModifyVCodePath = "/user/getMobileModifyVCode2";

    public static final String roomOnlineUsersPath = "/room/getOnlineUsers";
    public static final String createOrderPath = "/recharge/createOrder";
    public static final String slideUpOrDownPath = "/room/slideUpOrDown";
    /**
     * 充值列表
     */
    public static final String rechargeListPath = "/recharge/getList";

    public static final String pkRecordPath = "/pk/record";

    public static final String chatHangUpPath = "/chat/hangUp";

    public static final String chatInvitePath = "/chat/inviteChat";

    public static final String chatDealPath = "/chat/dealChat";

    public static final String chatUnlockPath = "/chat/unlock";

    public static final String chatQueryInfoPath = "/chat/queryInfo";

    public static final String chatRecordPath = "/chat/chatRecord";

    public static final String socialUsersByLocationPath = "/social/getUsersByLocation";
    /**
     * This path uses "GetUsersByLocation" with a capital G, while socialUsersByLocationPath above
     * uses "getUsersByLocation". Each is sent as written.
     */
    public static final String verifyUsersByLocationPath = "/verify/GetUsersByLocation";
    public static final String gameListMenuPath = "/configCenter/gameListMenu";
    public static final String pkInfoPath = "/socialRoomAudio/getPkInfo";
    public static final String finishPkPath = "/socialRoomAudio/finishPk";
    public static final String isPlayingPath = "/roomV5/isPlaying";
    public static final String socialRoomInfoPath = "/socialRoom/getInfo";
    public static final String chatRecommendPath = "/chat/recommend";
    /*********** 社交认证 *****************/
    public static final String socialAuthInfoPath = "/social/authinfo";
    public static final String socialEditTagPath = "/social/edittag";
    public static final String socialTagInfoPath = "/social/taginfo";
    public static final String socialDeleteFullTagPath = "/social/deleteFullTag";
    public static final String socialCanChatPath = "/social/canChat";
    /************************/
    public static final String mfMomentListPath = "/mf/moment/list";
    public static final String momentListPath = "/moment/list";
    public static final String mfPromptPath = "/mf/moment/prompt";
    public static final String promptPath = "/moment/prompt";
    public static final String mfMomentsPath = "/mf/moment/moments";
    public static final String momentsPath = "/moment/moments";
    public static final String mfReplySavePath = "/mf/momentReply/save";
    public static final String replySavePath = "/momentReply/save";
    public static final String replyDeletePath = "/momentReply/delete";
    public static final String mfReplyListPath = "/mf/momentReply/list";
    public static final String replyListPath = "/momentReply/list";
    public static final String mfReplyListV2Path = "/mf/momentReply/replylist";
    public static final String replyListV2Path = "/momentReply/replylist";
    public static final String mfLikePath = "/mf/moment/like";
    public static final String likePath = "/moment/like";
    public static final String mfViewPath = "/mf/moment/view";
    public static final String viewPath = "/moment/view";
    public static final String mfDeletePath = "/mf/moment/delete";
    public static final String deletePath = "/moment/delete";
    public static final String mfSaveVideoPath = "/mf/moment/saveVideo";
    public static final String saveVideoPath = "/moment/saveVideo";
    public static final String mfVideoSignPath = "/mf/moment/videoSign";
    public static final String videoSignPath = "/moment/videoSign";

    public static String youthRoomsPath = "/room/youthRooms";

    /**
     * This path uses "/iM/", which differs in case from the "/IM/" used by sendPrivateMsgPath and
     * the other IM paths.
     */
    public static final String sendGreetMsgPath = "/iM/sendGreetMsg";

    public static final String changePosPath = "/socialRoomAudio/changePos";
    public static final String lockPosPath = "/socialRoomAudio/lockPos";

    public static final String callUserInfoPath = "/mf/call/getUserInfo";

    public static final String audioPlazaIsPlayingPath = "/audioPlaza/isPlaying";
    public static final String listDataPath = "/audioPlaza/listData";
    public static final String audioTxtPath = "/socialRoom/audioTxt";
    public static final String typeDictPath = "/audioPlaza/typeDict";
    public static final String checkLoginMobileVCodePath = "/user/checkLoginMobileVCode";

    public static final String audioStartPath = "/socialRoomAudio/start";
    public static final String audioPlazaApplyPath = "/audioPlaza/apply";
    public static final String audioPlazaUserInfoPath = "/audioPlaza/getUserInfo";
    public static final String modVoiceUploadPath = "/modVoice/upload";
    public static final String modVoiceDeletePath = "/modVoice/delete";
    public static final String audioPlazaTemplatesPath = "/audioPlaza/templates";
    public static final String playAudioPath = "/audioPlaza/playAudio";
    public static final String saveAudioPath = "/mf/user/saveAudio";
    public static final String audioTemplatePath = "/mf/user/getAudioTemplate";

    /***
     * 亲密度
     */
    public static final String intimacyListPath = "/mf/user/intimacyList";
    public static final String showIntimacyPath = "/mf/user/showIntimacy";
    /**
     * This field is not final, although the fields around it are.
     */
    public static String recordMobilePath = "/user/recordMobile";
    public static final String otherGetInfoPath = "/mf/user/otherGetInfo";

    /**
     * This holds the same text as mfSendGiftPath above. As a final field it is copied into the
     * classes that read it, while mfSendGiftPath is read at run time.
     */
    public static final String sendGiftPath = "/mf/business/sendGift";
    public static final String timerPushPath = "/app/timerPush";
    public static final String redeemCodePath = "/app/redeemCode";

    /**
     * The strings are joined directly with no separator, so each path supplies its own slash:
     * serverUrl("/user/login") gives Consts.BASE_URL_SERVER followed by "/user/login". A null path
     * leaves the text "null" at the end.
     */
    public static String serverUrl(String path) {
        return Consts.BASE_URL_SERVER + path;
    }

    /**
     * 解析链接并拼接到 m 站地址后，链接无法解析时提示错误并返回 null
     */
    public static String getMobileUrl(String url) {
        // HttpUrl.parse returns null for text that is not a well-formed http or https URL. The
        // branch below handles that case.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // Callers must check for null. By the time null is returned, the user has already been
            // shown R.string.server_error.
            ToastUtils.showToast(R.string.server_error);
            return null;
        }
        // The base comes from Consts.BASE_M_URL_SERVER, not from url; only the encoded path is
        // carried over from the given link.
        String part = httpUrl.encodedPath();
        // encodedPath begins with "/" and leaves out the query and fragment, and any
        // percent-escapes in the path stay encoded. For example, a link with path /a/b and query
        // x=1 gives BASE_M_URL_SERVER followed by "/a/b".
        return Consts.BASE_M_URL_SERVER + part;
    }
}
