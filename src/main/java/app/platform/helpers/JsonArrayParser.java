/*
 * Turns a JSON array from a response into one pending result, and the mapper turns each element it
 * uses into its own pending result. The expected count in the request settings decides whether
 * several elements are combined or only the first is used.
 */
package app.platform.helpers;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonArrayParser implements AsyncTransform
{
    public final ResponseMapper mapper;
    public final RequestContext context;
    public final ResponseOptions options;
    
    public JsonArrayParser(final ResponseMapper mapper, final RequestContext context, final ResponseOptions options) {
        this.mapper = mapper;
        this.context = context;
        this.options = options;
    }
    
    @Override
    public final PendingResult parse(final Object o) throws JSONException {
        final ResponseMapper mapper = this.mapper;
        final RequestContext context = this.context;
        final ResponseOptions options = this.options;
        final JSONArray jsonArray = (JSONArray)o;
        Objects.requireNonNull(mapper);
        final PendingResult result;
        // An empty array gives a result failed with code 3, and the mapper is never called.
        if (jsonArray.length() == 0) {
            final CodeException error = new CodeException(3);
            result = new FailedResult<>(error);
        }
        else if (((RequestSettings)context.response.settings).expectedCount > 1) {
            final int length = jsonArray.length();
            mapper.countTracker.setCount(Math.min(length, ((RequestSettings)context.response.settings).expectedCount));
            final ArrayList list = new ArrayList(((RequestSettings)context.response.settings).expectedCount);
            for (int i = 0; i < ((RequestSettings)context.response.settings).expectedCount; ++i) {
                if (i < length) {
                    list.add(mapper.mapObject(context, options, jsonArray.getJSONObject(i)));
                }
                else {
                    final CodeException missing = new CodeException(3);
                    list.add(new FailedResult(missing));
                }
            }
            result = ResultUtils.allOf(list);
        }
        else {
            // When expectedCount is 1 or less, only element 0 is mapped, and its result is
            // transformed on the mapper's executor.
            result = ResultUtils.transform(mapper.mapObject(context, options, jsonArray.getJSONObject(0)), SingleResultFunction.INSTANCE, mapper.executor);
        }
        return result;
    }
}
