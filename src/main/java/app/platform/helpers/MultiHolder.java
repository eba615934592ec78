/*
 * A general-purpose holder whose kind, fixed by the constructor, decides what source and store
 * contain. Kinds are response source/listener (0), TextView (1), billing context/receiver (2),
 * task dispatcher with a map (3) and a weak throwable map with a reference queue (4). Each method
 * casts source and store to the types of one particular kind. Calling a method meant for another
 * kind will fail its cast.
 */
package app.platform.helpers;

import android.content.Context;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import app.ads.ReceiverCallback;
import app.billing.BillingListener;
import app.billing.BillingReceiver;
import app.logging.BillingLogger;
import app.overlay.TaskRunnable;

public final class MultiHolder {
    /**
     * Kind values 0 through 4 match the five constructors, in the order they appear below.
     */
    public final int kind;
    public Object source;
    public Object store;

    public final List<Throwable> getSuppressed(Throwable throwable, boolean create) {
        // drop entries whose throwables have been collected
        while (true) {
            // Only valid for kind 4. Keys whose throwables were garbage-collected are queued on
            // source and removed here before each lookup, so the map does not keep dead entries.
            Reference<? extends Throwable> reference = ((ReferenceQueue<Throwable>) this.source).poll();
            if (reference == null) {
                break;
            }
            ((ConcurrentHashMap) this.store).remove(reference);
        }
        // The lookup key carries no queue because it is only used for matching. Only keys that are
        // inserted need to be tied to the queue for cleanup.
        List<Throwable> list = (List<Throwable>) ((ConcurrentHashMap) this.store).get(new ThrowableKey(throwable, null));
        if (!create) {
            return list;
        }
        if (list != null) {
            return list;
        }
        // Vector is synchronized, so several threads can append suppressed throwables to one list.
        // Initial capacity 2.
        Vector vector = new Vector(2);
        // putIfAbsent resolves races. If two threads create lists for the same throwable, both get
        // back the first list stored, and the other new Vector is dropped.
        List<Throwable> existing = (List<Throwable>) ((ConcurrentHashMap) this.store)
                .putIfAbsent(new ThrowableKey(throwable, (ReferenceQueue) this.source), vector);
        return existing == null ? vector : existing;
    }

    public final TextClassifier getTextClassifier() {
        TextClassifier textClassifier = (TextClassifier) this.source;
        if (textClassifier != null) {
            return textClassifier;
        }
        // Kind 1. An explicitly held classifier wins; otherwise the view context's system
        // classifier is used. TextClassifier.NO_OP is the fallback when that service is missing.
        TextClassificationManager textClassificationManager = (TextClassificationManager) ((TextView) this.store).getContext().getSystemService(TextClassificationManager.class);
        return textClassificationManager != null ? textClassificationManager.getTextClassifier() : TextClassifier.NO_OP;
    }

    public MultiHolder(ResponseSource responseSource, ResponseListener responseListener) {
        this.kind = 0;
        this.store = responseSource;
        this.source = responseListener;
    }

    public MultiHolder(TextView textView) {
        this.kind = 1;
        this.store = textView;
    }

    public MultiHolder(Context context, ReceiverCallback callback, BillingListener listener) {
        this.kind = 2;
        this.store = context;
        this.source = new BillingReceiver(this, callback, listener);
    }

    public MultiHolder(TaskDispatcher dispatcher) {
        this.kind = 3;
        this.source = dispatcher;
        this.store = new ConcurrentHashMap();
    }

    public MultiHolder() {
        this.kind = 4;
        // Initial capacity 16, load factor 0.75 and concurrency level 10 for the kind-4 throwable
        // map.
        this.store = new ConcurrentHashMap(16, 0.75f, 10);
        this.source = new ReferenceQueue();
    }

    public final MultiHolder addEntry(ValueHolder entry) {
        ((Map) this.store).put("", entry.value);
        return this;
    }

    /**
     * store must be a Map (kind 3 or 4). Those are ConcurrentHashMaps, so a null key or value
     * throws NullPointerException.
     */
    public final MultiHolder putString(String key, String value) {
        ((Map) this.store).put(key, value);
        return this;
    }

    public final void unregister() {
        switch (this.kind) {
            case 2:
                BillingReceiver receiver = (BillingReceiver) this.source;
                Context context = (Context) this.store;
                // Unregistering twice only logs a warning, because the registered flag is cleared
                // after the first successful unregister.
                if (!receiver.registered) {
                    BillingLogger.warn("BillingBroadcastManager", "Receiver is not registered.");
                    break;
                } else {
                    context.unregisterReceiver((BillingReceiver) receiver.manager.source);
                    receiver.registered = false;
                    break;
                }
            default:
                ((TaskDispatcher) this.source).executor.execute(new TaskRunnable(this, 2));
                break;
        }
    }
}
