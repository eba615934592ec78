/*
 * Holds shared event-handler instances for ad web containers and builds click URLs. buildClickUrl
 * first appends container URL signals when the container recognises the URL. It then adds click
 * parameters and a session id when click signals are enabled. Finally it either returns the URL at
 * once or, behind a flag, chains it through the container's signals future on the background
 * executor.
 */
package app.platform.helpers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import services.AdServices;
import util.ListUtils;

public final class ClickUrlUtils {
    public static final AdEventHandler<AdWebContainer> APP_EVENT = AppEventHandler.INSTANCE;
    public static final AdEventHandler<AdWebContainer> BACK_BUTTON = BackButtonHandler.INSTANCE;
    public static final AdEventHandler<AdWebContainer> CLICK = ClickHandler.INSTANCE;
    public static final AdEventHandler<AdWebContainer> CLOSE = CloseHandler.INSTANCE;
    public static final AdEventHandler<AdWebContainer> CUSTOM_CLOSE = new CustomCloseHandler();
    public static final AdEventHandler<AdWebContainer> HTML_LOADED = new HtmlLoadedHandler();
    public static final AdEventHandler<AdWebContainer> LOG = LogHandler.INSTANCE;
    public static final AdEventHandler<Object> NOOP = new NoOpHandler();
    public static final AdEventHandler<AdWebContainer> OPEN = new OpenHandler(0);
    public static final AdEventHandler<AdWebContainer> PRECACHE = PrecacheHandler.INSTANCE;
    public static final AdEventHandler<AdWebContainer> TOUCH = new TouchHandler();
    public static final AdEventHandler<AdWebContainer> VIDEO = new VideoHandler();
    public static final AdEventHandler<AdVideoHost> VIDEO_META = new VideoMetaHandler();
    public static final AdEventHandler<AdVideoHost> PLAYER_EVENT = new PlayerEventHandler(1);
    public static final AdEventHandler<AdWebContainer> PLAYER_EVENT_WEB = new PlayerEventHandler(0);
    public static final OpenUrlHandler OPEN_URL = new OpenUrlHandler();
    public static final AdEventHandler<AdWebContainer> RESIZE = new ResizeHandler();
    public static final AdEventHandler<AdWebContainer> EXPAND = new ExpandHandler();
    public static final AdEventHandler<AdWebContainer> CLICK_SIGNALS = new ClickSignalsHandler();
    public static final AdEventHandler<AdWebContainer> VISIBILITY = new VisibilityHandler();

    public static PendingResult<String> buildClickUrl(AdWebContainer webContainer, String str) {
        Uri uri = Uri.parse(str);
        try {
            UrlSignals urlSignals = webContainer.getUrlSignals();
            if (urlSignals != null && urlSignals.isSignalUrl(uri)) {
                uri = urlSignals.appendSignals(uri, webContainer.getContext(), webContainer.getView(), webContainer.getActivity());
            }
        } catch (SignalAppendException e) {
            // If appending fails, the original parsed URI is kept and only a warning is logged.
            // The message leaves out the URL when str is empty.
            String strValueOf = String.valueOf(str);
            ListUtils.warn(strValueOf.length() != 0 ? "Unable to append parameter to URL: ".concat(strValueOf) : new String("Unable to append parameter to URL: "));
        }
        Context context = webContainer.getContext();
        String str2 = uri.toString();
        AdServices services = AdServices.INSTANCE;
        String sessionId;
        // Needs both enabled click signals and a non-null session id; otherwise the URL is left
        // unchanged.
        if (services.clickSignals.isEnabled(context) && (sessionId = services.clickSignals.getSessionId(context)) != null) {
            ConfigRegistry registry = ConfigRegistry.INSTANCE;
            String placeholder = registry.values.get(ConfigKeys.CLICK_PLACEHOLDER);
            // Placeholder path: when replacement is enabled and the URL contains the configured
            // placeholder, click parameters are added. Every occurrence of the placeholder is then
            // replaced with the session id.
            if (registry.values.get(ConfigKeys.REPLACE_CLICK_PLACEHOLDER).booleanValue() && str2.contains(placeholder)) {
                services.clickSignals.record(context, "", sessionId, null);
                str2 = ClickUrlHelper.addClickParams(str2, context).replace(placeholder, sessionId);
            } else if (TextUtils.isEmpty(uri.getQueryParameter(""))) {
                // The session id is added as a query parameter only when that parameter is absent
                // or empty in the parsed URI, so an existing value is not overwritten.
                str2 = ClickUrlHelper.withQueryParameter(ClickUrlHelper.addClickParams(str2, context), "", sessionId).toString();
                services.clickSignals.record(context, "", sessionId, null);
            }
        }
        // Async path: a failed signals future is handled by EmptySignalFunction, and the result
        // goes with the URL to SignalUrlAppender. Any failure in that chain falls back to
        // UrlFallback with the same URL. Every step runs on the background executor.
        if (ClickFlags.ASYNC_URL_SIGNALS.get().booleanValue()) {
            return ResultFutures.catching(ResultFutures.transform(ResultFutures.catching(ChainedResult.from(webContainer.getSignalsFuture()), Throwable.class, EmptySignalFunction.INSTANCE, AdExecutors.BACKGROUND), new SignalUrlAppender(str2, 0), AdExecutors.BACKGROUND), Throwable.class, new UrlFallback(str2, 1), AdExecutors.BACKGROUND);
        }
        return ResultFutures.immediate(str2);
    }
}
