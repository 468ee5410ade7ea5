/*
 * Runs one level of a puzzle in which pieces slide between nodes along edges. buildLevel fits the
 * level to the screen and creates edge, node, piece, decoration, HUD and board sprites. onTouch
 * turns a drag into a move along the nearest edge, and updateMoves counts it. When the turtle
 * reaches the destination node, finishLevel saves the result and timers open the result board,
 * where stars fly in one by one through handleModifierFinished. Hints run the solver on the
 * current state and play its first move through moveToken at a one-move penalty. setLevel or
 * setCustomLevel must run before buildLevel.
 */
package com.evvodor.turtletrails;

import android.graphics.Point;
import android.opengl.GLES20;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import background.Background;
import batch.SpriteBatch;
import color.Color;
import ease.ArrowEase;
import ease.PopInEase;
import ease.StarEase;
import ease.TokenEase;
import emitter.PointEmitter;
import engine.RenderContext;
import entity.Entity;
import entity.IEntity;
import font.BitmapFont;
import font.FontLoader;
import graphics.RenderScene;
import initializer.ColorInitializer;
import initializer.ExpireInitializer;
import initializer.VelocityInitializer;
import input.TouchEvent;
import app.level.DisplayManager;
import app.level.LevelData;
import app.level.LevelEdge;
import app.level.LevelNode;
import app.level.LevelPiece;
import app.level.PieceType;
import app.media.BoardManager;
import app.media.BoardPanel;
import app.media.BoardView;
import app.media.IsoPoint;
import app.media.LevelManager;
import app.media.MenuAction;
import app.media.Palette;
import app.media.SoundManager;
import app.media.TextureDimensions;
import app.media.TextureManager;
import app.media.TouchCoverSprite;
import app.media.TouchListener;
import app.media.TutorialStep;
import app.media.ZoomCamera;
import modifier.AlphaModifier;
import modifier.ColorModifier;
import modifier.DelayModifier;
import modifier.EntityModifier;
import modifier.FadeOutModifier;
import modifier.LoopModifier;
import modifier.Modifier;
import modifier.MoveModifier;
import modifier.MoveXModifier;
import modifier.MoveYModifier;
import modifier.ParallelModifier;
import modifier.ScaleAtModifier;
import modifier.ScaleModifier;
import modifier.SequenceModifier;
import particle.ParticleSystem;
import particlemodifier.AlphaParticleModifier;
import particlemodifier.RotationParticleModifier;
import scene.SceneRoot;
import search.LevelSolver;
import solver.GameSituation;
import solver.Level;
import solver.LevelSolverEdge;
import solver.SolverResult;
import sprite.Sprite;
import sprite.TiledSprite;
import text.Text;
import texture.Texture;
import texture.TextureRegion;
import timer.TimerCallback;
import timer.TimerHandler;

public class LevelScene extends GameScene implements TouchListener, EntityModifier.Listener {

	private BitmapFont bodyFont;
	private BitmapFont labelFont;
	private BoardView soundButton;
	private BitmapFont titleFont;
	private BoardView musicButton;
	private Text movesCountText;
	private BoardView nextLevelButton;
	private Text readyText;
	private TileLabel levelInfoText;
	private TiledSprite movesButton;
	private TiledSprite helpButton;
	private TiledSprite optionsButton;
	private Sprite oneStarSprite;
	private Sprite twoStarSprite;
	private Sprite threeStarSprite;
	private Text levelCompleteText;
	Text tutorialText;
	/**
	 * Maps each TutorialStep to its list of tutorial strings. Only initTutorialTexts fills it, and
	 * only on the tutorial level, so it stays null elsewhere.
	 */
	private Map tutorialTextsByStep;
	/**
	 * Position of the next text in the current step's list. nextTutorialText wraps it to 0 past
	 * the end, and refreshTutorialText takes it modulo the list size.
	 */
	int tutorialTextIndex;
	private TutorialStep tutorialStep;
	private int worldNumber;
	private int levelNumber;
	private boolean isTutorialLevel;
	private LevelData level;
	/**
	 * The level's pieces, taken from level.getPieces() in buildLevel; showDestinationArrows
	 * searches it for the turtle.
	 */
	private List pieces;
	private LevelSolver levelSolver;
	/**
	 * Edges converted once per build into solver edges (start id, end id, type value), so
	 * applyHint can hand them to the solver.
	 */
	private ArrayList solverEdges;
	/**
	 * Stars for the finished play, set in finishLevel and read when the result stars are revealed.
	 */
	private int starsEarned;
	/**
	 * Wall-clock milliseconds of the last play-time update. It is reset on build, restart and
	 * result, so time spent outside play is not added.
	 */
	private long lastUpdateTime;
	/**
	 * Set by skipNextModifierFinish to swallow one star-landing callback, which stops the star
	 * chain. The callback itself or the delayed reset message clears it.
	 */
	private boolean ignoreNextModifierFinish;
	/**
	 * Screen point of the destination node, set in createNode; showDestinationArrows does nothing
	 * while it is null.
	 */
	private Point destinationPoint;
	private Sprite arrowDownGray;
	private Sprite arrowUpGray;
	private EntityModifier arrowVerticalAnim;
	private Sprite destinationArrowRight;
	private EntityModifier destinationRightAnim;
	private Sprite destinationArrowLeft;
	private int innerBorderWidth;
	private EntityModifier destinationLeftAnim;
	private int innerBorderHeight;
	private EntityModifier nodeAnim; // pulse
	private int outerBorderWidth;
	private EntityModifier destinationGlowAnim;
	private int outerBorderHeight;
	/**
	 * True while the destination and turtle arrows are shown, so hideDestinationArrows clears them
	 * only once.
	 */
	private boolean destinationArrowsShown;
	/**
	 * Screen pixels per level unit, computed in computeLayout and passed to
	 * textureManager.createSpecs.
	 */
	private int edgeLength;
	private int xOffset;
	private Text resultHeadlineText;
	private int yOffset;
	private Text resultMovesText;
	/**
	 * Touch position recorded on the press that starts a drag; it is subtracted from later
	 * positions so the piece keeps its grab offset.
	 */
	private float dragStartX;
	private float dragStartY;
	private boolean hudCreated;
	private float originX;
	private float originY;
	private boolean levelFinished;
	private LevelBoard resultBoard;
	/**
	 * Zoom factor for the level. buildLevel takes it from the level data or falls back to 0.5, and
	 * createDecorations uses it to find the edges of the zoomed-out view.
	 */
	private float scale = 0.5f;
	/**
	 * True until a press arrives. While it is set, onTouch swallows move and release events, so a
	 * drag must begin with a press on the piece.
	 */
	private boolean waitingForTouchDown = true;
	private List pendingActions = new ArrayList<>();
	/**
	 * Set when the model's piece changes node; the next updateMoves call counts the move and
	 * clears it.
	 */
	private boolean tokenMoved = false;
	private boolean inputDisabled = false;
	/**
	 * True while a board is open (see showBoard and closeBoards); onTouch then rejects piece
	 * drags.
	 */
	private boolean touchLocked = false;
	private boolean helpEnabled = false;
	/**
	 * Set by the help button before a hint and consumed by updateMoves, which adds hintPenalty to
	 * the count. applyHint clears it when the solver gives no move.
	 */
	private boolean hintButtonPressed = false;
	private int hintPenalty = 0;
	private DisplayManager displayManager;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Whether the sprites match the current level. buildLevel returns early while it is set;
	 * setLevel, setCustomLevel and showResult clear it.
	 */
	private boolean levelBuilt;
	private RenderScene bufferManager;
	/**
	 * Piece sprites registered as touch areas; buildLevel unregisters them before a rebuild.
	 */
	private List tokenSprites;
	/**
	 * Every sprite and batch buildLevel created for the level; all of them are detached and
	 * disposed on the next rebuild.
	 */
	private List sprites;
	private BoardManager boardService;

	LevelScene(MainActivity mainActivity, RenderContext renderContext,
			DisplayManager displayManager, LevelManager levelManager,
			TextureManager textureManager, SoundManager soundManager,
			SceneRoot sceneRoot, Handler handler, ZoomCamera camera) {
		super(mainActivity, renderContext, displayManager, levelManager, textureManager, soundManager, sceneRoot, handler, camera);

		this.displayManager = displayManager;
		
		// Width comes from the physical width and height from getHeight; computeLayout, toScreen
		// and the decoration placement all work in these pixels.
		this.screenWidth = displayManager.getPhysicalWidth();
		this.screenHeight = this.displayManager.getHeight();
		
		this.levelBuilt = false;

		Log.d("TT.TitleSection", String.format ("Screen width: %d, height=%d" , this.screenWidth, this.screenHeight));

		this.bufferManager = renderContext.getBufferManager();
		this.tokenSprites = new ArrayList();
		this.sprites = new ArrayList();
		
		// The shared BoardManager keeps boards under numeric ids, created further down: 4 options,
		// 5 help, 6 result and 7 moves.
		boardService = BoardManager.getInstance();
	}

	private void initTutorialTexts() {
		// Only the tutorial level gets texts. Each of five steps receives up to six strings, fewer
		// if a resource is empty, and a step not put here, such as DESTINATION_REACHED, has no
		// list.
		if (isTutorialLevel) {
			tutorialTextsByStep = new HashMap<>();
			ArrayList firstMoveTexts = new ArrayList<>();
			addText(2131624043, firstMoveTexts);
			addText(2131624044, firstMoveTexts);
			addText(2131624045, firstMoveTexts);
			addText(2131624046, firstMoveTexts);
			addText(2131624047, firstMoveTexts);
			addText(2131624048, firstMoveTexts);
			tutorialTextsByStep.put(TutorialStep.FIRST_MOVE, firstMoveTexts);
			ArrayList nodeOccupiedTexts = new ArrayList<>();
			addText(2131624055, nodeOccupiedTexts);
			addText(2131624056, nodeOccupiedTexts);
			addText(2131624057, nodeOccupiedTexts);
			addText(2131624058, nodeOccupiedTexts);
			addText(2131624059, nodeOccupiedTexts);
			addText(2131624060, nodeOccupiedTexts);
			tutorialTextsByStep.put(TutorialStep.NODE_OCCUPIED, nodeOccupiedTexts);
			ArrayList clearOccupiedTexts = new ArrayList<>();
			addText(2131624037, clearOccupiedTexts);
			addText(2131624038, clearOccupiedTexts);
			addText(2131624039, clearOccupiedTexts);
			addText(2131624040, clearOccupiedTexts);
			addText(2131624041, clearOccupiedTexts);
			addText(2131624042, clearOccupiedTexts);
			tutorialTextsByStep.put(TutorialStep.CLEAR_OCCUPIED_NODES, clearOccupiedTexts);
			ArrayList trailClearTexts = new ArrayList<>();
			addText(2131624061, trailClearTexts);
			addText(2131624062, trailClearTexts);
			addText(2131624063, trailClearTexts);
			addText(2131624064, trailClearTexts);
			addText(2131624065, trailClearTexts);
			addText(2131624066, trailClearTexts);
			tutorialTextsByStep.put(TutorialStep.TRAIL_IS_CLEAR, trailClearTexts);
			ArrayList destinationTexts = new ArrayList<>();
			addText(2131624049, destinationTexts);
			addText(2131624050, destinationTexts);
			addText(2131624051, destinationTexts);
			addText(2131624052, destinationTexts);
			addText(2131624053, destinationTexts);
			addText(2131624054, destinationTexts);
			tutorialTextsByStep.put(TutorialStep.MOVE_TO_DESTINATION, destinationTexts);
		}
	}

	/**
	 * Moves a piece in the model without a drag, as the hint does. It then animates the sprite,
	 * counts the move, saves progress and finishes the level if the turtle lands on the
	 * destination. It returns false and changes nothing when the start node is empty or the end
	 * node is occupied.
	 */
	private boolean moveToken(int startNodeId, int endNodeId) {
		LevelNode startNode = level.getNode(startNodeId);
		LevelNode endNode = level.getNode(endNodeId);
		LevelPiece piece = startNode.getPiece();
		if (piece == null) {
			Log.e("TT.TitleSection",
					String.format("moveToken called with startNodeID %d which is not occupied! currentHash: %s",
							Integer.valueOf(startNodeId), level.getConstellationHash()));
			System.out.println("abcde moveToken called with startNodeID " + startNodeId
					+ "  which is not occupied! currentHash: " + level.getConstellationHash());
			return false;
		}
		if (endNode.getPiece() != null) {
			System.out.println("abcde moveToken called with endNodeID " + endNodeId
					+ "  which is already occupied! currentHash: " + level.getConstellationHash());
			return false;
		}
		// Updates both sides of the link, the nodes' piece slots and the piece's node, so later
		// occupancy and edge lookups see the new position.
		startNode.setPiece(null);
		endNode.setPiece(piece);
		piece.setNode(endNode);
		// updateMoves, called just below, reads the hint flag, adds the penalty and clears
		// tokenMoved again.
		tokenMoved = true;
		animatePiece(piece.getSprite());
		hideDestinationArrows();
		updateMoves();
		// Custom levels are never saved; normal levels store the new position with the play time
		// accumulated so far.
		if (!level.isCustomLevel()) {
			levelManager.saveLevelProgress(worldNumber, levelNumber, level, updatePlayTime());
		}
		if (piece.getType() == PieceType.TURTLE && piece.getNode().equals(level.getDestination())) {
			Log.d("TT.TitleSection", "Finished 2");
			if (tokenMoved) {
				updateMoves();
				tokenMoved = false;
			}
			if (isTutorialLevel) {
				hideTutorialText();
			}
			finishLevel();
		}
		return true;
	}

