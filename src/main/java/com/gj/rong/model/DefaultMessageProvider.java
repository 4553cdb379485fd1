/*
 * Builds a list of QuickItemModel items: each given string becomes one item, and only when that
 * yields nothing are five built-in lines added, picked by the current user's sex value.
 */
package com.gj.rong.model;

import com.gj.basemodule.model.UserInfoConfig;

import java.util.ArrayList;
import java.util.List;

public class DefaultMessageProvider {
    public static List<QuickItemModel> createMessages(List<String> adaptives) {
        List<QuickItemModel> messages = new ArrayList<>();

        // A null list throws NullPointerException here; an empty list falls through to the
        // defaults.
        for (String adp : adaptives) {
            messages.add(new QuickItemModel(adp));
        }

        if (messages.isEmpty()) {
            // Only sex == 1 picks the first set; any other value, 0 included, picks the second.
            if (UserInfoConfig.getInstance().sex == 1) {
                messages.add(new QuickItemModel("人总是会变的，从一开始的喜欢你，到后来的更喜欢你"));
                messages.add(new QuickItemModel("好好照顾自己，不行就让我来照顾你"));
                messages.add(new QuickItemModel("脑子真神奇，忙的要死，也要留个小缝儿想你"));
                messages.add(new QuickItemModel("嗨，你最喜欢的一部电影是?"));
                messages.add(new QuickItemModel("别人再好都是别人的，我不一样，我是你?"));
            } else {
                messages.add(new QuickItemModel("直接点，我撩你行不行"));
                messages.add(new QuickItemModel("小哥哥，你喜欢什么样子的女生呢？"));
                messages.add(new QuickItemModel("我的笑可以给每个人，但我的爱只能给你"));
                messages.add(new QuickItemModel("如果时间能倒退，你最想做什么？"));
                messages.add(new QuickItemModel("可不可以做你的小公主，只吃糖不吃苦？"));
            }
        }

        return messages;
    }
}
