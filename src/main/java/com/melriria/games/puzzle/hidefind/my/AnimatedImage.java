/*
 * Plays a sprite-sheet animation as a scene2d widget: frame n is the cell at row n /
 * frameColumnCount and column n % frameColumnCount, each srcX by srcY pixels. The frame advances
 * inside draw through actMy, which measures wall-clock time itself, so it moves only while the
 * widget is drawn. After start, frames step through the loop range. At the range's end the
 * animation stops at finishFrame, turns around in mirror mode, or wraps, with an optional extra
 * delay and an onFinish callback posted to the app. Sizes and positions are given in thousandths
 * of the screen, with y measured from the top.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

/**
 * Sprite bazlı animasyonu kolaylaştıran fonksiyonlar sınıfı
 * Ayrıca belli kareler arsında dönüp döngü oluşturabiliyoruz.
 */
public class AnimatedImage extends Widget {

	private Texture texture;
	// Pozisyon parametreleri	
	private float width = 0,height = 0,left = 0, top = 0;
	// Kare boyutu
	private int srcX = 0,srcY = 0;
	/**
	 * Frames per sheet row. draw divides by it.
	 */
	private int frameColumnCount = 0;
	// Toplam kare sayısı
	private int frameCount = 0;	
	// Anlık kare sayacı
	private int frameCounter = 0;
	// Kare değiştirme aralığı
	private float frameInterval = 0;	
	// Kare sayacı
	private float intervalCounter = 0;
	/**
	 * Time of the previous actMy call in milliseconds. It starts at 0, so the first call's huge
	 * delta is dropped by the 0.2 s cap.
	 */
	private long lastTime;
	private boolean flipX;
	private boolean flipY;
	// kare sonunda ne kadar süre gecikme olacağı
	private float delay = 0;
	
	private boolean running = false;
	private boolean forever = false;
	private Runnable onFinish = null;
	private boolean alphaBlended = false;
	private boolean mirrorLoop = false;
	private boolean delayInLastFrame = false;
	private int nextFrameCounter;
	/**
	 * Bounds of the loop range. The animation ends, turns or wraps on reaching the one its
	 * direction moves toward.
	 */
	private int loopStartFrame = 0;
	private int loopEndFrame;
	/**
	 * Frame shown after a non-forever run ends.
	 */
	private int finishFrame;
	/**
	 * 1 plays forward, -1 backward.
	 */
	private int frameDirection = 1;
	
	private float offsetX;
	private float offsetY;
	
	public AnimatedImage(Texture texture, float width, float height, float left, float top, int srcX, int srcY, 
			float frameInterval) {			
		this.texture = texture;
		
		int displayWidth = Gdx.graphics.getWidth();
		int displayHeight = Gdx.graphics.getHeight();
		
		// Converts thousandths to pixels and flips y to libGDX's bottom-up axis. On a
		// 1000-pixel-high screen, height 100 and top 50 give a bottom edge at 1000 - 100 - 50 =
		// 850.
		this.width = width * displayWidth / 1000;
		this.height = height * displayHeight  / 1000;
		this.left = left * displayWidth / 1000;
		this.top = displayHeight  - this.height - top * displayHeight  / 1000;		
		setSize(this.width, this.height);
		this.srcX = srcX;
		this.srcY = srcY;
		
		// Assumes a single row of frames filling the texture width: a 512-wide sheet with 128-wide
		// frames has 4 frames, looping 0 to 3.
		this.frameColumnCount = texture.getWidth() / srcX;
		this.frameCount = frameColumnCount;
		loopEndFrame = frameCount - 1;
		finishFrame = loopEndFrame;
		this.frameInterval = frameInterval;
		this.intervalCounter = 0;
		setPosition(this.left, this.top);		
		flipX = false;
		flipY = false;		
	}	
	
