/*
 * Serializes calls to a NexPlayer so each runs only when the tracked state allows it, and lets
 * only one guard at a time drive its player. The public methods such as open, start, seek, pause,
 * resume and release only enqueue a Command. The constructor starts a pooled consumer thread that
 * waits until this guard is first in the shared guards list, then takes commands in order and
 * passes each to processCommand. State moves forward in two ways: synchronously just before each
 * call, and through NexPlayer's completion callbacks installed by setListener, which wake
 * awaitState. Taking RELEASE makes the consumer stop, close and release the player, leave the list
 * and wake the next guard.
 */
package com.quasatec.gametimelibrary.nexstreaming;

import android.content.Context;

import com.nexstreaming.nexplayerengine.NexPlayer;
import com.xtremelabs.utilities.Logger;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class enforces a more logical interaction with NexPlayer and runs the commands of one
 * guarded NexPlayer instance at a time.
 */
public class NexPlayerGuard {
    /**
     * The default bound in milliseconds, 15 000, for awaitState waits and for the caller's
     * blocking wait in init.
     */
    private static final int MAX_AWAIT_TIME_MS = 15_000;

    /**
     * The pool is shared by all guards. Each guard holds one thread for its whole life, because
     * consumeCommands blocks on the queue until RELEASE.
     */
    private static ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * A FIFO that the public methods fill from any thread and that only this guard's consumer
     * thread drains.
     */
    private BlockingQueue<Command> commands = new LinkedBlockingQueue<>();
    private NexPlayerState state = NexPlayerState.NOT_INITIALIZED;
    /**
     * The shared turn order. Guards are added at the tail on construction, and only the head
     * consumes commands. It is guarded by guardsLock, and guardsChangedSignal fires whenever a
     * guard is removed.
     */
    private static LinkedList<NexPlayerGuard> guards = new LinkedList<>();
    private static Lock guardsLock = new ReentrantLock();
    private static Condition guardsChangedSignal = guardsLock.newCondition();
    private Lock stateLock = new ReentrantLock();
    private Condition stateChangedSignal = stateLock.newCondition();
    /**
     * Null until setListener is called. doCommandImmediately reports failed commands to it, and
     * the wrapper built in setListener forwards NexPlayer callbacks to it.
     */
    private NexPlayer.IListener listener;

    /**
     * Never enqueued. consumeCommands passes it straight to processCommand during release, so the
     * CLOSE skip and wait rules still apply.
     */
    private Command closeCommand = new Command(NexPlayerCommand.CLOSE) {
        @Override
        public void run() {
            int result = nexPlayer.close();
            if (result != 0) {
                throw new IllegalStateException("Error calling close, " + result);
            }
        }
    };

    /**
     * Like closeCommand, it is used only while handling RELEASE, and the STOP rules in
     * processCommand decide whether it runs.
     */
    private Command stopCommand = new Command(NexPlayerCommand.STOP) {
        @Override
        public void run() {
            int result = nexPlayer.stop();
            if (result != 0) {
                throw new IllegalStateException("Error calling stop, " + result);
            }
        }
    };

    /**
     * The one player this guard drives. getGuardedPlayer exposes it, and calls made directly on it
     * bypass the queue and the state tracking.
     */
    private NexPlayer nexPlayer = new NexPlayer();

