/*
 * Runs a fixed-size off-screen frame and presents it on a panel. Two optional timers drive it: one
 * calls the update hook, and the other asks the panel to repaint. The panel's paint call then
 * renders into the buffer and draws it centered or scaled on the panel. Subclasses override the
 * empty on-screen hooks for load, save, update, render, input and destroy. One lock object
 * serializes the update, input, paint, pause and destroy paths, and the end flag makes the update,
 * input and render callbacks skip their hooks once destroy begins. prepare must run before start,
 * and setGPanel before the first render tick, because rendering and size checks go through the
 * panel.
 */
package mnn.frame.canvas;

import java.util.HashMap;

import mnn.config.GConfig;
import mnn.frame.base.GFactory;
import mnn.frame.base.GGraphics;
import mnn.frame.base.GImage;
import mnn.frame.base.GMatrix;
import mnn.frame.base.GPanel;
import mnn.frame.base.GPoint;
import mnn.util.log.Log;

public abstract class GScreen
{
    /**
     * Chooses how adjustScreenAT maps the buffer onto the panel: None centers it at native size,
     * Fit stretches it to the panel, BestFit scales both axes by one zoom to the largest size that
     * fits and centers it, and BestFitOnReduce does the same but never zooms above 1.
     */
    public enum eResizeMode
    {
        None,
        Fit,
        BestFit,
        BestFitOnReduce
    }

    protected Log log;

    // state flags
    private boolean end, pause;
    /**
     * Monitor shared by the update, input, paint, pause and destroy paths; holding it keeps their
     * hooks from overlapping and keeps the buffer from being drawn while a hook renders into it.
     */
    private Object lock = new Object();

    // internal screen buffer
    private GImage screen_buffer;
    private GGraphics screen_bufferG;

    // Settings
    private GConfig cfg;

    // Timing
    private GTimer timer_render;
    private GTimer timer_update;
    private int update_fps, update_period;
    private int render_fps, render_period;

    // Visual
    private GPanel gpanel;
    private GActivity activity;
    /**
     * Created in prepare, so paramsGet and paramsPut need prepare to have run first; destroy
     * clears it.
     */
    private HashMap<String, String> mapParams;

    // Canvas AffineTransform
    private GMatrix panel_at;
    /**
     * Buffer size; stays -1 unless prepare gets two positive sizes or setScreenSize is called.
     */
    private int screen_x, screen_y;
    private eResizeMode panel_resize;
    /**
     * Last panel size seen by checkSize; the -1 start value makes the first paint always count as
     * a resize.
     */
    private int panel_x, panel_y;
    /**
     * Counts paints since the last layout change; while it is under 2 the panel is cleared to
     * black before drawing, so the margins are wiped on two consecutive paints.
     */
    private int erase_background;
    /**
     * True when buffer and panel have the same size; the buffer is then drawn unscaled at 0,0 and
     * input coordinates are passed through unchanged.
     */
    private boolean fast_draw;

    // Tmp
    private GPoint at_inverse_cache = new GPoint(0, 0);

    // ========================

    public GScreen()
    {
    }

    public GScreen(Log l, GActivity _activity, int _screen_x, int _screen_y, eResizeMode _res, int update_fps, int render_fps)
    {
        prepare(l, _activity, _screen_x, _screen_y, _res, update_fps, render_fps);
    }

