/*
 * Desktop demo screen that draws a grid, a red label, a text block and one sprite, moves the
 * sprite from the top-left corner to the centre, and plays a sound on each press. The constructor
 * loads every asset and builds the scene. main installs the AWT factory and opens the window. The
 * update and render callbacks run at the rates given to the base constructor, input triggers the
 * sound, and destroy releases the sprites and the sound player.
 */
package mnn.frame.test;

import mnn.frame.anim.GAnimationMove;
import mnn.frame.awt.AwtActivity;
import mnn.frame.awt.AwtFactory;
import mnn.frame.base.GConst;
import mnn.frame.base.GFactory;
import mnn.frame.base.GFont;
import mnn.frame.base.GGraphics;
import mnn.frame.base.GImage;
import mnn.frame.canvas.GActivity;
import mnn.frame.canvas.GActor;
import mnn.frame.canvas.GActorA;
import mnn.frame.canvas.GInput;
import mnn.frame.canvas.GScreen;
import mnn.frame.ctrl.GTextArea;
import mnn.frame.sound.GSoundPlayer;
import mnn.util.log.Log;

public class TestScreen extends GScreen {
	private static int DEFAULT_UFPS = 20;
	private static int DEFAULT_RFPS = 0;
    private static int SCREEN_X = 320;
    private static int SCREEN_Y = 480;
    int i = 0 ;
    private GImage back ;
    private GTextArea ta ;
    private   int currentAngle ;
    
    private GActorA actor ;
    private GActor[] actors = null ;
	private static int NS=50;
    
    private   int currentZ;
	private GSoundPlayer sP;
    
	public TestScreen(GActivity activity, eResizeMode mode) {
		super(new Log(), activity, SCREEN_X, SCREEN_Y, mode, DEFAULT_UFPS, DEFAULT_RFPS);
		back = GFactory.loadGImage("img/back_i.png") ;
		actor = new GActorA();
		actor.setImage(GFactory.loadGImage("img/gray.png"));
		actor.setPos(0, 0);
		// Draws a white bar, inset 5 pixels from the edges, into the sprite image before the
		// actors below are given that image.
		actor.getImage().getGGraphics().setColor(255, 255, 255);
		actor.getImage().getGGraphics().drawRect(5, 5, actor.getDX()-10, 10);
		actors = new GActor[NS] ;
		for (int i = 0; i < NS; i++) {
			GActor a = new GActor();
			a.setImage((actor.getImage())) ;
			// The tilt falls in [-7.5, 7.5) and the alpha falls in [0, 1).
			a.setAngle((float) (Math.random()*15.00-7.50));
			a.setPos((int)(Math.random()*SCREEN_X), (int)(Math.random()*SCREEN_Y));
			a.setAlpha((float) Math.random());
			actors[i]=a ;
		}
		GFont font = GFactory.loadGFont("#Serif").deriveFont(24f);
		ta = new GTextArea();
		ta.setTextPos(10,10);
		ta.setTextSize(210,210);
		ta.setTextFont(font.deriveFont(16f));
		ta.setText(
"JD-GUI is a standalone graphical utility that displays Java source codes of \".class\" files.\n" +
"\n" +
" You can browse the reconstructed source code with the JD-GUI.\n" +
"For instant access to methods and fields.") ;
		sP = GFactory.createSoundPlayer();
		sP.addSound("fx/mmm-3.wav", 1) ;
		actor.setZoom(0.3f);
		// Moves the sprite from (0,0) to the centre (160,240) over the tick count that getTicks
		// returns for 500.
		actor.addAnimation(new GAnimationMove(0, 0, SCREEN_X/2, SCREEN_Y/2, getTicks(500))) ;
	}

	/**
	 * Opens the screen in a desktop window, scaled by BestFit; closing the window destroys it.
	 */
	public static void main(String[] args) {
		// The delegate must be set before the constructor runs, because the constructor loads
		// images, fonts and sounds through GFactory.
		GFactory.setDelegate(new AwtFactory());
		AwtActivity activity = new AwtActivity("TestScreen");
		TestScreen screen = new TestScreen(activity, eResizeMode.BestFit);
		activity.show(screen, SCREEN_X, SCREEN_Y);
		screen.start();
	}

		
	@Override
	public final void onScreenUpdate() {
		// The angle steps by 5, so 355 becomes 360 and then resets to 0.
		currentAngle += 5 ; 
	    if (currentAngle >= 360) {
	      currentAngle = 0 ;
	    }
	    currentZ += 4 ; 
	    if (currentZ > 480) {
	      currentZ = 0 ;
	    }
	    actor.update();
	    getGPanel().paint();
	}
	@Override
	public final void onScreenRender(GGraphics g) {
		i %= 255 ;
		g.drawImage(back, 0, 0);
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, SCREEN_X, SCREEN_Y);
		g.setColor(80,80,80);
		// SCREEN_X>>1 halves 320 to 160 and SCREEN_Y>>1 gives 240, so the two lines cross at the
		// screen centre.
		g.drawLine(SCREEN_X>>1, 0, SCREEN_X>>1, SCREEN_Y);
	    g.drawLine(0, SCREEN_Y>>1, SCREEN_X, SCREEN_Y>>1);
		
		g.setColor( 255, 0, 0);
		g.setTextAlign(GConst.GAlign.L, GConst.GAlignV.Middle);
		g.drawText("padda", SCREEN_X/2, SCREEN_Y/2);
		g.setColor(0, 0, 0);
		ta.render(g);
		actor.render(g);
	}

	@Override
	public void onScreenDestroy() {
		actor.destroy(); 
		for (int i = 0; i < actors.length; i++) {
			actors[i].destroy();
		}
		sP.destroy(); 
	}

	@Override
	public void onScreenInput(GInput.GInputEvent e) {
		if ( e.isDown() ) {
			if ( actor.hit(e.x, e.y) ) {
				System.out.println("HIT at " + e.x +  "," + e.y);
			}
			// Sound 1 is the clip registered in the constructor, and it plays on every press
			// whether or not the sprite was hit.
			sP.playSound(1, false);
		}
	}

}
