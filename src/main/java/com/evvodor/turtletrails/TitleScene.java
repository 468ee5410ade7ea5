/*
 * Builds and runs the title screen. buildScene loads the title textures and attaches, in order, a
 * background, a sunlight sprite that drifts and turns, a second background, a signpost whose three
 * rows react to touch, the title sprite, a foreground, two side boards and a menu board. It then
 * creates the BoardManager and builds three boards: id 1 for levels, 2 for options and 3 for exit.
 * A frame listener slides the title in and, once the title passes a threshold, slides the signpost
 * in and removes itself. The level page methods move board 1 to another page and then enable or
 * lock its twelve level buttons from LevelManager progress, so buildScene must run before any
 * board method, since boardManager is only set there.
 */
package com.evvodor.turtletrails;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.net.Uri;
import android.os.Handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import camera.ViewCamera;
import ease.EaseCurveA;
import ease.EaseCurveB;
import entity.Entity;
import font.BitmapFont;
import app.media.SoundManager;
import app.media.BoardManager;
import app.media.BoardView;
import app.media.LevelManager;
import app.media.MenuAction;
import app.media.Palette;
import app.media.Releasable;
import app.media.TextureManager;
import app.media.ScreenBoard;
import app.media.TextureDimensions;
import app.media.ZoomCamera;
import pipeline.RenderPass;
import input.TouchEvent;
import app.level.DisplayManager;
import app.level.LevelButton;
import modifier.EntityModifier;
import modifier.LoopModifier;
import modifier.MoveModifier;
import modifier.RotationModifier;
import modifier.SequenceModifier;
import scene.SceneRoot;
import engine.RenderContext;
import sprite.Sprite;
import text.Text;
import texture.Texture;
import texture.TextureRegion;
import update.FrameListener;

/**
 * Title scene that owns the three menu boards and the intro animation. The fields below are filled
 * by buildScene and by the build methods it calls, not by the constructor.
 */
public class TitleScene extends GameScene implements Releasable {
	/**
	 * Page count passed to the levels board when it is created in buildLevelsBoard; the options
	 * and exit boards are created with 1.
	 */
	private final int levelBoardPages = 4;
	
	/**
	 * Assigned in buildOptionsBoard and returned by getMusicButton, so a caller can change its
	 * shown index after music is toggled.
	 */
	private BoardView musicButton; //music button
	private BoardView soundButton; //sound button
	
	/**
	 * Kept as a field because the signpost touch handler reads its height and animateSignpostIn
	 * moves it.
	 */
	private Sprite signpost;
	private Sprite turtleTitle;
	/**
	 * One fifth of the display height, set at the start of buildScene; the signpost touch handler
	 * measures its three rows in multiples of it.
	 */
	private int signpostRowHeight;
	
	/**
	 * Built once by buildLevelsBoard and registered with the BoardManager under id 1, which is the
	 * id refreshLevelButtons reads back.
	 */
	private LevelBoard levelsBoard;

	private ScreenBoard menuBoard;

	
	private Sprite rightBoard;
	private Sprite leftBoard;

	private BoardView purchaseWorld2Button;
	private BoardView purchaseWorld3Button;
	private BoardView purchaseWorld4Button;
	private TileLabel noAdsLabel;

	private BitmapFont mainFont;
	private BitmapFont secondaryFont;
	
	/**
	 * Percent of the display width, converted by displayManager.percentX, at which the title's
	 * slide-in ends.
	 */
	private final float titleTargetX = 70;
	/**
	 * Percent of the display height, converted by displayManager.percentY, at which the signpost's
	 * slide-in ends.
	 */
	private final float signpostTargetY = 35;
	/**
	 * Guards animateTitleIn. The intro listener calls it on every frame, so without this flag a
	 * new move would be posted each frame.
	 */
	private boolean titleAnimated = false;
	
	private boolean signpostAnimated = false;
	/**
	 * Held in a field so the listener can unregister itself from inside onFrame once the signpost
	 * animation has started.
	 */
	private FrameListener introListener;

	/**
	 * Null until buildScene calls BoardManager.init, so every method that opens, closes or pages a
	 * board depends on buildScene having run.
	 */
	private BoardManager boardManager;

	private DisplayManager displayManager;

	TitleScene(MainActivity activity, RenderContext renderContext, DisplayManager displayManager, LevelManager levelManager, TextureManager resourceManager, SoundManager audioManager, SceneRoot sceneRoot,
			   Handler handler, ZoomCamera zoomCamera) {		
		// The display manager is passed to the superclass and also kept here, because the layout
		// and animation code below reads it through this field.
		super(activity, renderContext, displayManager, levelManager, resourceManager, audioManager, sceneRoot, handler, zoomCamera);

		this.displayManager = displayManager;

	}

	public BoardView getMusicButton() {
		return this.musicButton;
	}
	
	public BoardView getSoundButton() {
		return this.soundButton;
	}
	
	/**
	 * Starts the title slide-in at most once. The work is posted to the game thread, where
	 * modifiers on the sprite are changed.
	 */
	private void animateTitleIn() {
		if (!this.titleAnimated) {
			this.titleAnimated = true;
			this.activity.runOnGameThread(new Runnable() {
				@Override
				public void run() {
					EaseCurveB easeFunction = EaseCurveB.getInstance();
					// Clears any running modifier first so that a previous move cannot fight the
					// new one.
					turtleTitle.clearEntityModifiers();
					float turtleOldY = turtleTitle.getY();
					// Puts the title half its width left of x = 0 while keeping its height. For
					// example, with a width of 200 it starts at x = -100 and moves over two
					// seconds to percentX(70).
					turtleTitle.setPosition(0 - turtleTitle.getWidth()/2, turtleOldY);
					turtleTitle.registerEntityModifier(new MoveModifier(2, turtleTitle.getX(), turtleOldY, displayManager.percentX(titleTargetX), turtleOldY, easeFunction));
				}
			});

		}
		
	}
	