    /**
     * Sets up timing, the buffer, the config and the params map, then calls onScreenLoad; the
     * timers are created only later, in start. A period is whole milliseconds per frame:
     * update_fps 60 gives 1000/60.0 = 16.67, truncated to 16, while a rate of 0 or less gives
     * period 0 and no timer.
     */
    public void prepare(Log l, GActivity _activity, int _screen_x, int _screen_y, eResizeMode _res, int update_fps, int render_fps)
    {
        log = l;
        activity = _activity;

        // check timing
        log.Emit(Log.LogLevel_Info, "Create screen " + _screen_x + "x" + _screen_y + " " + _res.toString() + " (UFPS=" + update_fps + ",RFPS=" + render_fps + ")");
        this.update_fps = update_fps;
        update_period = ((this.update_fps > 0) ? ((int)(1000 / (double)this.update_fps)) : 0);

        this.render_fps = render_fps;
        render_period = ((this.render_fps > 0) ? ((int)(1000 / (double)this.render_fps)) : 0);

        // init
        mapParams = new HashMap<String, String>();

        panel_y = panel_x = -1;
        panel_at = GFactory.createGTransform();
        panel_resize = _res;

        screen_y = screen_x = -1;
        // With a non-positive size no buffer is made, and paint then draws nothing until
        // setScreenSize creates one.
        if (_screen_x > 0 && _screen_y > 0)
        {
            // buffered draw
            screen_buffer = GFactory.createGImage(_screen_x, _screen_y);
            screen_bufferG = screen_buffer.getGGraphics();

            // save internal screen size
            screen_x = _screen_x;
            screen_y = _screen_y;
        }

        // Settings
        cfg = GFactory.loadConfig(getSettingsName(), true);

        // init settings
        onScreenLoad();

        pause = end = false;
    }

    /**
     * Rebuilds the transform at once with the current panel size and resets the erase counter, so
     * the old margins are cleared on the next paints.
     */
    protected void setResizeMode(eResizeMode _res)
    {
        log.Emit(Log.LogLevel_Info, "Updating Resize Mode [" + panel_resize + "] -> [" + _res + "]");
        panel_resize = _res;

        adjustScreenAT();
        erase_background = 0;
    }

    /**
     * The old buffer is destroyed and a new one is created; its content is not carried over, so
     * the subclass has to draw the frame again.
     */
    protected void setScreenSize(int _screen_x, int _screen_y)
    {
        // update screen size
        log.Emit(Log.LogLevel_Info, "Updating Screen Size [" + screen_x + "x" + screen_y + "] -> [" + _screen_x + "x" + _screen_y + "]");
        screen_x = _screen_x;
        screen_y = _screen_y;

        // update internal screen buffer
        if (screen_buffer != null) screen_buffer.destroy();
        screen_buffer = GFactory.createGImage(screen_x, screen_y);
        screen_bufferG = screen_buffer.getGGraphics();

        // update view transform
        adjustScreenAT();
        erase_background = 0;
    }

    public final GActivity getActivity()
    {
        return activity;
    }

    public final GActivityUty getActivityUty()
    {
        return activity.getActivityUty();
    }

    /**
     * Each timer runs on its own thread and calls back into the lock-guarded onTimerUpdate or
     * onTimerRender; a period of 0 leaves that timer null, so nothing drives it.
     */
    public void start()
    {
        // prepare update timer
        if (update_period > 0)
        {
            timer_update = new GTimer(log, update_period, "GUpdate",
                    new Runnable()
                    {
                        public final void run()
                        {
                            onTimerUpdate();
                        }
                    });
            timer_update.start();
        }

        // prepare render timer
        if (render_period > 0)
        {
            timer_render = new GTimer(log, render_period, "GRender",
                    new Runnable()
                    {
                        public final void run()
                        {
                            onTimerRender();
                        }
                    });
            timer_render.start();
        }
    }

    public void setPause(boolean _pause)
    {
        // A paused GTimer skips its target, so new ticks stop here, though a tick already running
        // may still finish.
        if (timer_update != null) timer_update.setPause(_pause);
        if (timer_render != null) timer_render.setPause(_pause);
        // Save and load run only when the state actually changes, so repeated calls with the same
        // value do nothing extra; they run under the lock, like the other hooks.
        synchronized (lock)
        {
            if (!isPause() && _pause) onScreenSave();
            else if (isPause() && !_pause) onScreenLoad();
            pause = _pause;
        }
    }

    public boolean isPause()
    {
        return pause;
    }

    /**
     * end is set before the lock is taken, so a callback already waiting on the lock sees it and
     * skips its hook. The save hook runs only when the screen is not paused, because pausing has
     * already saved.
     */
    public void destroy()
    {
        // stop timer
        end = true;
        synchronized (lock)
        {
            // save if no paused
            if (!isPause()) onScreenSave();
            // Stopping only signals the timer threads; they leave their loops at the next check
            // and are not joined here.
            if (timer_update != null) timer_update.stop();
            if (timer_render != null) timer_render.stop();

            // release params
            if (mapParams != null) mapParams.clear();

            // release screen resources
            onScreenDestroy();

            // destroy
            if (gpanel != null) gpanel.destroy();
            if (screen_buffer != null) screen_buffer.destroy();

            GFactory.setDelegate(null);

            // null
            activity = null;
            gpanel = null;
            screen_buffer = null;
            timer_render = null;
            timer_update = null;
        }
    }