	private void registerTouchArea(Sprite area) {
		scene.registerTouchArea(area);
	}

	/**
	 * Stops the looping bounce modifiers and hides all four arrows, keeping the sprites for
	 * showDestinationArrows to reuse. It does nothing unless the arrows are marked shown.
	 */
	private void hideDestinationArrows() {
		if (destinationArrowsShown) {
			destinationArrowsShown = false;
			if (arrowDownGray != null) {
				arrowDownGray.clearEntityModifiers();
				arrowDownGray.setVisible(false);
			}
			if (arrowUpGray != null) {
				arrowUpGray.clearEntityModifiers();
				arrowUpGray.setVisible(false);
			}
			if (destinationArrowLeft != null) {
				destinationArrowLeft.clearEntityModifiers();
				destinationArrowLeft.setVisible(false);
			}
			if (destinationArrowRight != null) {
				destinationArrowRight.clearEntityModifiers();
				destinationArrowRight.setVisible(false);
			}
		}
	}

	/**
	 * Marks the level finished, which blocks further piece touches, records the result and unlocks
	 * the next level (not for custom levels).
	 */
	private void finishLevel() {
		// Setting this first makes onTouch reject any further piece drags.
		levelFinished = true;
		// Example with minimum 6: 7 moves gives 3 stars, 8 gives 2 and 9 gives 1.
		starsEarned = starsForMoves(level.getMoves());
		// The HUD buttons stop taking touches while the celebration runs.
		setHudTouchEnabled(false);
		if (!level.isCustomLevel()) {
			// Clears the restarted flag, unlocks the following level number in the same world, and
			// stores stars, play time and moves.
			levelManager.clearLevelRestarted(levelManager.levelKey(worldNumber, levelNumber));
			levelManager.unlockLevel(worldNumber, levelNumber + 1);
			levelManager.saveLevelResult(worldNumber, levelNumber, starsEarned, updatePlayTime(), level.getMoves(), true);
		}
		soundManager.playApplause();
		// Timeline: applause now, then the jingle and the complete text at 0.5 s, then the result
		// board at 4 s. Each timer unregisters itself after it fires once.
		registerUpdateHandler(new TimerHandler(0.5F, new TimerCallback() {
			@Override
			public void onTimePassed(TimerHandler handler) {
				soundManager.playFinishJingle();
				showLevelCompleteText();
				unregisterUpdateHandler(handler);
			}
		}));
		registerUpdateHandler(new TimerHandler(4.0F, new TimerCallback() {
			@Override
			public void onTimePassed(TimerHandler handler) {
				showResult(false);
				unregisterUpdateHandler(handler);
			}
		}));
	}

	/**
	 * Looks up a string resource and appends it only when it is non-empty, so an empty resource
	 * shrinks the list instead of adding a blank.
	 */
	private void addText(int resId, List texts) {
		String text = activity.getString(resId);
		if (text != null && text.length() > 0) {
			texts.add(text);
		}
	}

	/**
	 * Queues the step's sound in every case. For any step but DESTINATION_REACHED, a change of
	 * step (with the tutorial text present) cancels the pending text-cycle message, restarts the
	 * list at index 0 and shows the first text at once. Asking for the current step again only
	 * queues the sound.
	 */
	private void showTutorialStep(TutorialStep step) {
		soundManager.queueTutorial(step);
		if (step != TutorialStep.DESTINATION_REACHED) {
			TutorialStep currentStep = tutorialStep;
			if ((currentStep == null || currentStep != step) && tutorialText != null) {
				handler.removeMessages(MainActivity.HANDLER_MSG_NEXT_TUTORIAL_TEXT);
				tutorialStep = step;
				tutorialTextIndex = 0;
				updateTutorial(false, false);
			}
		}
	}