	/**
	 * Same as the first constructor, but for a grid sheet whose columns per row and total frame
	 * count are given.
	 */
	public AnimatedImage (Texture texture, float width, float height, float left, float top, int srcX, int srcY,
			int frameColumnCount, int frameCount,
			float frameInterval) {
		this.texture = texture;
		
		int displayWidth = Gdx.graphics.getWidth();
		int displayHeight = Gdx.graphics.getHeight();
		
		this.width = width * displayWidth / 1000;
		this.height = height * displayHeight  / 1000;
		this.left = left * displayWidth / 1000;
		this.top = displayHeight  - this.height - top * displayHeight  / 1000;		
		setSize(this.width, this.height);
		this.srcX = srcX;
		this.srcY = srcY;
		
		this.frameColumnCount = frameColumnCount;
		this.frameCount = frameCount;
		loopEndFrame = frameCount - 1;
		finishFrame = loopEndFrame;		
		this.frameInterval = frameInterval;
		this.intervalCounter = 0;
		setPosition(this.left, this.top);		
		flipX = false;
		flipY = false;		
	}
	  
	// Döngü sonunda kareleri ters yönde oynat
	public void setMirrorLoop(boolean mirrorLoop) {
		this.mirrorLoop = mirrorLoop;
	}
	// Çerçeveler arası alpha ile geçişi etkinleştir/devre dışı bırak
	public void setAlphaBlended(boolean alphaBlended) {
		this.alphaBlended = alphaBlended;
	}
	// Gecikme son karede mi yapılsın
	public void setDelayInLastFrame(boolean delayInLastFrame) {
		this.delayInLastFrame = delayInLastFrame;
	}
	
	public void setFrameSize(int srcX, int srcY) {
		this.srcX = srcX;
		this.srcY = srcY;
	}
	
	public int getLoopEndFrame() {
		return loopEndFrame;
	}
	