    public final GPanel getGPanel()
    {
        return gpanel;
    }

    public final int getScreenX()
    {
        return screen_x;
    }

    public final int getScreenY()
    {
        return screen_y;
    }

    public final int getFPS()
    {
        return update_fps;
    }

    /**
     * Converts a duration to update ticks plus one, and needs a positive update rate: with a 16 ms
     * period, 100 ms gives 100/16 = 6, plus 1 = 7.
     */
    public final int getTicks(int millis)
    {
        return ((millis / update_period) + 1);
    }

    public final GConfig getConfig()
    {
        return cfg;
    }

    public final void setGPanel(GPanel _gpanel)
    {
        gpanel = _gpanel;
    }

    /**
     * Override this to load a different config; prepare calls it before onScreenLoad.
     */
    protected String getSettingsName()
    {
        return "settings";
    }

    protected final int getCanvasX()
    {
        return panel_x;
    }

    protected final int getCanvasY()
    {
        return panel_y;
    }

    protected final GMatrix getCanvasAT()
    {
        return panel_at;
    }

    protected final GImage getScreen()
    {
        return screen_buffer;
    }

    // render -> update
    final void onCanvasPaint(GGraphics g)
    {
        // The counter still advances under fast_draw; there the clear is skipped because the
        // same-size buffer drawn at 0,0 covers the whole panel.
        if (erase_background < 2)
        {
            ++erase_background;
            if (!fast_draw)
            {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, panel_x, panel_y);
            }
        }

