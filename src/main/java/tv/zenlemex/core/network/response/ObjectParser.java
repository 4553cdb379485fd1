package tv.zenlemex.core.network.response;

import com.google.gson.JsonElement;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import tv.zenlemex.core.util.GsonManager;

/**
 * Parses ApiClient's answer into a BaseResponse whose data is an object of the given class; an
 * error code fails with ApiException.
 */
public class ObjectParser implements ObservableTransformer<String, BaseResponse> {
    private final Class<?> type;

    public ObjectParser(Class<?> type) {
        this.type = type;
    }

    @Override
    public ObservableSource<BaseResponse> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            BaseResponse response = new BaseResponse();
            JsonElement data = Envelope.open(body, response);
            response.data = data == null ? null : GsonManager.getInstance().fromJson(data, type);
            return response;
        });
    }
}
