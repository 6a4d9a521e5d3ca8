package mnn.frame.common;

import mnn.frame.anim.GTransitionZoom;
import mnn.frame.base.GColor;
import mnn.frame.canvas.GScene;
import mnn.frame.canvas.GScreen;

/**
 * Transition with zoom effect.<BR>
 * Enters the second scene by zooming in until it touches the visual space.
 * 
 * @see mnn.frame.canvas.GScene
 * @see mnn.frame.canvas.GScreen
 * @see mnn.frame.anim.GTransitionZoom
 */
public class UtySceneTxZoom extends UtySceneTx {

  /**
   * Class constructor. Complete.
   * @param   ctx       current screen
   * @param   sa        original scene
   * @param   sb        target scene
   * @param   vne       transition duration, visual number of tics
   */
  public UtySceneTxZoom(GScreen ctx, GScene sa, GScene sb, int vne){
    super(ctx, sa, sb);
    // Twice vne ticks in total, switching at half, as in the other transitions.
    setTx(new GTransitionZoom(actorA, actorB, 0.5F, vne*2));
    // A black background fills the area left uncovered while the new scene is still smaller than
    // the screen.
    setBack(new GColor(0,0,0));
  }
  
 
}
