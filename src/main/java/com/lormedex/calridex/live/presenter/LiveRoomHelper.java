package com.lormedex.calridex.live.presenter;

import android.app.Activity;

import com.gj.basemodule.common.Constants;
import com.gj.basemodule.login.LoginStatusHelper;
import com.lormedex.calridex.common.rx.RefreshEvent;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.live.data.LiveRepository;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.presenter.contract.LiveMessageListener;
import com.zenlemex.login.LoginNavigator;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * The room's presenter: loads the room and its data over HTTP and hands them to the room screen,
 * and does the user's actions that are not socket messages (medals, private chat, PK state).
 */
public class LiveRoomHelper {
    private final Activity activity;
    private final boolean fullScreenLocked;
    private final LiveRepository repository = LiveRepository.getInstance();
    private final CompositeDisposable requests = new CompositeDisposable();
    private final RefreshSubject refreshSubject = new RefreshSubject();
    private LiveMessageListener view;
    private String anchorId;
    private String roomId;

    public LiveRoomHelper(Activity activity, LiveMessageListener view, boolean fullScreenLocked) {
        this.activity = activity;
        this.view = view;
        this.fullScreenLocked = fullScreenLocked;
    }

    /** Reloads the room's data when an event is posted to it. */
    public class RefreshSubject {
        public void post(RefreshEvent event) {
            refresh();
        }
    }

    public RefreshSubject getRefreshSubject() {
        return refreshSubject;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    /** The room is in view; the presenter loads on demand, so there is nothing to run. */
    public void start() {
    }

    /** Loads the room; once it is set, the room starts (initRoom2). */
    public void loadRoomInfo(String rid, int liveType, String videoUrl) {
        roomId = rid;
        load(repository.getRoomInfo(rid), info -> {
            view.setRoomInfo(info);
            view.initRoom2();
        });
    }

    /** Loads the room's data: configuration, gifts, activities, extras and PK state. */
    public void loadRoomInfo(String rid) {
        roomId = rid;
        load(repository.getRoomConfig(rid), config -> view.applyRoomConfig(config));
        load(repository.getGifts(rid), gifts -> view.showGifts(gifts));
        load(repository.getActivities(rid), activities -> view.showActivities(activities));
        load(repository.getExtraInfo(rid), this::showExtraInfo);
        refreshPkState(rid);
    }

    private void showExtraInfo(LiveRoomExtraInfo extra) {
        view.setRoomExtraInfo(extra);
        if (extra.broadcastCard != null) {
            view.setBroadcastCard(extra.broadcastCard);
        }
        view.showWelfareBox(extra.welfareBox);
        view.showGameEntry(extra.games);
        if (extra.boxes != null) {
            view.replaceBoxes(extra.boxes);
        }
    }

    /** After the network came back: the room's data again. */
    public void rejoinRoom(String rid, int liveType) {
        loadRoomInfo(rid);
    }

    public void refresh() {
        if (roomId != null) {
            loadRoomInfo(roomId);
        }
    }

    public void refreshPkState(String rid) {
        load(repository.getPkStatus(rid), config -> view.onPkConfig(config));
    }

    /** The chat input opened: the user's fans medals for this anchor. */
    public void onChatClick(String moderatorId) {
        if (!LoginStatusHelper.getInstance().isLogin) {
            return;
        }
        load(repository.getFansMedals(moderatorId, 0), medals -> view.showFansMedalList(medals));
    }

    /** type 1 wears the medal of the anchor uid, 2 takes it off. */
    public void doUserAction(int type, String uid, String rid) {
        load(repository.setMedal(uid, type == 1), medals -> {
            view.showFansMedalList(medals);
            FansMedalBean medal = find(medals, uid);
            if (medal == null) {
                return;
            }
            if (type == 1) {
                view.onFansMedalAdorned(medal);
            } else {
                view.onFansMedalRemoved(medal);
            }
        });
    }

    private static FansMedalBean find(FansMedalListBean medals, String mid) {
        if (medals.list != null) {
            for (FansMedalBean medal : medals.list) {
                if (mid.equals(medal.mid)) {
                    return medal;
                }
            }
        }
        return null;
    }

    public void openPrivateChat(String uid, String nickname, String headPic, int specialIdentity, String gender) {
        if (!LoginStatusHelper.getInstance().isLogin) {
            LoginNavigator.toLogin(activity, "私信需要登录，请登录", Constants.REQUEST_CODE_LOGIN);
            return;
        }
        view.sendPrivateMessage(nickname, uid, headPic, specialIdentity, gender);
    }

    private <T> void load(Observable<T> request, Consumer<T> onResult) {
        requests.add(request.subscribe(result -> {
            if (view != null) {
                onResult.accept(result);
            }
        }, error -> {
            if (view != null) {
                view.showToast(error.getMessage());
            }
        }));
    }

    public void release() {
        requests.clear();
    }

    public void detach() {
        requests.clear();
        view = null;
    }
}
