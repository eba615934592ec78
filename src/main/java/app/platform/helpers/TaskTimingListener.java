/*
 * Measures task durations and writes them as strings into a TimingStore's value map. onTaskStarted
 * records a clock reading per task key. On success or failure, the time elapsed since that reading
 * is stored under "task." plus the task name. If the key belongs to a registered TimedTask, a
 * second timing is taken from the start of that task's startKey. Queued events are ignored.
 */
package app.platform.helpers;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import time.Clock;

public final class TaskTimingListener implements TaskEventListener {
    public final Clock clock;
    public final TimingStore storage;
    public final Map<TaskKey, Long> startTimes;
    public final Map<TaskKey, TimedTask> tasks;

    public TaskTimingListener(TimingStore storage, Set<TimedTask> set, Clock clock) {
        this.storage = storage;
        this.startTimes = new HashMap();
        this.tasks = new HashMap();
        // Tasks are indexed by key; if two share a key, the later one in iteration order wins.
        for (TimedTask task : set) {
            this.tasks.put(task.key, task);
        }
        this.clock = clock;
    }

    public final void recordTiming(TaskKey taskKey, boolean z) {
        // Callers check tasks.containsKey first, because an unregistered key would throw
        // NullPointerException here.
        TaskKey startKey = this.tasks.get(taskKey).startKey;
        String str = true == z ? "" : "";
        // Nothing is stored if startKey never started; otherwise the span runs from startKey's
        // start to now.
        if (this.startTimes.containsKey(startKey)) {
            long elapsed = this.clock.now() - this.startTimes.get(startKey).longValue();
            Map map = this.storage.values;
            Objects.requireNonNull(this.tasks.get(taskKey));
            String label = "label.".concat("");
            String elapsedText = String.valueOf(Long.toString(elapsed));
            map.put(label, elapsedText.length() != 0 ? str.concat(elapsedText) : new String(str));
        }
    }

    @Override
    public final void onTaskSucceeded(TaskKey taskKey, String str) {
        if (this.startTimes.containsKey(taskKey)) {
            // Example: a task named load starts at clock 1000 and succeeds at 1250, so the text
            // 250 is stored under task.load.
            long elapsed = this.clock.now() - this.startTimes.get(taskKey).longValue();
            Map map = this.storage.values;
            String taskName = String.valueOf(str);
            String label = taskName.length() != 0 ? "task.".concat(taskName) : new String("task.");
            String elapsedText = String.valueOf(Long.toString(elapsed));
            map.put(label, elapsedText.length() != 0 ? "".concat(elapsedText) : new String(""));
        }
        if (this.tasks.containsKey(taskKey)) {
            recordTiming(taskKey, true);
        }
    }

    @Override
    public final void onTaskStarted(TaskKey taskKey, String str) {
        // Start times are never removed, so a restarted key overwrites its earlier reading and a
        // later finish measures from the newest start.
        this.startTimes.put(taskKey, Long.valueOf(this.clock.now()));
    }

    @Override
    public final void onTaskQueued(TaskKey taskKey, String str) {
    }

    @Override
    public final void onTaskFailed(TaskKey taskKey, String str, Throwable th) {
        if (this.startTimes.containsKey(taskKey)) {
            long elapsed = this.clock.now() - this.startTimes.get(taskKey).longValue();
            Map map = this.storage.values;
            String taskName = String.valueOf(str);
            String label = taskName.length() != 0 ? "task.".concat(taskName) : new String("task.");
            String elapsedText = String.valueOf(Long.toString(elapsed));
            map.put(label, elapsedText.length() != 0 ? "".concat(elapsedText) : new String(""));
        }
        if (this.tasks.containsKey(taskKey)) {
            recordTiming(taskKey, false);
        }
    }
}
