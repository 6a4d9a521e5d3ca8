package mnn.frame.common;

/**
 * Loader utility.<BR>
 * Implements the basic functions of a simple asynchronous loader.
 */
public class UtyLoader {

  /**
   * Task notify.
   */
  public interface UtyLoaderNotificationTarget {
    /**
     * Jobs performed in a separate thread. It is for internal use, do not use.
     * @param   loader    the loader
     */
    public void onScreenLoader(UtyLoader loader);
  }

  
  /**
   * The fields are read and written from both the loader thread and the caller, so access goes
   * through synchronized methods; startTime and thread are the exceptions.
   */
  private long startTime;
  private boolean ready,abort;
  private Thread thread;
  private String abortReason;
  private UtyLoaderNotificationTarget task;
  private int progress;
  
  
  /**
   * Class constructor. The task starts automatically.
   * @param   task      the task
   */
  public UtyLoader(UtyLoaderNotificationTarget task){
    this(task, true);
  }

  
  /**
   * Class constructor. You can choose whether to start automatically or wait to call explicitly the start() method.
   * @param   utyLoaderNotificationTarget   the task
   * @param   autostart                     if true the task starts automatically 
   */
  public UtyLoader(UtyLoaderNotificationTarget utyLoaderNotificationTarget, boolean autostart){ 
    task = utyLoaderNotificationTarget;
    abort = false;
    ready = false;
    progress = 0;
    abortReason = "";
    thread = new Thread(new Runnable(){
      public void run(){   
        // An abort requested before the thread runs skips the task entirely.
        if(!isAbort()){
          try{
          task.onScreenLoader(UtyLoader.this);
          }catch(Exception x){
            // Any exception from the task is turned into an abort, so a failed task never becomes
            // ready.
            abort("Unknown Error");
          }
        }
        // Ready is set only when no abort happened, so a caller waiting on isReady must also check
        // isAbort or it may wait forever.
        if(!isAbort())
          setReady(true);
      }
    });
    thread.setName("Loader");
    if(autostart)
      this.start();
  }

  
  /**
   * Start thread.
   */
  public void start(){
    thread.start();
    // startTime is set after the thread is started, so getElapsed before start() measures from
    // zero.
    startTime = System.currentTimeMillis();
  }
  
  
  /**
   * Abort current active loading.
   */
  public synchronized void abort(){
    abort("");
  }
  
  
  /**
   * Abort current active loading and set the abort message.
   * @param   err   abort message
   */
  public synchronized void abort(String err){
    abort = true;
    abortReason = err;
  }
  
  
  /**
   * Returns true if the loading has been stopped.
   * @return   true only if the abort() method has been called 
   */
  public synchronized boolean isAbort(){
    return abort;
  }
  
  
  /**
   * Set progress value.
   * @param x   value
   */
  public synchronized void setProgress(int x){
    progress = x;
  }
  
  
  /**
   * Returns the last burden value entered by the setProgress() method.
   * @return  value
   */
  public final synchronized int getProgress(){
    return progress;
  }

  
  /**
   * Returns the abort message.
   * @return   abort message 
   */
  public final synchronized String getAbortReason(){
    return abortReason;
  }
  
  
  /**
   * Returns true if the task is closed.
   * @return  true if the task is close
   */
  public final synchronized boolean isReady(){
    return ready;
  }
  
  
  /**
   * Returns the full time since the execution of the start method.
   * @return    time since the execution of the start method
   */
  public final long getElapsed(){
    return System.currentTimeMillis() - startTime;
  }
  
  
  /**
   * Proper use of the method is for internal library use only.<br>
   * Set the ready state to the task.
   * @param   x     ready state
   */
  protected synchronized void setReady(boolean x){
    ready = x;
  }
  
}
