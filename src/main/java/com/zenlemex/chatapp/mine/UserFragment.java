/*
 * Runs the signed-in user's own profile page: it shows avatar, nickname, ID, age and
 * constellation, follower counts, balances, level and badges, plus three grids of menu entries
 * that open other screens, web pages or a customer-service chat. All displayed values are read
 * from the UserInfoConfig singleton by refreshUserInfo, which runs on every onResume and after the
 * edit-profile result. Fresh data is fetched through the presenter field, which initViews expects
 * to be assigned through setPresenter by the time it calls loadUserInfo right after constructing
 * UserPresenterImpl. Presenter calls from onStart, onVisible and list results go through
 * requestRefresh, which lets at most one through per six seconds. EventBus registration in
 * onCreate and the broadcast receiver registered in initViews are both released in onDestroy.
 */
package com.zenlemex.chatapp.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.common.log.DebugLog;
import com.lormedex.calridex.fansmedal.activity.UserFansMedalActivity;
import com.lormedex.calridex.social.activity.WatchHistoryActivity;
import com.lormedex.calridex.ui.AutoHeightGridView;
import com.lormedex.calridex.user.act.FollowersActivity;
import com.lormedex.calridex.user.act.FollowingActivity;
import com.gj.basemodule.base.BaseKotlinFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.SobotConstants;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.DateUtils;
import com.gj.rong.event.EarningsRefreshEvent;
import com.zenlemex.app.config.AppRuntimeSettings;
import com.zenlemex.chatapp.activity.MyGiftActivity;
import com.zenlemex.chatapp.event.RewardEvent;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.otheruser.activity.FamiliarRankActivity;
import com.zenlemex.chatapp.mine.contract.RongUnReadCountView;
import com.zenlemex.chatapp.mine.contract.UserPresenter;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.mine.setting.ChargeSettingActivity;
import com.zenlemex.chatapp.mine.setting.FeedbackActivity;
import com.zenlemex.chatapp.mine.setting.SettingsActivity;
import com.zenlemex.chatapp.model.RewardResultBean;
import com.zenlemex.chatapp.model.UserMenuBean;
import com.zenlemex.login.activitys.PhoneBindActivity;
import com.mosheng.jiaoyouba.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.util.AppContextProvider;

public class UserFragment extends BaseKotlinFragment implements View.OnClickListener , RongUnReadCountView {
    private static final int REQUEST_CODE_UNUSED = 513;
    /**
     * Request code shared by the follower and following lists and by the web pages opened here;
     * any result carrying it triggers a throttled presenter refresh in onActivityResult.
     */
    private static final int REQUEST_CODE_LIST = 256;
    /**
     * A result with this code makes onActivityResult redraw every field from UserInfoConfig and
     * re-measure the nickname.
     */
    private static final int REQUEST_CODE_EDIT_INFO = 241;

    /**
     * Menu type ids carried by each UserMenuBean and matched in onMenuSelected; they must stay
     * distinct, since the switch dispatches on the value alone.
     */
    public static final int MENU_WATCH_HISTORY = 1;
    public static final int MENU_MY_LEVEL = 2;
    public static final int MENU_FANS_MEDAL = 3;
    public static final int MENU_MY_GIFT = 4;
    public static final int MENU_MY_PROP = 5;
    public static final int MENU_MY_CAR = 6;
    public static final int MENU_CALL_RECORD = 7;
    public static final int MENU_CHARGE_SETTINGS = 8;
    public static final int MENU_CONTACT_SERVICE = 9;
    public static final int MENU_FEEDBACK = 10;
    public static final int MENU_SETTINGS = 11;
    public static final int MENU_FAMILIAR_RANK = 12;

    SwipeRefreshLayout swipeRefresh;
    Button copyButton;

	SVGAImageView inviteSvga;
	SVGAImageView taskSvga;
	private AutoHeightGridView chatMenuGrid;
	private AutoHeightGridView liveMenuGrid;
	private AutoHeightGridView otherMenuGrid;
	TextView balanceKeLaView;
	RelativeLayout changeLayout;

    ImageView avatarView;
    TextView fansCountView;
    TextView followingCountView;
    TextView genderView;
    TextView constellationView;
    TextView userIdView;
    TextView nicknameView;
    TextView balanceView;
    TextView incomeView;
    LinearLayout incomeGroup;
    RelativeLayout bindPhoneGroup;
    private TextView levelView;
    private LinearLayout liveMenuLayout;
    private View canWithdrawView;


