/*
 * Runs a reflected static method on a value captured at construction and stores the returned long
 * in the message being built. Nothing happens when no counter source is given.
 */
package app.platform.helpers;

import java.lang.reflect.InvocationTargetException;

public final class ReflectiveTask extends ReflectionTaskBase
{
    public final CounterSource source;
    public long value;
    
    public ReflectiveTask(final DexLoaderHost host, final SignalSource signalSource, final int n, final CounterSource source) {
        super(host, "/PoX3bCyipS3p2k7kjc4HvQ27M63u+31cicZbFfWzwv/nsnLRaohqBhTdPid92VG", "Empsd+ouV88t4n5YSBzcvDK1RtnsR/tpf2QPTdrQaLw=", signalSource, n, 53);
        this.source = source;
        if (source != null) {
            // The value is read only once here, so execute does not see later changes to the
            // source.
            this.value = source.currentValue();
        }
    }
    
    @Override
    public final void execute() throws IllegalAccessException, InvocationTargetException {
        if (this.source != null) {
            final MessageBuilder messageBuilder = this.builder;
            final long result = (Long) method.invoke(null, this.value);
            // The builder copies its instance before the first write and clears the flag, so later
            // writes skip the copy.
            if (messageBuilder.needsCopy) {
                messageBuilder.copyOnWrite();
                messageBuilder.needsCopy = false;
            }
            SignalMessage.setValue((SignalMessage) messageBuilder.instance, result);
        }
    }
}
