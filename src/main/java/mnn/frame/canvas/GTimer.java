/*
 * Runs a Runnable again and again on its own thread at a fixed period in milliseconds. GScreen
 * uses it for its update and render ticks. The loop waits on the thread object as a monitor, so
 * stop and wake can cut a wait short with notify, and each wait is shortened by the time the last
 * run took. The ready and pause flags are volatile because other threads set them while the loop
 * reads them. start must be called once after construction; stop ends the loop at its next check,
 * and a run that throws also ends it.
 */
package mnn.frame.canvas;

import mnn.util.log.Log;

public class GTimer implements Runnable
{
    private Log log;

    private int delay;
    private volatile boolean ready, pause;

    private Runnable target;
    private Thread thread;

    public GTimer(Log _log, int period, String tid, Runnable target)
    {
        log = new Log(_log);
        log.setModuleIdAppend(tid);

        this.delay = period;
        this.target = target;

        this.thread = new Thread(this);
        this.thread.setName(tid.toLowerCase());

        // flags
        ready = true;
        pause = false;
    }

    public void start()
    {
        log.Emit(Log.LogLevel_Event, "exec thread start");
        thread.start();
    }

    public void stop()
    {
        log.Emit(Log.LogLevel_Event, "exec thread stop");
        // ready is cleared before the notify, so the woken loop exits at its check instead of
        // running the target once more.
        ready = false;
        synchronized (thread)
        {
            thread.notify();
        }
    }

    public void setPause(boolean _pause)
    {
        log.Emit(Log.LogLevel_Event, "exec thread paused " + _pause);
        this.pause = _pause;
        if(!pause) wake();
    }

    // wake from sleep
    public final void wake()
    {
        synchronized (thread)
        {
            // Notifies only while the timer is running; a notify ends the current wait early, so
            // the next tick comes sooner.
            if (ready) thread.notify();
        }
    }

    // run
    public final void run()
    {
        log.Emit(Log.LogLevel_Event, "thread run");

        // set actual delay
        int actual_delay = delay;

        // set min target delay
        int target_delay_min = Math.max(delay / 10, 10);

        // loop
        while (ready)
        {
            // wait
            synchronized (thread)
            {
                try
                {
                    // While paused the target is skipped, and the flags are rechecked at least
                    // once a second, or sooner when setPause(false) notifies.
                    if (pause)
                    {
                        thread.wait(1000L);
                        continue;
                    }
                    else
                    {
                        // dont wait all time
                        thread.wait(actual_delay);
                    }
                }
                catch (Exception e)
                {
                }
            }

            // init time
            long t_init = System.nanoTime();
            // A stop that arrived during the wait ends the loop here without one more run.
            if (!ready) break;

            // run
            try
            {
                target.run();
            }
            catch (Exception e)
            {
                log.EmitException(Log.LogLevel_Error, "Timer exception", e);
                break;
            }

            // recalculate actual delay based on the elapsed time
            int elapsed_time = (int) ((System.nanoTime() - t_init) * 1.0E-6);
            // With delay 16, a 5 ms run gives a next wait of 11. A 20 ms run gives -4, which is
            // replaced by max(16/10, 10) = 10, so the wait is never 0, which would block until a
            // notify.
            actual_delay = (delay - elapsed_time);
            if (actual_delay <= 0) actual_delay = target_delay_min;
        }

        log.Emit(Log.LogLevel_Event, "thread end");
    }
}
