/*
 * AbstractTask whose reaction to a timeout depends on mode: it notifies a ConsentListener, closes
 * a Stream and may start a ping on its MultiplexConnection, or closes a Socket. throwIfTimedOut
 * asks exit() whether the timeout fired and then throws the exception from newTimeoutException, a
 * SocketTimeoutException("timeout") in every mode. The target's type must match mode, or the casts
 * in timedOut throw ClassCastException.
 */
package net.valroza;

import app.core.StringAppender;

import helpers.InAppHelper;

import io.buffer.AbstractTask;
import io.buffer.NetLog;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

import net.concurrent.PingTask;
import net.concurrent.TaskScheduler;
import net.http.MultiplexConnection;
import net.http.Stream;

public final class TimeoutTask extends AbstractTask {
    // 0: the target is a ConsentListener, 1: a Stream, otherwise a Socket
    public final int mode;
    public final Object target;

    public TimeoutTask(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void timedOut() {
        switch (this.mode) {
            case 0:
                ((ConsentListener) this.target).onTimeout();
                return;
            case 1:
                {
                    ((Stream) this.target).closeLater(9);
                    MultiplexConnection connection = ((Stream) this.target).connection;
                    // The ping counters are read and updated under the connection's lock, so two
                    // concurrent timeouts cannot both pass the check with the same counters.
                    synchronized (connection) {
                        long acknowledged = connection.acknowledged;
                        long pingCount = connection.pingCount;
                        // a ping is still awaiting its acknowledgement
                        if (acknowledged < pingCount) {
                            return;
                        }
                        // Example: acknowledged 3 and pingCount 3 pass the check, pingCount
                        // becomes 4 and the deadline falls 1000000000 ns, one second, from now; a
                        // further timeout before acknowledged reaches 4 returns early.
                        connection.pingCount = pingCount + 1L;
                        connection.pingDeadline = System.nanoTime() + 1000000000;
                    }
                    // The ping is scheduled after the lock is released, with zero delay, under the
                    // connection's name plus " ping".
                    TaskScheduler scheduler = connection.scheduler;
                    String name = StringAppender.concat(new StringBuilder(), connection.name, " ping");
                    scheduler.schedule(new PingTask(name, connection), 0L);
                    return;
                }
            default:
                {
                    Socket s = (Socket) this.target;
                    // An Exception from close is only logged; an AssertionError is logged only
                    // when InAppHelper.isSocketNameFailure accepts it, and otherwise it is
                    // rethrown.
                    try {
                        s.close();
                    } catch (Exception e2) {
                        NetLog.logger.log(Level.WARNING, "Failed to close timed out socket " + s, e2);
                    } catch (AssertionError e) {
                        if (!InAppHelper.isSocketNameFailure(e)) {
                            throw e;
                        }
                        NetLog.logger.log(Level.WARNING, "Failed to close timed out socket " + s, e);
                    }
                    return;
                }
        }
    }

    /**
     * Throws SocketTimeoutException("timeout") with no cause when exit() reports true; any
     * throwable, checked or not, leaves through sneakyThrow unchanged, so no throws clause is
     * needed.
     */
    public void throwIfTimedOut() {
        try {
            if (exit()) {
                throw newTimeoutException(null);
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this path
            // ends.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Both branches build the same exception; a non-null cause is attached with initCause, so the
     * underlying I/O failure stays in the chain.
     */
    public IOException newTimeoutException(IOException cause) {
        switch (this.mode) {
            case 1:
                {
                    SocketTimeoutException socketTimeoutException = new SocketTimeoutException("timeout");
                    if (cause != null) {
                        socketTimeoutException.initCause(cause);
                    }
                    return socketTimeoutException;
                }
            default:
                {
                    SocketTimeoutException socketTimeoutException = new SocketTimeoutException("timeout");
                    if (cause != null) {
                        socketTimeoutException.initCause(cause);
                    }
                    return socketTimeoutException;
                }
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is,
        // whatever its type.
        throw (T) thrown;
    }
}
