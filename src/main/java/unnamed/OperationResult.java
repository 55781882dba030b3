package unnamed;

/** Outcome of saving or sharing a document: its code and the messages of the job. */
public class OperationResult {
    private ResultCode code;
    private final MessageSink monitor;

    public OperationResult() {
        this(ResultCode.NONE, new MessageSink() {
        });
    }

    public OperationResult(ResultCode code, MessageSink monitor) {
        this.code = code;
        this.monitor = monitor;
    }

    public ResultCode getCode() {
        return code;
    }

    public void setCode(ResultCode code) {
        this.code = code;
    }

    /** Where the job's messages go. */
    public MessageSink getMonitor() {
        return monitor;
    }
}