        // draw screen buffer
        if (fast_draw) g.drawImage(screen_buffer, 0, 0);
        else g.drawImage(screen_buffer, getCanvasAT());
    }

    // timer -> update
    final void onTimerUpdate()
    {
        synchronized (lock)
        {
            if (!end) onScreenUpdate();
        }
    }

    // input -> update
    final void onTimerInputEvent(GInput.GInputEvent e)
    {
        synchronized (lock)
        {
            if (!end)
            {
                if (!fast_draw)
                {
                    // Maps the panel point back into buffer coordinates and writes the result into
                    // the event itself, so onScreenInput receives buffer-space positions. The
                    // shared cache point is only touched under the lock.
                    getCanvasAT().inverseTransform(new GPoint(e.x, e.y), at_inverse_cache);
                    e.x = at_inverse_cache.x;
                    e.y = at_inverse_cache.y;
                }
                onScreenInput(e);
            }
        }
    }

    // input -> key event
    final void onTimerInputEventKey(GInput.GInputEventKey e)
    {
        synchronized (lock)
        {
            if (!end) onScreenInputKey(e);
        }
    }

    // canvas -> render
    final void onTimerRender()
    {
        // Only asks the panel to repaint; the drawing itself happens in paint under the lock. The
        // check runs under the lock too, so destroy cannot clear the panel in between.
        synchronized (lock)
        {
            if (!end) gpanel.paint();
        }
    }


    // canvas -> render
    public final void paint(GGraphics g)
    {
        // Without a buffer nothing is drawn, not even the black clear.
        if (screen_buffer != null)
        {
            synchronized (lock)
            {
                // The order matters. The hook renders into the buffer, checkSize then rebuilds the
                // transform if the panel changed, and only then is the buffer drawn with that
                // transform, so a resize takes effect in the same frame.
                if (!end)
                {
                    // paint screen buffer
                    onScreenRender(screen_bufferG);

                    // check canvas resize if needed
                    checkSize();

                    // paint canvas
                    onCanvasPaint(g);
                }
            }
        }
    }

    // resource methods
    public void onScreenLoad()
    {
    }

    // resource methods
    public void onScreenSave()
    {
    }

    // update and draw methods
    public void onScreenUpdate()
    {
    }

    // render method
    public void onScreenRender(GGraphics g)
    {
    }

    // input methods
    public void onScreenInput(GInput.GInputEvent e)
    {
    }

    /**
     * Key events arrive unchanged; unlike pointer events, they get no coordinate mapping.
     */
    public void onScreenInputKey(GInput.GInputEventKey e)
    {
    }

    // release resources
    public void onScreenDestroy()
    {
    }

    // scene hook
    public void setScene(GScene scene)
    {
    }

    // check canvas resize
    private final void checkSize()
    {
        // On the first paint panel_x is -1, so this always fires. A zero-size panel still updates
        // the stored size but leaves the erase counter alone.
        if (gpanel.getWidth() != panel_x || gpanel.getHeight() != panel_y)
        {
            panel_x = gpanel.getWidth();
            panel_y = gpanel.getHeight();

            adjustScreenAT();
            if (panel_x > 0 && panel_y > 0) erase_background = 0;
        }
    }

    // adjust screen to panel
    private final void adjustScreenAT()
    {
        // With a zero side the previous transform is kept as it is.
        if (panel_x == 0 || panel_y == 0) return;

        // reset view_at
        panel_at.setToIdentity();

        // adjust screen size
        fast_draw = (screen_x == panel_x && screen_y == panel_y);
        log.Emit(Log.LogLevel_Event, "Adjusting screen size [" + getScreenX() + "x" + getScreenY() + "] to panel size [" + panel_x + "x" + panel_y + "] using " + panel_resize + ". FastDraw=" + fast_draw);
        switch (panel_resize)
        {
            // center only
            case None:
            {
                // The shift halves the spare space: panel 800x600 with screen 640x480 gives
                // offsets 80 and 60. A smaller panel gives negative offsets, so the buffer
                // overhangs both sides equally.
                int ox = ((panel_x - getScreenX()) >> 1);
                int oy = ((panel_y - getScreenY()) >> 1);
                panel_at.translate(ox, oy);
                break;
            }
            // stretch to the panel, each axis on its own
            case Fit:
            {
                // No translation is applied, so the aspect ratio can change: screen 320x240 on
                // panel 640x240 gives zooms 2 and 1.
                float zoom_x = (((float) panel_x) / getScreenX());
                float zoom_y = (((float) panel_y) / getScreenY());
                panel_at.scale(zoom_x, zoom_y);
                break;
            }
            // best fit
            case BestFit:
            {
                float zoom_x = (((float) panel_x) / getScreenX());
                float zoom_y = (((float) panel_y) / getScreenY());
                // The smaller zoom keeps both axes inside the panel: screen 320x240 on panel
                // 800x480 gives 2.5 and 2.0, so zoom 2.0, a 640x480 image and offsets 80 and 0.
                float zoom = ((zoom_x > zoom_y) ? zoom_y : zoom_x);
                int screen_lx = (int) (getScreenX() * zoom);
                int screen_ly = (int) (getScreenY() * zoom);

                // adjust
                int ox = ((panel_x - screen_lx) >> 1);
                int oy = ((panel_y - screen_ly) >> 1);
                panel_at.translate(ox, oy);
                panel_at.scale(zoom, zoom);
                break;
            }
            // best fit
            case BestFitOnReduce:
            {
                float zoom_x = (((float) panel_x) / getScreenX());
                float zoom_y = (((float) panel_y) / getScreenY());
                // Same as BestFit but capped at 1. Screen 320x240 on panel 800x480 stays 320x240
                // with offsets 240 and 120, while panel 160x240 gives zoom 0.5, a 160x120 image
                // and offsets 0 and 60.
                float zoom = ((zoom_x > zoom_y) ? zoom_y : zoom_x);
                // only reduce
                if (zoom >= 1) zoom = 1;

                int screen_lx = (int) (getScreenX() * zoom);
                int screen_ly = (int) (getScreenY() * zoom);

                // adjust
                int ox = ((panel_x - screen_lx) >> 1);
                int oy = ((panel_y - screen_ly) >> 1);
                panel_at.translate(ox, oy);
                panel_at.scale(zoom, zoom);
                break;
            }
        }
    }

    // parameter methods
    public final String paramsGet(String key)
    {
        // Returns null for a key that was never put, as HashMap does.
        return mapParams.get(key);
    }

    public final void paramsPut(String key, String value)
    {
        mapParams.put(key, value);
    }
}
