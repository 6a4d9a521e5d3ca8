package mnn.frame.common;

import mnn.frame.anim.GTransition;
import mnn.frame.base.GColor;
import mnn.frame.base.GGraphics;
import mnn.frame.base.GMatrix;
import mnn.frame.canvas.GActor;
import mnn.frame.canvas.GInput;
import mnn.frame.canvas.GScene;
import mnn.frame.canvas.GScreen;

/**
 * Transition canvas.<BR>
 * Extended class of transitions, you can use as it is or generate your own transition by inheriting from this class.
 * 
 * @see mnn.frame.anim.GTransition
 * @see mnn.frame.canvas.GScreen
 * @see mnn.frame.canvas.GScene
 * @see mnn.frame.common.UtySceneTxFade
 * @see mnn.frame.common.UtySceneTxMove
 * @see mnn.frame.common.UtySceneTxZoom
 */
public class UtySceneTx implements GScene {
  
  private GColor backCol;
  
  protected GScene sa;
  protected GScene sb;
  protected GScreen ctx;
  protected GTransition tx;
  protected GActor actorA;
  protected GActor actorB;
  protected int SCREEN_X;
  protected int SCREEN_Y;

  
  /**
   * Wraps a scene as an actor so the transition can move, scale or fade it like any other actor.
   */
  static class GScWrap extends GActor {
    private GScene sc;
    
    GScWrap(GScene sc){
      this.sc = sc;
    }
    
    @Override
    public void render(GGraphics g) {
      sc.onRender(g);
    }
  }
  
  
  /**
   * Class constructor.
   * @param   ctx   current screen
   * @param   sa    original scene
   * @param   sb    target scene
   */
  public UtySceneTx(GScreen ctx, GScene sa, GScene sb){
    super();
    this.ctx = ctx;
    this.sa = sa;
    this.sb = sb;
    SCREEN_X = ctx.getScreenX();
    SCREEN_Y = ctx.getScreenY();
    actorA = new GScWrap(sa);
    // Each scene is drawn into a virtual image the size of the screen and centred, so transforms
    // act around the screen centre.
    actorA.setVirtualImage(SCREEN_X, SCREEN_Y);
    actorA.setPos(SCREEN_X/2, SCREEN_Y/2);
    actorB = new GScWrap(sb);
    actorB.setVirtualImage(SCREEN_X, SCREEN_Y);
    actorB.setPos(SCREEN_X/2, SCREEN_Y/2);
  }  
  
  
  /**
   * Set the transition to use, class method.
   * @param   tx    transition to set
   */
  protected void setTx(GTransition tx){
    this.tx = tx;
  }
  
  
  /**
   * Set the background color, class method.
   * @param   col   background color
   */
  protected void setBack(GColor col){
    backCol = col;
  }
  

  /// GScene Interface
      
  public void onPrepare(){
    
  }
  
  public void destroy(){
    actorA.destroy();
    actorB.destroy();
    actorA = null;
    actorB = null;
    tx = null;
  }
  
  public final boolean onUpdate(){
    // When the transition stops updating it is torn down and the target scene takes over; after
    // destroy the actors and tx are null, so no later frame may render this object.
    if(!tx.update()){
      destroy();
      ctx.setScene(sb);
    }
    return true;
  }
  
  public void onRender(GGraphics g){
    if(backCol != null){
      g.setColor(backCol);
      g.fillRect(0,0,SCREEN_X,SCREEN_Y);
    }
    actorA.transform();
    actorB.transform();
    GMatrix ma = actorA.getMatrix();
    GMatrix mb = actorB.getMatrix();
    // The current matrix is saved and restored at the end so the scenes' transforms do not leak
    // into later drawing.
    GMatrix old = g.getMatrix();
    g.setMatrix(ma);
    // Each scene is clipped to the screen area so its content does not spill past the transformed
    // frame.
    g.clip(0,0,SCREEN_X,SCREEN_Y);
    sa.onRender(g);
    g.clip();
    g.setMatrix(mb);
    g.clip(0,0,SCREEN_X,SCREEN_Y);
    sb.onRender(g);
    g.clip();
    g.setMatrix(old);
  }
  
  public final boolean onInput(GInput.GInputEvent e){
    return false;
  }
  
  public boolean onInputKey(GInput.GInputEventKey e){
    return false;
  }
  
}
