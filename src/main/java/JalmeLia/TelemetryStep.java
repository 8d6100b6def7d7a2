/*
 * Wraps a plan step so that each row it moves to is reported through telemetry.track, unless the
 * connection's DisableTelemetry setting is true. close releases the connection and telemetry
 * references after closing the underlying step.
 */
package JalmeLia;

class TelemetryStep extends PlanStep {
    protected Connection configuration;
    protected boolean telemetryDisabled;
    protected QueryOptions telemetry;
    protected QueryOptions monitor;
    protected Connection owner;
    protected boolean muted;

    protected TelemetryStep(final Connection configuration, final QueryPlan queryPlan, final QueryOptions telemetry) {
        super(queryPlan);
        this.configuration = configuration;
        this.telemetry = telemetry;
        // Read once when the step is built; changing the setting afterwards has no effect on this
        // step.
        this.telemetryDisabled = configuration.getBoolean("DisableTelemetry", false);
        this.monitor = telemetry;
        this.owner = configuration;
        this.muted = this.telemetryDisabled;
    }

    @Override
    public boolean next() throws Exception {
        if (super.next()) {
            if (this.telemetry != null && !this.telemetryDisabled) {
                // Tracking happens only when a row was actually produced; the call that reports
                // the end of data tracks nothing.
                this.telemetry.track(this.configuration, 3, 1);
            }
            return true;
        }
        return false;
    }

    @Override
    public void close() throws Exception {
        super.close();
        // With telemetry now null, any later next call skips tracking instead of failing.
        this.configuration = null;
        this.telemetry = null;
    }
}
