/*
 * Holds a transport, an output wrapped in an OutputHolder, an encoder, and a mutable buffer size
 * that starts at 1 MiB.
 */
package app.platform.helpers;

public final class StreamWriter implements DataWriter {
  public final Transport transport;
  public final OutputHolder buffer;
  public final codec.Encoder encoder;
  public int bufferSize;

  public StreamWriter(Transport transport, Output output) {
    this.transport = transport;
    this.buffer = new OutputHolder(output);
    this.encoder = new codec.Encoder();
    // 1 MiB
    this.bufferSize = 1048576;
  }
}
