package app.work.constraints;

import android.content.Context;

import java.util.List;

import q1.f_2;

import w1.e_2;
import w1.g_2;
import w1.h_2;

import y1.j_2;

/**
 * Checks work specs against a fixed set of constraint controllers.
 */
public class WorkConstraintsTracker implements w1.c_2.a_2 {

    public static final String TAG = f_2.e("WorkConstraintsTracker");

    public final w1.c_2<?>[] controllers;
    public final ConstraintsCallback callback;
    public final Object lock;

    public WorkConstraintsTracker(
            Context context,
            b2.a_2 taskExecutor,
            ConstraintsCallback callback) {
        Context appContext = context.getApplicationContext();
        this.callback = callback;
        this.controllers = new w1.c_2[]{
                new w1.a_2(appContext, taskExecutor),
                new w1.b_2(appContext, taskExecutor),
                new h_2(appContext, taskExecutor),
                new w1.d_2(appContext, taskExecutor),
                new g_2(appContext, taskExecutor),
                new w1.f_2(appContext, taskExecutor),
                new e_2(appContext, taskExecutor)
        };

        // All reads and writes of controller state below go through this one lock.
        lock = new Object();
    }

    /**
     * Replaces the tracked work specs with the given list of work specs.
     *
     * @param workSpecs The new list of tracked work specs
     */
    public void replaceWorkSpecs(List<j_2> workSpecs) {
        // The listener is detached before the specs are swapped and attached again afterwards, so
        // callbacks never see a half-replaced set.
        synchronized (lock) {
            // Remove listener for controllers
            for (w1.c_2 controller : controllers) {
                if (controller.d != null) {
                    controller.d = null;
                    // Called only when the listener really changed, so a controller with no
                    // listener is not touched again.
                    controller.e();
                }
            }

            // Replace WorkSpecs
            for (w1.c_2<?> controller : controllers) {
                controller.d(workSpecs);
            }

            // Add listener back to the controllers
            for (w1.c_2 controller : controllers) {
                if (controller.d != this) {
                    controller.d = this;
                    controller.e();
                }
            }
        }
    }

    /**
     * Clears the tracked work spec ids of every controller.
     */
    public void reset() {
        synchronized (lock) {
            for (w1.c_2 controller : controllers) {
                // Controllers with nothing tracked are skipped, so their callback is not fired for
                // an empty clear.
                if (!controller.a.isEmpty()) {
                    controller.a.clear();
                    controller.c.b(controller);
                }
            }
        }
    }

    /**
     * Returns false when any controller holds the given work spec back, true otherwise.
     */
    public boolean areAllConstraintsMet(String workSpecId) {
        synchronized (lock) {
            for (w1.c_2 controller : controllers) {
                Object value = controller.b;
                // A controller counts only when it has a value, that value satisfies c, and it
                // tracks this id; the first match ends the scan.
                if (value != null && controller.c(value) && controller.a.contains(workSpecId)) {
                    f_2.c().a(
                            TAG,
                            String.format("Work %s constrained by %s",
                                    workSpecId,
                                    controller.getClass().getSimpleName()));
                    return false;  // WorkSpec is constrained.
                }
            }
            return true;
        }
    }
}
