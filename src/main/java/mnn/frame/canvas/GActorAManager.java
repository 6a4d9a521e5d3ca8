/*
 * Collects actors with animation arrays, installs each array on its actor at the first update(),
 * then updates every actor per call until none is active; render draws nothing.
 */
package mnn.frame.canvas;

import java.util.LinkedHashMap;

import mnn.frame.anim.GAnimation;
import mnn.frame.base.GGraphics;

/**
 * 複数の{@link GActorA}のアニメーションをまとめて実行する
 */
public class GActorAManager implements GAnimable {	
	private LinkedHashMap<GActorA, GAnimation[]> map;
	private boolean start;
	private boolean end;
	private GActorA[] actors;
	
	
	/**
	 * コンストラクタ
	 */
	public GActorAManager() {
		map = new LinkedHashMap<GActorA, GAnimation[]>();
		start = end = false;
	}
	
	@Override
	public final void render(GGraphics g) {
	}

	
	@Override
	public final boolean update() {
		boolean actor_in_anim = false;
		if (!end) {
			if (!start) {
				start = true;
				// Runs once, so actors added after this snapshot are never updated.
				prepareAll();
			}

			for (GActorA a: actors) {
				if (a.update()) {
					actor_in_anim = true;
				}
			}

			end = (!actor_in_anim);
		}
		return actor_in_anim;
	}
	
	private void prepareAll() {
		actors = map.keySet().toArray(new GActorA[map.size()]);
		for (int i=0; i<actors.length; i++) {
			GActorA a = actors[i];
			GAnimation[] anims = map.get(a);

			// Each array needs at least one element, since an empty one throws here; the first
			// replaces the actor's existing animations.
			a.setAnimation(anims[0]);
			for (int j=1; j<anims.length; j++) {
				a.addAnimation(anims[j]);
			}
		}
	}
	
	public final void addAnim(GActorA a, GAnimation[] anim_arr) {
		// Adding the same actor again replaces its array; LinkedHashMap keeps the add order for
		// updates.
		map.put(a, anim_arr);
	}
}