	/**
	 * Starts the signpost slide-in at most once, in the same way as animateTitleIn. The intro
	 * listener calls it after the title has crossed its threshold.
	 */
	private void animateSignpostIn() {
		if (!this.signpostAnimated) {
			this.signpostAnimated = true;
			this.activity.runOnGameThread(new Runnable() {
				@Override
				public void run() {
					EaseCurveA easeFunction = EaseCurveA.getInstance();
					signpost.clearEntityModifiers();
					float signpostOldX = signpost.getX();
					signpost.setPosition(signpostOldX, 0);
					//starts above the top edge of the screen
					float signpostStartY = signpost.getHeight() / 2.0f + displayManager.getHeight();
					signpost.registerEntityModifier(new MoveModifier(2, signpostOldX, signpostStartY, signpostOldX, displayManager.percentY(signpostTargetY), easeFunction));
				}
			});

		}
		
	}

	/**
	 * Builds the levels board: a world overview step, three purchase steps and three pages of
	 * twelve level buttons. It returns early when id 1 is already registered, so calling it again
	 * adds nothing.
	 */
	private void buildLevelsBoard() {

		if (this.boardManager.hasBoard(1)) {
			return; //already built
		}
		//board definition:
		this.levelsBoard = new LevelBoard(this, activity, "jungle_board.svg", this.levelBoardPages);

		levelsBoard.setCallback(this);

		Set buttons;

		//button definition:
		BoardView world1Button = new BoardView(activity, scene, "world1_button", handler, MenuAction.SHOW_WORLD1_LEVELS, 1, 2, 17, 1.597f, 34, 64, 0, "world1Button");
		BoardView world2Button = new BoardView(activity, scene, "world2_button", handler, MenuAction.SHOW_WORLD2_LEVELS, 1, 2, 17, 1.597f, 63, 64, 0, "world2Button");
		BoardView world3Button = new BoardView(activity, scene, "world3_button", handler, MenuAction.SHOW_WORLD3_LEVELS, 1, 2, 17, 1.597f, 34, 34, 0, "world3Button");
		BoardView world4Button = new BoardView(activity, scene, "world4_button", handler, MenuAction.SHOW_WORLD4_LEVELS, 1, 2, 17, 1.597f, 63, 35, 0, "world4Button");

		// Every close button on every page uses the same position (84,30) and the same action, so
		// close sits in one place whatever the page.
		BoardView closeBtn = new BoardView(activity, scene, "close_button.svg", handler, MenuAction.CLOSE_ALL_BOARDS_TITLE_SECTION, 1, 2, 8, 1.19f, 84, 30, 0, "closeButtonWorldsOverview");
		buttons = new HashSet<>(3);
		buttons.add(world1Button);
		buttons.add(world2Button);
		buttons.add(world3Button);
		buttons.add(world4Button);
		buttons.add(closeBtn);

		// The overview step has buttons but no labels, so null is passed for the label set.
		MoveStep levelsOverview = new MoveStep(buttons, null);
		this.levelsBoard.showStep(levelsOverview, true, true);

		/**
		 * LEVELS PAGE 1
		 */
		Set buttons1 = new HashSet<>(3);
		BoardView closeBtn1 = new BoardView(activity, scene, "close_button.svg", handler, MenuAction.CLOSE_ALL_BOARDS_TITLE_SECTION, 1, 2, 8, 1.19f, 84, 30, 0, "closeButtonLevelsOverview");
		// The left and right arrows sit under the close button at (84,50) and (84,70). Their
		// actions page the board back and forward, which ends in previousLevelsPage or
		// nextLevelsPage.
		BoardView arrowLeftButton1 = new BoardView(activity, scene, "arrow_left_button.svg", handler, MenuAction.SHOW_PREVIOUS_PAGE_TITLE_SECTION, 1, 2, 8, 1.19f, 84, 50, 0, "arrowLeftButtonLevelsOverview");
		BoardView arrowRightButton1 = new BoardView(activity, scene, "arrow_right_button.svg", handler, MenuAction.SHOW_NEXT_PAGE_TITLE_SECTION, 1, 2, 8, 1.19f, 84, 70, 0, "arrowRightButtonLevelsOverview");
		buttons1.add(closeBtn1);
		buttons1.add(arrowLeftButton1);
		buttons1.add(arrowRightButton1);

		// Lays out levels 1 to 12 as three rows of four. x is 27, 41, 55 or 69 by column. y starts
		// at 60 and drops 17 per row, plus the column index as a small offset. For example, l = 5
		// is column 1 and row 1, so x = 41 and y = 60 - 17 + 1 = 44.
		for (int l = 0; l < 12; l++) {
			int buttonNumber = l + 1;
			int index = l % 4;
			int x = 27 + (14 * index);
			int y = 60 - 17 * ((l % 12) / 4) + index;
			// The level number (l + 1) is used both for the menu action and for the "levelButton_"
			// id that findByLevelNumber looks up in refreshLevelButtons.
			LevelButton levelBtn = new LevelButton(activity, scene, handler, MenuAction.fromCode(buttonNumber), 1, 2, 8, 1.19f, x, y, 0, "levelButton_" + buttonNumber);
			levelBtn.setLevelNumber(buttonNumber);
			// The number is drawn with no font passed and a scale argument of 0;
			// refreshLevelButtons later recolors it and hides it for locked levels.
			levelBtn.showTitle(String.valueOf(buttonNumber), null, 0.0f, Palette.NUMBER_COLOR);
			buttons1.add(levelBtn);
		}

		//define and add purchase pages:
		BoardView closeButton;

		/**
		 * WORLD 2
		 */
		Set purchaseBtns = new HashSet<>(3);
		closeButton = new BoardView(activity, scene, "close_button.svg", handler, MenuAction.CLOSE_ALL_BOARDS_TITLE_SECTION, 1, 2, 8, 1.19f, 84, 30, 0, "closeButtonPurchasePageWorld2");
		BoardView leftArrowButton = new BoardView(activity, scene, "arrow_left_button.svg", handler, MenuAction.SHOW_PREVIOUS_PAGE_TITLE_SECTION, 1, 2, 8, 1.19f, 84, 50, 0, "arrowLeftButtonPurchasePageWorld2");
		// Only the world 2 purchase page has this extra unlock button; the world 3 and world 4
		// pages hold just close, back and purchase.
		BoardView fbBtn = new BoardView(activity, scene, "facebook_unlock_button.svg", handler, MenuAction.GET_BONUS_WORLD, 1, 2, 8, 6.9f, 48, 54, 0, "facebookButtonPurchasePageWorld2");
		fbBtn.showTitle(activity.getString(R.string.purchase_board_unlock_via_facebook_button), BoardManager.getTextFont(), 0F, Palette.LABEL_COLOR);
		this.purchaseWorld2Button = new BoardView(activity, scene, "purchase_button.svg", handler, MenuAction.PURCHASE_WORLD_2, 1, 2, 8, 6.9f, 48, 36, 0, "purchaseButtonPurchasePageWorld2");
		// The ${n} token in the button text is replaced before the title is set, and the same
		// replace is done on the world 3 and 4 purchase buttons.
		this.purchaseWorld2Button.showTitle(activity.getString(R.string.purchase_board_purchase_mainland_button).replace("${n}", "????????????????????????????????"), BoardManager.getTextFont(), 0F, Palette.darkColor);

		purchaseBtns.add(closeButton);
		purchaseBtns.add(leftArrowButton);
		purchaseBtns.add(this.purchaseWorld2Button);
		purchaseBtns.add(fbBtn);

		Set purchaseLabels = new HashSet<>(3);
		// The headline text comes from a resource whose ${n} is filled with the world number 2.
		// The world 3 and 4 pages below fill it with 3 and 4.
		TileLabel purchaseHeadline = new TileLabel(BoardManager.getHeadlineFont(), Palette.LABEL_COLOR, this.displayManager.percentX(53), this.displayManager.percentY(75), activity.getString(2131624067).replace("${n}", "2"), "purchase board headline world2");
		// On this page the feature labels sit at percentX(25) and get a trailing true argument. On
		// the world 3 and 4 pages they sit at percentX(53) and get no such argument.
		TileLabel featureLabel1 = new TileLabel(BoardManager.getTextFont(), Palette.LABEL_COLOR, this.displayManager.percentX(25), this.displayManager.percentY(65), "✓ " + activity.getString(R.string.purchase_board_feature_1), "purchase board 36 new levels world2", true);
		// Kept in a field, unlike the other labels, so the no-ads line of the world 2 page can be
		// reached after the board is built.
		this.noAdsLabel = new TileLabel(BoardManager.getTextFont(), Palette.LABEL_COLOR, this.displayManager.percentX(25), this.displayManager.percentY(26), "✓ " + activity.getString(R.string.purchase_board_feature_no_advertisements), "purchase board no ads world2", true);
		purchaseLabels.add(purchaseHeadline);
		purchaseLabels.add(featureLabel1);
		purchaseLabels.add(this.noAdsLabel);

		MoveStep purchaseStep1 = new MoveStep(purchaseBtns, purchaseLabels);

		/**
		 * WORLD 3
		 */
		Set purchaseBtns2 = new HashSet<>(3);
		BoardView closeButton2 =  new BoardView(activity, scene, "close_button.svg", handler, MenuAction.CLOSE_ALL_BOARDS_TITLE_SECTION, 1, 2, 8, 1.19f, 84, 30, 0, "closeButtonPurchasePageWorld3");
		BoardView leftArrowButton2 = new BoardView(activity, scene, "arrow_left_button.svg", handler, MenuAction.SHOW_PREVIOUS_PAGE_TITLE_SECTION, 1, 2, 8, 1.19f, 84, 50, 0, "arrowLeftButtonPurchasePageWorld3");
		this.purchaseWorld3Button = new BoardView(activity, scene, "purchase_button.svg", handler, MenuAction.PURCHASE_WORLD_3, 1, 2, 8, 6.9f, 48, 40, 0, "purchaseButtonPurchasePageWorld3");
		this.purchaseWorld3Button.showTitle(activity.getString(R.string.purchase_board_purchase_world_button).replace("${n}", "????????????????????????????????"), BoardManager.getTextFont(), 0F, Palette.darkColor);
		
		purchaseBtns2.add(closeButton2);
		purchaseBtns2.add(leftArrowButton2);
		purchaseBtns2.add(this.purchaseWorld3Button);
		
		Set purchaseLabels2 = new HashSet<>(3);
		TileLabel purchaseHeadline2 = new TileLabel(BoardManager.getHeadlineFont(), Palette.LABEL_COLOR, this.displayManager.percentX(53), this.displayManager.percentY(75), activity.getString(R.string.purchase_board_title).replace("${n}", "3"), "purchase board headline world3");
		TileLabel featureLabel12 = new TileLabel(BoardManager.getTextFont(), Palette.LABEL_COLOR, this.displayManager.percentX(53), this.displayManager.percentY(66), "✓ " + activity.getString(R.string.purchase_board_feature_1), "purchase board 36 new levels world3");
		TileLabel featureLabel13 = new TileLabel(BoardManager.getTextFont(), Palette.LABEL_COLOR, this.displayManager.percentX(53), this.displayManager.percentY(58), "✓ " + activity.getString(R.string.purchase_board_feature_2), "purchase board no ads world3");
		purchaseLabels2.add(purchaseHeadline2);
		purchaseLabels2.add(featureLabel12);
		purchaseLabels2.add(featureLabel13);

		MoveStep purchaseStep2 = new MoveStep(purchaseBtns2, purchaseLabels2);
		
		/**
		 * WORLD 4
		 */
		Set purchaseBtns3 = new HashSet<>(3);
		BoardView closeButton3 =  new BoardView(activity, scene, "close_button.svg", handler, MenuAction.CLOSE_ALL_BOARDS_TITLE_SECTION, 1, 2, 8, 1.19f, 84, 30, 0, "closeButtonPurchasePageWorld4");
		BoardView leftArrowButton3 = new BoardView(activity, scene, "arrow_left_button.svg", handler, MenuAction.SHOW_PREVIOUS_PAGE_TITLE_SECTION, 1, 2, 8, 1.19f, 84, 50, 0, "arrowLeftButtonPurchasePageWorld4");
		this.purchaseWorld4Button = new BoardView(activity, scene, "purchase_button.svg", handler, MenuAction.PURCHASE_WORLD_4, 1, 2, 8, 6.9f, 48, 40, 0, "purchaseButtonPurchasePageWorld4");
		this.purchaseWorld4Button.showTitle(activity.getString(R.string.purchase_board_purchase_world_button).replace("${n}", "????????????????????????????????"), BoardManager.getTextFont(), 0F, Palette.darkColor);
		
		purchaseBtns3.add(closeButton3);
		purchaseBtns3.add(leftArrowButton3);
		purchaseBtns3.add(this.purchaseWorld4Button);
		
		Set purchaseLabels3 = new HashSet<>(3);
		TileLabel purchaseHeadline3 = new TileLabel(BoardManager.getHeadlineFont(), Palette.LABEL_COLOR, this.displayManager.percentX(53), this.displayManager.percentY(75), activity.getString(R.string.purchase_board_title).replace("${n}", "4"), "purchase board headline world4");
		TileLabel featureLabel14 = new TileLabel(BoardManager.getTextFont(), Palette.LABEL_COLOR, this.displayManager.percentX(53), this.displayManager.percentY(66), "✓ " + activity.getString(R.string.purchase_board_feature_1), "purchase board 36 new levels world4");
		TileLabel featureLabel15 = new TileLabel(BoardManager.getTextFont(), Palette.LABEL_COLOR, this.displayManager.percentX(53), this.displayManager.percentY(58), "✓ " + activity.getString(R.string.purchase_board_feature_2), "purchase board no ads world4");
		purchaseLabels3.add(purchaseHeadline3);
		purchaseLabels3.add(featureLabel14);
		purchaseLabels3.add(featureLabel15);

		MoveStep purchaseStep3 = new MoveStep(purchaseBtns3, purchaseLabels3);
		
		// Level page 1 is wrapped in a step only now, after the purchase steps exist, so that they
		// can be handed to the board first.
		MoveStep listFilled1 = new MoveStep(buttons1, null);
		// The headline is created with a 30-character text; setLevelLabels later writes one text
		// to the headlines of moves 1 to 3 of the open board.
		String tempHeadline = "123456789012345678901234567890";
		TileLabel levelsHeadline = new TileLabel(BoardManager.getHeadlineFont(), Palette.LABEL_COLOR, this.displayManager.percentX(53), this.displayManager.percentY(75), tempHeadline, "levels overview page 1, empty headline");
		listFilled1.setHeadline(levelsHeadline);
		
		
		// Maps world numbers to purchase steps. Keys 2 to 4 hold the world 2, 3 and 4 pages, and
		// only those keys are read below.
		Map<Integer, MoveStep> steps = new HashMap<Integer, MoveStep>(1);
		steps.put(1, null);
		steps.put(2, purchaseStep1);
		steps.put(3, purchaseStep2);
		steps.put(4, purchaseStep3);
		
		// The purchase steps are handed to the board before the level pages, with both flags
		// false; the level pages follow with the first flag true.
		this.levelsBoard.showStep(steps.get(2), false, false);
		this.levelsBoard.showStep(steps.get(3), false, false);
		this.levelsBoard.showStep(steps.get(4), false, false);
		this.levelsBoard.showStep(listFilled1, true, false);
		
		
		
		Set buttons2 = new HashSet<>(3);
		BoardView closeBtn2 = new BoardView(activity, scene, "close_button.svg", handler, MenuAction.CLOSE_ALL_BOARDS_TITLE_SECTION, 1, 2, 8, 1.19f, 84, 30, 0, "closeButtonLevelsOverview2");
		BoardView arrowLeftButton2 = new BoardView(activity, scene, "arrow_left_button.svg", handler, MenuAction.SHOW_PREVIOUS_PAGE_TITLE_SECTION, 1, 2, 8, 1.19f, 84, 50, 0, "arrowLeftButtonLevelsOverview2");
		BoardView arrowRightButton2 = new BoardView(activity, scene, "arrow_right_button.svg", handler, MenuAction.SHOW_NEXT_PAGE_TITLE_SECTION, 1, 2, 8, 1.19f, 84, 70, 0, "arrowRightButtonLevelsOverview2");
		buttons2.add(closeBtn2);
		buttons2.add(arrowLeftButton2);
		buttons2.add(arrowRightButton2);

		// Page 2 runs the same layout for levels 13 to 24. l % 12 restarts the row count, so level
		// 13 lands where level 1 did, at x = 27 and y = 60.
		for (int l = 12; l < 24; l++) {
			int buttonNumber = l + 1;
			int index = l % 4;
			int x = 27 + (14 * index);
			int y = 60 - 17 * ((l % 12) / 4) + index;
			// Each button's id is "levelButton_" plus its level number, and setLevelNumber stores
			// the same number. refreshLevelButtons looks the button up by that number on the
			// current page.
			LevelButton levelBtn = new LevelButton(activity, scene, handler, MenuAction.fromCode(buttonNumber), 1, 2, 8, 1.19f, x, y, 0, "levelButton_" + buttonNumber);
			levelBtn.setLevelNumber(buttonNumber);
			levelBtn.showTitle(String.valueOf(buttonNumber), null, 0.0f, Palette.NUMBER_COLOR);
			buttons2.add(levelBtn);
		}
		
		MoveStep listFilled2 = new MoveStep(buttons2, null);
		tempHeadline = "123456789012345678901234567890";
		TileLabel levelsHeadline2 = new TileLabel(BoardManager.getHeadlineFont(), Palette.LABEL_COLOR, this.displayManager.percentX(53), this.displayManager.percentY(75), tempHeadline, "levels overview page 2, empty headline");
		listFilled2.setHeadline(levelsHeadline2);
		
		this.levelsBoard.showStep(listFilled2, true, false);
		
		Set buttons3 = new HashSet<>(3);
		BoardView closeBtn3 = new BoardView(activity, scene, "close_button.svg", handler, MenuAction.CLOSE_ALL_BOARDS_TITLE_SECTION, 1, 2, 8, 1.19f, 84, 30, 0, "closeButtonLevelsOverview3");
		
		BoardView arrowLeftButton3 = new BoardView(activity, scene, "arrow_left_button.svg", handler, MenuAction.SHOW_PREVIOUS_PAGE_TITLE_SECTION, 1, 2, 8, 1.19f, 84, 50, 0, "arrowLeftButtonLevelsOverview3");
		// The last page's right arrow uses a gray image but keeps the next-page action.
		BoardView arrowRightButton3 = new BoardView(activity, scene, "arrow_right_gray_button.svg", handler, MenuAction.SHOW_NEXT_PAGE_TITLE_SECTION, 1, 2, 8, 1.19f, 84, 70, 0, "arrowRightButtonLevelsOverview3");
		buttons3.add(closeBtn3);
		buttons3.add(arrowLeftButton3);
		buttons3.add(arrowRightButton3);

		// Page 3 holds levels 25 to 36. For example, l = 35 gives column 3 and row 2, so x = 69
		// and y = 60 - 34 + 3 = 29.
		for (int l = 24; l < 36; l++) {
			int buttonNumber = l + 1;

			int index = l % 4;
			int x = 27 + (14 * index);
			int y = 60 - 17 * ((l % 12) / 4) + index;
			LevelButton levelBtn = new LevelButton(activity, scene, handler, MenuAction.fromCode(buttonNumber), 1, 2, 8, 1.19f, x, y, 0, "levelButton_" + buttonNumber);
			levelBtn.setLevelNumber(buttonNumber);
			levelBtn.showTitle(String.valueOf(buttonNumber), null, 0.0f, Palette.NUMBER_COLOR);
			buttons3.add(levelBtn);
		}

		MoveStep listFilled3 = new MoveStep(buttons3, null);
		tempHeadline = "123456789012345678901234567890";
		TileLabel levelsHeadline3 = new TileLabel(BoardManager.getHeadlineFont(), Palette.LABEL_COLOR, this.displayManager.percentX(53), this.displayManager.percentY(75), tempHeadline, "levels overview page 3, empty headline");
		listFilled3.setHeadline(levelsHeadline3);
		
		this.levelsBoard.showStep(listFilled3, true, false);
		
		// The board is registered only after all its steps are added; the hasBoard(1) check at the
		// top depends on this registration.
		this.boardManager.addBoard(1, levelsBoard);

	}
	

