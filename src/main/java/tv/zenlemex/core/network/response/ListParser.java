package tv.zenlemex.core.network.response;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import tv.zenlemex.core.util.GsonManager;

/**
 * Parses ApiClient's answer into a ListResponse whose data is a list of the given class (empty
 * when the answer has none); an error code fails with ApiException.
 */
public class ListParser implements ObservableTransformer<String, ListResponse> {
    private final Class<?> type;

    public ListParser(Class<?> type) {
        this.type = type;
    }

    @Override
    public ObservableSource<ListResponse> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            ListResponse response = new ListResponse();
            JsonElement data = Envelope.open(body, response);
            response.data = data == null ? new ArrayList<>()
                    : GsonManager.getInstance().fromJson(data, TypeToken.getParameterized(ArrayList.class, type).getType());
            return response;
        });
    }
}
