package mnn.frame.common;

import mnn.frame.anim.GTransitionFade;
import mnn.frame.base.GColor;
import mnn.frame.base.GGraphics;
import mnn.frame.canvas.GScene;
import mnn.frame.canvas.GScreen;

/**
 * Fade transition canvas.<BR>
 * Passes from the old to the new scene by fading the palette to black.
 * 
 * @see mnn.frame.canvas.GScene
 * @see mnn.frame.canvas.GScreen
 * @see mnn.frame.anim.GTransitionFade
 */
public class UtySceneTxFade extends UtySceneTx {

  /**
   * Class constructor. Complete.
   * @param   ctx       current screen
   * @param   sa        original scene
   * @param   sb        target scene
   * @param   vne       transition duration, visual number of tics
   */
  public UtySceneTxFade(GScreen ctx, GScene sa, GScene sb, int vne){
    super(ctx, sa, sb);
    // The duration passed on is twice vne and the split point is at half of it, so each scene gets
    // vne ticks; the fade goes through black.
    setTx(new GTransitionFade(actorA, actorB, new GColor(0,0,0), 0.5F, vne*2));
  }
  
  
  public final void onRender(GGraphics g){
    // The transition render is expected to leave the fade colour set on the graphics for the fill
    // below.
    tx.render(g);
    // covers the whole screen with the current graphics colour
    g.fillRect(0,0,SCREEN_X,SCREEN_Y);
  }
 
}
