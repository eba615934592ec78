package app.platform.helpers;

import app.util.ListUtils;

public final class AssetLoadFailureHandler implements AsyncTransform {
    @Override
    public final ListenableTask handleFailure(Object obj) {
        ListUtils.logError("Error during loading assets.", (Exception) obj);
        return TaskFutures.immediateResult(null);
    }
}
