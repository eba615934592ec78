/*
 * Holds an executor and three request inputs, and each create call submits a new DataSourceTask
 * built from this factory and returns that task's pending result.
 */
package app.platform.helpers;

public final class DataSourceFactory implements ResultSource<SourceData>
{
    public final TaskExecutor executor;
    public final RequestSettings config;
    public final VersionInfo provider;
    public final ClientInfo clientInfo;
    
    public DataSourceFactory(final TaskExecutor executor, final RequestSettings config, final VersionInfo provider, final ClientInfo clientInfo) {
        this.executor = executor;
        this.config = config;
        this.provider = provider;
        this.clientInfo = clientInfo;
    }
    
    @Override
    public final PendingResult<SourceData> create() {
        return this.executor.submit(new DataSourceTask(this, 0));
    }
}