	/**
	 * Builds the exit confirmation board as a single step of one headline, one question and three
	 * buttons, and registers it as id 3. It returns early if id 3 already exists.
	 */
	private void buildExitBoard() {

		BoardManager boardManager = this.boardManager;
		if (boardManager.hasBoard(3)) {
			return; //already built
		}
		//board definition:
		LevelBoard exitBoard = new LevelBoard(this, activity, "jungle_board.svg", 1);


		//headline
		TileLabel headline = new TileLabel(BoardManager.getHeadlineFont(), Palette.LABEL_COLOR, this.displayManager.percentX(53), this.displayManager.percentY(75), activity.getString(R.string.exit_game_board_title), "exit board headline");

		Set labels = new HashSet<>(1);
		labels.add(headline);


		//button definition:

		BoardView closeButton = new BoardView(activity, scene, "close_button.svg", handler, MenuAction.CLOSE_ALL_BOARDS_TITLE_SECTION, 1, 2, 8, 1.19f, 84, 30, 0, "closeButtonLevelsOverview");
		// The deny button reuses the close image and close action, so declining closes the boards
		// just as the corner button does; only the confirm button carries EXIT_GAME.
		BoardView denyButton = new BoardView(activity, scene, "close_button.svg", handler, MenuAction.CLOSE_ALL_BOARDS_TITLE_SECTION, 1, 2, 8, 1.19f, 44, 38, 0, "denyButtonLevelsOverview");
		BoardView confirmButton = new BoardView(activity, scene, "confirm_button.svg", handler, MenuAction.EXIT_GAME, 1, 2, 8, 1.19f, 63, 38, 0, "confirmButtonLevelsOverview");
		Set buttons = new HashSet<>(3);
		buttons.add(closeButton);
		buttons.add(denyButton);
		buttons.add(confirmButton);

		TileLabel question = new TileLabel(BoardManager.getTextFont(), Palette.LABEL_COLOR, this.displayManager.percentX(53), this.displayManager.percentY(55), activity.getString(R.string.exit_game_board_question), "exit board question");
		labels.add(question);

		//add steps to board:
		MoveStep closeStep = new MoveStep(buttons, labels);
		// The board is created with one page and gets a single step holding both the buttons and
		// the labels.
		exitBoard.showStep(closeStep, true, true);
		
		boardManager.addBoard(3, exitBoard);

	}
	