    /**
     * The guard is added to the list before its consumer starts, so the consumer's first head
     * check already finds it in the list.
     */
    public NexPlayerGuard() {
        guardsLock.lock();
        try {
            guards.add(this);
        } finally {
            guardsLock.unlock();
        }
        // The consumer starts at once. Commands queued before this guard's turn stay in the queue
        // until every earlier guard has released.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                consumeCommands();
            }
        });
    }

    /**
     * Wait until this guard is first in line, then process queued commands until released,
     * and finally hand the turn to the next guard.
     */
    private void consumeCommands() {
        try {
            guardsLock.lock();
            try {
                Logger.v("consumeCommands with guards %s", guards);
                // This is a loop because signalAll wakes every waiting guard and only the new head
                // may go on. For example, with guards [A, B, C], removing A wakes B and C; B finds
                // itself first and proceeds, while C waits again.
                while (!guards.get(0).equals(this)) {
                    Logger.d("Waiting for our turn %s in %s", this, guards);
                    guardsChangedSignal.await();
                }
            } finally {
                guardsLock.unlock();
            }
            while (true) {
                Logger.v("Waiting for next command");
                // take blocks until a command arrives. Interrupting the pool thread ends
                // consumption through the catch below.
                Command nextCommand = commands.take();
                Logger.v("Checking whether to run command %s in state %s", nextCommand, state);
                // RELEASE is expanded into stop, close and release so the player is torn down in
                // that order. processCommand skips stop or close when the current state shows they
                // never applied.
                if (nextCommand.getCommand() == NexPlayerCommand.RELEASE) {
                    processCommand(stopCommand);
                    processCommand(closeCommand);
                    processCommand(nextCommand);
                    Logger.v("Released, so not taking any more commands");
                    // After this break, any commands still queued behind RELEASE are never run.
                    break;
                }
                processCommand(nextCommand);
                Logger.v("Got to end state; %s other commands in queue %s", commands.size(), commands);
            }
        } catch (InterruptedException shutdown) {
            Logger.ex("Command consumption shutdown for " + this, shutdown);
        }
        // This is reached after release or after an interrupt. Removing this guard and signalling
        // lets the next guard in the list start consuming.
        guardsLock.lock();
        try {
            guards.remove(this);
            guardsChangedSignal.signalAll();
        } finally {
            guardsLock.unlock();
        }
    }

    /**
     * Process one command for a NexPlayer instance, waiting for or skipping it depending on the current state.
     */
    private void processCommand(Command command) {
        // Each case runs the command at once, waits for a state that permits it, or skips it with
        // a log. When awaitState times out, the command is dropped with no state change and no
        // listener error.
        switch (command.getCommand()) {
            case INIT:
                if (state == NexPlayerState.NOT_INITIALIZED) {
                    doCommandImmediately(command);
                } else {
                    Logger.v("Player has already been initialized");
                }
                break;
            case OPEN:
                if (awaitState(NexPlayerState.INITIALIZED)) {
                    doCommandImmediately(command);
                }
                break;
            case START:
                if (awaitState(NexPlayerState.OPENED)) {
                    doCommandImmediately(command);
                }
                break;
            case PAUSE:
            case SEEK:
            case RESUME:
                if (awaitState(NexPlayerState.PAUSED, NexPlayerState.STARTED)) {
                    doCommandImmediately(command);
                }
                break;
            case STOP:
                // STOP is skipped if START was never issued. If a start is still in progress, it
                // waits up to 2 000 ms for STARTED, then stops whether or not that state arrived.
                if (state == NexPlayerState.INITIALIZED || state == NexPlayerState.OPENING || state == NexPlayerState.OPENED) {
                    Logger.v("We are calling STOP without ever calling START, not calling STOP");
                } else if (state == NexPlayerState.STARTING || state == NexPlayerState.STARTED ||
                        state == NexPlayerState.PAUSED) {
                    if (state == NexPlayerState.STARTING) {
                        if (awaitState(2_000, NexPlayerState.STARTED)) {//TODO magic number
                            Logger.v("Starting finished");
                        } else {
                            Logger.v("Starting never finished");
                        }
                    }
                    doCommandImmediately(command);
                } else {
                    Logger.v("Not calling stop because state is %s", state);
                }
                break;
            case CLOSE:
                // CLOSE follows the same pattern as STOP. It is skipped before any open, waits up
                // to 2 000 ms for a pending stop to reach OPENED, and then closes either way.
                if (state == NexPlayerState.NOT_INITIALIZED || state == NexPlayerState.INITIALIZED) {
                    Logger.v("We are calling CLOSE without ever calling OPEN, not calling CLOSE");
                } else if (state == NexPlayerState.OPENING || state == NexPlayerState.OPENED ||
                        state == NexPlayerState.STOPPING) {
                    if (state == NexPlayerState.STOPPING) {
                        if (awaitState(2_000, NexPlayerState.OPENED)) {//TODO magic number
                            Logger.v("Stopping finished");
                        } else {
                            Logger.d("Stopping never finished");
                        }
                    }
                    doCommandImmediately(command);
                } else {
                    Logger.v("Not calling close because state is %s", state);
                }
                break;
            case RELEASE:
                // Release is skipped only while the state is still NOT_INITIALIZED; any other
                // state, including one after a failed or skipped stop or close, lets it run.
                if (state == NexPlayerState.NOT_INITIALIZED) {
                    Logger.v("We are calling RELEASE without ever calling INIT, not calling RELEASE");
                } else {
                    doCommandImmediately(command);
                }
                break;
        }
    }

    /**
     * Runs one command on the consumer thread and keeps the tracked state consistent with whether
     * the command succeeded.
     */
    private void doCommandImmediately(Command command) {
        Logger.v("Running %s current state is %s", command, state);
        NexPlayerState previousState = state;
        try {
            // The after-sync state is set before run(), so a completion callback from NexPlayer's
            // thread is not overwritten. If run() throws IllegalStateException the previous state
            // is restored and an UNKNOWN error is reported.
            moveToState(command.getCommand().getAfterSyncState());
            command.run();
        } catch (IllegalStateException processingError) {
            moveToState(previousState);
            Logger.ex("NexPlayer could not process our command " + command.getCommand(), processingError);
            if (listener != null) {
                listener.onError(nexPlayer, NexPlayer.NexErrorCode.UNKNOWN);
            }
        }
    }

    private boolean awaitState(NexPlayerState... desiredStateArray) {
        return awaitState(MAX_AWAIT_TIME_MS, desiredStateArray);
    }

    /**
     * Checks the state before every wait, so a state that has already been reached returns true at
     * once. The timeout applies to each wait, not in total: a signal that brings an unwanted state
     * starts a fresh full wait. On interrupt it restores the interrupt flag and reports whether
     * the state matches at that moment.
     */
    private boolean awaitState(int awaitTimeMs, NexPlayerState... desiredStateArray) {
        List<NexPlayerState> desiredStates = Arrays.asList(desiredStateArray);
        stateLock.lock();
        try {
            while (true) {
                if (desiredStates.contains(state)) {
                    return true;
                }
                Logger.d("Waiting for state %s to change to %s", state, desiredStates);
                if (!stateChangedSignal.await(awaitTimeMs, TimeUnit.MILLISECONDS)) {
                    Logger.w("Ran out of time waiting for state to change from %s to %s", state, desiredStates);
                    return false;
                }
            }
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
            return desiredStates.contains(state);
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Publishes the new state under stateLock and wakes every awaitState waiter. It is called both
     * from the consumer thread and from NexPlayer's callback thread.
     */
    private void moveToState(NexPlayerState state) {
        stateLock.lock();
        try {
            this.state = state;
            stateChangedSignal.signalAll();
        } finally {
            stateLock.unlock();
        }
        Logger.v("New state is %s", state);
    }

    /**
     * Queues an open. The consumer runs it only once the state is INITIALIZED, waiting up to 15 s
     * and dropping it otherwise.
     */
    public void open(final String path, final String smiPath, final String externalPDPath, final int type, final int transportType, final int bufferingTime) {
        commands.add(new Command(NexPlayerCommand.OPEN) {
            @Override
            public void run() {
                // A non-zero return value fails the command, so the state does not advance.
                int result = nexPlayer.open(path, smiPath, externalPDPath, type, transportType, bufferingTime);
                if (result != 0) {
                    throw new IllegalStateException("Error calling open, " + result);
                }
            }
        });
    }

    public NexPlayer getGuardedPlayer() {
        return nexPlayer;
    }

    /**
     * Queues a seek that runs only while the state is PAUSED or STARTED. msec goes straight to
     * NexPlayer.
     */
    public void seek(final int msec) {
        commands.add(new Command(NexPlayerCommand.SEEK) {
            @Override
            public void run() {
                int seek = nexPlayer.seek(msec);
                if (seek != 0) {
                    throw new IllegalStateException("Error calling seek " + msec + ", " + seek);
                }
            }
        });
    }

    /**
     * Queues a start that waits up to 15 s for OPENED. msec goes straight to NexPlayer.start.
     */
    public void start(final int msec) {
        commands.add(new Command(NexPlayerCommand.START) {
            @Override
            public void run() {
                int start = nexPlayer.start(msec);
                if (start != 0) {
                    throw new IllegalStateException("Error calling start, " + start);
                }
            }
        });
    }

    /**
     * Queues a pause. Like seek and resume, it waits for PAUSED or STARTED.
     */
    public void pause() {
        commands.add(new Command(NexPlayerCommand.PAUSE) {
            @Override
            public void run() {
                int result = nexPlayer.pause();
                if (result != 0) {
                    throw new IllegalStateException("Error calling pause, " + result);
                }
            }
        });
    }

    public void resume() {
        commands.add(new Command(NexPlayerCommand.RESUME) {
            @Override
            public void run() {
                int result = nexPlayer.resume();
                if (result != 0) {
                    throw new IllegalStateException("Error calling resume, " + result);
                }
            }
        });
    }

    /**
     * Queues a release. The consumer turns it into stop, close and release, then ends and hands
     * the turn to the next guard.
     */
    public void release() {
        commands.add(new Command(NexPlayerCommand.RELEASE) {
            @Override
            public void run() {
                nexPlayer.release();
            }
        });
    }

    /**
     * A snapshot of the tracked state. It can differ from NexPlayer's own state until the matching
     * completion callback arrives.
     */
    public NexPlayerState getState() {
        return state;
    }

    public boolean isInitialized() {
        return state != NexPlayerState.NOT_INITIALIZED;
    }

    /**
     * Wraps the caller's listener so that NexPlayer's callbacks update the tracked state before
     * they are forwarded. These updates are what wake awaitState on the consumer thread.
     */
    public void setListener(final NexPlayer.IListener listener) {
        this.listener = listener;
        nexPlayer.setListener(new NexPlayerListener(listener) {
            @Override
            public void onAsyncCmdComplete(NexPlayer nexPlayer, int message, int result, int message1, int message2) {
                Logger.v("onAsyncCmdComplete %s %s %s %s %s %s", nexPlayer, message, result, message1, message2, listener);
                // async command codes reported by NexPlayer
                switch (message) {
                    case 2:
                        // fall through
                    case 3:
                        NexPlayerGuard.this.moveToState(NexPlayerState.OPENED);
                        break;
                    case 5:
                        // fall through
                    case 6:
                        // fall through
                    case 7:
                        NexPlayerGuard.this.moveToState(NexPlayerState.STARTED);
                        break;
                    case 8:
                        NexPlayerGuard.this.moveToState(NexPlayerState.OPENED);
                        break;
                    case 9:
                        NexPlayerGuard.this.moveToState(NexPlayerState.PAUSED);
                        break;
                    case 10:
                        NexPlayerGuard.this.moveToState(NexPlayerState.STARTED);
                        break;
                    case 11:
                        // For code 11, the state comes from NexPlayer's own getState: PAUSED when
                        // it returns 4, STARTED otherwise.
                        if (nexPlayer.getState() == 4) {
                            NexPlayerGuard.this.moveToState(NexPlayerState.PAUSED);
                        } else {
                            NexPlayerGuard.this.moveToState(NexPlayerState.STARTED);
                        }
                        break;
                    default:
                        Logger.v("State unaffected by %s", message);
                }
                // Forwarding happens after the state change, so the caller's listener already sees
                // the updated guard state.
                if (listener != null) {
                    listener.onAsyncCmdComplete(nexPlayer, message, result, message1, message2);
                }
            }

            @Override
            public void onEndOfContent(NexPlayer nexPlayer) {
                // The end of content resets the tracked state to OPENED, so a later START or CLOSE
                // is accepted without a new open.
                NexPlayerGuard.this.moveToState(NexPlayerState.OPENED);
                if (listener != null) {
                    listener.onEndOfContent(nexPlayer);
                }
            }
        });
    }

    /**
     * Blocks the caller up to 15 s. The task runs only once this guard is head of the list and
     * earlier queued commands are done. On timeout or error it returns false and cancels the init
     * task, so the queued INIT command fails instead of initializing the player.
     */
    public boolean init(final Context context, final int logLevel) {
        // The FutureTask lets the calling thread wait for a result that is produced later on the
        // consumer thread.
        FutureTask<Boolean> initCommand = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nexPlayer.init(context, logLevel);
            }
        });
        commands.add(new Command(NexPlayerCommand.INIT) {
            @Override
            public void run() {
                // The task runs on the consumer thread. If init has already cancelled it, run does
                // nothing and get throws CancellationException, which makes the INIT command fail.
                initCommand.run();
                try {
                    if (!initCommand.get()) {
                        throw new IllegalStateException("Error calling init");
                    }
                } catch (InterruptedException | ExecutionException | CancellationException e) {
                    throw new IllegalStateException("Error calling init", e);
                }
            }
        });
        try {
            // The caller blocks here for up to 15 s, and that time includes waiting for earlier
            // guards and earlier queued commands.
            return initCommand.get(MAX_AWAIT_TIME_MS, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            Logger.ex("Timed out waiting for init to finish", ex);
            initCommand.cancel(false);
            return false;
        }
    }

    /**
     * The base of all queued work. It pairs the NexPlayerCommand, which processCommand switches on
     * and which supplies the after-sync state, with the NexPlayer call made in run.
     */
    private abstract class Command implements Runnable {
        private NexPlayerCommand command;

        Command(NexPlayerCommand command) {
            this.command = command;
        }

        public NexPlayerCommand getCommand() {
            return command;
        }

        public String toString() {
            return command.toString() + " for " + nexPlayer;
        }
    }

    public String toString() {
        return getClass().getSimpleName() + " {state: " + state + "}";
    }
}
