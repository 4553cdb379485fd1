package com.zenlemex.chatapp.api;

import com.zenlemex.chatapp.friends.FriendRepository;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;

import java.util.List;

import io.reactivex.Observable;

/**
 * The chat app's requests that its screens make directly.
 */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public Observable<List<FamiliarRankBean>> getFamiliarRankList(int page, String uid) {
        return FriendRepository.getInstance().getFamiliarRankList(page, uid);
    }
}