	/**
	 * Builds the options board with seven buttons and a headline, registers it as id 2, and
	 * returns early if id 2 already exists.
	 */
	private void buildOptionsBoard() {

		BoardManager boardManager = this.boardManager;
		if (boardManager.hasBoard(2)) {
			return; //already built
		}
		//board definition:
		LevelBoard optionsBoard = new LevelBoard(this, activity, "jungle_board.svg", 1);


		Set buttons;

		//button definition:

		BoardView closeButton = new BoardView(activity, scene, "close_button.svg", handler, MenuAction.CLOSE_ALL_BOARDS_TITLE_SECTION, 1, 2, 8, 1.19f, 84, 30, 0, "closeButton");
		BoardView fbBtn = new BoardView(activity, scene, "fb_button.svg", handler, MenuAction.OPEN_FACEBOOK_PAGE, 1, 2, 8, 1.19f, 36, 56, 0, "fbButton");
		// Sound and music are the only buttons created with 2 as the first count argument; the
		// others use 1. The shown index is 0 while the sound manager reports the feature on and 1
		// while it is off.
		this.soundButton = new BoardView(activity, scene, "sound_button.svg", handler, MenuAction.TOGGLE_SOUND, 2, 2, 8, 1.19f, 53, 56, 0, "soundButton");
		this.soundButton.setBoardIndex(this.soundManager.isSoundEnabled() ? 0 : 1);
		this.musicButton = new BoardView(activity, scene, "music_button.svg", handler, MenuAction.TOGGLE_MUSIC, 2, 2, 8, 1.19f, 70, 56, 0, "musicButton");
		this.musicButton.setBoardIndex(this.soundManager.isMusicEnabled() ? 0 : 1);
		BoardView infoButton = new BoardView(activity, scene, "info_button.svg", handler, MenuAction.SHOW_INFO_DIALOG, 1, 2, 8, 1.19f, 44, 37, 0, "infoButton");
		BoardView faqButton = new BoardView(activity, scene, "faq_button.svg", handler, MenuAction.OPEN_WEBSITE_FAQ, 1, 2, 8, 1.19f, 61, 37, 0, "faqButton");
		// The settings button sits left of the info button, in the same row and spacing as info and FAQ.
		BoardView settingsButton = new BoardView(activity, scene, "settings_button.svg", handler, MenuAction.SHOW_SETTINGS, 1, 2, 8, 1.19f, 27, 37, 0, "settingsButton");

		buttons = new HashSet<>(3);
		buttons.add(closeButton);
		buttons.add(this.soundButton);
		buttons.add(this.musicButton);
		buttons.add(infoButton);
		buttons.add(faqButton);
		buttons.add(settingsButton);
		buttons.add(fbBtn);


		//headline
		TileLabel headline = new TileLabel(BoardManager.getHeadlineFont(), Palette.LABEL_COLOR, this.displayManager.percentX(53), this.displayManager.percentY(75), activity.getString(R.string.board_options_title), "options board headline");

		Set labels = new HashSet<>(1);
		labels.add(headline);

		//add steps to board:
		MoveStep closeStep = new MoveStep(buttons, labels);
		optionsBoard.showStep(closeStep, true, true);
		
		boardManager.addBoard(2, optionsBoard);

	}
	
