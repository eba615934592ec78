/*
 * Signal task that invokes a reflected static method with the environment payload and records the
 * outcome in the signal proto as a small result code.
 */
package app.platform.helpers;

import java.lang.reflect.InvocationTargetException;

public final class ReflectiveFlagSetter extends ReflectedSignalTask {

    public ReflectiveFlagSetter(SignalLogger logger, SignalConfig frc, int i) {
        super(logger, "1awJYzD+83j7B9eX6wfFcblqRy0I5IsvjjNLhcUURSjwWlhd1c9W/cfZ/PPMWvlS", "HJEi+2IOFxRSipNp6qbDeqGjXnf50mdvT5qWzt7Vsy8=", frc, i, 73);
    }

    @Override
    public final void collectSignal() throws IllegalAccessException {
        try {
            // Code 2 means the method returned true and 1 means false; code 3 in the catch marks
            // that the invoked method itself threw.
            int i = ((Boolean) this.method.invoke(null, this.environment.payload)).booleanValue() ? 2 : 1;
            SignalProtoBuilder builder = this.builder;
            // copyOnWrite runs before the first write, and clearing needsCopy makes later writes
            // skip it. The catch branch repeats this because the failure can come before any copy.
            if (builder.needsCopy) {
                builder.copyOnWrite();
                builder.needsCopy = false;
            }
            SignalProto.setResult((SignalProto) builder.message, i);
        } catch (InvocationTargetException e) {
            SignalProtoBuilder failedBuilder = this.builder;
            if (failedBuilder.needsCopy) {
                failedBuilder.copyOnWrite();
                failedBuilder.needsCopy = false;
            }
            SignalProto.setResult((SignalProto) failedBuilder.message, 3);
        }
    }
}
