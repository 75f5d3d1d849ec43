package com.quasatec.gametimelibrary.nexstreaming;

/**
 * The player commands NexPlayerGuard queues, each with the state the player is in once the call
 * has returned. Commands the player completes later (open, start, resume, seek, stop) leave it in
 * a passing state that onAsyncCmdComplete settles.
 */
public enum NexPlayerCommand {
    INIT(NexPlayerState.INITIALIZED),
    OPEN(NexPlayerState.OPENING),
    START(NexPlayerState.STARTING),
    PAUSE(NexPlayerState.PAUSED),
    SEEK(NexPlayerState.STARTING),
    RESUME(NexPlayerState.STARTING),
    STOP(NexPlayerState.STOPPING),
    CLOSE(NexPlayerState.INITIALIZED),
    RELEASE(NexPlayerState.NOT_INITIALIZED);

    private final NexPlayerState afterSyncState;

    NexPlayerCommand(NexPlayerState afterSyncState) {
        this.afterSyncState = afterSyncState;
    }

    public NexPlayerState getAfterSyncState() {
        return afterSyncState;
    }
}