	public void setFrameColumnCount(int frameColumnCount) {
		this.frameColumnCount = frameColumnCount;
	}
	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
		// Resets the loop to the whole sheet but leaves finishFrame at its earlier value.
		loopEndFrame = frameCount - 1;		
		loopStartFrame = 0;		
	}
	
	public void setLoopFrames(int loopStartFrame, int loopEndFrame) {
		this.loopStartFrame = loopStartFrame;
		this.loopEndFrame = loopEndFrame;		
		// The finish frame follows the new loop end, so call setFinishFrame afterwards to choose
		// another.
		finishFrame = this.loopEndFrame;
	}
	
	public void setDelayAfterLoop(float delay) {
		this.delay = delay;
	}
	public void setFinishFrame(int finishFrame) {
		this.finishFrame = finishFrame;
	}
	
	public void setFrameInterval(float frameInterval) {
		this.frameInterval = frameInterval;
	}

	public boolean isRunning() {
		return running;
	}
	
	/**
	 * Updates the width and height fields that draw uses, but not the actor's size, so getWidth
	 * and getHeight keep the constructor's values.
	 */
	public void setPosition(float width, float height, float left, float top) {
		
		int displayWidth = Gdx.graphics.getWidth();
		int displayHeight = Gdx.graphics.getHeight();
		
		this.width = width * displayWidth / 1000;
		this.height = height * displayHeight  / 1000;
		this.left = left * displayWidth / 1000;
		this.top = displayHeight  - this.height - top * displayHeight  / 1000;		
		setPosition(this.left, this.top);
	}
	
	/**
	 * Moves without resizing. The top conversion uses the current height field.
	 */
	public void setXY(float left, float top) {		
		int displayWidth = Gdx.graphics.getWidth();
		int displayHeight = Gdx.graphics.getHeight();	
		this.left = left * displayWidth / 1000;
		this.top = displayHeight  - this.height - top * displayHeight  / 1000;		
		setPosition(this.left, this.top);
	}
	
	public void setTexture(Texture texture) {
		this.texture = texture;
	}
	
	public void flip(boolean x, boolean y) {
		flipX = x;
		flipY = y;
	}
	  
	/**
	 * Called from every draw. The clock is read even while stopped, so a restart does not see the
	 * stopped time as a delta.
	 */
	public void actMy(){
		
		long currentTime = System.currentTimeMillis();
		float deltaTime = (currentTime - lastTime) / 1000f;
		lastTime = currentTime;
		
		if (running == true) {
			
			// Gaps above 0.2 s, such as after a pause or on the first call, count as no time, so
			// the animation does not jump ahead.
			if (deltaTime > 0.2)
				deltaTime = 0;
			
			intervalCounter += deltaTime;
			if (intervalCounter >= frameInterval){				
				// Keeps only the remainder of the elapsed time, so even a long gap advances just
				// one frame.
				while (intervalCounter >= frameInterval)
					intervalCounter -= frameInterval;
				
				// True when the frame reaches the end its direction moves toward: loopEndFrame
				// going forward, loopStartFrame going backward.
				if ((frameDirection == 1 && frameCounter == loopEndFrame) ||	(frameDirection == -1 && frameCounter == loopStartFrame)) { // son karelerde gecikme
					if (forever == false) {
						running = false;
						// Posted rather than called, so it runs on a later frame outside this draw
						// call.
						if (onFinish != null)
							Gdx.app.postRunnable(onFinish);
						
						frameCounter = finishFrame;
						
					} else if (mirrorLoop) {
						// Turns around without moving a frame on this tick. The delay applies only
						// when turning back to forward at the loop start.
						frameDirection *= -1;
						if (frameDirection == 1)
							intervalCounter -= delay;
					} else {

						if (frameDirection == 1) {
							frameCounter = loopStartFrame;
						} else {
							frameCounter = loopEndFrame;
						}
						// With delayInLastFrame, the delay was already taken on reaching the last
						// frame, so it is not added again on wrap.
						if (delayInLastFrame == false)
							intervalCounter -= delay;	
						
						// In a forever loop onFinish fires at every wrap, but not at mirror turns.
						if (onFinish != null)
							Gdx.app.postRunnable(onFinish);

					}
				} else {			
					frameCounter += frameDirection;

					if (alphaBlended) {
						nextFrameCounter = frameCounter + frameDirection;
						if (nextFrameCounter > loopEndFrame) 
							nextFrameCounter = loopEndFrame;
						if (nextFrameCounter < loopStartFrame)
							nextFrameCounter = loopStartFrame;
					}
					
					// Holds the last frame for the extra delay: subtracting it makes
					// intervalCounter negative, so the next change waits frameInterval plus delay.
					if (delayInLastFrame == true && mirrorLoop == false && frameCounter == loopEndFrame) {
						intervalCounter -= delay;						
					}
				}
			}
		}
	}
	
	/**
	 * Offsets are percentages of the drawn size: paramX 50 on a 200-pixel width shifts the image
	 * 100 pixels right.
	 */
	public void setOffset(float paramX, float paramY) {
		offsetX = width * paramX / 100;
		offsetY = height * paramY / 100;
	}

	/**
	 * Starts from the end the direction leaves: the loop start forward, the loop end backward.
	 */
	public void start(boolean forever, Runnable onFinish) {
		frameCounter = frameDirection == 1 ? loopStartFrame : loopEndFrame;
		intervalCounter = 0;
		running = true;
		this.forever = forever;
		this.onFinish = onFinish;
	}
	
	public void stop() {
		running = false;
	}
	
	/**
	 * Also resets the direction to forward.
	 */
	public void setFrame(int frame) {
		frameCounter = frame;
		frameDirection = 1;
	}
	
	public int getFrame() {
		return frameCounter;
	}
	
	public void setFrameDirectionForward(boolean forward) {
		frameDirection = forward ? 1 : -1;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		actMy();
		validate();	
		// Grid cell of the current frame: with 4 columns, frame 6 is row 1, column 2, read from (2
		// * srcX, srcY).
		int rowIndex = frameCounter / frameColumnCount;
		int columnIndex = frameCounter % frameColumnCount;
		float alpha = getColor().a;
		batch.setColor(1, 1, 1, alpha < parentAlpha ? alpha : parentAlpha);
		batch.draw(texture, getX() + offsetX, getY() + offsetY, getOriginX(), getOriginY(), width, height, getScaleX(), getScaleY(), getRotation(), srcX*columnIndex, srcY*rowIndex, srcX, srcY, flipX, flipY);

	}

	/**
	 * Does nothing, so the validate call in draw makes no layout change.
	 */
	@Override
	public void layout() {
	}
}