    /**
     * Created and registered on the host activity in registerUnreadReceiver and unregistered from
     * the same activity in onDestroy.
     */
    private BroadcastReceiver unreadReceiver;
    private UserPresenter presenter;
    /**
     * Millisecond timestamp of the last presenter call made through requestRefresh or initViews;
     * requestRefresh compares against it to skip calls made within six seconds.
     */
    private long lastRefreshTime;

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_user_new;
    }

    @Override
    protected void initViews() {
        avatarView = (ImageView) rootView.findViewById(R.id.iv_avatar);
        fansCountView = (TextView) rootView.findViewById(com.calridex.videolive.R.id.tv_followers_count);
        followingCountView = (TextView) rootView.findViewById(com.calridex.videolive.R.id.tv_following_count);
        genderView = (TextView) rootView.findViewById(R.id.tv_gender);
        constellationView = (TextView) rootView.findViewById(R.id.tv_constellation);
        userIdView = (TextView) rootView.findViewById(com.calridex.videolive.R.id.tv_user_id);
        nicknameView = (TextView) rootView.findViewById(R.id.tv_nickname);
        balanceView = (TextView) rootView.findViewById(com.lormedex.calridex.R.id.tv_balance);
        incomeView = (TextView) rootView.findViewById(R.id.tv_income);
        incomeGroup = rootView.findViewById(R.id.group_income);
        bindPhoneGroup = (RelativeLayout) rootView.findViewById(R.id.group_bind_phone);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        copyButton = (Button) rootView.findViewById(R.id.btn_copy);

		inviteSvga = (SVGAImageView) rootView.findViewById(R.id.svgaInvite);
		taskSvga = (SVGAImageView) rootView.findViewById(R.id.svgaTask);

		chatMenuGrid = (AutoHeightGridView) rootView.findViewById(R.id.gridViewMenuChat);
		liveMenuGrid = (AutoHeightGridView) rootView.findViewById(R.id.gridViewMenuLive);
		otherMenuGrid = (AutoHeightGridView) rootView.findViewById(R.id.gridViewMenuOther);
		balanceKeLaView = (TextView) rootView.findViewById(R.id.tvBalanceKeLa);
		levelView = (TextView) rootView.findViewById(R.id.tvLevel);
		changeLayout = (RelativeLayout) rootView.findViewById(R.id.rlChange);

		liveMenuLayout = (LinearLayout) rootView.findViewById(R.id.llMenuLive);
		canWithdrawView = (View) rootView.findViewById(R.id.ivCanWithdraw);

		swipeRefresh.setColorSchemeResources(com.calridex.videolive.R.color.a_bg_color_da500e, android.R.color.holo_green_light,
			android.R.color.holo_orange_light, android.R.color.holo_red_light);

		// Only app type 6 gets a back control that finishes the host activity; in every other type
		// this view gets no listener here.
		if (AppRuntimeSettings.getInstance().appType == 6) {
			rootView.findViewById(com.calridex.videolive.R.id.rlBack).setOnClickListener(view -> {
				activity.finish();
			});
		}
		// The new presenter is not kept from this expression; the fragment reaches it only through
		// the field assigned in setPresenter.
		new UserPresenterImpl(this);
		// Stamped before the first load so that onStart and onVisible firing right after creation
		// fall inside the six-second window and do not repeat the load.
		lastRefreshTime = System.currentTimeMillis();
		presenter.loadUserInfo();
		registerUnreadReceiver();
    }

    private void registerUnreadReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("sobot_unreadCountBrocast");
		unreadReceiver = new MyCustomerReceiver();
		// Registered on the host activity rather than a fragment context, so onDestroy must
		// unregister from that same activity.
		activity.registerReceiver(unreadReceiver, iFilter);
	}

	/**
	 * 广播接受者
	 */
	public class MyCustomerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 消息的未读数
			int noReadCount = intent.getIntExtra("noReadCount", 0);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart asks only for the lighter refresh, and only if the six-second window has passed.
		requestRefresh(false);
	}

	@Override
    protected void initListeners() {
        // Pull-to-refresh calls presenter.refresh directly, so it ignores the six-second throttle
        // and leaves lastRefreshTime unchanged.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });

        // Each count and its label are wired to the same handler, so tapping either opens the same
        // list.
        rootView.findViewById(R.id.tv_edit).setOnClickListener(view -> openEditProfile());
        fansCountView.setOnClickListener(view -> openFollowers());
        rootView.findViewById(R.id.tv_followers).setOnClickListener(view -> openFollowers());
        followingCountView.setOnClickListener(view -> openFollowing());
        rootView.findViewById(R.id.tv_following).setOnClickListener(view -> openFollowing());
        rootView.findViewById(R.id.iv_bind_phone).setOnClickListener(view -> openBindPhone());
        rootView.findViewById(R.id.group_close_bind_phone).setOnClickListener(view -> hideBindPhone());
        rootView.findViewById(R.id.btn_copy).setOnClickListener(view -> copyBeautyId());

        rootView.findViewById(R.id.group_balance).setOnClickListener(view -> openRecharge());
        incomeGroup.setOnClickListener(view -> openEarnings());

		rootView.findViewById(R.id.group_invite).setOnClickListener(view -> openInviteShare());
		rootView.findViewById(R.id.group_task).setOnClickListener(view -> openTask());
		rootView.findViewById(R.id.rlChange).setOnClickListener(view -> openExchange());

		// 初始化菜单
		initMenus();

		// Check mode hides the exchange entry; the same flag also trims the menu grids in
		// initMenus and hides the level badge in refreshUserInfo.
		changeLayout.setVisibility(AppConfig.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);
    }

    /**
     * Left empty; every click on this page is handled by the lambdas and item listeners registered
     * in initListeners and initMenus.
     */
    @Override
    public void onClick(View v) {
    }

	/**
	 * 初始相关的菜单
	 */
	private void initMenus() {

		// Each item listener looks up the clicked entry by position in the same list its adapter
		// was built from, so the adapter order and the list order always match.
		final List<UserMenuBean> topMenus = new ArrayList<>();
		final List<UserMenuBean> liveMenus = new ArrayList<>();
		final List<UserMenuBean> otherMenus = new ArrayList<>();

		topMenus.add(new UserMenuBean(MENU_MY_GIFT, com.lormedex.calridex.R.drawable.icon_me_gift, getResources().getString(R.string.user_my_gift)));
		topMenus.add(new UserMenuBean(MENU_FAMILIAR_RANK, R.drawable.icon_me_colse, getResources().getString(R.string.user_familiar_rank)));

		// Outside check mode the top grid also gets call records, and charge settings unless the
		// channel is the Ks one; so check mode shows 2 entries, a Ks channel 3 and any other
		// channel 4.
		if (!AppConfig.getInstance().isCheckMode()) {
			topMenus.add(new UserMenuBean(MENU_CALL_RECORD, R.drawable.icon_me_call, getResources().getString(R.string.call_record)));
			if (!AppConfig.getInstance().isKsChannel)
				topMenus.add(new UserMenuBean(MENU_CHARGE_SETTINGS, R.drawable.icon_me_receipt, getResources().getString(R.string.charge_settings)));
		}

		// In check mode the whole live section is hidden and its grid never gets an adapter or a
		// click listener.
		if (AppConfig.getInstance().isCheckMode()) {
			liveMenuLayout.setVisibility(View.GONE);
		} else {
			liveMenuLayout.setVisibility(View.VISIBLE);
			liveMenus.add(new UserMenuBean(MENU_WATCH_HISTORY, com.lormedex.calridex.R.drawable.icon_me_history, getResources().getString(R.string.watch_history)));
			liveMenus.add(new UserMenuBean(MENU_MY_LEVEL, R.drawable.icon_me_lv, getResources().getString(R.string.my_level)));
			liveMenus.add(new UserMenuBean(MENU_FANS_MEDAL, R.drawable.icon_me_emblem, getResources().getString(com.lormedex.calridex.R.string.fans_medal)));
			liveMenus.add(new UserMenuBean(MENU_MY_PROP, R.drawable.icon_me_tool, getResources().getString(R.string.my_prop)));
			liveMenus.add(new UserMenuBean(MENU_MY_CAR, com.lormedex.calridex.R.drawable.icon_me_car, getResources().getString(R.string.my_car)));

			UserMenuAdapter liveAdapter = new UserMenuAdapter(getContext(), liveMenus);
			liveMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onMenuSelected(liveMenus.get(position).getType());
				}
			});
			liveMenuGrid.setAdapter(liveAdapter);
		}

		// The bottom grid always holds these three entries, whatever the mode or channel.
		otherMenus.add(new UserMenuBean(MENU_CONTACT_SERVICE, R.drawable.icon_me_service, getResources().getString(com.lormedex.calridex.R.string.contact_cust)));
		otherMenus.add(new UserMenuBean(MENU_FEEDBACK, R.drawable.icon_me_intention, getResources().getString(com.lormedex.calridex.R.string.advice)));
		otherMenus.add(new UserMenuBean(MENU_SETTINGS, R.drawable.icon_me_installation, getResources().getString(R.string.setting)));

		UserMenuAdapter topAdapter = new UserMenuAdapter(getContext(), topMenus);
		UserMenuAdapter otherAdapter = new UserMenuAdapter(getContext(), otherMenus);
		chatMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onMenuSelected(topMenus.get(position).getType());
			}

		});
		chatMenuGrid.setAdapter(topAdapter);

		otherMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onMenuSelected(otherMenus.get(position).getType());
			}
		});
		otherMenuGrid.setAdapter(otherAdapter);
	}

	/**
	 * Maps a menu type id to its destination; an id with no matching case falls through and does
	 * nothing.
	 */
	private void onMenuSelected(int menu) {
		switch (menu) {
			case MENU_WATCH_HISTORY: {
				WatchHistoryActivity.start(getContext());
				break;
			}
			case MENU_MY_LEVEL: {
				// 友盟统计
				MobclickAgent.onEvent(CalridexApp.appContext, "level");
				UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.GET_MY_LEVEL_URL_FOR_CHAT));
				break;
			}
			case MENU_FANS_MEDAL: {
				UserFansMedalActivity.start(getActivity());
				break;
			}
			case MENU_MY_GIFT: {
				openMyGift();
				break;
			}
			case MENU_MY_PROP: {
				// Prop and car pages are web pages opened in UrlActivity, with each relative path
				// resolved against the web domain by getFullWebMDomain.
				UrlActivity.start(activity, WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/prop.html"));
				break;
			}
			case MENU_MY_CAR: {
				UrlActivity.start(activity, WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/vehicle.html"));
				break;
			}
			case MENU_CALL_RECORD: {
				UrlActivity.start(getContext(), WebConstants.getFullWebMDomain(WebConstants.CALL_RECORD_URL));
				break;
			}
			case MENU_CHARGE_SETTINGS: {
				openChargeSettings();
				break;
			}
			case MENU_CONTACT_SERVICE: {
				contactCustomerService();
				break;
			}
			case MENU_FEEDBACK: {
				openFeedback();
				break;
			}
			case MENU_SETTINGS: {
				openSettings();
				break;
			}
			case MENU_FAMILIAR_RANK: {
				// Opens the familiar-rank screen for the current user's own id.
				FamiliarRankActivity.Companion.start(getContext(), UserInfoConfig.getInstance().id);
				break;
			}
		}
	}

    @Override
    public void setPresenter(UserPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAlbums(List<AlbumBean> albumList) {
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @Override
    public void refreshUserInfo() {
    	//  刷新用户相关信息
        String avatar = UserInfoConfig.getInstance().headPic;
        // All values are read at once from the singleton, so the redraw reflects whatever the last
        // load or local edit stored there.
        String nickname = UserInfoConfig.getInstance().nickname;
        long balance = UserInfoConfig.getInstance().mf_coin;
        int gender = UserInfoConfig.getInstance().sex;
        String income = UserInfoConfig.getInstance().mf_income;
        int fansCount = UserInfoConfig.getInstance().fansNum;
        int followingCount = UserInfoConfig.getInstance().attentionNum;
        boolean haveBindPhone = UserInfoConfig.getInstance().recordMobile;
        String birthdayStr = UserInfoConfig.getInstance().birthday;
        String jubicoin = UserInfoConfig.getInstance().coin;
        int level = UserInfoConfig.getInstance().level;

        if (!TextUtils.isEmpty(avatar) && avatar.indexOf("://") == -1) {
            avatar = "file://" + avatar; // 加上前缀，用于加载本地图片
        }

        // The invite entry appears only when inviteMsg is non-empty; its text is rendered as HTML
        // and its animation is parsed and started again on each refresh.
        if (TextUtils.isEmpty(UserInfoConfig.getInstance().inviteMsg)) {
            rootView.findViewById(R.id.group_invite).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.group_invite).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tv_invite)).setText(Html.fromHtml(UserInfoConfig.getInstance().inviteMsg));
			playSvga(inviteSvga, "invite.svga");
        }
        // The task entry follows the showTask flag, and its animation is likewise restarted on
        // every refresh while the entry is shown.
        if (UserInfoConfig.getInstance().showTask) {
            rootView.findViewById(R.id.group_task).setVisibility(View.VISIBLE);
			playSvga(taskSvga, "task.svga");
        } else {
            rootView.findViewById(R.id.group_task).setVisibility(View.GONE);
        }

        // The under-review marker follows isAvatarUnderReview on each refresh.
        if (UserInfoConfig.getInstance().isAvatarUnderReview()){
			rootView.findViewById(R.id.ivAuthIng).setVisibility(View.VISIBLE);
		}else {
			rootView.findViewById(R.id.ivAuthIng).setVisibility(View.GONE);
		}

        nicknameView.setText(nickname);
        userIdView.setText(AppContextProvider.getString(com.calridex.videolive.R.string.user_id, UserInfoConfig.getInstance().beautyId));

        // Only sex 1 gets the male icon and background; any other value, including 0, gets the
        // female ones.
        int resourceId = gender == 1 ? com.calridex.videolive.R.drawable.icon_boy_social : com.calridex.videolive.R.drawable.icon_girl_social;
        int resourceLayout = gender ==1 ? R.drawable.bg_user_male : R.drawable.bg_user_female;

        ImageLoader.getInstance().loadImage(getContext(), avatarView, avatar, 0, R.drawable.bg_head_default);
        Drawable drawable = getResources().getDrawable(resourceId);
        Drawable drawableLayout = getResources().getDrawable(resourceLayout);

        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        genderView.setCompoundDrawables(drawable, null, null, null);
        genderView.setBackgroundDrawable(drawableLayout);

        // A birthday of the form year-month-day splits into three numeric parts; any other shape
        // hides the constellation, and every part must parse as an integer.
        String[] birthday = birthdayStr.split("-");

		// App type 6 never shows age or constellation, even with a valid birthday.
		if (birthday.length == 3 && AppRuntimeSettings.getInstance().appType != 6) {
            // Age is the current year minus the birth year only, so it does not account for
            // whether the birthday has passed this year.
            int age = DateUtils.getCurrentYear() - Integer.valueOf(birthday[0]);
            // A negative age, such as a birth year after the current one, leaves whatever text the
            // gender view already had.
            if(age>=0)
                genderView.setText(String.valueOf(age));
            int constellationInt  = DateUtils.getConstellationRes(Integer.valueOf(birthday[1]),Integer.valueOf(birthday[2]));
            constellationView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_constellation));
            constellationView.setText(constellationInt);
            constellationView.setVisibility(View.VISIBLE);
        } else {
            constellationView.setVisibility(View.GONE);
        }
		// Concatenating with "" passes a string; a bare int would pick setText(int) and be read as
		// a resource id.
		fansCountView.setText("" + fansCount);
		followingCountView.setText("" + followingCount);
		incomeView.setText(income);
		balanceView.setText(Long.toString(balance));
        balanceKeLaView.setText(jubicoin);

        // The bind-phone prompt is shown only while no phone is recorded and the user has not
        // dismissed it through hideBindPhone.
        if (!haveBindPhone && !UserInfoConfig.getInstance().isHideBindPhone) {
            bindPhoneGroup.setVisibility(View.VISIBLE);
        } else {
            bindPhoneGroup.setVisibility(View.GONE);
        }

		// Outside check mode the level is drawn as an image span, preceded by a space and sized
		// from icon_level_height, whose image is looked up by the level number.
		if (AppConfig.getInstance().isCheckMode()) {
			levelView.setVisibility(View.GONE);
		} else {
			levelView.setVisibility(View.VISIBLE);
			SpannableStringBuilder builder = new SpannableStringBuilder();
			int iconSize = (int)getResources().getDimension(com.calridex.videolive.R.dimen.icon_level_height);
			builder.append(" ").append(Utils.getImageToSpannableString(levelView, Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, String.valueOf(level)), iconSize));
			levelView.setText(builder);
		}

		// The withdraw marker shows only when canCheckout is exactly 1.
		if (UserInfoConfig.getInstance().canCheckout == 1) {
			canWithdrawView.setVisibility(View.VISIBLE);
		} else {
			canWithdrawView.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses the named SVGA asset asynchronously; on success it wraps the result in a drawable and
	 * starts it, and on error the view is left as it was.
	 */
	private void playSvga(SVGAImageView svgaImageView, String name) {
        new SVGAParser(activity).parse(name, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
				SVGADrawable drawable = new SVGADrawable(videoItem);
				svgaImageView.setImageDrawable(drawable);
				svgaImageView.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }

    public void openEditProfile() {
        MobclickAgent.onEvent(AppContextProvider.getContext(), "editInpersonalPage");
        // Tagged with REQUEST_CODE_EDIT_INFO so that a result routed back to this fragment redraws
        // the profile.
        EditUserInfoActivity.start(activity, REQUEST_CODE_EDIT_INFO);
    }

    public void openFollowers() {
        MobclickAgent.onEvent(AppContextProvider.getContext(), "clickmyFollowlist");
        FollowersActivity.start(activity, UserInfoConfig.getInstance().id, true, REQUEST_CODE_LIST);
    }

    public void openFollowing() {
        MobclickAgent.onEvent(AppContextProvider.getContext(), "clickmyLovelist");
        FollowingActivity.start(activity, UserInfoConfig.getInstance().id, true,  REQUEST_CODE_LIST);
    }

    public void openMyGift() {
        Intent intent = new Intent(activity, MyGiftActivity.class);
        activity.startActivity(intent);
    }

    public void openEarnings() {
        MobclickAgent.onEvent(AppContextProvider.getContext(), "earnings");
        final String earnings = WebConstants.getFullWebMDomain(WebConstants.COMMON_ME_INCOME_URL_FOR_CHAT);
        UrlActivity.start(activity, earnings, false, REQUEST_CODE_LIST);
        // The refresh event is posted right after the earnings page is started, for whichever
        // subscribers listen for it.
        EventBus.getDefault().post(new EarningsRefreshEvent());
    }

    public void openRecharge() {
        MobclickAgent.onEvent(AppContextProvider.getContext(), "clickPaopao");
        String recharge = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL_FOR_CHAT);
        // Analytics is sent both through MobclickAgent and through OperationHelper for this
        // button.
        UrlActivity.start(activity, recharge, false, REQUEST_CODE_LIST, true);
		//埋点,充值按钮
		OperationHelper.build().onEvent("CilckRechargeButtonOfMine");
    }

	private void openTask() {
        DebugLog.log( "mmmm","跳到任务");
        String recharge = WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL);
        UrlActivity.start(activity, recharge, false, REQUEST_CODE_LIST);
    }

    private void openInviteShare() {
        DebugLog.log( "mmmm","跳到邀请");
        String recharge = WebConstants.getFullWebMDomain(WebConstants.GET_MAKE_FRIEND_SHARE);
        UrlActivity.start(activity, recharge, false, REQUEST_CODE_LIST);
    }

    public void openFeedback() {
		startActivity(new Intent(getContext(), FeedbackActivity.class));
    }

    public void openChargeSettings() {
    	startActivity(new Intent(getContext(), ChargeSettingActivity.class));
	}

    public void contactCustomerService() {
        // Without a beautyId the method returns before logging the event or opening the chat.
        if (TextUtils.isEmpty(UserInfoConfig.getInstance().beautyId)) return;
        MobclickAgent.onEvent(AppContextProvider.getContext(), "contactWithCustomerService");
        boolean large = UserInfoConfig.getInstance().largeCustomer;

		Information info = new Information();

		//传递ID
		info.setPartnerid(UserInfoConfig.getInstance().beautyId);

		//用户昵称
		String sex;
		if (UserInfoConfig.getInstance().sex == 1) {
			sex = "男";
		} else {
			sex = "女";
		}
		String channelName = AppContextProvider.getString(com.sobot.chat.R.string.app_name);
		// The chat nickname joins a fixed prefix, the nickname, the sex label, and the channel
		// name followed by the package id, separated by hyphens.
		info.setUser_nick("交友-" + UserInfoConfig.getInstance().nickname + "-" + sex + "-" + channelName + Constants.PACKAGE_ID);

		//用户手机号
		info.setUser_tels(UserInfoConfig.getInstance().mobile);

		//APPKEY
		info.setApp_key(SobotConstants.SOBOT_CHAT_KEY);

		// Large customers get a different fixed title and skill group from everyone else.
		SobotApi.setChatTitleDisplayMode(activity, SobotChatTitleDisplayMode.ShowFixedText, large ? "大客户客服" : "官方客服", true);
		//设置技能组
		info.setSkillSetId(large ? SobotConstants.largeCustomerId() : SobotConstants.normalCustomerId());
		int customServiceType = 2;
		//机器人、人工来源
		info.setArtificialIntelligence(false);
		//用来标识是否使用语音功能
		info.setUseVoice(false);
		info.setService_mode(customServiceType);

		//设置用户自定义字段，以键对值（Map<String, String> customer_fields）的形式传递
		Map<String, String> customInfo = new HashMap<>();
		//用户性别
		customInfo.put("user_sex", sex);

		// The only custom field passed to the chat is the same sex label used in the nickname.
		info.setCustomer_fields(customInfo);

		// 启动聊天窗口
		SobotApi.startSobotChat(activity, info);
    }

	public void openSettings() {
    	//友盟统计
		MobclickAgent.onEvent(AppContextProvider.getContext(), "clickSettingButton");
		startActivity(new Intent(getContext(), SettingsActivity.class));
	}

	public void openBindPhone() {
        // A RESULT_OK for code 1001 hides the prompt in onActivityResult; a PhoneBindEvent also
        // hides it, through hideBindPhone.
        startActivityForResult(new Intent(getContext(), PhoneBindActivity.class), 1001);
    }

	public void hideBindPhone() {
	    // The dismissal is stored in UserInfoConfig, so later refreshUserInfo calls keep the
	    // prompt hidden.
	    UserInfoConfig.getInstance().updateIsHideBindPhone(true);
	    bindPhoneGroup.setVisibility(View.GONE);
    }

    private void openExchange() {
		UrlActivity.start(getContext(), WebConstants.getFullWebMDomain(WebConstants.EXCHANGE_WEB_URL));
	}

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

	@Override
	protected void onVisible() {
		super.onVisible();
		// Becoming visible asks for a full user-info load rather than the lighter refresh, subject
		// to the same six-second throttle.
		requestRefresh(true);
	}

    @Override
    public boolean isActive() {
        // Reports true only while the fragment is attached to an activity.
        return isAdded();
    }

    @Override
    public void startRefreshing() {
        // The null check covers calls made before initViews has found the view; posting defers
        // setRefreshing to the view's message queue.
        if (swipeRefresh != null) {
            swipeRefresh.post(this::beginRefreshing);
        }
    }

    private void beginRefreshing() {
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_EDIT_INFO:
                refreshUserInfo();
                nicknameView.requestLayout();
                break;
            case REQUEST_CODE_LIST:
                requestRefresh(false);
                break;
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    bindPhoneGroup.setVisibility(View.GONE);
                }
                break;
        }
    }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so events reach the fragment for its
		// whole lifetime, even while off screen.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Relies on initViews having registered the receiver on this same activity.
		activity.unregisterReceiver(unreadReceiver);
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RewardEvent event) {
		RewardResultBean bean = event.getResult();
		balanceView.setText(bean.mf_coin);
		incomeView.setText(bean.mf_income);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PhoneBindActivity.PhoneBindEvent event) {
		// 绑定手机号之后 隐藏绑定手机号提醒
		hideBindPhone();
	}

	public void copyBeautyId() {
		// Puts the beautyId on the clipboard as plain text labelled "text" and shows a toast to
		// confirm.
		ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("text", UserInfoConfig.getInstance().beautyId);
		clipboard.setPrimaryClip(clip);
		AppContextProvider.showToast(getString(com.lormedex.calridex.R.string.me_copy_finish));
	}

	/**
	 * Runs a presenter call only if more than 6000 ms have passed and a presenter exists; with
	 * userInfo true it loads user info, otherwise it refreshes. For example, a call 3 s after the
	 * last stamp is dropped, while one 7 s after runs and resets the stamp.
	 */
	private void requestRefresh(boolean userInfo) {
		if(System.currentTimeMillis() - lastRefreshTime > 6*1000 && presenter != null) {
			if (userInfo) {
				presenter.loadUserInfo();
			} else {
				presenter.refresh();
			}
			lastRefreshTime = System.currentTimeMillis();
		}
	}
}