	/**
	 * Shows the board with the given id through the BoardManager. It is used by the signpost rows
	 * (1, 2, 3) and by the back key (3).
	 */
	private void openBoard(int nr) {
		boardManager.showBoard(nr, this, activity);

	}
	
	/**
	 * Writes one text into the headline of moves 1 to 3 of the board the BoardManager reports for
	 * this scene. The result is cast to LevelBoard, so a board must be open when this is called.
	 */
	public void setLevelLabels(String text) {
		LevelBoard currentBoard = (LevelBoard) boardManager.getBoards().get(boardManager.getBoardId(this));
		for (int i = 1; i <= 3; i++) {
			currentBoard.getMove(i).getHeadline().getLabel().setText(text);
		}
	}



	/**
	 * Starts a view intent for a fixed web address on a new thread, so the caller returns at once;
	 * openFaqPage does the same with its own address.
	 */
	public void openFacebookPage() {
		new Thread (new Runnable(){
			public void run(){
				Uri uri = Uri.parse("https://www.facebook.com/examplestudio");
				Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(myIntent);
			}
		}).start();

	}

	public void openFaqPage() {
		new Thread (new Runnable(){
			public void run(){
				Uri uri = Uri.parse("https://faq.example/#faq");
				Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(myIntent);
			}
		}).start();

	}
	
