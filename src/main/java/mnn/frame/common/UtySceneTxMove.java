package mnn.frame.common;

import mnn.frame.anim.GTransitionMove;
import mnn.frame.base.GConst;
import mnn.frame.canvas.GScene;
import mnn.frame.canvas.GScreen;

/**
 * Transition canvas with motion.<BR>
 * In-and-out translation in the desired direction between the old scene and the new scene.
 * 
 * @see mnn.frame.canvas.GScene
 * @see mnn.frame.canvas.GScreen
 * @see mnn.frame.anim.GTransitionMove
 */
public class UtySceneTxMove extends UtySceneTx {

  /**
   * Class constructor. Complete.
   * @param   ctx       current screen
   * @param   sa        original scene
   * @param   sb        target scene
   * @param   dir       direction
   * @param   vne       transition duration, visual number of tics
   */
  public UtySceneTxMove(GScreen ctx, GScene sa, GScene sb, GConst.GEDirection dir, int vne){
    super(ctx, sa, sb);
    // Total time is twice vne with the switch at half, so the old scene moves out for vne ticks
    // and the new one moves in for vne ticks.
    setTx(new GTransitionMove(actorA, actorB, dir, 0.5F, vne*2));
  }
 
}
