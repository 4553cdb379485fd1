package tv.zenlemex.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Checks ApiClient's answer: an error code fails with ApiException; otherwise a BaseResponse whose
 * data is the answer's data as org.json values (JSONObject, JSONArray, String, Number, Boolean).
 */
public class ResponseChecker implements ObservableTransformer<String, BaseResponse> {

    @Override
    public ObservableSource<BaseResponse> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            BaseResponse response = new BaseResponse();
            response.data = Envelope.toValue(Envelope.open(body, response));
            return response;
        });
    }
}