	/**
	 * Each page method first moves board 1's page and then refreshes its buttons. The order
	 * matters because refreshLevelButtons reads the current page index after the move.
	 */
	public void scrollLevelsPage(int world, int page) {
		this.boardManager.setBoardPage(this, page);
		refreshLevelButtons(world);
	}
	
	public void nextLevelsPage(int world) {
		this.boardManager.nextPage(this);
		refreshLevelButtons(world);
	}
	
	public void previousLevelsPage(int world) {
		this.boardManager.previousPage(this);
		refreshLevelButtons(world);
	}
	
	/**
	 * Updates the twelve level buttons of the current page of board 1 from LevelManager. It always
	 * reads board 1 by id, whichever board was opened.
	 */
	private void refreshLevelButtons(int world) {
		LevelBoard levelBoard1 = (LevelBoard) this.boardManager.getBoards().get(1);
		int currentPageIndex = levelBoard1.getCurrentIndex();
		for (int button = 1; button <= 12; button++) {
			LevelManager manager = LevelManager.getInstance(activity);
			// Maps the page index and button slot to a level number. For example, page index 2 and
			// slot 5 give (2 - 1) * 12 + 5 = 17.
			int number = (currentPageIndex-1) * 12 + button;
			// Progress is looked up by the index the level manager returns for this world and
			// number, not by the raw level number.
			int index = manager.levelKey(world, number);
			LevelButton currentButton = levelBoard1.getMove(currentPageIndex).findByLevelNumber(number);
			// A slot whose level number has no button on this page is skipped rather than failing.
			if (null == currentButton) {
				continue;
			}
			// Open levels are black and touchable, with the "new!" label and result shown.
			// Locked levels are light gray, untouchable and have their label hidden.
			if (!LevelManager.getInstance(activity).isLevelLocked(index)) { //level not locked
				currentButton.getBoard().setEnabled(true); //make button clickable
				currentButton.setTextColor(Color.BLACK);
				currentButton.setLabelHidden(false);
				// The "new!" label shows only for unlocked levels that have not been finished
				// before; the star count is then taken from the same index.
				if (!this.levelManager.isLevelFinishedBefore(index)) {
					currentButton.setNewVisible(true); //show "new!" label
				} else {
					currentButton.setNewVisible(false); //don't show "new!" label
				}
				currentButton.setResult(LevelManager.getInstance(activity).getStars(index));	
			} else { //level locked
				currentButton.setTextColor(Color.LTGRAY);
				currentButton.getBoard().setEnabled(false); //make button not clickable
				currentButton.setLabelHidden(true); //hide level label
				currentButton.setNewVisible(false); //hide "new!" label
			}
		}
	}


	@Override
	public void release() {

	}


