package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.route.service.RouteServiceListener;
import com.lormedex.calridex.R;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The fans medal panel of the chat input: the user's medals, each with a button to wear it or
 * take it off; the room does the action.
 */
public class LiveFansMedalLayout extends LinearLayout {
    private final List<FansMedalBean> medals = new ArrayList<>();
    private FansMedalListener listener;
    private RouteServiceListener routeService;

    /** What the panel asks of the room. */
    public interface FansMedalListener {
        /** type 1 wears the medal of the anchor uid, 2 takes it off. */
        void onUserAction(int type, String uid);

        /** The user has no medal to wear. */
        void onMedalNoControl();

        String getModeratorId();

        void onHideKeyboard();
    }

    public LiveFansMedalLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LiveFansMedalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setFansEmblemCallBack(FansMedalListener listener) {
        this.listener = listener;
    }

    public void setLiveRouteService(RouteServiceListener routeService) {
        this.routeService = routeService;
    }

    public void setData(FansMedalListBean bean) {
        medals.clear();
        if (bean.list != null) {
            medals.addAll(bean.list);
        }
        show();
        if (medals.isEmpty() && listener != null) {
            listener.onMedalNoControl();
        }
    }

    /** state 1: the medal is worn now (and the others not), 2: taken off. */
    public void updateMedal(FansMedalBean medal, int state) {
        for (FansMedalBean bean : medals) {
            bean.adorn = state == 1 && bean.mid.equals(medal.mid);
        }
        show();
    }

    public void refreshMedal(FansMedalBean medal) {
        for (int i = 0; i < medals.size(); i++) {
            if (medals.get(i).mid.equals(medal.mid)) {
                medals.set(i, medal);
            }
        }
        show();
    }

    public void reset() {
        medals.clear();
        removeAllViews();
    }

    private void show() {
        removeAllViews();
        for (FansMedalBean medal : medals) {
            View row = inflate(getContext(), R.layout.item_live_fans_medal, null);
            ((TextView) row.findViewById(R.id.tv_medal_name)).setText(medal.medalName + " · " + medal.anchorName);
            TextView action = row.findViewById(R.id.tv_medal_action);
            action.setText(medal.adorn ? R.string.live_medal_take_off : R.string.live_medal_wear);
            action.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onUserAction(medal.adorn ? 2 : 1, medal.mid);
                }
            });
            addView(row);
        }
    }
}
