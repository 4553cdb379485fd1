package tv.zenlemex.core.network;

import io.reactivex.Observable;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * The statistics channel, over ApiClient's client: the encrypted reports (a form post of the
 * request's fields) and the user-info upload (multipart). Each emits the answer's body.
 */
public class NetworkService {
    private static final NetworkService INSTANCE = new NetworkService();

    public static NetworkService getInstance() {
        return INSTANCE;
    }

    public Observable<String> postEncrypted(BaseRequest request) {
        return ApiClient.getInstance().post(request);
    }

    public Observable<String> uploadUserInfo(BaseRequest request) {
        return ApiClient.getInstance().upload(request);
    }
}