	/**
	 * Sets up the whole title scene. Layout values are read from texture specs and display sizes,
	 * so the title textures must be loaded before any spec or texture lookup.
	 */
	protected void buildScene() {
		// Set first because the signpost touch handler created below uses it. For example, a
		// display height of 720 gives a row height of 144.
		this.signpostRowHeight = (int) (this.displayManager.getHeight() * 0.2f);

		this.textureManager.loadTitleTextures(this.activity); //load the graphic files
		this.secondaryFont = this.textureManager.getSubtitleFont();
		this.mainFont = this.textureManager.getSmallFont();

		/**
		 * BACKGROUND 1
		 */
			TextureDimensions size = this.textureManager.getSpec("background1.svg");
			float w = size.getTileWidth();
			// Full-screen layers are centered at half the physical width and half the height, with
			// the tile size taken from the texture spec.
			int px = (this.displayManager.getPhysicalWidth() / 2);
			float h = size.getTileHeight();
			int py = (this.displayManager.getHeight() / 2);
			Texture textureRegion = this.textureManager.getMenuTexture("background1.svg");
			this.attachChild(new ScreenBoard(px, py, w, h, textureRegion, this.engine.getBufferManager()));


		/**
		 * SUNLIGHT
		 */
		float sunX = this.displayManager.getPhysicalWidth() / 1.25f;
		float sunY = this.displayManager.getHeight() * 1.03f;
		Texture texture0 = this.textureManager.getMenuTexture("sunlight.svg");
		Entity sunlight = new Sprite(sunX, sunY, texture0, this.engine.getBufferManager()) {
			@Override
			protected void beforeDraw(RenderPass canvas, ViewCamera drawState) {
				super.beforeDraw(canvas, drawState);
				// After the normal pre-draw step, this sprite resets the render pass before it is
				// drawn.
				canvas.reset();
			}
		};

		sunlight.setScale(3.0f);
		this.attachChild(sunlight);

		// The two 100-second moves go from 80 percent to 25 percent of the width and back at the
		// same height. The sequence is looped, so the sun drifts back and forth without end.
		MoveModifier sunMoveModifier1 = new MoveModifier(100,
				this.displayManager.getPhysicalWidth() / 1.25f,
				this.displayManager.getHeight() * 1.03f,
				this.displayManager.getPhysicalWidth() * 0.25f,
				this.displayManager.getHeight() * 1.03f);
		MoveModifier sunMoveModifier2 = new MoveModifier(100,
				this.displayManager.getPhysicalWidth() * 0.25f,
				this.displayManager.getHeight() * 1.03f,
				this.displayManager.getPhysicalWidth() / 1.25f,
				this.displayManager.getHeight() * 1.03f);
		EntityModifier[] sunMoveSequence = new EntityModifier[]{sunMoveModifier1, sunMoveModifier2};
		SequenceModifier sunMoveSequenceModifier = new SequenceModifier(sunMoveSequence);
		LoopModifier sunMoveLoop = new LoopModifier(sunMoveSequenceModifier);
		sunlight.registerEntityModifier(sunMoveLoop);

		// The rotation modifier (one full turn over 135 seconds, looped) is registered next to the
		// movement loop, so both run on the sunlight at once.
		RotationModifier sunRotateModifier = new RotationModifier(135, 0, 360);
		LoopModifier sunRotateAction = new LoopModifier(sunRotateModifier);
		sunlight.registerEntityModifier(sunRotateAction);




		/**
		 * BACKGROUND 2
		 */
		TextureDimensions size1 = this.textureManager.getSpec("background2.svg");
		float w2 = size1.getTileWidth();
		int px2 = (this.displayManager.getPhysicalWidth() / 2);
		float h2 = size1.getTileHeight();
		int py2 = (this.displayManager.getHeight() / 2);
		Texture textureRegion_2 = this.textureManager.getMenuTexture("background2.svg");
		this.attachChild(new ScreenBoard(px2, py2, w2, h2, textureRegion_2, this.engine.getBufferManager()));



		// The three texts are made before the signpost sprite so that its touch handler can
		// capture them and switch their colors.
		Text turtlesText = new Text(0, 0, this.mainFont, this.activity.getString(R.string.select_level_title_turtles), this.engine.getBufferManager());
		Text subtitleText = new Text(0, 0, this.mainFont, this.activity.getString(R.string.select_level_title_less_than_4_button_hint), this.engine.getBufferManager());
		Text titleText = new Text(0, 0, this.mainFont, this.activity.getString(R.string.select_level_title), this.engine.getBufferManager());

		/**
		 * SIGNPOST
		 */
		TextureDimensions size0 = this.textureManager.getSpec("signpost.svg");
		Sprite signpostSprite = new Sprite(
				size0.getOffsetX(),
				size0.getOffsetY(),
				size0.getTileWidth(),
				size0.getTileHeight(),
				(TextureRegion) this.textureManager.getMenuTexture("signpost.svg"),
				this.engine.getBufferManager()
		) {
			@Override
			public boolean onAreaTouched(TouchEvent event, float touchX, float touchY) {
				// the upper, middle and lower part of the signpost open the levels, options and exit board
				if (boardManager.getBoardId(TitleScene.this) == null) {
					// A down action highlights the touched row; up and move restore black
					// and open that row's board. Rows are measured down from the top: touchY above
					// height - row opens board 1. Between height - 2 rows and height - row opens
					// board 2. Between height - 4 rows and height - 2 rows opens board 3. A touch
					// exactly on a boundary, or below 4 rows, does nothing.
					if (event.getAction() == MotionEvent.ACTION_DOWN && touchY > signpost.getHeight() - signpostRowHeight) {
						turtlesText.setColor(Color.WHITE);
					} else if (event.getAction() == MotionEvent.ACTION_DOWN && touchY > signpost.getHeight() - signpostRowHeight * 2 && touchY < signpost.getHeight() - signpostRowHeight) {
						subtitleText.setColor(Color.WHITE);
					} else if (event.getAction() == MotionEvent.ACTION_DOWN && touchY > signpost.getHeight() - signpostRowHeight * 4 && touchY < signpost.getHeight() - signpostRowHeight * 2) {
						titleText.setColor(Color.WHITE);
					}
					// Because ACTION_MOVE is handled like ACTION_UP here, dragging inside a row
					// also resets its text color and opens that row's board.
					if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) && touchY > signpost.getHeight() - signpostRowHeight) {
						turtlesText.setColor(Color.BLACK);
						openBoard(1);
					} else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) && touchY > signpost.getHeight() - signpostRowHeight * 2 && touchY < signpost.getHeight() - signpostRowHeight) {
						subtitleText.setColor(Color.BLACK);
						openBoard(2);
					} else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) && touchY > signpost.getHeight() - signpostRowHeight * 4 && touchY < signpost.getHeight() - signpostRowHeight * 2) {
						titleText.setColor(Color.BLACK);
						openBoard(3);
					}
				}

				// Always returns true, so every touch on the signpost counts as handled.
				return true;
			}
		};

		// The texts are centered horizontally and placed at 84, 58 and 40 percent of the signpost
		// height (height minus 0.16, 0.42 and 0.60 of it); the title text is drawn at twice its
		// scale.
		turtlesText.setPosition(signpostSprite.getWidth() * 0.5f, signpostSprite.getHeight() - (0.16f * signpostSprite.getHeight()));
		turtlesText.setColor(Color.BLACK);
		signpostSprite.attachChild(turtlesText);

		subtitleText.setPosition(signpostSprite.getWidth() * 0.5f, signpostSprite.getHeight() - (0.42f * signpostSprite.getHeight()));
		subtitleText.setColor(Color.BLACK);
		signpostSprite.attachChild(subtitleText);

		titleText.setPosition(signpostSprite.getWidth() * 0.5f, signpostSprite.getHeight() - (0.60f * signpostSprite.getHeight()));
		titleText.setScale(2.0f);
		titleText.setColor(Color.BLACK);
		signpostSprite.attachChild(titleText);

		this.signpost = signpostSprite;
		this.attachChild(this.signpost);
		// The signpost is the only touch area registered here; binding keeps a touch that starts
		// on it delivered to it.
		this.scene.registerTouchArea(this.signpost);
		this.scene.setTouchAreaBindingEnabled(true);

		/**
		 * TURTLE TITLE
		 */
		TextureDimensions size3 = this.textureManager.getSpec("turtle_title.svg");
		float titleX = size3.getOffsetX();
		float titleY = size3.getOffsetY();
		float w3 = size3.getTileWidth();
		float h3 = size3.getTileHeight();
		Texture texture2 = this.textureManager.getMenuTexture("turtle_title.svg");
		// The title is placed at its texture offset; animateTitleIn later moves it to start just
		// off the left edge.
		this.attachChild(this.turtleTitle = new Sprite(titleX, titleY, w3, h3, texture2, this.engine.getBufferManager()));



		/**
		 * FOREGROUND
		 */
			TextureDimensions size4 = this.textureManager.getSpec("foreground.svg");
			float w4 = size4.getTileWidth();
			int px4 = (this.displayManager.getPhysicalWidth() / 2);
			float h4 = size4.getTileHeight();
			int py4 = (this.displayManager.getHeight() / 2);
			Texture textureRegion_4 = this.textureManager.getMenuTexture("foreground.svg");
			this.attachChild(new ScreenBoard(px4, py4, w4, h4, textureRegion_4, this.engine.getBufferManager()));



		/**
		 * MOBILE BOARDS
		 */
		TextureDimensions size5 = this.textureManager.getSpec("jungle_board.svg");
			// The right board starts half a board width past the right edge of the display and the
			// left board half a width left of x = 0, so both begin off screen.
			float px5 = this.displayManager.getPhysicalWidth() + size5.getTileWidth() / 2;
			int py5 = this.displayManager.getHeight() / 2;
			float w5 = size5.getTileWidth();
			float h5 = size5.getTileHeight();
			Texture textureRegion_5 = this.textureManager.getMenuTexture("jungle_board.svg");
			this.rightBoard = new ScreenBoard(px5, py5, w5, h5, textureRegion_5, this.engine.getBufferManager());

			float px6 = -size5.getTileWidth() / 2;
			int py6 = this.displayManager.getHeight() / 2;
			float w6 = size5.getTileWidth();
			float h6 = size5.getTileHeight();
			Texture textureRegion_6 = this.textureManager.getMenuTexture("jungle_board.svg");
			this.leftBoard = new ScreenBoard(px6, py6, w6, h6, textureRegion_6, this.engine.getBufferManager());

		this.attachChild(this.rightBoard);
		this.attachChild(this.leftBoard);

		/**
		 * MOVEABLE BOARD IN MENU MODE
		 */
			int px7 = (this.displayManager.getPhysicalWidth() / 2);
			// The menu board is centered horizontally, with its center half a board height below y
			// = 0.
			float py7 = -size5.getTileHeight() / 2; //starts above the visible area
			float w7 = size5.getTileWidth();
			float h7 = size5.getTileHeight();
			Texture textureRegion_7 = this.textureManager.getMenuTexture("jungle_board.svg");
			this.attachChild(this.menuBoard = new ScreenBoard(px7, py7, w7, h7, textureRegion_7, this.engine.getBufferManager()));



		/**
		 * ANIMATION
		 */
		this.introListener = new FrameListener() {
			@Override
			public void onFrame(float pSecondsElapsed) {
				animateTitleIn();
				if (turtleTitle.getX() >= displayManager.getPhysicalWidth() - turtleTitle.getWidth() - (displayManager.getHeight() * 0.1f)) {
					animateSignpostIn();
					scene.unregisterUpdateHandler(introListener);
				}
			}
		};
		this.scene.registerUpdateHandler(this.introListener);

		/**
		 * BOARD
		 */
		this.boardManager = BoardManager.init(this.textureManager, this.mainFont, this.secondaryFont, this.engine, SoundManager.getInstance());
		buildBoard(1); //levels
		buildBoard(2); //options
		buildBoard(3); //exit
	}

	/**
	 * Builds the board for id 1, 2 or 3; any other id builds nothing.
	 */
	private void buildBoard(int nr) {
		switch (nr) {
			case 1:
				buildLevelsBoard();
				break;
			case 2:
				buildOptionsBoard();
				break;
			case 3:
				buildExitBoard();
		}

	}

	/**
	 * Hides the open board through the BoardManager; immediate is passed through unchanged.
	 */
	public void closeBoards(GameScene gameScene, boolean immediate) {
		this.boardManager.hideBoard(gameScene, activity, immediate);
	}

	@Override
	public void handleBackKey() {
		if (this.boardManager.getBoardId(this) != null) {
			this.closeBoards(this, false);
		} else {
			this.openBoard(3);
		}

	}



}
