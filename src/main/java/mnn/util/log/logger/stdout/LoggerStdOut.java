/*
 * Implements Logger by writing each message to a caller-supplied PrintStream, with lock and unlock
 * doing nothing.
 */
package mnn.util.log.logger.stdout;

import java.io.PrintStream;

import mnn.util.log.Logger;

public class LoggerStdOut implements Logger
{
    private PrintStream stream;

    public LoggerStdOut(PrintStream stream)
    {
        this.stream = stream;
    }

    @Override
    public void lock()
    {
    }

    @Override
    public void unlock()
    {
    }

    @Override
    public void emit(String msg)
    {
        // print adds no line separator, so each message must carry its own.
        this.stream.print(msg);
    }
};
