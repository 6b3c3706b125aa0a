/*
 * Widget that draws nothing itself and turns the stage's act and draw calls into the hooks
 * action(delta) and action(), which subclasses override.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

public class Actioner extends Widget {

	public void action() {
	}
	
	public void action(float delta) {		
	}
	
	@Override
	public void act(float delta) {
		action(delta);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {		
		action();
	}
	
}