	/**
	 * Slides a piece sprite to its model node over 0.5 s and clears any hint mark for this level.
	 * The node is read inside the runnable, so a released drag that did not change node springs
	 * back to the old node.
	 */
	private void animatePiece(TouchCoverSprite pieceSprite) {
		Log.d("TT.TitleSection", "Animating");
		if (levelManager.isHintMarked(levelManager.levelKey(worldNumber, levelNumber))) {
			levelManager.clearHintMark(levelManager.levelKey(worldNumber, levelNumber));
		}
		engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				Point point = nodeToScreen(pieceSprite.getPiece().getNode());
				// The target is the node's screen point plus the token texture offset, the same
				// placement createPiece uses.
				pieceSprite.registerEntityModifier(new MoveModifier(0.5F, pieceSprite.getX(), pieceSprite.getY(),
						point.x + pieceSprite.getDimensions().getOffsetX(), point.y + pieceSprite.getDimensions().getOffsetY(), TokenEase.getInstance()));
				Log.d("TT.TitleSection", "Animating " + pieceSprite.getPiece().getType() + " to x="
						+ (point.x + pieceSprite.getDimensions().getOffsetX()) + ", y="
						+ (point.y + pieceSprite.getDimensions().getOffsetY()));
			}
		});
	}

	// distance of a screen point to the nearest point on the edge's segment
	private float distanceToEdge(LevelEdge edge, float x, float y) {
		Point start = nodeToScreen(edge.getStart());
		Point end = nodeToScreen(edge.getEnd());
		int endX = end.x;
		int startX = start.x;
		int endY = end.y;
		int startY = start.y;
		// t is the projection of the point onto the segment as a fraction of its length; clamping
		// to 0..1 picks an end node when the point lies beyond it. Example: start (0,0), end
		// (100,0) and point (150,30) give t = 1.5, clamped to 1, so the distance is to (100,0):
		// sqrt(50² + 30²) ≈ 58.3.
		float t = ((endX - startX) * (x - startX) + (endY - startY) * (y - startY))
				/ ((endX - startX) * (endX - startX) + (endY - startY) * (endY - startY));
		if (t < 0.0F) {
			t = 0.0F;
		} else if (t > 1.0F) {
			t = 1.0F;
		}
		float dx = x - (startX + (endX - startX) * t);
		float dy = y - (startY + t * (endY - startY));
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Counts one move, or takes one back when the new position equals the one before the previous
	 * move. It then adds any hint penalty and refreshes the "moves / minimum" text.
	 */
	private void updateMoves() {
		tokenMoved = false;
		// Shifts the hash history: the old last hash becomes penultimateHash and the stored
		// current hash becomes the last one. After updateConstellationHash, the stored hash
		// describes the position after the move.
		String penultimateHash = level.getLastConstellationHash();
		level.setLastConstellationHash(level.getConstellationHash());
		level.updateConstellationHash();
		Log.d("TT.TitleSection", "gameConstellationHash           : " + level.getConstellationHash());
		Log.d("TT.TitleSection", "lastGameConstellationHash       : " + level.getLastConstellationHash());
		Log.d("TT.TitleSection", "penultimateGameConstellationHash: " + penultimateHash);
		// moving back to the previous constellation undoes the last move
		if (level.getConstellationHash().equals(penultimateHash)) {
			// Example: moving from A to B counts 1 and leaves A as the last hash; moving back to A
			// matches penultimate A and drops the count to 0. Clearing the last hash makes a
			// further move to B count as new rather than as another undo.
			level.setMoves(level.getMoves() - 1);
			level.setLastConstellationHash("");
		} else {
			level.setMoves(level.getMoves() + 1);
		}
		if (hintButtonPressed) {
			// With the help button's penalty of 1, a hinted move normally raises the count by two.
			level.setMoves(level.getMoves() + hintPenalty);
			levelManager.markHintUsed(levelManager.levelKey(worldNumber, levelNumber));
			hintButtonPressed = false;
		}
		movesCountText.setText(String.format(Locale.ENGLISH, "%d / %d", Integer.valueOf(level.getMoves()),
				Integer.valueOf(level.getMinMoves())));
	}

	/**
	 * Fits the level grid into the screen minus the side and top/bottom borders, choosing one
	 * square edge length for both axes and centring what is left. Example: a 1000×600 screen,
	 * border factor 1 and a level 4×3 units: inner borders 100 and 96, usable 800×408, edge
	 * min(200, 136) = 136, xOffset (800−544)/2 = 128, yOffset 0.
	 */
	private void computeLayout() {
		float levelWidth = level.getWidth();
		float levelHeight = level.getHeight();
		Log.d("TT.TitleSection", String.format("levelWidth: %f, levelHeight=%f", Float.valueOf(levelWidth),
				Float.valueOf(levelHeight)));
		double borderBase = screenWidth * 0.1F;
		innerBorderWidth = (int) (borderBase * level.getBorderFactor());
		innerBorderHeight = (int) (screenHeight * 0.16F);
		Log.d("TT.TitleSection", String.format("Inner border width: %d, height=%d",
				Integer.valueOf(innerBorderWidth), Integer.valueOf(innerBorderHeight)));
		// The outer border is half the extra size a view 1/0.7 times the screen would need; for a
		// 1000-pixel width that is about 214.
		outerBorderWidth = (int) ((screenWidth / 0.7F - screenWidth) / 2.0F);
		outerBorderHeight = (int) ((screenHeight / 0.7F - screenHeight) / 2.0F);
		Log.d("TT.TitleSection", String.format("Outer border width: %d, height=%d",
				Integer.valueOf(outerBorderWidth), Integer.valueOf(outerBorderHeight)));
		int usableWidth = screenWidth - innerBorderWidth * 2;
		int usableHeight = screenHeight - innerBorderHeight * 2;
		Log.d("TT.TitleSection", String.format("usableWidth: %d, usableHeight=%d", Integer.valueOf(usableWidth),
				Integer.valueOf(usableHeight)));
		int edgeByWidth = (int) (usableWidth / levelWidth);
		int edgeByHeight = (int) (usableHeight / levelHeight);
		// Keeps the smaller of the two values so the whole level fits on both axes.
		if (edgeByWidth >= edgeByHeight) {
			edgeByWidth = edgeByHeight;
		}
		edgeLength = edgeByWidth;
		Log.d("TT.TitleSection", String.format("edgeLength: %d", Integer.valueOf(edgeLength)));
		// The cast applies before the division, so an odd leftover loses its half pixel.
		xOffset = (int) (usableWidth - levelWidth * edgeLength) / 2;
		yOffset = (int) (usableHeight - levelHeight * edgeLength) / 2;
		Log.d("TT.TitleSection", String.format("xOffset: %d, yOffset=%d", Integer.valueOf(xOffset),
				Integer.valueOf(yOffset)));
		// toScreen measures level coordinates from this origin.
		originX = level.getOriginX();
		originY = level.getOriginY();
	}

	/**
	 * Maps level units to screen pixels. x grows to the right from the inner border plus xOffset,
	 * while y is flipped and measured from screenHeight minus the bottom border. With the layout
	 * example and origin (0,0), level point (1,2) maps to (100+128+136, 600−96−0−272) = (364,
	 * 232).
	 */
	private Point toScreen(float x, float y) {
		float left = innerBorderWidth + xOffset;
		float relativeX = x - originX;
		int screenY = (int) (screenHeight - innerBorderHeight - yOffset - (y - originY) * edgeLength);
		return new Point((int) (left + relativeX * edgeLength), screenY);
	}

	private Point nodeToScreen(LevelNode node) {
		return toScreen(node.getX(), node.getY());
	}

	/**
	 * Creates the text once and reuses it. Each call reattaches it at z 100, pops it in over 2 s
	 * and schedules its removal from the game thread 3 s later.
	 */
	private void showLevelCompleteText() {
		if (levelCompleteText == null) {
			(levelCompleteText = new Text(0.0F, 0.0F, titleFont, activity.getString(2131623989), bufferManager))
					.setPosition(screenWidth / 2, screenHeight / 2);
		}
		levelCompleteText.setZIndex(100);
		attachChild(levelCompleteText);
		sortChildren();
		// The scale centre comes from optionsButton, not from the text itself.
		levelCompleteText.registerEntityModifier(new ScaleAtModifier(2.0F, 0.0F, 1.0F,
				optionsButton.getScaleCenterX(), optionsButton.getScaleCenterY(), PopInEase.getInstance()));
		registerUpdateHandler(new TimerHandler(3.0F, new TimerCallback() {
			@Override
			public void onTimePassed(TimerHandler handler) {
				detachLater(levelCompleteText);
			}
		}));
	}

	/**
	 * Builds board 5 once with a headline, four info lines and two buttons. One button closes all
	 * boards; the other's action enables help and closes the board, after which the help button
	 * plays hints instead of opening this board.
	 */
	private void createHelpBoard() {
		if (!boardService.hasBoard(5)) {
			LevelBoard board = new LevelBoard(this, activity, "jungle_board.svg", 1);
			Set buttons = new HashSet<>();
			Color textColor = Palette.LABEL_COLOR;
			TileLabel headline = new TileLabel(BoardManager.getHeadlineFont(), textColor, displayManager.percentX(53.0F),
					displayManager.percentY(75.0F), activity.getString(2131623983), "help board headline");
			TileLabel info1 = new TileLabel(BoardManager.getTextFont(), textColor, displayManager.percentX(53.0F),
					displayManager.percentY(64.0F), activity.getString(2131623979), "help board info 1");
			TileLabel info2 = new TileLabel(BoardManager.getTextFont(), textColor, displayManager.percentX(53.0F),
					displayManager.percentY(55.0F), activity.getString(2131623980), "help board info 2");
			TileLabel info3 = new TileLabel(BoardManager.getTextFont(), textColor, displayManager.percentX(53.0F),
					displayManager.percentY(48.0F), activity.getString(2131623981), "help board info 3");
			TileLabel info4 = new TileLabel(BoardManager.getTextFont(), textColor, displayManager.percentX(53.0F),
					displayManager.percentY(41.0F), activity.getString(2131623982), "help board info 4");
			Set labels = new HashSet<>();
			labels.add(headline);
			labels.add(info1);
			labels.add(info2);
			labels.add(info3);
			labels.add(info4);
			BoardView denyButton = new BoardView(activity, scene, "close_button.svg", handler,
					MenuAction.CLOSE_ALL_BOARDS_GAME_SECTION, 1, 2, 8, 1.19F, 44, 28, 0, "denyButtonLevelsOverview");
			BoardView confirmButton = new BoardView(activity, scene, "confirm_button.svg", handler,
					MenuAction.ENABLE_HELP_AND_CLOSE_BOARD, 1, 2, 8, 1.19F, 63, 28, 0, "confirmButtonLevelsOverview");
			buttons.add(denyButton);
			buttons.add(confirmButton);
			board.showStep(new MoveStep(buttons, labels), true, true);
			boardService.addBoardVisible(5, board, false);
		}
	}

	/**
	 * Rebuilt on every call because its lines show this level's move limits. The labels list the
	 * minimum and the counts from movesForStars, with four star images beside them.
	 */
	private void createMovesBoard() {
		LevelBoard board = new LevelBoard(this, activity, "jungle_board.svg", 1);
		BoardView closeButton = new BoardView(activity, scene, "close_button.svg", handler,
				MenuAction.CLOSE_ALL_BOARDS_GAME_SECTION, 1, 2, 8, 1.19F, 84, 30, 0, "closeButton");
		Set buttons = new HashSet<>();
		buttons.add(closeButton);
		Color textColor = Palette.LABEL_COLOR;
		TileLabel headline = new TileLabel(BoardManager.getHeadlineFont(), textColor, displayManager.percentX(53.0F),
				displayManager.percentY(75.0F), activity.getString(2131623991), "moves board: headline");
		// Example with minimum 10: the lines give 11, 12 and 14 moves for three, two and one star.
		TileLabel minMoves = new TileLabel(BoardManager.getTextFont(), textColor, displayManager.percentX(53.0F),
				displayManager.percentY(62.0F),
				activity.getString(2131623990) + " " + level.getMinMoves() + " " + activity.getString(2131623995) + ".",
				"moves board: min moves");
		TileLabel threeStarMoves = new TileLabel(BoardManager.getTextFont(), textColor, displayManager.percentX(57.0F),
				displayManager.percentY(52.0F),
				activity.getString(2131623997) + "  " + movesForStars(3) + "  " + activity.getString(2131623995),
				"moves board: min moves");
		TileLabel twoStarMoves = new TileLabel(BoardManager.getTextFont(), textColor, displayManager.percentX(57.0F),
				displayManager.percentY(44.0F),
				activity.getString(2131623997) + "  " + movesForStars(2) + "  " + activity.getString(2131623995),
				"moves board: min moves");
		TileLabel oneStarMoves = new TileLabel(BoardManager.getTextFont(), textColor, displayManager.percentX(57.0F),
				displayManager.percentY(36.0F),
				activity.getString(2131623997) + "  " + movesForStars(1) + "  " + activity.getString(2131623995),
				"moves board: min moves");
		TileLabel noStarMoves = new TileLabel(BoardManager.getTextFont(), textColor, displayManager.percentX(59.0F),
				displayManager.percentY(28.0F),
				activity.getString(2131623996) + "  " + movesForStars(1) + "  " + activity.getString(2131623995),
				"moves board: min moves");
		Set labels = new HashSet<>();
		labels.add(headline);
		labels.add(minMoves);
		labels.add(threeStarMoves);
		labels.add(twoStarMoves);
		labels.add(oneStarMoves);
		labels.add(noStarMoves);
		Set images = new HashSet<>();
		BoardPanel threeStars = new BoardPanel(activity, "stars.svg", 1, 4, 4, 3.311F, 36, 53, 3, "3 stars");
		BoardPanel twoStars = new BoardPanel(activity, "stars.svg", 1, 4, 4, 3.311F, 36, 45, 2, "2 stars");
		BoardPanel oneStar = new BoardPanel(activity, "stars.svg", 1, 4, 4, 3.311F, 36, 37, 1, "1 star");
		BoardPanel noStars = new BoardPanel(activity, "stars.svg", 1, 4, 4, 3.311F, 36, 29, 0, "0 stars");
		images.add(threeStars);
		images.add(twoStars);
		images.add(oneStar);
		images.add(noStars);
		board.showStep(new MoveStep(buttons, labels, images), true, true);
		// The first call adds the board; later calls swap the new one in under the same id.
		if (!boardService.hasBoard(7)) {
			boardService.addBoardVisible(7, board, false);
			return;
		}
		boardService.replaceBoard(7, board, false);
	}

	/**
	 * Flies star 1, 2 or 3 onto the result board, yellow when earned and gray otherwise. It starts
	 * outside the camera area (left, middle or right) and moves to its slot at 43, 53 or 63
	 * percent of the width, shrinking from 8× to 1× over 1 s. The timers match the landing: impact
	 * at 0.2 s, then sparkles at 0.92 s and a wand sound at 1.1 s, those two only for earned
	 * stars.
	 */
	private void animateStar(int starNumber, boolean earned) {
		StarEase ease = StarEase.getInstance();
		Texture region = textureManager.getUiTexture(earned ? "star_yellow.svg" : "star_gray.svg");
		Entity star;
		int targetX;
		int targetY;
		// The tag set on each star carries its number to handleModifierFinished, which starts the
		// next star from it.
		if (starNumber == 1) {
			(oneStarSprite = new Sprite(0.0F, 0.0F, region, bufferManager)).setTag(1);
			oneStarSprite.setSize(displayManager.percentX(8.0F), displayManager.percentX(8.0F));
			oneStarSprite.setPosition(-(int) camera.getWidth(), (int) camera.getHeight() * 2.0F);
			targetX = displayManager.percentX(43);
			targetY = displayManager.percentY(47);
			star = oneStarSprite;
		} else if (starNumber == 2) {
			(twoStarSprite = new Sprite(0.0F, 0.0F, region, bufferManager)).setTag(2);
			twoStarSprite.setSize(displayManager.percentX(8.0F), displayManager.percentX(8.0F));
			twoStarSprite.setPosition(0.0F, (int) camera.getHeight() * 2.0F);
			targetX = displayManager.percentX(53);
			targetY = displayManager.percentY(47);
			star = twoStarSprite;
		} else if (starNumber == 3) {
			(threeStarSprite = new Sprite(0.0F, 0.0F, region, bufferManager)).setTag(3);
			threeStarSprite.setSize(displayManager.percentX(8.0F), displayManager.percentX(8.0F));
			threeStarSprite.setPosition((int) camera.getWidth() * 2.0F, (int) camera.getHeight() * 2.0F);
			targetX = displayManager.percentX(63);
			targetY = displayManager.percentY(47);
			star = threeStarSprite;
		} else {
			star = twoStarSprite;
			targetX = 0;
			targetY = 0;
		}
		// Other star numbers fall back to the second sprite; if that does not exist yet, nothing
		// is animated.
		if (star == null) {
			return;
		}
		star.setZIndex(180);
		sortChildren();
		if (!star.hasParent()) {
			// Star sprites become children of the result board; showResult removes them again
			// before the next reveal.
			resultBoard.addChild(star);
		}
		registerUpdateHandler(new TimerHandler(0.92F, new TimerCallback() {
			@Override
			public void onTimePassed(TimerHandler handler) {
				if (earned) {
					showStarParticles(targetX, targetY);
				}
				unregisterUpdateHandler(handler);
			}
		}));
		registerUpdateHandler(new TimerHandler(0.2F, new TimerCallback() {
			@Override
			public void onTimePassed(TimerHandler handler) {
				soundManager.playImpact();
				unregisterUpdateHandler(handler);
			}
		}));
		registerUpdateHandler(new TimerHandler(1.1F, new TimerCallback() {
			@Override
			public void onTimePassed(TimerHandler handler) {
				if (earned) {
					soundManager.playMagicWand();
				}
				unregisterUpdateHandler(handler);
			}
		}));
		// The sequence is a 0.01 s delay, then the move and scale in parallel.
		DelayModifier delay = new DelayModifier(0.01F);
		float fromX = star.getX();
		float fromY = star.getY();
		EntityModifier[] flight = {new MoveModifier(1.0F, fromX, fromY, targetX, targetY, ease),
				new ScaleModifier(1.0F, 8.0F, 1.0F, ease)};
		EntityModifier[] sequence = {delay, new ParallelModifier(flight)};
		// this scene is notified when the star lands to fly in the next one
		star.registerEntityModifier(new SequenceModifier(this, sequence));
	}

	/**
	 * On the first call, builds board 4 with two steps. The first step holds the options: close,
	 * sound, music, level screen and replay buttons plus a level info line. The second is a reset
	 * confirmation whose confirm action closes the boards and resets the level. Later calls only
	 * refresh the level info text.
	 */
	private void createOptionsBoard() {
		if (!boardService.hasBoard(4)) {
			LevelBoard board = new LevelBoard(this, activity, "jungle_board.svg", 2);
			MenuAction closeAction = MenuAction.CLOSE_ALL_BOARDS_GAME_SECTION;
			// The sound and music buttons created next start at index 1 when their setting is off
			// and at 0 when it is on; updateSoundButtons keeps them in step after toggles.
			BoardView closeButton = new BoardView(activity, scene, "close_button.svg", handler,
					closeAction, 1, 2, 8, 1.19F, 84, 30, 0, "closeButton");
			(soundButton = new BoardView(activity, scene, "sound_button.svg", handler,
					MenuAction.TOGGLE_SOUND, 2, 2, 8, 1.19F, 42, 39, 0, "soundButton"))
					.setBoardIndex(!soundManager.isSoundEnabled() ? 1 : 0);
			(musicButton = new BoardView(activity, scene, "music_button.svg", handler,
					MenuAction.TOGGLE_MUSIC, 2, 2, 8, 1.19F, 57, 39, 0, "musicButton"))
					.setBoardIndex(!soundManager.isMusicEnabled() ? 1 : 0);
			BoardView levelScreenButton = new BoardView(activity, scene, "level_screen_button.svg",
					handler, MenuAction.SHOW_TITLE_SCENE, 1, 2, 8, 1.19F, 27, 39, 0, "levelScreenButton");
			BoardView replayButton = new BoardView(activity, scene, "replay_button.svg", handler,
					MenuAction.SHOW_NEXT_PAGE_GAME_SECTION, 1, 2, 8, 1.19F, 72, 39, 0, "replayButton");
			Set buttons = new HashSet<>();
			buttons.add(closeButton);
			buttons.add(soundButton);
			buttons.add(musicButton);
			buttons.add(replayButton);
			buttons.add(levelScreenButton);
			Color textColor = Palette.LABEL_COLOR;
			TileLabel headline = new TileLabel(BoardManager.getHeadlineFont(), textColor, displayManager.percentX(53.0F),
					displayManager.percentY(75.0F), activity.getString(2131623999), "game options board: headline");
			levelInfoText = new TileLabel(labelFont, textColor, displayManager.percentX(53.0F),
					displayManager.percentY(58.0F),
					String.format("Level %d:  %d %s", Integer.valueOf(levelNumber), Integer.valueOf(level.getMinMoves()),
							activity.getString(2131623995)),
					"game options board: level info text");
			Set labels = new HashSet<>();
			labels.add(headline);
			labels.add(levelInfoText);
			board.showStep(new MoveStep(buttons, labels), true, true);
			BoardView resetCloseButton = new BoardView(activity, scene, "close_button.svg", handler,
					closeAction, 1, 2, 8, 1.19F, 84, 30, 0, "closeButton");
			BoardView denyButton = new BoardView(activity, scene, "close_button.svg", handler,
					closeAction, 1, 2, 8, 1.19F, 44, 38, 0, "denyButtonLevelsOverview");
			BoardView confirmButton = new BoardView(activity, scene, "confirm_button.svg", handler,
					MenuAction.CLOSE_ALL_BOARDS_GAME_SECTION_AND_RESET_LEVEL, 1, 2, 8, 1.19F, 63, 38, 0,
					"confirmButtonLevelsOverview");
			Set resetButtons = new HashSet<>();
			resetButtons.add(resetCloseButton);
			resetButtons.add(denyButton);
			resetButtons.add(confirmButton);
			TileLabel resetHeadline = new TileLabel(BoardManager.getHeadlineFont(), textColor,
					displayManager.percentX(53.0F), displayManager.percentY(75.0F), activity.getString(2131623999),
					"game options board headline");
			TileLabel resetInfo = new TileLabel(BoardManager.getTextFont(), textColor, displayManager.percentX(53.0F),
					displayManager.percentY(58.0F), activity.getString(2131623998), "game options board level info");
			Set resetLabels = new HashSet<>();
			resetLabels.add(resetHeadline);
			resetLabels.add(resetInfo);
			board.showStep(new MoveStep(resetButtons, resetLabels), true, false);
			boardService.addBoardVisible(4, board, false);
			return;
		}
		levelInfoText.setText(String.format(Locale.ENGLISH, "Level %d:  %d %s", Integer.valueOf(levelNumber),
				Integer.valueOf(level.getMinMoves()), activity.getString(2131623995)));
	}

	/**
	 * Sparkle burst on the result board at a landed star: yellow particles with random velocity
	 * between −400 and 400 on each axis, spinning and fading out over their 5 s lifetime. Spawning
	 * stops after 0.1 s. After 5 s the system is detached on the update thread, and any exception
	 * from the detach is ignored.
	 */
	private void showStarParticles(int x, int y) {
		ParticleSystem particles = new ParticleSystem(new PointEmitter(x, y), 250.0F, 250.0F, 250,
				textureManager.getUiTexture("star_particle.svg"), bufferManager);
		particles.addParticleInitializer(new ColorInitializer(1.0F, 0.95F, 0.0F));
		particles.addParticleInitializer(new VelocityInitializer(-400.0F, 400.0F, -400.0F, 400.0F));
		particles.addParticleModifier(new RotationParticleModifier(0.0F, 5.0F, 0.0F, 1200.0F));
		particles.addParticleInitializer(new ExpireInitializer(5.0F));
		particles.addParticleModifier(new AlphaParticleModifier(0.0F, 5.0F, 1.0F, 0.0F));
		particles.setZIndex(170);
		resultBoard.addChild(particles);
		resultBoard.refresh();
		registerUpdateHandler(new TimerHandler(0.1F, new TimerCallback() {
			@Override
			public void onTimePassed(TimerHandler handler) {
				particles.setParticlesSpawnEnabled(false);
				resultBoard.refresh();
				sortChildren();
				unregisterUpdateHandler(handler);
			}
		}));
		registerUpdateHandler(new TimerHandler(5.0F, new TimerCallback() {
			@Override
			public void onTimePassed(TimerHandler handler) {
				engine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						try {
							particles.detachSelf();
						} catch (Exception e) {}
					}
				});
				sortChildren();
				unregisterUpdateHandler(handler);
			}
		}));
	}

	/**
	 * Builds board 6 once with level-screen, replay and next-level buttons, plus two text lines
	 * that setResultTexts fills. The next-level action is the MenuAction named START_LEVEL_ plus
	 * the following level id; valueOf throws IllegalArgumentException if no such constant exists.
	 * Level id 36 counts as the last, so its button targets the same level and is disabled. Later
	 * calls only rebind and enable or disable that button.
	 */
	private void createResultBoard() {
		boolean isLastLevel = level.getLevelId() == 36;
		if (!boardService.hasBoard(6)) {
			resultBoard = new LevelBoard(this, activity, "jungle_board.svg", 1);
			BoardView levelScreenButton = new BoardView(activity, scene, "level_screen_button.svg",
					handler, MenuAction.SHOW_TITLE_SCENE, 1, 2, 8, 1.19F, 38, 31, 0, "levelScreenButton");
			BoardView replayButton = new BoardView(activity, scene, "replay_button.svg", handler,
					MenuAction.REPLAY_LEVEL, 1, 2, 8, 1.19F, 53, 31, 0, "replayButton");
			Set buttons = new HashSet<>();
			buttons.add(levelScreenButton);
			buttons.add(replayButton);
			MenuAction nextAction = isLastLevel ? MenuAction.valueOf("START_LEVEL_" + level.getLevelId())
					: MenuAction.valueOf("START_LEVEL_" + (level.getLevelId() + 1));
			(nextLevelButton = new BoardView(activity, scene, "next_level_button.svg", handler,
					nextAction, 1, 2, 8, 1.19F, 68, 31, 0, "nextLevelButton")).getBoard().setEnabled(true);
			buttons.add(nextLevelButton);
			if (isLastLevel) {
				nextLevelButton.getBoard().setEnabled(false);
			}
			(resultHeadlineText = new Text(0.0F, 0.0F, BoardManager.getHeadlineFont(), "                         ",
					BoardManager.getEngine().getBufferManager()))
					.setPosition(displayManager.percentX(53.0F), displayManager.percentY(75.0F));
			Color textColor = Palette.LABEL_COLOR;
			resultHeadlineText.setColor(textColor);
			resultBoard.addChild(resultHeadlineText);
			resultHeadlineText.setText(activity.getString(2131624035));
			(resultMovesText = new Text(0.0F, 0.0F, BoardManager.getHeadlineFont(), "                          ",
					BoardManager.getEngine().getBufferManager()))
					.setPosition(displayManager.percentX(53.0F), displayManager.percentY(60.0F));
			resultMovesText.setColor(textColor);
			resultBoard.addChild(resultMovesText);
			resultBoard.showStep(new MoveStep(buttons, null), true, true);
			boardService.addBoardVisible(6, resultBoard, false);
			return;
		}
		if (!isLastLevel) {
			nextLevelButton.setClickHandler(MenuAction.valueOf("START_LEVEL_" + (level.getLevelId() + 1)));
			nextLevelButton.getBoard().setEnabled(true);
			return;
		}
		nextLevelButton.getBoard().setEnabled(false);
	}

	/**
	 * Static version of the star reveal, used for a result shown from the record. It places all
	 * three stars in their slots at once, with the first `stars` of them yellow, reading stars for
	 * the activity's current world and level. Example: 2 stored stars give yellow, yellow, gray.
	 */
	private void showStars() {
		int stars = levelManager.getStars(
				levelManager.levelKey(activity.getWorld(), activity.getLevel()));
		for (int i = 1; i <= 3; i++) {
			String name;
			if (stars > i - 1) {
				name = "star_yellow.svg";
			} else {
				name = "star_gray.svg";
			}
			Texture region = textureManager.getUiTexture(name);
			if (i == 1) {
				(oneStarSprite = new Sprite(0.0F, 0.0F, region, bufferManager)).setTag(1);
				oneStarSprite.setSize(displayManager.percentX(8.0F), displayManager.percentX(8.0F));
				oneStarSprite.setPosition(displayManager.percentX(43), displayManager.percentY(47));
				if (!oneStarSprite.hasParent()) {
					resultBoard.addChild(oneStarSprite);
				}
			} else if (i == 2) {
				(twoStarSprite = new Sprite(0.0F, 0.0F, region, bufferManager)).setTag(2);
				twoStarSprite.setSize(displayManager.percentX(8.0F), displayManager.percentX(8.0F));
				twoStarSprite.setPosition(displayManager.percentX(53), displayManager.percentY(47));
				if (!twoStarSprite.hasParent()) {
					resultBoard.addChild(twoStarSprite);
				}
			} else if (i == 3) {
				(threeStarSprite = new Sprite(0.0F, 0.0F, region, bufferManager)).setTag(3);
				threeStarSprite.setSize(displayManager.percentX(8.0F), displayManager.percentX(8.0F));
				threeStarSprite.setPosition(displayManager.percentX(63), displayManager.percentY(47));
				if (!threeStarSprite.hasParent()) {
					resultBoard.addChild(threeStarSprite);
				}
			}
		}
	}

	/**
	 * Removes the entity from this scene on the game thread rather than inside the calling
	 * callback.
	 */
	private void detachLater(Entity entity) {
		activity.runOnGameThread(new Runnable() {
			@Override
			public void run() {
				detachChild(entity);
			}
		});
	}

	/**
	 * Shows the next text of the current tutorial step. It clears old modifiers, places the text
	 * from the tutorial_text_1 spec relative to the camera, and pops it in from scale 0 over 2 s,
	 * after an extra 2 s when delayed. The next-text message it schedules for 5 s later keeps the
	 * texts cycling.
	 */
	private void showTutorialText(boolean delayed) {
		if (!isTutorialLevel) {
			return;
		}
		engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				tutorialText.clearEntityModifiers();
				TextureDimensions dimensions = textureManager.getSpec("tutorial_text_1");
				int x = dimensions.getOffsetX() + (int) camera.getWidth() / 2;
				int y = (int) (dimensions.getOffsetY() - (int) camera.getHeight() + tutorialText.getHeight() * 1.5F);
				tutorialText.setScale(0.0F);
				// Advances tutorialTextIndex, so each call shows the following text.
				tutorialText.setText(nextTutorialText());
				tutorialText.setPosition(x, y);
				tutorialText.setVisible(true);
				DelayModifier delay = new DelayModifier(delayed ? 2.0F : 0.0F);
				float centerX = tutorialText.getScaleCenterX();
				float centerY = tutorialText.getScaleCenterY();
				PopInEase ease = PopInEase.getInstance();
				EntityModifier[] modifiers = {delay, new ScaleAtModifier(2.0F, 0.0F, 1.0F, centerX, centerY, ease)};
				tutorialText.registerEntityModifier(new SequenceModifier(modifiers));
				// message 9 cycles to the next tutorial text
				handler.sendMessageDelayed(handler.obtainMessage(MainActivity.HANDLER_MSG_NEXT_TUTORIAL_TEXT), 5000L);
			}
		});
	}

	/**
	 * Euclidean distance between two screen points; onTouch builds its drag ratio from it.
	 */
	private float distance(float x1, float y1, float x2, float y2) {
		float dx = x1 - x2;
		float dy = y1 - y2;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Asks the solver for the next move from the current state and plays it only when a solved
	 * path with a move is returned; otherwise no hint is charged on the next move.
	 */
	private void applyHint() {
		// The solver gets a snapshot of the current state, the edge list made in buildLevel and
		// the destination node id.
		GameSituation situation = new GameSituation(level.getState(), true);
		SolverResult result = levelSolver.solve(new Level(levelNumber, situation, solverEdges, level.getDestination().getId()));
		if (result != null && result.getInitialMove() != null && result.isSolvable()) {
			// Playing the move through moveToken lets updateMoves consume hintButtonPressed and
			// add the penalty.
			moveToken(result.getInitialMove().startNode, result.getInitialMove().endNode);
		} else {
			hintButtonPressed = false;
		}
	}

	/**
	 * Creates one sprite per edge, placed at the start node plus the texture offset; an edge with
	 * no texture region gets no sprite. Edge sprites are not touch areas, because onTouch finds
	 * edges geometrically.
	 */
	private void createEdges() {
		for (LevelEdge edge : level.getEdges()) {
			Log.d("TT.TitleSection", String.format("edge: %s", edge.toString()));
			Point point = nodeToScreen(edge.getStart());
			TextureRegion region = (TextureRegion) textureManager.getEdgeTexture(edge);
			TextureDimensions dimensions = textureManager.getEdgeSpec(edge);
			if (region != null) {
				TouchCoverSprite edgeSprite = new TouchCoverSprite(point.x + dimensions.getOffsetX(),
						point.y + dimensions.getOffsetY(), dimensions.getTileWidth(), dimensions.getTileHeight(),
						region, bufferManager);
				attachChild(edgeSprite);
				sprites.add(edgeSprite);
			}
		}
	}

	/**
	 * Draws each listed decoration other than cliff and river as one SpriteBatch holding a sprite
	 * centred on each position, and the batch takes the z index of the last position. Cliff and
	 * river are single sprites at 1.5× size in a corner of the view seen at the level's scale.
	 * When both are listed, the return after the cliff means only the cliff is drawn.
	 */
	private void createDecorations() {
		if (level.getDecorations() != null) {
			boolean hasCliff = false;
			boolean hasRiver = false;
			for (String name : level.getDecorationNames()) {
				if (name.equals("cliff.svg")) {
					hasCliff = true;
					continue;
				}
				if (name.equals("river.svg")) {
					hasRiver = true;
					continue;
				}
				List positions = level.getDecorationPositions(name);
				if (positions != null && !positions.isEmpty()) {
					TextureRegion region = (TextureRegion) textureManager.getUiTexture(name);
					SpriteBatch spriteBatch = new SpriteBatch(region.getTexture(), positions.size(), bufferManager);
					int zIndex = 0;
					for (IsoPoint position : (List<IsoPoint>) positions) {
						TextureDimensions dimensions = textureManager.getSpec(name);
						Point point = toScreen(position.getScreenX(), position.getScreenY());
						Sprite decoration = new Sprite(point.x - dimensions.getTileWidth() / 2,
								point.y - dimensions.getTileHeight() / 2, dimensions.getTileWidth(),
								dimensions.getTileHeight(), region, bufferManager);
						sprites.add(decoration);
						zIndex = position.getIndex();
						spriteBatch.setZIndex(zIndex);
						spriteBatch.drawSprite(decoration);
					}
					spriteBatch.submit();
					spriteBatch.setZIndex(zIndex);
					attachChild(spriteBatch);
					spriteBatch.getParent().sortChildren();
					sprites.add(spriteBatch);
				}
			}
			// This is the area visible at zoom `scale`: with 0.5 and a 1000×600 screen it is
			// 2000×1200, reaching 500 pixels past each side and 300 past top and bottom.
			float scaledWidth = screenWidth / scale;
			float scaledHeight = screenHeight / scale;
			if (hasCliff) {
				TextureDimensions dimensions = textureManager.getSpec("cliff.svg");
				// Places the sprite 0.75 tile widths in from the right edge of that view and 0.75
				// tile heights in from its edge at negative y. Example with a 1000×600 screen and
				// scale 0.5: x = 1500 − 0.75·w and y = −300 + 0.75·h.
				float x = screenWidth + (scaledWidth - screenWidth) / 2.0F - dimensions.getTileWidth() * 1.5F / 2.0F;
				float y = -(scaledHeight - screenHeight) / 2.0F + dimensions.getTileHeight() * 1.5F / 2.0F;
				TextureRegion region = (TextureRegion) textureManager.getUiTexture("cliff.svg");
				Entity cliff = new Sprite((int) x, (int) y, dimensions.getTileWidth() * 1.5F,
						dimensions.getTileHeight() * 1.5F, region, bufferManager);
				cliff.setZIndex(12);
				attachChild(cliff);
				sortChildren();
				sprites.add(cliff);
				return;
			}
			if (hasRiver) {
				TextureDimensions dimensions = textureManager.getSpec("river.svg");
				float x = screenWidth + (scaledWidth - screenWidth) / 2.0F - dimensions.getTileWidth() * 1.5F / 2.0F;
				float y = -(scaledHeight - screenHeight) / 2.0F + dimensions.getTileHeight() * 1.5F / 2.0F;
				TextureRegion region = (TextureRegion) textureManager.getUiTexture("river.svg");
				Entity river = new Sprite((int) x, (int) y, dimensions.getTileWidth() * 1.5F,
						dimensions.getTileHeight() * 1.5F, region, bufferManager);
				river.setZIndex(9);
				attachChild(river);
				sortChildren();
				sprites.add(river);
			}
		}
	}

	/**
	 * Fills the result board with "moves / minimum" and a headline string that depends on whether
	 * the numbers come from the stored best result or from the play just finished.
	 */
	private void setResultTexts(int moves, int minMoves, boolean fromRecord) {
		resultMovesText.setText(moves + " / " + minMoves);
		if (fromRecord) {
			resultHeadlineText.setText(activity.getString(2131624036));
			return;
		}
		resultHeadlineText.setText(activity.getString(2131624035));
	}

	/**
	 * Creates the moves, help and options buttons and the moves counter once, hidden until
	 * showHud. Later builds only re-enable their touch areas and refresh the counter.
	 */
	private void createHud() {
		setHudTouchEnabled(true);
		if (hudCreated) {
			movesCountText.setText(String.format(Locale.ENGLISH, "%d / %d", Integer.valueOf(level.getMoves()),
					Integer.valueOf(level.getMinMoves())));
			return;
		}
		TextureDimensions movesDimensions = textureManager.getSpec("moves_button.svg");
		TextureRegion movesRegion = (TextureRegion) textureManager.getUiTexture("moves_button.svg");
		attachChild(movesButton = new TiledSprite(movesDimensions.getOffsetX(), movesDimensions.getOffsetY(),
				movesDimensions.getTileWidth(), movesDimensions.getTileHeight(), movesRegion, bufferManager) {
			// Each HUD button tracks its own press. It shows frame 1 while a press that began on
			// it stays inside and frame 0 otherwise, and it acts only when that press ends inside.
			// Events without a preceding press on the button just reset it to frame 0.
			private boolean pressed = false;

			@Override
			public boolean onAreaTouched(TouchEvent event, float x, float y) {
				if (event.getAction() == 0) {
					pressed = true;
				}
				if (!pressed) {
					setCurrentTileIndex(0);
					return true;
				}
				if (contains(event.getX(), event.getY())) {
					setCurrentTileIndex(1);
				} else {
					setCurrentTileIndex(0);
				}
				// A release inside toggles board 7: it closes the board if that board is open and
				// opens it otherwise.
				if (event.getAction() == 1) {
					pressed = false;
					if (contains(event.getX(), event.getY())) {
						setCurrentTileIndex(0);
						if (LevelScene.this.boardService.getBoardId(LevelScene.this) != null
								&& LevelScene.this.boardService.getBoardId(LevelScene.this).intValue() == 7) {
							LevelScene.this.closeBoards(false);
						} else {
							LevelScene.this.showBoard(7);
						}
					}
				}
				return true;
			}
		});
		movesButton.setVisible(false);
		movesButton.setZIndex(101);
		registerTouchArea(movesButton);
		// The fourth Text argument is the length of "9999 / minimum", sizing the counter for move
		// counts of up to four digits.
		Locale locale = Locale.ENGLISH;
		(movesCountText = new Text(0.0F, 0.0F, bodyFont,
				String.format(locale, "%d / %d", Integer.valueOf(level.getMoves()), Integer.valueOf(level.getMinMoves())),
				String.format(locale, "%d / %d", Integer.valueOf(9999), Integer.valueOf(level.getMinMoves())).length(),
				bufferManager)).setPosition(movesDimensions.getOffsetX(), movesDimensions.getOffsetY());
		attachChild(movesCountText);
		movesCountText.setZIndex(101);
		movesCountText.setVisible(false);
		TextureDimensions helpDimensions = textureManager.getSpec("help_button.svg");
		TextureRegion helpRegion = (TextureRegion) textureManager.getUiTexture("help_button.svg");
		attachChild(helpButton = new TiledSprite(helpDimensions.getOffsetX(), helpDimensions.getOffsetY(),
				helpDimensions.getTileWidth(), helpDimensions.getTileHeight(), helpRegion, bufferManager) {
			private boolean pressed = false;

			@Override
			public boolean onAreaTouched(TouchEvent event, float x, float y) {
				if (event.getAction() == 0) {
					pressed = true;
				}
				if (!pressed) {
					setCurrentTileIndex(0);
					return true;
				}
				if (contains(event.getX(), event.getY())) {
					setCurrentTileIndex(1);
				} else {
					setCurrentTileIndex(0);
				}
				if (event.getAction() == 1) {
					pressed = false;
					if (contains(event.getX(), event.getY())) {
						setCurrentTileIndex(0);
						// The help button closes board 5 if it is open. With help enabled it plays
						// a hint; otherwise it opens board 5, where confirming enables help.
						if (LevelScene.this.boardService.getBoardId(LevelScene.this) != null
								&& LevelScene.this.boardService.getBoardId(LevelScene.this).intValue() == 5) {
							LevelScene.this.closeBoards(false);
						} else if (LevelScene.this.helpEnabled) {
							// a hint costs one extra move
							LevelScene.this.hintPenalty = 1;
							LevelScene.this.hintButtonPressed = true;
							LevelScene.this.applyHint();
						} else {
							LevelScene.this.showBoard(5);
						}
					}
				}
				return true;
			}
		});
		helpButton.setVisible(false);
		helpButton.setZIndex(101);
		registerTouchArea(helpButton);
		TextureDimensions optionsDimensions = textureManager.getSpec("options_button.svg");
		TextureRegion optionsRegion = (TextureRegion) textureManager.getUiTexture("options_button.svg");
		attachChild(optionsButton = new TiledSprite(optionsDimensions.getOffsetX(), optionsDimensions.getOffsetY(),
				optionsDimensions.getTileWidth(), optionsDimensions.getTileHeight(), optionsRegion, bufferManager) {
			private boolean pressed = false;

			@Override
			public boolean onAreaTouched(TouchEvent event, float x, float y) {
				if (event.getAction() == 0) {
					pressed = true;
				}
				if (!pressed) {
					setCurrentTileIndex(0);
					return true;
				}
				if (contains(event.getX(), event.getY())) {
					setCurrentTileIndex(1);
				} else {
					setCurrentTileIndex(0);
				}
				if (event.getAction() == 1) {
					pressed = false;
					if (contains(event.getX(), event.getY())) {
						setCurrentTileIndex(0);
						// The options button toggles board 4 the same way.
						if (LevelScene.this.boardService.getBoardId(LevelScene.this) != null
								&& LevelScene.this.boardService.getBoardId(LevelScene.this).intValue() == 4) {
							LevelScene.this.closeBoards(false);
						} else {
							LevelScene.this.showBoard(4);
						}
					}
				}
				return true;
			}
		});
		optionsButton.setVisible(false);
		optionsButton.setZIndex(101);
		registerTouchArea(optionsButton);
		hudCreated = true;
	}

	/**
	 * Draws one node at its screen point plus the node texture offset. The destination node gets
	 * the destination texture and a looping colour pulse: half to full brightness in 1 s, a 2 s
	 * hold, then back in 1 s. It also gets a glow sprite whose alpha loops 0 to 0.7 and back in a
	 * 4 s cycle, and its point is stored for the arrows.
	 */
	private void createNode(LevelNode node, TextureRegion nodeRegion, TextureRegion destinationRegion,
			TextureRegion glowRegion, TextureDimensions dimensions) {
		Point point = nodeToScreen(node);
		Sprite glow;
		TextureRegion region;
		if (node.equals(level.getDestination())) {
			glow = new Sprite(point.x + dimensions.getOffsetX(), point.y + dimensions.getOffsetY(),
					dimensions.getTileWidth(), dimensions.getTileHeight(), glowRegion, bufferManager);
			// Ordinary alpha blending for the glow.
			glow.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			destinationPoint = point;
			region = destinationRegion;
		} else {
			glow = null;
			region = nodeRegion;
		}
		Entity nodeSprite = new Sprite(point.x + dimensions.getOffsetX(), point.y + dimensions.getOffsetY(),
				dimensions.getTileWidth(), dimensions.getTileHeight(), region, bufferManager);
		if (node.equals(level.getDestination())) {
			EntityModifier[] pulse = {new ColorModifier(1.0F, 0.5F, 1.0F, 0.5F, 1.0F, 0.5F, 1.0F), new DelayModifier(2.0F),
					new ColorModifier(1.0F, 1.0F, 0.5F, 1.0F, 0.5F, 1.0F, 0.5F)};
			nodeSprite.registerEntityModifier(nodeAnim = new LoopModifier(new SequenceModifier(pulse)));
			destinationPoint = point;
		}
		attachChild(nodeSprite);
		sprites.add(nodeSprite);
		if (glow != null) {
			// The glow starts invisible, matching the delay that opens each loop.
			glow.setAlpha(0.0F);
			EntityModifier[] fade = {new DelayModifier(1.0F), new AlphaModifier(1.0F, 0.0F, 0.7F),
					new AlphaModifier(1.0F, 0.7F, 0.0F), new DelayModifier(1.0F)};
			glow.registerEntityModifier(destinationGlowAnim = new LoopModifier(new SequenceModifier(fade)));
			attachChild(glow);
			sprites.add(glow);
		}
	}

	/**
	 * Nodes are found through the edges, so a node on no edge is never drawn; the set stops a node
	 * shared by several edges from being drawn twice.
	 */
	private void createNodes() {
		TextureRegion nodeRegion = (TextureRegion) textureManager.getNodeTexture();
		TextureDimensions dimensions = textureManager.getNodeSpec();
		TextureRegion destinationRegion = (TextureRegion) textureManager.getDestinationNodeTexture();
		TextureRegion glowRegion = (TextureRegion) textureManager.getDestinationNodeOutlineTexture();
		Set createdNodes = new HashSet<>();
		for (LevelEdge edge : level.getEdges()) {
			Log.d("TT.TitleSection", String.format("edge: %s", edge.toString()));
			LevelNode start = edge.getStart();
			if (!createdNodes.contains(start)) {
				createNode(start, nodeRegion, destinationRegion, glowRegion, dimensions);
				createdNodes.add(start);
			}
			LevelNode end = edge.getEnd();
			if (!createdNodes.contains(end)) {
				createNode(end, nodeRegion, destinationRegion, glowRegion, dimensions);
				createdNodes.add(end);
			}
		}
	}

	/**
	 * Shows two arrows bouncing beside the destination and one bouncing at the turtle. Sprites are
	 * created on first use and repositioned on later calls, and any previous loop modifier is
	 * unregistered first so the bounces do not stack.
	 */
	private void showDestinationArrows() {
		if (destinationPoint == null) {
			return;
		}
		destinationArrowsShown = true;
		TextureDimensions arrowDimensions = textureManager.getSpec("destination_arrow_left.svg");
		TextureDimensions nodeDimensions = textureManager.getNodeSpec();
		float arrowHeight = arrowDimensions.getTileHeight();
		float nodeWidth = nodeDimensions.getTileWidth();
		if (destinationArrowRight == null) {
			TextureRegion region = (TextureRegion) textureManager.getUiTexture("destination_arrow_right.svg");
			(destinationArrowRight = new Sprite(-1000.0F, -1000.0F, region, bufferManager)).setZIndex(19);
			attachChild(destinationArrowRight);
		}
		if (destinationRightAnim != null) {
			destinationArrowRight.unregisterEntityModifier(destinationRightAnim);
			destinationRightAnim = null;
		}
		// Each arrow sits 0.45 node widths plus half its texture width from the destination's
		// centre. It bounces out by another half texture width and back, 0.5 s each way.
		float gap = nodeWidth * 0.45F;
		// destinationArrowRight sits on the smaller-x side of the destination and
		// destinationArrowLeft on the larger-x side.
		destinationArrowRight.setPosition(
				destinationPoint.x - destinationArrowRight.getTextureRegion().getWidth() * 0.5F - gap, destinationPoint.y);
		float rightNear = destinationPoint.x - destinationArrowRight.getTextureRegion().getWidth() * 0.5F - gap;
		float rightFar = destinationPoint.x - destinationArrowRight.getTextureRegion().getWidth() * 1.0F - gap;
		EntityModifier[] rightMoves = {new MoveXModifier(0.5F, rightNear, rightFar, ArrowEase.getInstance()), new MoveXModifier(0.5F, rightFar, rightNear, ArrowEase.getInstance())};
		destinationRightAnim = new LoopModifier(new SequenceModifier(rightMoves));
		if (destinationArrowLeft == null) {
			TextureRegion region = (TextureRegion) textureManager.getUiTexture("destination_arrow_left.svg");
			(destinationArrowLeft = new Sprite(-1000.0F, -1000.0F, region, bufferManager)).setZIndex(19);
			attachChild(destinationArrowLeft);
		}
		if (destinationLeftAnim != null) {
			destinationArrowLeft.unregisterEntityModifier(destinationLeftAnim);
			destinationLeftAnim = null;
		}
		destinationArrowLeft.setPosition(
				destinationPoint.x + destinationArrowLeft.getTextureRegion().getWidth() * 0.5F + gap, destinationPoint.y);
		float leftNear = destinationPoint.x + destinationArrowLeft.getTextureRegion().getWidth() * 0.5F + gap;
		float leftFar = destinationPoint.x + destinationArrowLeft.getTextureRegion().getWidth() * 1.0F + gap;
		EntityModifier[] leftMoves = {new MoveXModifier(0.5F, leftNear, leftFar, ArrowEase.getInstance()), new MoveXModifier(0.5F, leftFar, leftNear, ArrowEase.getInstance())};
		destinationLeftAnim = new LoopModifier(new SequenceModifier(leftMoves));
		destinationArrowRight.setVisible(true);
		destinationArrowLeft.setVisible(true);
		destinationArrowRight.registerEntityModifier(destinationRightAnim);
		destinationArrowLeft.registerEntityModifier(destinationLeftAnim);
		// Only the first turtle found in the pieces list gets the arrow; with no turtle the
		// vertical arrows are skipped.
		Point turtlePoint = null;
		for (Object element : pieces) {
			LevelPiece piece = (LevelPiece) element;
			if (piece.getType() == PieceType.TURTLE) {
				turtlePoint = nodeToScreen(piece.getNode());
				break;
			}
		}
		if (turtlePoint != null) {
			TextureDimensions turtleDimensions = textureManager.getTokenSpec(PieceType.TURTLE);
			if (arrowDownGray == null) {
				TextureRegion region = (TextureRegion) textureManager.getUiTexture("arrow_down_gray.svg");
				(arrowDownGray = new Sprite(turtlePoint.x - turtleDimensions.getTileWidth() * 0.18F,
						turtlePoint.y + turtleDimensions.getTileHeight() * 0.5F + arrowHeight * 0.5F, region, bufferManager))
						.setZIndex(19);
				attachChild(arrowDownGray);
			}
			if (arrowUpGray == null) {
				TextureRegion region = (TextureRegion) textureManager.getUiTexture("arrow_up_gray.svg");
				(arrowUpGray = new Sprite(turtlePoint.x,
						turtlePoint.y + turtleDimensions.getTileHeight() * 0.5F + arrowHeight * 0.5F, region, bufferManager))
						.setZIndex(19);
				attachChild(arrowUpGray);
			}
			if (arrowVerticalAnim != null) {
				arrowDownGray.unregisterEntityModifier(arrowVerticalAnim);
				arrowUpGray.unregisterEntityModifier(arrowVerticalAnim);
				arrowVerticalAnim = null;
			}
			// belowY is where the down arrow would sit, past the turtle in +y by half the arrow
			// height and half the turtle height.
			float belowY = turtlePoint.y + arrowDownGray.getTextureRegion().getHeight() * 0.5F
					+ turtleDimensions.getTileHeight() * 0.5F;
			// no room below the turtle: point at it from above instead
			if (screenHeight - belowY <= 0.0F) {
				arrowUpGray.setPosition(turtlePoint.x, turtlePoint.y - arrowDownGray.getTextureRegion().getHeight() * 0.5F
						- turtleDimensions.getTileHeight() * 0.5F);
				float from = turtlePoint.y + arrowUpGray.getTextureRegion().getHeight() * 0.5F
						- turtleDimensions.getTileHeight() * 0.55F;
				float to = turtlePoint.y - turtleDimensions.getTileHeight() * 0.55F;
				EntityModifier[] bounce = {new MoveYModifier(0.5F, from, to), new MoveYModifier(0.5F, to, from)};
				arrowVerticalAnim = new LoopModifier(new SequenceModifier(bounce));
				arrowUpGray.registerEntityModifier(arrowVerticalAnim);
				arrowUpGray.setVisible(true);
				arrowDownGray.setVisible(false);
			} else {
				arrowDownGray.setPosition(turtlePoint.x - turtleDimensions.getTileWidth() * 0.18F,
						turtlePoint.y + arrowDownGray.getTextureRegion().getHeight() * 0.5F
								+ turtleDimensions.getTileHeight() * 0.5F);
				float from = turtlePoint.y + arrowDownGray.getTextureRegion().getHeight() * 0.5F
						+ turtleDimensions.getTileHeight() * 0.55F;
				float to = turtlePoint.y + arrowDownGray.getTextureRegion().getHeight() * 1.0F
						+ turtleDimensions.getTileHeight() * 0.55F;
				EntityModifier[] bounce = {new MoveYModifier(0.5F, from, to), new MoveYModifier(0.5F, to, from)};
				arrowVerticalAnim = new LoopModifier(new SequenceModifier(bounce));
				arrowDownGray.registerEntityModifier(arrowVerticalAnim);
				arrowDownGray.setVisible(true);
				arrowUpGray.setVisible(false);
			}
		}
		sortChildren();
	}

	/**
	 * Creates a piece's sprite and links it both ways, sprite to piece and piece to sprite, so
	 * onTouch and animatePiece can go from one to the other. The scene handles its touches, and it
	 * sits at z 20, one above the arrows.
	 */
	private void createPiece(LevelPiece piece) {
		TextureRegion region = (TextureRegion) textureManager.getTokenTexture(piece.getType());
		TextureDimensions dimensions = textureManager.getTokenSpec(piece.getType());
		Point point = nodeToScreen(piece.getNode());
		TouchCoverSprite pieceSprite = new TouchCoverSprite(point.x + dimensions.getOffsetX(),
				point.y + dimensions.getOffsetY(), dimensions.getTileWidth(), dimensions.getTileHeight(),
				region, bufferManager);
		pieceSprite.setDimensions(dimensions);
		pieceSprite.setPiece(piece);
		piece.setSprite(pieceSprite);
		pieceSprite.setTouchHandler(this);
		attachChild(pieceSprite);
		pieceSprite.setZIndex(20);
		registerTouchArea(pieceSprite);
		tokenSprites.add(pieceSprite);
		sprites.add(pieceSprite);
		pieceSprite.getParent().sortChildren();
	}

	private void createPieces() {
		// A level with no pieces list gets no piece sprites.
		if (pieces != null) {
			for (LevelPiece piece : (List<LevelPiece>) pieces) {
				createPiece(piece);
			}
		}
	}

	/**
	 * Creates the hidden tutorial text for the tutorial level, built with the longest tutorial
	 * string, and picks the step that matches the current board position.
	 */
	private void createTutorialText() {
		if (!isTutorialLevel) {
			return;
		}
		String longestText = longestTutorialText();
		TextureDimensions dimensions = textureManager.getSpec("tutorial_text_1");
		(tutorialText = new Text(0.0F, 0.0F, bodyFont, longestText, bufferManager)).setPosition(
				dimensions.getOffsetX() + (int) camera.getWidth() / 2,
				(int) (dimensions.getOffsetY() - (int) camera.getHeight() + tutorialText.getHeight() * 1.5F));
		tutorialText.setVisible(false);
		tutorialText.setZIndex(100);
		attachChild(tutorialText);
		tutorialStep = currentTutorialStep();
	}

	/**
	 * Slope of the edge in screen pixels, dy/dx. Example: start (100,400) and end (300,300) give
	 * −0.5.
	 */
	private float gradient(LevelEdge edge) {
		Point start = nodeToScreen(edge.getStart());
		Point end = nodeToScreen(edge.getEnd());
		return (float) (end.y - start.y) / (end.x - start.x);
	}

	/**
	 * Returns the first of the longest strings across all steps, or an empty string when there are
	 * none.
	 */
	private String longestTutorialText() {
		String longest = "";
		for (Object entry : tutorialTextsByStep.entrySet()) {
			for (String text : (List<String>) ((Map.Entry) entry).getValue()) {
				if (text.length() > longest.length()) {
					longest = text;
				}
			}
		}
		return longest;
	}

	/**
	 * Upper move limit for a star rating, matching starsForMoves. Below 10 minimum moves the
	 * limits are the minimum +1, +2 and +3 for three, two and one star; from 10 up they are the
	 * floor of 1.15, 1.25 and 1.45 times the minimum. Example: minimum 10 gives 11, 12 and 14. A
	 * star count outside 1..3 throws Error.
	 */
	private int movesForStars(int stars) {
		if (stars < 1 || stars > 3) {
			throw new Error("Number of stars must be between 1 and 3");
		}
		if (level.getMinMoves() < 10) {
			if (stars == 1) {
				return level.getMinMoves() + 3;
			}
			if (stars == 2) {
				return level.getMinMoves() + 2;
			}
			if (stars == 3) {
				return level.getMinMoves() + 1;
			}
		} else {
			if (stars == 1) {
				return (int) Math.floor(level.getMinMoves() * 1.45F);
			}
			if (stars == 2) {
				return (int) Math.floor(level.getMinMoves() * 1.25F);
			}
			if (stars == 3) {
				return (int) Math.floor(level.getMinMoves() * 1.15F);
			}
		}
		return 0;
	}

	/**
	 * Example with minimum 6: up to 7 moves gives 3 stars, 8 gives 2, 9 gives 1 and more gives 0.
	 */
	private int starsForMoves(int moves) {
		if (level.getMinMoves() < 10) {
			if (moves <= level.getMinMoves() + 1) {
				return 3;
			}
			if (moves == level.getMinMoves() + 2) {
				return 2;
			}
			if (moves == level.getMinMoves() + 3) {
				return 1;
			}
			return 0;
		}
		// Example with minimum 10: the bounds are about 11.5, 12.5 and 14.5, so 11 moves gives 3
		// stars, 12 gives 2, 13 or 14 gives 1 and 15 gives 0.
		float movesValue = moves;
		if (movesValue <= level.getMinMoves() * 1.15F) {
			return 3;
		}
		if (movesValue <= level.getMinMoves() * 1.25F) {
			return 2;
		}
		if (movesValue <= level.getMinMoves() * 1.45F) {
			return 1;
		}
		return 0;
	}

	/**
	 * Returns the node at the far end of the edge from the piece; if the piece is on neither end,
	 * the start node is returned.
	 */
	private LevelNode otherNode(LevelEdge edge, LevelPiece piece) {
		if (piece.getNode().equals(edge.getStart())) {
			return edge.getEnd();
		}
		return edge.getStart();
	}

	/**
	 * Adds the wall-clock time since the last update to the level's play time and returns the
	 * total. If the clock went backwards, the stored time is returned unchanged, though
	 * lastUpdateTime is still reset.
	 */
	private long updatePlayTime() {
		long playTime = level.getPlayTime();
		long elapsed = System.currentTimeMillis() - lastUpdateTime;
		lastUpdateTime = System.currentTimeMillis();
		if (elapsed < 0L) {
			return playTime;
		}
		level.setPlayTime(playTime + elapsed);
		Log.d("TT.TitleSection", "Level play time: " + level.getPlayTime());
		return level.getPlayTime();
	}

	/**
	 * Example with six texts: index 6 wraps to 0, text 0 is returned and the index becomes 1.
	 */
	private String nextTutorialText() {
		List texts = tutorialTexts(tutorialStep);
		if (tutorialTextIndex >= texts.size()) {
			tutorialTextIndex = 0;
		}
		return (String) texts.get(tutorialTextIndex++);
	}

	/**
	 * Picks the tutorial step from the exact constellation hash. The hash is checked only on the
	 * tutorial level with two pieces; any other case or unknown hash gives FIRST_MOVE.
	 */
	private TutorialStep currentTutorialStep() {
		if (isTutorialLevel && level.getPieces().size() == 2) {
			Log.d("TT.TitleSection", level.getConstellationHash());
			if (level.getConstellationHash().equals("0:-1;1:0;2:1;3:-1;")) {
				return TutorialStep.FIRST_MOVE;
			}
			if (level.getConstellationHash().equals("0:0;1:-1;2:1;3:-1;")) {
				return TutorialStep.CLEAR_OCCUPIED_NODES;
			}
			if (level.getConstellationHash().equals("0:0;1:1;2:-1;3:-1;")) {
				return TutorialStep.TRAIL_IS_CLEAR;
			}
			if (level.getConstellationHash().equals("0:-1;1:1;2:0;3:-1;")) {
				return TutorialStep.MOVE_TO_DESTINATION;
			}
			if (level.getConstellationHash().equals("0:-1;1:1;2:-1;3:0;")) {
				return TutorialStep.FIRST_MOVE;
			}
			return TutorialStep.FIRST_MOVE;
		}
		return TutorialStep.FIRST_MOVE;
	}

	/**
	 * Gives null for a step with no list, such as DESTINATION_REACHED.
	 */
	private List tutorialTexts(TutorialStep step) {
		return (List) tutorialTextsByStep.get(step);
	}

	/**
	 * Turns a drag of a piece into movement along one edge; the piece follows the finger projected
	 * onto the nearest of its edges. Mid-drag, the model switches node once the piece is close to
	 * the far end. On release it switches once the piece has gone about a quarter of the way, then
	 * the sprite slides to its node. A node change counts a move, saves progress and updates the
	 * tutorial, and the turtle reaching the destination finishes the level.
	 */
	@Override
	public boolean onTouch(TouchEvent event, float touchX, float touchY, TouchCoverSprite pieceSprite) {
		// Disabled input, an open board or a finished level each reject the touch.
		if (inputDisabled) {
			return false;
		}
		if (touchLocked) {
			return false;
		}
		if (levelFinished) {
			return false;
		}
		if (pieceSprite.isActive()) {
			pieceSprite.setPosition(event.getX(), event.getY());
			return true;
		}
		// The code treats action 0 as the start of a drag and 1 as its end; the mask keeps the low
		// byte of the action code.
		int action = event.getAction() & 0xff;
		if (action == 0) {
			waitingForTouchDown = false;
			dragStartX = touchX;
			dragStartY = touchY;
		}
		// Moves and releases with no press on this piece since the last release are swallowed.
		if (waitingForTouchDown) {
			return true;
		}
		if (action == 1) {
			waitingForTouchDown = true;
		}
		// Stops a running slide so the drag takes over the sprite position.
		pieceSprite.clearEntityModifiers();
		LevelPiece piece = pieceSprite.getPiece();
		float minDistance = Float.MAX_VALUE;
		LevelEdge nearestEdge = null;
		// The nearest edge is found again on every event, so the piece can switch edges mid-drag
		// when the finger comes nearer another one.
		for (LevelEdge edge : level.getEdgesFor(piece)) {
			float edgeDistance = distanceToEdge(edge, event.getX(), event.getY());
			if (edgeDistance < minDistance) {
				nearestEdge = edge;
				minDistance = edgeDistance;
			}
		}
		// A piece with no edges cannot move.
		if (nearestEdge == null) {
			return true;
		}
		Point start = nodeToScreen(nearestEdge.getStart());
		Point end = nodeToScreen(nearestEdge.getEnd());
		// The finger position is shifted by the grab point recorded on the press and by half the
		// sprite size.
		float newX = (int) (event.getX() + pieceSprite.getWidth() * 0.5 - dragStartX);
		float positionY = (int) (event.getY() + pieceSprite.getHeight() * 0.5 - dragStartY);
		// clamp the drag position to the bounding box of the edge
		float maxX = start.x;
		// positionX holds the smaller end x here and, after the clamp below, the clamped x.
		float positionX = end.x;
		float maxY = start.y;
		float minY = end.y;
		if (end.x > start.x) {
			maxX = end.x;
			positionX = start.x;
		}
		if (end.y > start.y) {
			maxY = end.y;
			minY = start.y;
		}
		if (newX > maxX) {
			newX = maxX;
		}
		if (!(newX < positionX)) {
			positionX = newX;
		}
		// The y bounds include the token's y offset, because sprite positions are node points plus
		// that offset; the x bounds do not.
		if (positionY > pieceSprite.getDimensions().getOffsetY() + maxY) {
			positionY = maxY + pieceSprite.getDimensions().getOffsetY();
		}
		if (positionY < pieceSprite.getDimensions().getOffsetY() + minY) {
			positionY = minY + pieceSprite.getDimensions().getOffsetY();
		}
		Point piecePoint = nodeToScreen(piece.getNode());
		// Slope in screen pixels; a vertical edge divides by zero and gives plus or minus infinity,
		// which, like any slope steeper than 2 either way, takes the else branch.
		float gradientX = gradient(nearestEdge);
		float gradientY = 1.0F / gradientX;
		Log.d("TT.TitleSection", "gradientX: " + gradientX);
		Log.d("TT.TitleSection", "gradientY: " + gradientY);
		LevelNode targetNode = otherNode(nearestEdge, piece);
		Point targetPoint = nodeToScreen(targetNode);
		// project the position onto the edge along its flatter axis
		if (Math.abs(gradientX) < 2.0F) {
			// On a flat edge, y follows from x. Example: slope 0.5 and an x 40 pixels past the
			// node (offset included) give y = node y + 20 + the y offset.
			float deltaY = (positionX - piecePoint.x + pieceSprite.getDimensions().getOffsetX()) * gradientX;
			positionY = piecePoint.y + deltaY + pieceSprite.getDimensions().getOffsetY();
		} else {
			// On a steep edge, x follows from y through the inverse slope; for a vertical edge the
			// inverse is 0, so x stays on the node.
			float deltaX = (positionY - piecePoint.y - pieceSprite.getDimensions().getOffsetY()) * gradientY;
			positionX = piecePoint.x + deltaX;
		}
		// ratio compares the distance still left to the far node with the distance already
		// covered; 0 covered gives infinity and no switch.
		float distanceFromNode = distance(piecePoint.x, piecePoint.y, positionX, positionY);
		float ratio = distance(targetPoint.x, targetPoint.y, positionX, positionY) / distanceFromNode;
		boolean finished;
		if (action == 1) {
			// On release, a ratio below 3 switches node. On an edge 100 long, 30 covered gives
			// 70/30 ≈ 2.3 and switches; 25 covered gives exactly 3 and does not.
			if (ratio < 3.0F) {
				if (level.isOccupied(piece, targetNode)) {
					Log.d("TT.TitleSection", "Not changing node to " + targetNode.toString() + " because node is occupied");
					if (isTutorialLevel) {
						showTutorialStep(TutorialStep.NODE_OCCUPIED);
					}
				} else {
					piece.getNode().setPiece(null);
					piece.setNode(targetNode);
					targetNode.setPiece(piece);
					this.tokenMoved = true;
					Log.d("TT.TitleSection", "Finally changing node to " + targetNode.toString());
				}
			}
			// Slides the sprite onto whichever node the model now holds, the new one or the old
			// one.
			animatePiece(pieceSprite);
			if (piece.getType() == PieceType.TURTLE && piece.getNode().equals(level.getDestination())) {
				Log.d("TT.TitleSection", "Finished 2");
				if (this.tokenMoved) {
					updateMoves();
					this.tokenMoved = false;
				}
				if (isTutorialLevel) {
					showTutorialStep(TutorialStep.DESTINATION_REACHED);
				}
				finishLevel();
				finished = true;
			} else {
				finished = false;
			}
		} else {
			// Mid-drag, the node switches only when the ratio is below 0.3, past about 77% of the
			// edge: 80 of 100 covered gives 20/80 = 0.25.
			if (ratio < 0.3F) {
				if (level.isOccupied(piece, targetNode)) {
					Log.d("TT.TitleSection", "Not changing node to " + targetNode.toString() + " because node is occupied");
				} else {
					piece.getNode().setPiece(null);
					piece.setNode(targetNode);
					targetNode.setPiece(piece);
					this.tokenMoved = true;
					Log.d("TT.TitleSection", "Changing node to " + targetNode.toString());
				}
			}
			finished = false;
		}
		// Near an occupied target the sprite stays where it last was instead of following further.
		if (level.isOccupied(piece, targetNode) && ratio < 0.3) {
			Log.d("TT.TitleSection", "Node occupied. Not updating position.");
		} else {
			pieceSprite.setPosition(positionX, positionY);
		}
		// A node change from either branch is counted here. The finish path has already run
		// updateMoves and cleared the flag, so that move is not counted twice.
		if (this.tokenMoved) {
			updateMoves();
			this.tokenMoved = false;
			hideDestinationArrows();
			if (!level.isCustomLevel()) {
				levelManager.saveLevelProgress(worldNumber, levelNumber, level, updatePlayTime());
			}
			// After a move the tutorial text follows the new position; on finish it is hidden
			// instead.
			if (isTutorialLevel && !finished) {
				showTutorialStep(currentTutorialStep());
			}
		}
		if (isTutorialLevel && finished) {
			hideTutorialText();
		}
		return true;
	}

	/**
	 * Hides the open board and unlocks piece touches; showBoard locks them again.
	 */
	public void closeBoards(boolean immediate) {
		boardService.hideBoard(this, activity, immediate);
		setTouchLocked(false);
	}

	public void hideHud() {
		movesButton.setVisible(false);
		optionsButton.setVisible(false);
		helpButton.setVisible(false);
		movesCountText.setVisible(false);
	}

	public void hideTutorialText() {
		// Cancels the pending text-cycle message, then hides the text on the update thread if it
		// is showing.
		handler.removeMessages(MainActivity.HANDLER_MSG_NEXT_TUTORIAL_TEXT);
		if (tutorialText != null && tutorialText.isVisible()) {
			engine.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					tutorialText.clearEntityModifiers();
					tutorialText.setVisible(false);
				}
			});
		}
	}

	/**
	 * create level elements and static animations
	 */
	protected void buildLevel() {
		levelFinished = false;
		// The same level is already built, so only the play-time clock restarts and time away is
		// not counted.
		if (levelBuilt) {
			lastUpdateTime = System.currentTimeMillis();
			return;
		}
		initTutorialTexts();
		// Tears down the previous level's sprites under the engine lock, so the engine does not
		// run over the children while they are detached and disposed.
		if (tokenSprites.size() > 0 || sprites.size() > 0) {
			ReentrantLock lock = engine.getEngineLock();
			lock.lock();
			for (Sprite tokenSprite : (List<Sprite>) tokenSprites) {
				scene.unregisterTouchArea(tokenSprite);
			}
			for (IEntity entity : (List<IEntity>) sprites) {
				detachChild(entity);
				entity.dispose();
			}
			lock.unlock();
			tokenSprites.clear();
			sprites.clear();
		}
		// Outside the tutorial level, any earlier tutorial text is detached and disposed.
		if (!isTutorialLevel) {
			if (tutorialText != null) {
				detachChild(tutorialText);
				tutorialText.dispose();
				tutorialText = null;
			}
		}
		// A scale of 0 in the level data means none was given, so 0.5 is used.
		if (0.0 != level.getScale()) {
			scale = (float) level.getScale();
		} else {
			scale = 0.5F;
		}
		pieces = level.getPieces();
		levelSolver = new LevelSolver();
		solverEdges = new ArrayList<>();
		for (LevelEdge edge : level.getEdges()) {
			solverEdges.add(new LevelSolverEdge(edge.getStart().getId(), edge.getEnd().getId(),
					edge.getType().getValue()));
		}
		// Order matters here. computeLayout sets edgeLength before the texture specs are built
		// from it, and every sprite below is placed with those specs and toScreen. createNodes
		// sets destinationPoint, which showDestinationArrows needs, and the fonts load before the
		// HUD, tutorial text and boards use them.
		computeLayout();
		FontLoader.setAssetBasePath("fonts/");
		bodyFont = textureManager.getBoldFont();
		labelFont = textureManager.getSubtitleFont();
		titleFont = textureManager.getTitleFont();
		textureManager.createSpecs(edgeLength);
		scene.setBackground(new Background(new Color(0.30588236F, 0.6431373F, 0.20784314F)));
		createEdges();
		createNodes();
		createPieces();
		createDecorations();
		createHud();
		createTutorialText();
		showDestinationArrows();
		createOptionsBoard();
		createResultBoard();
		createMovesBoard();
		createHelpBoard();
		lastUpdateTime = System.currentTimeMillis();
		levelBuilt = true;
	}

	/**
	 * Chains the star reveal: star 1 landing starts star 2, and star 2 starts star 3; star 3 and
	 * any other tag end the chain. A pending skip swallows one callback, which also ends the chain
	 * there.
	 */
	public void handleModifierFinished(Modifier modifier, IEntity entity) {
		Log.d("TT.TitleSection", "onModifierFinished: " + entity.getTag());
		if (ignoreNextModifierFinish) {
			ignoreNextModifierFinish = false;
			return;
		}
		// the tag is the number of the star that just landed
		int tag = entity.getTag();
		if (tag != 1) {
			if (tag != 2) {
				return;
			}
			animateStar(3, starsEarned > 2);
			return;
		}
		animateStar(2, starsEarned > 1);
	}

	public void handleModifierStarted(Modifier modifier, IEntity entity) {}

	/**
	 * Hides the sprites of boards 4, 6, 7 and 5 where they exist, and all HUD elements; unlike
	 * closeBoards it leaves touchLocked unchanged.
	 */
	public void hideAll() {
		if (boardService.getBoards().get(4) != null) {
			((LevelBoard) boardService.getBoards().get(4)).getSprite().setVisible(false);
		}
		if (boardService.getBoards().get(6) != null) {
			((LevelBoard) boardService.getBoards().get(6)).getSprite().setVisible(false);
		}
		if (boardService.getBoards().get(7) != null) {
			((LevelBoard) boardService.getBoards().get(7)).getSprite().setVisible(false);
		}
		if (boardService.getBoards().get(5) != null) {
			((LevelBoard) boardService.getBoards().get(5)).getSprite().setVisible(false);
		}
		if (helpButton != null) {
			helpButton.setVisible(false);
		}
		if (movesButton != null) {
			movesButton.setVisible(false);
		}
		if (optionsButton != null) {
			optionsButton.setVisible(false);
		}
		if (movesCountText != null) {
			movesCountText.setVisible(false);
		}
	}

	/**
	 * Puts the level back to its start. The model is reset, progress is saved with 0 play time,
	 * and every piece slides back to its node. The restarted flag is cleared and set again, and
	 * the arrows and tutorial step are shown for the start position.
	 */
	public void restartLevel() {
		hideDestinationArrows();
		levelFinished = false;
		pendingActions.clear();
		level.reset();
		if (!level.isCustomLevel()) {
			lastUpdateTime = System.currentTimeMillis();
			levelManager.saveLevelProgress(worldNumber, levelNumber, level, 0L);
		}
		movesCountText.setText(String.format(Locale.ENGLISH, "%d / %d", Integer.valueOf(level.getMoves()),
				Integer.valueOf(level.getMinMoves())));
		for (LevelPiece piece : level.getPieces()) {
			animatePiece(piece.getSprite());
		}
		if (isTutorialLevel) {
			soundManager.clearQueue();
			showTutorialStep(currentTutorialStep());
		}
		levelManager.clearLevelRestarted(levelManager.levelKey(worldNumber, levelNumber));
		levelManager.markLevelRestarted(levelManager.levelKey(worldNumber, levelNumber));
		showDestinationArrows();
	}

	public void setHelpEnabled(boolean helpEnabled) {
		this.helpEnabled = helpEnabled;
	}

	/**
	 * Only a change of world or level forces a rebuild; choosing the same level keeps the sprites.
	 * World 1, level 1 is the tutorial, and an unknown level falls back to world 1, level 1.
	 */
	public void setLevel(int world, int number) {
		if (worldNumber != world || levelNumber != number) {
			levelBuilt = false;
		}
		worldNumber = world;
		levelNumber = number;
		isTutorialLevel = world == 1 && number == 1;
		if ((level = levelManager.getLevel(world, number)) == null) {
			// fall back to the first level
			levelNumber = 1;
			worldNumber = 1;
			level = levelManager.getLevel(worldNumber, levelNumber);
		}
	}

	/**
	 * A custom level always rebuilds, never shows the tutorial and uses world 99, level 1; the
	 * isCustomLevel checks keep its progress and results from being saved.
	 */
	public void setCustomLevel(LevelData customLevel) {
		levelBuilt = false;
		isTutorialLevel = false;
		worldNumber = 99;
		levelNumber = 1;
		level = customLevel;
	}

	public void setTouchLocked(boolean touchLocked) {
		this.touchLocked = touchLocked;
	}

	public void resetModifierSkip() {
		ignoreNextModifierFinish = false;
	}

	/**
	 * Opens a board by id and locks piece touches until closeBoards runs.
	 */
	public void showBoard(int boardId) {
		boardService.showBoard(boardId, this, activity);
		setTouchLocked(true);
	}

	/**
	 * When animated, the moves button and counter pop in at once, the options button 0.5 s later
	 * and the help button 1 s later, each over 2 s from scale 0.
	 */
	public void showHud(boolean animated) {
		optionsButton.getParent().sortChildren();
		if (animated) {
			movesButton.setScale(0.0F);
			movesButton.setVisible(true);
			movesButton.registerEntityModifier(new ScaleAtModifier(2.0F, 0.0F, 1.0F, optionsButton.getScaleCenterX(),
					optionsButton.getScaleCenterY(), PopInEase.getInstance()));
			movesCountText.setScale(0.0F);
			movesCountText.setVisible(true);
			movesCountText.registerEntityModifier(new ScaleAtModifier(2.0F, 0.0F, 1.0F,
					movesCountText.getScaleCenterX(), movesCountText.getScaleCenterY(), PopInEase.getInstance()));
			optionsButton.setScale(0.0F);
			optionsButton.setVisible(true);
			EntityModifier[] optionsModifiers = {new DelayModifier(0.5F), new ScaleAtModifier(2.0F, 0.0F, 1.0F,
					optionsButton.getScaleCenterX(), optionsButton.getScaleCenterY(), PopInEase.getInstance())};
			optionsButton.registerEntityModifier(new SequenceModifier(optionsModifiers));
			helpButton.setScale(0.0F);
			helpButton.setVisible(true);
			EntityModifier[] helpModifiers = {new DelayModifier(1.0F), new ScaleAtModifier(2.0F, 0.0F, 1.0F,
					helpButton.getScaleCenterX(), helpButton.getScaleCenterY(), PopInEase.getInstance())};
			helpButton.registerEntityModifier(new SequenceModifier(helpModifiers));
			return;
		}
		movesButton.setVisible(true);
		movesCountText.setVisible(true);
		optionsButton.setVisible(true);
		helpButton.setVisible(true);
	}

	/**
	 * Shows the level title string with ${n} replaced by the activity's level number. After 1 s it
	 * pops in over 2 s, holds 1.5 s and fades over 0.5 s; it is detached at 5.5 s, just after that
	 * 5 s sequence ends. Each call creates a new Text.
	 */
	public void showReadyText() {
		(readyText = new Text(0.0F, 0.0F, titleFont,
				activity.getString(2131623988).replace("${n}", "" + activity.getLevel()), bufferManager))
				.setPosition(screenWidth / 2, screenHeight / 2);
		readyText.setZIndex(101);
		readyText.setScale(0.0F);
		readyText.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		attachChild(readyText);
		EntityModifier[] modifiers = {new DelayModifier(1.0F), new ScaleAtModifier(2.0F, 0.0F, 1.0F,
				optionsButton.getScaleCenterX(), optionsButton.getScaleCenterY(), PopInEase.getInstance()),
				new DelayModifier(1.5F), new FadeOutModifier(0.5F)};
		readyText.registerEntityModifier(new SequenceModifier(modifiers));
		registerUpdateHandler(new TimerHandler(5.5F, new TimerCallback() {
			@Override
			public void onTimePassed(TimerHandler handler) {
				detachLater(readyText);
			}
		}));
	}

	@Override
	public void onModifierFinished(Modifier modifier, Object item) {
		handleModifierFinished(modifier, (IEntity) item);
	}

	/**
	 * Opens the result board, either for the play just finished or, with fromRecord, for the
	 * stored best result. It saves progress with 0 play time, marks the level for a rebuild,
	 * removes earlier star sprites, sets the texts and resets the level model. A fresh result then
	 * starts the animated reveal through the handler message; a record result shows the stars at
	 * once.
	 */
	public void showResult(boolean fromRecord) {
		levelFinished = false;
		pendingActions.clear();
		lastUpdateTime = System.currentTimeMillis();
		if (!level.isCustomLevel()) {
			levelManager.saveLevelProgress(worldNumber, levelNumber, level, 0L);
		}
		levelBuilt = false;
		if (oneStarSprite != null && oneStarSprite.hasParent()) {
			resultBoard.removeChild(oneStarSprite);
		}
		if (twoStarSprite != null && twoStarSprite.hasParent()) {
			resultBoard.removeChild(twoStarSprite);
		}
		if (threeStarSprite != null && threeStarSprite.hasParent()) {
			resultBoard.removeChild(threeStarSprite);
		}
		if (fromRecord) {
			setResultTexts(levelManager.getBestMoves(
					levelManager.levelKey(activity.getWorld(), activity.getLevel())),
					level.getMinMoves(), fromRecord);
			// A record view applies move 0 of the result board first.
			resultBoard.applyMove(resultBoard.getMove(0));
		} else {
			setResultTexts(level.getMoves(), level.getMinMoves(), fromRecord);
		}
		level.reset();
		showBoard(6);
		if (!fromRecord) {
			handler.sendMessageDelayed(handler.obtainMessage(MainActivity.HANDLER_MSG_REVEAL_STARS), -1300L);
			return;
		}
		revealStars(false);
	}

	/**
	 * When animated, it starts the chain with star 1, earned if at least one star was won;
	 * otherwise all three stars appear at once.
	 */
	public void revealStars(boolean animated) {
		if (animated) {
			animateStar(1, starsEarned > 0);
			return;
		}
		showStars();
	}

	@Override
	public void onModifierStarted(Modifier modifier, Object item) {
		handleModifierStarted(modifier, (IEntity) item);
	}

	/**
	 * With resetStep, the step is recomputed from the board, its sound is queued and the text
	 * index restarts; then the next text is shown.
	 */
	public void updateTutorial(boolean delayed, boolean resetStep) {
		if (!isTutorialLevel) {
			return;
		}
		if (resetStep) {
			tutorialStep = currentTutorialStep();
			soundManager.queueTutorial(tutorialStep);
			tutorialTextIndex = 0;
		}
		showTutorialText(delayed);
	}

	/**
	 * Runs the next tutorial text (message HANDLER_MSG_NEXT_TUTORIAL_TEXT). Does nothing
	 * unless this is the tutorial level and its tutorial text exists.
	 */
	public void showNextTutorialText(boolean animated) {
		if (!isTutorialLevel || tutorialText == null) {
			return;
		}
		List texts = tutorialTexts(tutorialStep);
		if (texts == null || texts.isEmpty()) {
			return;
		}
		// A second pending message would run a second cycle beside this one; the run queues the
		// next message itself.
		handler.removeMessages(MainActivity.HANDLER_MSG_NEXT_TUTORIAL_TEXT);
		engine.runOnUpdateThread(new TutorialTextRunnable(this, texts, animated));
	}

	public void nextPage() {
		boardService.nextPage(this);
	}

	/**
	 * Arms the one-shot skip of the next star callback; the reset message sent 5 s later disarms
	 * it if no callback used it.
	 */
	public void skipNextModifierFinish() {
		ignoreNextModifierFinish = true;
		handler.sendMessageDelayed(handler.obtainMessage(MainActivity.HANDLER_MSG_RESET_MODIFIER_SKIP), 5000L);
	}

	/**
	 * Needs createOptionsBoard to have run, because the buttons are created there.
	 */
	public void updateSoundButtons() {
		soundButton.setBoardIndex(!soundManager.isSoundEnabled() ? 1 : 0);
		musicButton.setBoardIndex(!soundManager.isMusicEnabled() ? 1 : 0);
	}

	/**
	 * Registers or unregisters the three HUD buttons as touch areas; the contains checks keep each
	 * one registered at most once.
	 */
	public void setHudTouchEnabled(boolean enabled) {
		if (enabled) {
			if (movesButton != null && !scene.getTouchAreas().contains(movesButton)) {
				registerTouchArea(movesButton);
			}
			if (optionsButton != null && !scene.getTouchAreas().contains(optionsButton)) {
				registerTouchArea(optionsButton);
			}
			if (helpButton != null && !scene.getTouchAreas().contains(helpButton)) {
				registerTouchArea(helpButton);
			}
		} else {
			if (scene.getTouchAreas().contains(movesButton)) {
				scene.unregisterTouchArea(movesButton);
			}
			if (scene.getTouchAreas().contains(optionsButton)) {
				scene.unregisterTouchArea(optionsButton);
			}
			if (scene.getTouchAreas().contains(helpButton)) {
				scene.unregisterTouchArea(helpButton);
			}
		}
	}

	/**
	 * Shows or hides the tutorial text on the update thread after setting it to the current entry;
	 * the modulo keeps an index past the end inside the list.
	 */
	public void refreshTutorialText(boolean visible) {
		if (tutorialText != null && isTutorialLevel) {
			List texts = tutorialTexts(tutorialStep);
			engine.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					if (texts != null && !texts.isEmpty()) {
						tutorialText.setText((String) texts.get(tutorialTextIndex % texts.size()));
					}
					tutorialText.setVisible(visible);
				}
			});
		}
	}

	public BoardManager getBoardService() {
		return boardService;
	}

	/**
	 * Handles the back key: closes any open board
	 * except the result board; otherwise it returns to the title scene.
	 */
	@Override
	public void handleBackKey() {
		if (boardService.getBoardId(this) != null && boardService.getBoardId(this).intValue() != 6) {
			closeBoards(false);
			return;
		}
		handler.sendMessage(handler.obtainMessage(MainActivity.HANDLER_MSG_TOUCH_GAME, MenuAction.SHOW_TITLE_SCENE));
	}
}
