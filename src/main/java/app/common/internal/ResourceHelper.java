/*
 * Holds two untyped values whose meaning depends on the constructor: a Resources and a package
 * name for string lookup, a PingContext and a PingEvent for apply, or a ConfigHolder and an id
 * string. Each method casts the fields to the types it needs, so calling a method on an instance
 * built for another use throws ClassCastException.
 */
package app.common.internal;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import com.callaza.impulse.free.R;

import c4.ObjectWrapper;
import d0.ListUtils;
import app.platform.helpers.ConfigHolder;
import app.platform.helpers.DbCallback;
import app.platform.helpers.ExecutorHolder;
import app.platform.helpers.ListenableExecutor;
import app.platform.helpers.ListenerEntry;
import app.platform.helpers.PingContext;
import app.platform.helpers.PingEvent;
import app.platform.helpers.SubscriptionKey;
import k3.Environment;
import m3.PingScheduler;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

public class ResourceHelper implements DbCallback {

    public final Object primary;
    public final Object secondary;

    public ResourceHelper(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public String getStringByName(String name) {
        // getIdentifier returns 0 when no string of that name exists in the package, and that case
        // maps to null here.
        int id = ((Resources) primary).getIdentifier(name, "string", ((String) secondary));
        return id == 0 ? null : ((Resources) primary).getString(id);
    }

    public Set asListenerSet(SubscriptionKey subscriptionKey) {
        ListenableExecutor executor = ExecutorHolder.executor;
        // Ignores the fields and wraps the key, together with the shared executor, in an immutable
        // one-element set.
        return Collections.singleton(new ListenerEntry<>(subscriptionKey, executor));
    }

    public Set asCallbackSet(SubscriptionKey key) {
        ListenableExecutor executor = ExecutorHolder.executor;
        return Collections.singleton(new ListenerEntry<>(key, executor));
    }

    @Override
    public Object apply(Object database) {
        PingContext pingContext = (PingContext) primary;
        PingEvent pingEvent = (PingEvent) secondary;
        SQLiteDatabase db = (SQLiteDatabase) database;
        Objects.requireNonNull(pingContext);
        ContentValues values = new ContentValues();
        values.put("timestamp", Long.valueOf(pingEvent.timestamp));
        values.put("gws_query_id", pingEvent.gwsQueryId);
        values.put("url", pingEvent.url);
        // The stored state is one less than the event's, so an eventState of 1 is stored as 0.
        values.put("event_state", Integer.valueOf(pingEvent.eventState - 1));
        db.insert("offline_buffered_pings", null, values);
        // Scheduling runs only after the insert and only when the factory returns a scheduler; a
        // RemoteException is logged, not rethrown.
        PingScheduler scheduler = Environment.INSTANCE.factory.getScheduler(pingContext.appContext);
        if (scheduler != null) {
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                Context appContext = pingContext.appContext;
                scheduler.schedule(new ObjectWrapper<>(appContext));
            } catch (RemoteException e) {
                ListUtils.logError("Failed to schedule offline ping sender.", e);
            }
        }
        return null;
    }

    public ResourceHelper(Context context) {
        Objects.requireNonNull(context,"null reference");
        this.primary = context.getResources();
        // The package name comes from a string resource bundled with the app, so getStringByName
        // searches that package.
        this.secondary = ((Resources) this.primary).getResourcePackageName(R.string.common_google_play_services_unknown_issue);
    }

    public ResourceHelper(String gwsId, ConfigHolder configHolder) {
        this.secondary = gwsId;
        this.primary = configHolder;
    }
}
