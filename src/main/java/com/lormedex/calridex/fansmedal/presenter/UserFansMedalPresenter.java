/*
 * Keeps the list the page shows: a Boolean for the "wear none" switch followed by FansMedalBean
 * rows. Each request goes through call, which ties it to the view's lifecycle until ON_DESTROY
 * and, on failure, shows a toast and ends both refresh and load-more. A refresh rebuilds the list
 * from page 0, and load-more appends the next page. Wearing or taking off a medal changes adorn on
 * the local rows only after the server call succeeds.
 */
package com.lormedex.calridex.fansmedal.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.fansmedal.contract.UserFansMedalContract;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.fansmedal.viewbinder.FansMedalViewBinder;
import com.lormedex.calridex.live.data.LiveRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * Loads the user's fans medals page by page and wears or takes off a medal; the page's hint tells
 * the worn medal, a medal to wear, or that none is worn after taking one off.
 */
public class UserFansMedalPresenter implements UserFansMedalContract.Presenter {
    private final UserFansMedalContract.View view;
    private final List<Object> items = new ArrayList<>();
    /**
     * The last page loaded; it starts at 0 and only moves when a response arrives, so a failed
     * load-more asks for the same page again.
     */
    private int page;

    public UserFansMedalPresenter(UserFansMedalContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadData() {
        loadMedals(true);
    }

    @Override
    public void loadMedals(boolean refresh) {
        // For example, after pages 0 and 1 have loaded, page is 1 and load-more asks for 2;
        // refresh always asks for 0.
        int next = refresh ? 0 : page + 1;
        call(LiveRepository.getInstance().getFansMedals(null, next), bean -> {
            page = next;
            if (refresh) {
                items.clear();
                // The switch is on when no medal is worn (currentMedal is null).
                items.add(bean.currentMedal == null);
            }
            if (bean.list != null) {
                items.addAll(bean.list);
            }
            // A copy is passed so later changes here don't alter the list the view already has.
            view.setItems(new ArrayList<>(items));
            showHint();
            if (refresh) {
                view.onRefreshFinished();
            } else {
                view.stopLoadMore();
            }
        });
    }

    @Override
    public void handleMedalEvent(FansMedalViewBinder.MedalEvent event) {
        call(LiveRepository.getInstance().setMedal(event.item.mid, true), bean -> {
            wear(event.item.mid);
            view.showWearSuccessDialog();
            view.showWearMedalNow(event.item.medalName);
        });
    }

    @Override
    public void handleMedalItem(FansMedalBean item) {
        view.openSocialLive(item.mid);
    }

    @Override
    public void handleBooleanItem(boolean value) {
        FansMedalBean worn = worn();
        // Only turning the switch on does anything, and only when some row is worn; turning it off
        // sends nothing.
        if (!value || worn == null) {
            return;
        }
        call(LiveRepository.getInstance().setMedal(worn.mid, false), bean -> {
            wear(null);
            view.showDontWearHint();
        });
    }

    /** Marks the medal of mid as the worn one (null: none) and updates the rows that changed. */
    private void wear(String mid) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof FansMedalBean) {
                FansMedalBean medal = (FansMedalBean) item;
                boolean adorn = medal.mid.equals(mid);
                if (medal.adorn != adorn) {
                    medal.adorn = adorn;
                    view.onItemChanged(i);
                }
            } else if (item instanceof Boolean && (Boolean) item != (mid == null)) {
                items.set(i, mid == null);
                view.setItems(new ArrayList<>(items));
            }
        }
    }

    private FansMedalBean worn() {
        for (Object item : items) {
            if (item instanceof FansMedalBean && ((FansMedalBean) item).adorn) {
                return (FansMedalBean) item;
            }
        }
        return null;
    }

    /** The worn medal, or the first one the user got and may wear. */
    private void showHint() {
        FansMedalBean worn = worn();
        if (worn != null) {
            view.showWearMedalNow(worn.medalName);
        } else if (items.size() > 1) {
            // Index 1 is the first medal, right after the switch row at 0.
            view.showGetMedalHint(((FansMedalBean) items.get(1)).medalName);
        }
    }

    private <T> void call(Observable<T> request, Consumer<T> onResult) {
        request.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(onResult, e -> {
                    AppContextProvider.showToast(e.getMessage());
                    view.onRefreshFinished();
                    view.stopLoadMore();
                });
    }
}
