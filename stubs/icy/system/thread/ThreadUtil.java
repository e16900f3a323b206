// Stand-in for Icy's ThreadUtil: runs a task on a new background thread.
package icy.system.thread;

public class ThreadUtil
{
    public static void bgRun(Runnable runnable)
    {
        new Thread(runnable).start();
    }
}
