/*
 * For each load, builds a new signal component from the config loader. It injects the request
 * settings, extras, time source and shared holder, then prepares and runs the component's signal
 * request.
 */
package app.platform.helpers;

import android.os.Bundle;

public final class SignalRequestLoader extends SignalLoader<LoadedSignals> {


  public final ComponentRoot configLoader;
  public final MultiHolder signalHost;
  public final RequestModuleBuilder requestBuilder;
  public final TimeProvider timeProvider;

  public SignalRequestLoader(
    ComponentRoot configLoader,
    MultiHolder signalHost,
    RequestModuleBuilder requestBuilder,
    TimeProvider timeProvider
  ) {
    this.configLoader = configLoader;
    this.signalHost = signalHost;
    this.requestBuilder = requestBuilder;
    this.timeProvider = timeProvider;
  }

  @Override
  public final AsyncResult<LoadedSignals> loadSignals(RequestSettings spec, Bundle extras) {
      SignalComponentBuilder host = this.configLoader.newBuilder();
      RequestModuleBuilder requestBuilder = this.requestBuilder;
      // The shared requestBuilder is updated in place on every call; RequestModule is built from
      // it right after, with this call's settings and extras.
      requestBuilder.settings = spec;
      requestBuilder.extras = extras;
      host.requestModule = new RequestModule(requestBuilder);
      host.timeSource = timeProvider;
      host.holder = this.signalHost;
      host.outputHolder = new OutputHolder(null);
      SignalRequest<LoadedSignals> signalRequest = host.build().signalRequest();
      // The result of prepare is passed straight to execute, so prepare always runs first.
      return signalRequest.execute(signalRequest.prepare());
  }
}
