/*
 * Runs the game's single activity: it reads a test-level or level-start intent, converts textures,
 * builds the title scene on a worker thread, then switches between title and level scenes behind
 * two sliding cover sprites. Nearly all control passes as messages: scenes, boards, the conversion
 * thread and the camera post codes to uiHandler, and handleGameMessage dispatches each one.
 * Startup runs in a fixed chain: onCreateScene posts the conversion request, conversionHandler
 * reports completion, and startup() then builds the title scene. Shared flags such as
 * levelStarting, coversMoving, pauseRequested and startupDone tell the back key and lifecycle
 * methods when input must be ignored.
 */
package com.evvodor.turtletrails;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import activity.GameActivity;
import options.EngineOptions;
import options.ScreenOrientation;
import resolution.RenderOptions;
import util.LevelTextCodec;
import entity.IEntity;
import modifier.MoveModifier;
import color.Color;
import background.Background;
import sprite.Sprite;
import hud.CoverLayer;
import engine.RenderContext;
import scene.SceneRoot;
import primitive.PauseOverlay;
import ease.EaseFunction;
import input.TouchEvent;
import render.RenderView;
import dialog.Dialogs;
import app.level.DisplayManager;
import app.level.LevelData;
import app.media.BoardView;
import app.media.MenuAction;
import app.media.ScreenBoard;
import app.media.LevelManager;
import app.media.SoundManager;
import app.media.TextureConverter;
import app.media.TextureDimensions;
import app.media.TextureManager;
import app.media.ZoomCamera;
import app.media.LinkTouchMethod;
import app.media.Palette;
import app.media.BoardManager;

/**
 * Holds the scenes, covers, camera and shared game state, and acts as the central message
 * dispatcher for every part of the game.
 */
public class MainActivity extends GameActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Keeps only a weak reference to the activity, so messages still queued (some are sent with a
	 * 1.5 or 2 second delay) do not keep a finished activity alive. A message that arrives after
	 * the activity is gone or finishing is dropped.
	 */
	private static class WeakHandler extends Handler {

		private final WeakReference activityRef;

		public WeakHandler(MainActivity activity) {
			this.activityRef = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message message) {
			// Logged here and again in handleGameMessage, so every delivered message shows up
			// twice in the log.
			Log.d(TAG, "handleMessage: " + message.what);
			MainActivity activity = (MainActivity) activityRef.get();
			if ((activity != null) && (!activity.isFinishing())) {
				activity.handleGameMessage(message);
			}
		}
	}

	/**
	 * Intent action that opens a given world and level straight away, using the WORLD_KEY and
	 * LEVEL_KEY extras.
	 */
	private static final String LEVEL_INTENT_ACTION = "startLevel";
	/**
	 * Test-level data that starts with this character is read as plain level text and is not
	 * decoded first.
	 */
	private static final String TEST_LEVEL_URI_PREFIX = "{";
	private static final String TAG = "TT.MainActivity";
	private static final String TEST_LEVEL_INTENT_ACTION = "testLevel";


	/**
	 * Codes for conversionHandler only. They share values with uiHandler codes (1 and 2), which is
	 * harmless because each handler has its own queue.
	 */
	private static final int UPDATE_CONVERSION_PROGRESS = 1;
	private static final int HANDLER_MSG_CONVERSION_FINISHED = 2;

	/**
	 * Receives every game message. Scenes, boards and the camera post to it, and showInfoDialog
	 * hands it to the link movement method.
	 */
	private WeakHandler uiHandler = new WeakHandler(this);

	/**
	 * Intent extra keys read in onCreate when the action is LEVEL_INTENT_ACTION.
	 */
	public static final String WORLD_KEY = "world";
	public static final String LEVEL_KEY = "level";

	/**
	 * Codes that uiHandler dispatches in handleGameMessage. HANDLER_MSG_TOUCH_GAME carries a
	 * MenuAction in obj.
	 */
	public static final int HANDLER_MSG_LOAD_TEXTURES_COMPLETE = 0;
	public static final int HANDLER_MSG_TOUCH_GAME = 1;
	public static final int HANDLER_MSG_INIT_TEXTURE_CONVERSION = 17;

	public static final int HANDLER_MSG_SHOW_WORLD_2 = 5;
	public static final int HANDLER_MSG_SHOW_WORLD_3 = 6;
	public static final int HANDLER_MSG_SHOW_WORLD_4 = 7;
	public static final int HANDLER_MSG_LOAD_LEVEL_COMPLETE = 2;
	public static final int HANDLER_MSG_SHOW_LOADING = 3;
	public static final int HANDLER_MSG_HIDE_LOADING = 4;
	public static final int HANDLER_MSG_REVEAL_STARS = 8;
	public static final int HANDLER_MSG_NEXT_TUTORIAL_TEXT = 9;
	public static final int HANDLER_MSG_RESET_MODIFIER_SKIP = 10;
	public static final int HANDLER_MSG_PAUSE = 11;
	public static final int HANDLER_MSG_SHOW_RATE_DIALOG = 12;
	public static final int HANDLER_MSG_RESET_LEVEL_SCENE = 13;
	public static final int HANDLER_MSG_SHOW_GAME_SCENE = 14;
	public static final int HANDLER_MSG_RUN_PENDING_ACTIONS = 15;
	public static final int HANDLER_MSG_SHOW_LICENSES = 16;

	private static final String RATE_DIALOG_SHOWN_KEY = "rateDialogShown";
	private static final String SETTINGS_KEY = "settingsTurtleTrails";
	private static final String VERSION_CODE = "versionCode";

	private PauseOverlay pauseOverlay;
	private BoardView continueButton;

	private SoundManager audioManager;

	private CoverLayer coverLayer;
	private Sprite coverLeft;
	private Sprite coverRight;

	/**
	 * Volatile because a cover modifier's finish callback sets it, while closeCovers polls it from
	 * another thread.
	 */
	private volatile boolean coverMoveDone;

	private DisplayManager screenInfo;
	private TextureManager resourceManager;
	private LevelManager levelManager;
	private RenderContext renderContext;
	private LevelData testLevel;

	private GameScene currentScene;
	private LoadingScene loadingScene;
	private TitleScene titleScene;
	private LevelScene gameScene;

	private SceneRoot mainScene;

	private int level;
	private int world;
	private boolean isTutorialLevel;

	private boolean launchedFromLevelIntent;
	private boolean launchedFromTestLevel;
	private boolean levelStarting;
	private boolean sceneLoading;
	private boolean coversMoving;
	private boolean pauseRequested;
	private boolean startupDone;
	private boolean rateDialogShown;
	private ZoomCamera camera;
	/**
	 * Camera scale used when a level starts. showGameScene replaces it with the level's scale, and
	 * falls back to 0.5 when that scale is 0.
	 */
	private float zoom = 0.5f;
	public SharedPreferences preferences;
	public SharedPreferences.Editor preferencesEditor;
	private ProgressDialog loadingDialog;
	private AlertDialog infoDialog;

	/**
	 * When set, onResume turns it into a delayed HANDLER_MSG_RESET_LEVEL_SCENE. runPendingActions
	 * clears it when it runs the reset directly.
	 */
	private boolean resetPending;

	/**
	 * Same as resetPending, but for showing the game scene. When both are set, the reset is
	 * handled first.
	 */
	private boolean startPending;

	/**
	 * Set when the settings screen opens and cleared in onActivityResult.
	 */
	private boolean settingsOpened;

	/**
	 * Receives progress and completion from the texture conversion thread. Completion is passed on
	 * to uiHandler as HANDLER_MSG_LOAD_TEXTURES_COMPLETE, which starts startup().
	 */
	Handler conversionHandler = new Handler() {
		public void handleMessage(Message msg) {
			final String mName = "Handler: ";
			Log.d(TAG, String.format(mName + "Received message: %s", msg));
			switch (msg.what) {
				case UPDATE_CONVERSION_PROGRESS:
					Integer progress = (Integer) msg.obj;
					// Progress is applied only while the loading scene is on screen. Updates that
					// arrive after the switch to another scene are ignored.
					if ((loadingScene != null) && (currentScene == loadingScene)) {
						loadingScene.setProgress(progress);
					}
					break;
				case HANDLER_MSG_CONVERSION_FINISHED:
					Integer errCount = (Integer) msg.obj;
					Log.d(TAG, mName + "conversion finished -> finishing activity");
					long duration = System.currentTimeMillis() - conversionStart;

					uiHandler.sendMessage(uiHandler
							.obtainMessage(HANDLER_MSG_LOAD_TEXTURES_COMPLETE));
					break;
			}

		}
	};
	private long conversionStart;

	/**
	 * Builds the info text by filling placeholders, makes its links clickable and shows it in a
	 * dialog. If the package info cannot be read, the placeholders stay in the text.
	 */
	private void showInfoDialog() {
		String text = getText(R.string.infotext).toString();
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			text = text.replace("#VERSION#", packageInfo.versionName);
			text = text.replace("#REVISIONHISTORY#", getString(R.string.revision_history_text));
			text = text.replace("#RESOURCES#", getString(R.string.resources_text));
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "showInfoDialog", e);
		}
		// Besides normal web and email links, the promo code string and the "Open Source Licenses"
		// label become links to fixed pseudo-URLs, so the movement method can tell taps on them
		// apart.
		SpannableString s = new SpannableString(text);
		// make urls clickable!
		Linkify.addLinks(s, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
		Linkify.addLinks(s, Pattern.compile(getString(R.string.promo_code)), "http://promocode");
		Linkify.addLinks(s, Pattern.compile("Open Source Licenses"), "http://licenses");

		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle(R.string.info).setCancelable(true)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(getString(android.R.string.ok), null)
				.setMessage(s);
		infoDialog = builder.create();
		infoDialog.show();
		// The message TextView exists only after show(), so it is looked up afterwards. The null
		// check covers a dialog without a message view.
		TextView textView = infoDialog.findViewById(android.R.id.message);
		if (textView != null) {
			textView.setMovementMethod(LinkTouchMethod.withHandler(uiHandler));
			textView.setTextSize(14);
		}

	}

	private void showLicensesDialog() {
		Dialogs.Builder builder = new Dialogs.Builder(this);
		builder.setLayout(R.layout.tutorialdialog).create().show();
	}

	/**
	 * Does nothing until the title scene exists. Otherwise it records the world and shows that
	 * world's label and level pages.
	 */
	private void showWorld(int world) {

		if (titleScene != null) {
			setWorld(world);
			titleScene.setLevelLabels(getString(R.string.world) + " " + world);
			int pages = levelManager.getPageCount(world);
			titleScene.scrollLevelsPage(world, pages);
		}

	}

	/**
	 * Shows the rate dialog
	 */
	private void showRateDialog() {
		// Shows the dialog at most once per activity instance, and never again once the stored
		// flag is true.
		if ((rateDialogShown == false) && !preferences.getBoolean(RATE_DIALOG_SHOWN_KEY, false)) {
			this.rateDialogShown = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(R.string.rate_dialog_text).setCancelable(false)
					.setPositiveButton(getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Choosing OK stores the flag as true before trying to open
									// the store page. A failure to start the viewer is only
									// logged.
									preferencesEditor.putBoolean(RATE_DIALOG_SHOWN_KEY, true);
									preferencesEditor.commit();
									try {
										Uri uri = Uri
												.parse("https://play.google.com/store/apps/details?id=com.example.turtletrails");
										startActivity(new Intent("android.intent.action.VIEW", uri));
									} catch (Exception e) {
										Log.e(TAG, "Exception while redirecting to Google Play.",
												e);
									}
								}
							})
					.setNeutralButton(R.string.maybe_later,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// "Maybe later" writes false, so a later session can show the
									// dialog again.
									preferencesEditor.putBoolean(RATE_DIALOG_SHOWN_KEY, false);
									preferencesEditor.commit();
								}
							})
					.setNegativeButton(R.string.never_ever,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// "Never" stores true, which stops the dialog from appearing
									// in any later session.
									preferencesEditor.putBoolean(RATE_DIALOG_SHOWN_KEY, true);
									preferencesEditor.commit();
								}
							});

			builder.create().show();
		}
	}

	private void openSettings() {
		settingsOpened = true;
		startActivity(new Intent(this, SettingsActivity.class));
	}

	/**
	 * Show the title scene.
	 */
	private void showTitleScene() {

		// Skips the next modifier-finish event of the level scene, so the cover animation does not
		// trigger its usual callback.
		if (gameScene != null) {
			gameScene.skipNextModifierFinish();
		}
		// Clears queued sounds and fades the music out. The covers must close before
		// resetLevelScene swaps the scenes behind them.
		audioManager.clearQueue();
		sceneLoading = true;
		audioManager.fadeMusic(true, true);
		// close game scene, then show title scene
		closeCovers();
		resetLevelScene();
	}

	/**
	 * Hides the level scene and brings the title scene forward, with the covers closed. It then
	 * scrolls to the page of the last level and opens the covers.
	 */
	private void resetLevelScene() {

		gameScene.reset();
		gameScene.hideHud();
		long start = System.currentTimeMillis();
		// unload level scene
		if (gameScene != null) {
			if (gameScene.getBoardService().getBoardId(gameScene) != null) {
				gameScene.closeBoards(false);
			}
			gameScene.setVisible(false);
		}
		// Moving the level scene to -10000,-10000 puts it off screen, and setting it invisible as
		// well keeps it from drawing.
		gameScene.setPosition(-10000, -10000);

		// show title scene
		titleScene.setVisible(true);
		// Puts the title scene above the level scene. sortChildren applies the new order.
		gameScene.setZIndex(10);
		titleScene.setZIndex(20);
		titleScene.setPosition(0, 0);
		mainScene.sortChildren();

		gameScene.setVisible(false);

		currentScene = titleScene;
		// wait for at least one second
		long duration = System.currentTimeMillis() - start;
		// Pads the swap to at least one second, so the covers stay shut for a visible moment. For
		// example, 300 ms of work leads to a 700 ms sleep.
		if (duration < 1000) {
			try {
				Thread.sleep(1000 - duration);
			} catch (InterruptedException e) {

			}
		}
		// Level pages hold 12 levels each: level 12 gives page 1 and level 13 gives page 2.
		int page = (int) Math.ceil(level / 12.0);
		titleScene.scrollLevelsPage(world, page);
		openCovers();
		audioManager.playTitleMusic();
		// After level 8 or later of world 1, the rate dialog is posted 1.5 seconds later so that
		// it appears after the covers have opened.
		if (world == 1 && level >= 8 && rateDialogShown == false) {
			uiHandler.sendMessageDelayed(uiHandler.obtainMessage(HANDLER_MSG_SHOW_RATE_DIALOG),
					1500);
		}
	}

	/**
	 * Shows the levels of the given world.
	 * 
	 * @param world
	 *            number of the world
	 */
	private void showWorldLevels(int world) {
		// Only worlds 1 to 4 are handled. Any other number does nothing.
		switch (world) {
			case 1:
				showWorld(1);
				break;
			case 2:
				showWorld(2);
				break;
			case 3:
				showWorld(3);
				break;
			case 4:
				showWorld(4);
				break;
		}

	}

	/**
	 * Start level scene.
	 */
	private void startLevel() {
		// Sets levelStarting, which blocks the back key until HANDLER_MSG_LOAD_LEVEL_COMPLETE
		// clears it. Then it fades the music, closes the covers (this blocks), remembers the level
		// as the last one played and builds the game scene.
		levelStarting = true;
		// fade out music
		audioManager.fadeMusic(true, false);
		// close covers
		closeCovers();
		audioManager.clearQueue();
		levelManager.setLastLevel(getWorld(), getLevel());
		// show game scene
		showGameScene();
	}

	/**
	 * Loads the game scene and hides the title scene. Opens covers at the
	 * end.
	 */
	private void showGameScene() {
		// Creates the level scene on first use, builds the level while the covers are closed,
		// swaps the scenes and opens the covers. Levels finished before skip the zoom-in. Other
		// levels zoom to scale 3, and the camera's scale callback then reports that loading is
		// complete.
		long start = System.currentTimeMillis();

		// create game scene
		if (gameScene == null) {
			// Game textures are loaded the first time a level scene is needed, not at startup.
			resourceManager.loadGameTextures(this, screenInfo.getUnitSize());
			gameScene = new LevelScene(this, renderContext, screenInfo, levelManager,
					resourceManager, audioManager, mainScene, uiHandler, camera);
			gameScene.setPosition(-10000, -10000);
			mainScene.attachChild(gameScene);
		}

		gameScene.skipNextModifierFinish();
		gameScene.setTouchLocked(true);
		gameScene.hideAll();
		// load level
		if (!launchedFromTestLevel && levelManager != null) {
			// Test levels keep the current zoom, because their data is not stored in the level
			// manager.
			LevelData currentLevel = levelManager.getLevel(world, level);
			if (currentLevel != null) {
				// The level's initial zoom is used as the starting camera scale. Zero, or no zoom,
				// falls back to 0.5.
				zoom = (float) currentLevel.getScale();
			}

		}
		if (zoom == 0) {
			zoom = 0.5f;
		}
		// Sets the scale at once, so the level is built at its starting zoom and not in the middle
		// of an animation.
		camera.setScaleImmediately(zoom);
		gameScene.setPosition(-10000, -10000);
		// for test levels use testLevel
		if (testLevel != null) {
			// A parsed test level takes priority over the world and level numbers.
			gameScene.setCustomLevel(testLevel);
		} else {
			gameScene.setLevel(world, level);
		}
		// initialize level prior to showing the scene
		gameScene.buildLevel();
		// Puts the level scene above the title scene and moves the title scene off screen.
		gameScene.setZIndex(20);
		titleScene.setZIndex(10);
		titleScene.setPosition(-10000, -10000);
		mainScene.sortChildren();
		titleScene.setVisible(false);
		// A level finished before goes straight to scale 1.0 and posts load-complete itself. Other
		// levels wait for the camera's onScaleReached to post it.
		if (levelManager.isLevelFinishedBefore(levelManager.levelKey(getWorld(), getLevel()))) {
			camera.setScaleImmediately(1.0f);
			uiHandler.sendMessage(uiHandler.obtainMessage(HANDLER_MSG_LOAD_LEVEL_COMPLETE));
		}
		gameScene.setVisible(true);
		gameScene.setPosition(0, 0);

		currentScene = gameScene;
		// Same minimum one-second hold as in resetLevelScene, measured from the start of this
		// method.
		long duration = System.currentTimeMillis() - start;
		// wait for at least one second
		if (duration < 1000) {
			try {
				Thread.sleep(1000 - duration);
			} catch (InterruptedException e) {

			}
		}
		openCovers();

		// Played at zoom 1 in the field, while the camera animates to 3 with the ease function and
		// the ready text shows.
		if (!levelManager.isLevelFinishedBefore(levelManager.levelKey(getWorld(), getLevel()))) {
			zoom = 1;
			camera.animateScaleTo(3f, 1, EaseFunction.getInstance());
			gameScene.showReadyText();

		}
		// set track depending on currently loaded level
		audioManager.setTrackIndex(level);
		// setTrackIndex gets the level number, so the music track follows the level.
		sceneLoading = false;
	}

	/**
	 * Runs the pending reset or start action.
	 */
	private void runPendingActions() {
		// Runs at most one pending action per call. The reset wins over the start, and the delayed
		// message for the chosen action is removed so it does not run twice.
		if (resetPending || startPending) {
			if (resetPending) {
				resetPending = false;
				uiHandler.removeMessages(HANDLER_MSG_RESET_LEVEL_SCENE);
				resetLevelScene();
			} else if (startPending) {
				startPending = false;
				uiHandler.removeMessages(HANDLER_MSG_SHOW_GAME_SCENE);
				showGameScene();
			}
		}
	}

	/**
	 * Clears the pause state and moves the overlay and its button off screen at once. Because they
	 * are detached and disposed on the update thread, the render loop never meets entities that
	 * are half removed.
	 */
	private void continueGame() {
		pauseRequested = false;

		// move pause overlay out of scene
		if ((pauseOverlay != null) && (continueButton != null)) {
			// Moving them off screen hides them straight away, before the update thread gets to
			// dispose of them.
			pauseOverlay.setPosition(-screenInfo.getPhysicalWidth(), -screenInfo.getHeight());
			continueButton.getBoard().setPosition(-screenInfo.getPhysicalWidth(),
					-screenInfo.getHeight());
			renderContext.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					if ((continueButton != null) && (pauseOverlay != null)) {
						mainScene.unregisterTouchArea(continueButton.getBoard());
						mainScene.unregisterTouchArea(pauseOverlay);
						pauseOverlay.detachChild(continueButton.getBoard());
						coverLayer.detachChild(pauseOverlay);
						continueButton.getBoard().dispose();
						continueButton = null;
						pauseOverlay.dispose();
						pauseOverlay = null;

					}
				}
			});
			// Audio resumes only when an overlay was actually shown.
			if (audioManager != null) {
				audioManager.resume();
			}
		}
	}

	/**
	 * Builds the two cover halves, rotated 90 and 270 degrees and parked just outside the left and
	 * right edges, and puts them in the camera HUD layer so they draw above every scene.
	 */
	private void createCovers() {
		TextureDimensions coverSpec = resourceManager.getSpec("cover");
		coverLayer = new CoverLayer();
		// left cover
		coverLeft = new ScreenBoard(-coverSpec.getTileWidth() / 2,
				screenInfo.getHeight() / 2, coverSpec.getTileWidth(),
				coverSpec.getTileHeight(), resourceManager.getMenuTexture("cover"),
				renderContext.getBufferManager());
		// Both halves start hidden. closeCovers shows them and openCovers hides them again.
		coverLeft.setRotation(90);
		coverLeft.setVisible(false);
		coverLayer.attachChild(coverLeft);
		// right cover
		coverRight = new ScreenBoard(
				screenInfo.getPhysicalWidth() + coverSpec.getTileWidth() / 2,
				screenInfo.getHeight() / 2, coverSpec.getTileWidth(),
				coverSpec.getTileHeight(), resourceManager.getMenuTexture("cover"),
				renderContext.getBufferManager());
		coverRight.setRotation(270);
		coverRight.setVisible(false);
		coverLayer.attachChild(coverRight);
		// A z-index of 200 keeps the covers above scene content. The pause overlay uses 1000.
		coverLeft.setZIndex(200);
		coverRight.setZIndex(200);
		mainScene.sortChildren();
		// The cover layer becomes the camera's HUD, which is where showPauseMenu also attaches the
		// pause overlay.
		camera.setHud(coverLayer);
	}

	/**
	 * Starts a low-priority worker thread that builds the managers, the title scene and the
	 * covers, removes the loading scene, then starts any requested level and finally sets
	 * startupDone.
	 */
	private void startup() {
		Log.d(TAG, "handleStartup() called");
		Thread t = new Thread(new Runnable() {
			@Override

			public void run() {

				// Runs on the worker thread, so the UI thread stays free while the title scene is
				// built.
				levelManager = LevelManager.getInstance(MainActivity.this);
				resourceManager = new TextureManager(renderContext, getAssets());
				// Gives this worker thread a Looper, so anything created on it that needs one,
				// such as a Handler, can be built.
				Looper.prepare();
				audioManager = SoundManager.getInstance();
				audioManager.init(createConnectionHandle(), createDisplayHandle(), MainActivity.this,
						getApplicationContext());
				// create title scene
				titleScene = new TitleScene(MainActivity.this, renderContext, screenInfo,
						levelManager, resourceManager, audioManager, mainScene, uiHandler, camera);
				// Must be built before createCovers, and before it is attached to the main scene.
				titleScene.buildScene();
				createCovers();

				// show title scene
				mainScene.attachChild(titleScene);
				// sceneLoading stays true until showGameScene finishes. Nothing here clears it
				// when the title scene alone is shown.
				currentScene = titleScene;
				sceneLoading = true;
				// The loading scene is detached on the update thread, so the render loop does not
				// see it removed halfway through a frame.
				renderContext.runOnUpdateThread(new Runnable()
				{
					public void run()
					{
						mainScene.detachChild(loadingScene);
					}
				});

				audioManager.playTitleMusic();
				// A test level is started as world 99, level 1, the same world number it was
				// parsed with in onCreate.
				if (launchedFromTestLevel) {
					world = 99;
					level = 1;
					startLevel();
				}
				if (launchedFromLevelIntent) {
					launchedFromLevelIntent = false;
					startLevel();
				}
				// Set last, so the back key and onPause treat the game as running only after the
				// title scene and any level start are done.
				startupDone = true;
			}
		});
		// Minimum priority, so building the scenes competes less with the render and UI threads.
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();

	}

	/**
	 * Status 1 re-attaches the handler to a conversion already running. Status 2 goes straight to
	 * startup. Status 3 finishes the activity, and any other value starts a new conversion thread. The progress
	 * maximum is the number of files not yet converted.
	 */
	private void startTextureConversion() {
		// Sets the progress maximum before checking the status, so a conversion that is already
		// running continues with a correct bar.
		final TextureConverter converter = TextureConverter.getInstance(this);
		int fileCount = converter.getUnconvertedCount(getApplicationContext());
		int status = converter.getStatus();
		if (loadingScene != null) {
			loadingScene.setMaxProgress(fileCount);
		}
		switch (status) {
			case 1: // conversion running
				// continue with progress bar
				Log.d(TAG, "conversion already started. -> updating progress bar");
				converter.setHandler(conversionHandler);
				break;
			case 2: // conversion finished
				Log.d(TAG, "texture conversion already finished.");
				// continue with loading
				uiHandler.sendMessage(uiHandler.obtainMessage(HANDLER_MSG_LOAD_TEXTURES_COMPLETE));
				break;
			case 3: // conversion finished with
				// errors
				Log.d(TAG, "conversion already finished with errors. -> finishing activity");
				finish();
				break;
			// Only this case starts a new conversion. Completion comes back through
			// conversionHandler.
			default:
				// convert textures in separate thread - this might take a while
				Log.d(TAG, "conversion was not started. -> starting conversion thread now");
				try {
					conversionStart = System.currentTimeMillis();
					Thread convert = new Thread(new Runnable() {
						@Override
						public void run() {
							// store handler for updating progress
							converter.setHandler(conversionHandler);
							converter.convertSvgFiles(getApplicationContext());
						}
					});
					convert.start();
				} catch (Exception e) {
				}
				break;
		}
	}

	/**
	 * Builds a translucent full-screen overlay that swallows touches and holds a continue button.
	 * It is attached to the cover layer so it draws over the current scene.
	 */
	private void showPauseMenu() {

		// In the onResume path pauseRequested is already true, so a new overlay is built only when
		// none exists.
		if (!pauseRequested || (pauseOverlay == null)) {
			// Created just off screen and moved to the center at the end of this method.
			pauseOverlay = new PauseOverlay(-screenInfo.getPhysicalWidth() + 2,
					-screenInfo.getHeight() + 2, screenInfo.getPhysicalWidth(),
					screenInfo.getHeight(), getBufferManager()) {
				@Override
				public boolean onAreaTouched(TouchEvent touchEvent, float localX, float localY) {
					// Returning true consumes every touch on the overlay. With front-to-back touch
					// traversal, scene content underneath receives nothing.
					return true;
				}
			};
			mainScene.registerTouchArea(pauseOverlay);
			pauseOverlay.setColor(0, 0, 0, 0.75f);
			continueButton = new BoardView(this, mainScene, "purchase_button.svg", uiHandler,
					MenuAction.CONTINUE_GAME, 1, 2, 8, 6.9f, 50,
					50, 0, "continueButtonOnPauseSprite");
			continueButton.showTitle(getString(R.string.continueString),
					BoardManager.getTextFont(), 0, Palette.darkColor);
			continueButton.registerTouchArea();
			pauseOverlay.attachChild(continueButton.getBoard());
			// A z-index of 1000 places the overlay above the covers at 200.
			pauseOverlay.setZIndex(1000);
			mainScene.sortChildren();
			coverLayer.attachChild(pauseOverlay);
			pauseOverlay.setPosition(screenInfo.getPhysicalWidth() / 2, screenInfo.getHeight() / 2);
		}
	}

	/**************** Activity methods ****************/

	@Override
	protected void onCreateResources() {
		// nothing to do - texture resources loaded later
	}

	/**
	 * Shows both halves at their off-screen starts and slides each to the screen center over 0.5
	 * seconds. The call blocks until the left half's animation finishes.
	 */
	public void closeCovers() {
		coversMoving = true;
		coverMoveDone = false;
		audioManager.playRustle();
		// Resets the start positions, because openCovers leaves the halves at their off-screen
		// ends.
		coverLeft.setPosition(-coverLeft.getWidth() / 2f, screenInfo.getHeight() / 2);
		coverRight.setPosition(screenInfo.getPhysicalWidth() + coverRight.getWidth() / 2f,
				screenInfo.getHeight() / 2);
		coverLeft.setVisible(true);
		coverRight.setVisible(true);
		coverLeft.setZIndex(200);
		coverRight.setZIndex(200);
		// Forces the z-order again, so the covers are on top before they move.
		mainScene.sortChildren();
		// right cover slides in from right to left
		coverRight.registerEntityModifier(new MoveModifier(0.5f, screenInfo.getPhysicalWidth()
				+ coverRight.getWidth() / 2f, screenInfo.getHeight() / 2, screenInfo
				.getPhysicalWidth() / 2, screenInfo.getHeight() / 2));
		// left cover slides in from left to right (close open halves)
		coverLeft.registerEntityModifier(new MoveModifier(0.5f, -coverLeft.getWidth() / 2f,
				screenInfo.getHeight() / 2, screenInfo.getPhysicalWidth() / 2,
				screenInfo.getHeight() / 2) {
			@Override
			protected void onModifierFinished(IEntity item) {
				super.onModifierFinished(item);
				coverMoveDone = true;
			}
		});
		// Polls every 100 ms until the left modifier finishes. The modifiers are advanced by
		// another thread, so this must not be called from the thread that runs them.
		while (!coverMoveDone) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected SceneRoot onCreateScene() {
		// Builds the root scene with only the loading scene in it, then posts the request to start
		// texture conversion. The screenInfo set in onCreateEngineOptions must already exist,
		// because LoadingScene uses it.
		renderContext = createRenderContext();
		mainScene = new SceneRoot();
		loadingScene = new LoadingScene(this, renderContext, screenInfo);
		loadingScene.createViews();
		mainScene.setBackground(new Background(Color.DEFAULT));
		mainScene.attachChild(loadingScene);
		mainScene.setTouchAreaBindingEnabled(true);
		mainScene.setOnAreaTouchTraversalFrontToBack();
		currentScene = loadingScene;
		// Conversion begins through uiHandler and not by a direct call, so it starts only after
		// this method has returned the scene.
		uiHandler.sendMessage(uiHandler.obtainMessage(HANDLER_MSG_INIT_TEXTURE_CONVERSION));
		return mainScene;
	}

	@Override
	public EngineOptions onCreateEngineOptions() {

		Log.d(TAG, "onCreateEngineOptions");

		// screenInfo and camera are set here and used later by onCreateScene, by scene
		// construction and by the cover logic.
		screenInfo = DisplayManager.getInstance(this);
		int width = screenInfo.getPhysicalWidth();
		int height = screenInfo.getHeight();
		Log.d(TAG, String.format("onCreateEngineOptions: Screen width=%d, height=%d", width, height));
		// Camera sized to the physical screen. Its onScaleReached override connects the level
		// zoom-in to the end of level loading.
		camera = new ZoomCamera(0, 0, width, height, 10, 10, 0.4f) {
			@Override
			protected void onScaleReached() {
				// Reached when animateScaleTo in showGameScene finishes. It finishes the level
				// start in handleGameMessage.
				uiHandler.sendMessage(uiHandler.obtainMessage(HANDLER_MSG_LOAD_LEVEL_COMPLETE));
			}
		};

		// Landscape with sensor rotation. Sound and music are both enabled, with up to 10 sounds
		// at once.
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_SENSOR,
				new RenderOptions(), camera);
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getAudioOptions().getSoundOptions().setMaxSounds(10);
		return engineOptions;
	}

	/**
	 * Stops the music, finishes the activity and then ends the whole process with System.exit(0).
	 */
	public void exitGame() {
		audioManager.stopMusic(false);
		finish();
		System.exit(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, including the return from the settings activity, clears the flag.
		settingsOpened = false;
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		// These shared instances are reset or released before this activity instance fetches them
		// again.
		BoardManager.reset();
		LevelManager.releaseInstance();
		SoundManager.reset();

		// Registers this activity as the preference listener and stores the current version code.
		// Any failure to read the package info is ignored.
		preferences = getSharedPreferences(SETTINGS_KEY, MODE_PRIVATE);
		preferences.registerOnSharedPreferenceChangeListener(this);
		preferencesEditor = preferences.edit();
		preferences.getInt(VERSION_CODE, -1);
		try {
			int currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			preferencesEditor.putInt(VERSION_CODE, currentVersionCode);
			preferencesEditor.apply();
		} catch (Exception e) {
		}

		pauseRequested = false;
		// check if activity was launched with a level
		Intent intent = getIntent();
		// A test level needs the test action and a data URI. Its text is parsed as world 99 and
		// later started by startup().
		if ((intent != null) && TEST_LEVEL_INTENT_ACTION.equals(intent.getAction())
				&& (intent.getData() != null)) {
			levelManager = LevelManager.getInstance(this);
			String uri = intent.getDataString();
			// Data that starts with "{" is taken as plain level text. Anything else is treated as
			// Base64 of gzip-compressed text. If decoding or decompression fails, the undecoded
			// string is parsed as it is.
			if (!uri.startsWith(TEST_LEVEL_URI_PREFIX)) {
				try {
					byte[] bytes = Base64.decode(uri, Base64.DEFAULT);
					GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
					uri = LevelTextCodec.readText(in);
				} catch (IOException | IllegalArgumentException e) {
					Log.e(TAG, "Error uncompressing level: ", e);
				} 
			}

			// Before parsing, '#' is turned back into '"', so quotes can be carried as '#' in the
			// intent data.
			testLevel = levelManager.parseLevel(uri.replace('#', '"'), true, 99);
			launchedFromTestLevel = true;
		}
		if ((intent != null) && LEVEL_INTENT_ACTION.equals(intent.getAction())
				&& (intent.getExtras() != null)) {

			int intentWorld = intent.getIntExtra(WORLD_KEY, -1);
			int intentLevel = intent.getIntExtra(LEVEL_KEY, -1);
			// World and level are taken only when both extras are positive. The default -1 means
			// the extra is missing.
			if ((intentWorld > 0) && (intentLevel > 0)) {
				world = intentWorld;
				level = intentLevel;
			}
			launchedFromLevelIntent = true;
		}
		// Called last, so the launch flags and testLevel are already set when the activity's own
		// creation steps run.
		super.onCreate(pSavedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is swallowed during pause, cover movement, level start or startup.
			// Letting the scene handle it then could begin a second transition.
			if (pauseRequested || coversMoving || levelStarting || !startupDone) {
				return true;
			}
			// In the loading scene, or before any scene exists, the default back behavior applies.
			if ((currentScene == null) || (currentScene instanceof LoadingScene)) {
				return super.onKeyDown(keyCode, event);
			}
			currentScene.handleBackKey();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// A pause before startup finishes does not cause the pause menu to appear on resume.
		if (!startupDone) {
			pauseRequested = false;
		} else {
			pauseRequested = true;
		}
		super.onPause();
		if (audioManager != null) {
			audioManager.pause();
		}
	}

	@Override
	protected synchronized void onResume() {
		super.onResume();
		// After a pause that happened once running, the pause menu is shown and audio stays paused
		// until continueGame. Otherwise audio resumes at once.
		if (pauseRequested && (uiHandler != null)) {
			uiHandler.sendMessage(uiHandler.obtainMessage(HANDLER_MSG_PAUSE));
		} else {
			if (audioManager != null) {
				audioManager.resume();
			}
		}
		// A pending reset or start is run through a message 2 seconds after resuming, and any
		// queued HANDLER_MSG_RUN_PENDING_ACTIONS is dropped, so it runs only once.
		if (resetPending) {
			resetPending = false;
			uiHandler.removeMessages(HANDLER_MSG_RUN_PENDING_ACTIONS);
			uiHandler.sendMessageDelayed(uiHandler.obtainMessage(HANDLER_MSG_RESET_LEVEL_SCENE),
					2000);
		} else if (startPending) {
			startPending = false;
			uiHandler.removeMessages(HANDLER_MSG_RUN_PENDING_ACTIONS);
			uiHandler.sendMessageDelayed(uiHandler.obtainMessage(HANDLER_MSG_SHOW_GAME_SCENE), 2000);
		}
	}

	/**************** Getters and Setters ****************/

	public int getLevel() {
		return level;
	}

	public int getWorld() {
		return world;
	}

	/**
	 * Dispatches each uiHandler message code to its action. For HANDLER_MSG_TOUCH_GAME it
	 * dispatches the MenuAction in obj. Null messages, unknown codes and touch messages without a
	 * MenuAction do nothing.
	 */
	public void handleGameMessage(Message message) {
		if (message != null) {
			Log.d(TAG, "handleMessage: " + message.what);
			switch (message.what) {
				case HANDLER_MSG_INIT_TEXTURE_CONVERSION:
					startTextureConversion();
					break;
				case HANDLER_MSG_LOAD_TEXTURES_COMPLETE:
					startup();
					break;
				case HANDLER_MSG_LOAD_LEVEL_COMPLETE:
					// Finishes a level start. A level that was finished and not restarted shows
					// its result. Any other level shows the HUD and tutorial and unlocks touch.
					// Both branches clear levelStarting.
					gameScene.closeBoards(true);
					if (levelManager.isLevelFinishedBefore(levelManager.levelKey(getWorld(),
							getLevel()))
							&& !levelManager.isLevelRestarted(levelManager.levelKey(getWorld(),
									getLevel()))) {
						gameScene.showResult(true);
						gameScene.showHud(false);
					} else {
						gameScene.showHud(true);
						gameScene.updateTutorial(true, true);
						gameScene.setTouchLocked(false);
					}
					levelStarting = false;
					break;
				case HANDLER_MSG_SHOW_LOADING:
					showLoading(true);
					break;
				case HANDLER_MSG_SHOW_WORLD_2:
					showWorld(2);
					break;
				case HANDLER_MSG_SHOW_WORLD_3:
					showWorld(3);
					break;
				case HANDLER_MSG_SHOW_WORLD_4:
					showWorld(4);
					break;
				case HANDLER_MSG_NEXT_TUTORIAL_TEXT:
					gameScene.showNextTutorialText(true);
					break;
				case HANDLER_MSG_SHOW_GAME_SCENE:
					showGameScene();
					break;
				case HANDLER_MSG_RESET_LEVEL_SCENE:
					resetLevelScene();
					break;
				case HANDLER_MSG_RESET_MODIFIER_SKIP:
					gameScene.resetModifierSkip();
					break;
				case HANDLER_MSG_REVEAL_STARS:
					gameScene.revealStars(true);
					break;
				case HANDLER_MSG_PAUSE:
					showPauseMenu();
					break;
				case HANDLER_MSG_SHOW_RATE_DIALOG:
					showRateDialog();
					break;
				case HANDLER_MSG_RUN_PENDING_ACTIONS:
					runPendingActions();
					break;
				case HANDLER_MSG_SHOW_LICENSES:
					showLicensesDialog();
					break;
				case HANDLER_MSG_HIDE_LOADING:
					showLoading(false);
					break;
				// The instanceof check rejects both a null obj and an object of another type.
				case HANDLER_MSG_TOUCH_GAME:
					Object object = message.obj;
					if ((object != null) && (object instanceof MenuAction)) {
						MenuAction event = (MenuAction) object;
						Log.d(TAG, "handleMessage: event " + event);
						switch (event) {
							case EXIT_GAME:
								exitGame();
								break;
							case CONTINUE_GAME:
								continueGame();
								break;
							case SHOW_TITLE_SCENE:
								showTitleScene();
								break;
							case CLOSE_ALL_BOARDS_TITLE_SECTION:
								if (titleScene != null) {
									titleScene.closeBoards(titleScene, false);
								}
								break;
							case CLOSE_ALL_BOARDS_GAME_SECTION:
								if (gameScene != null) {
									gameScene.closeBoards(false);
								}
								break;
							case CLOSE_ALL_BOARDS_GAME_SECTION_AND_RESET_LEVEL:
								if (gameScene != null) {
									gameScene.closeBoards(false);
									audioManager.clearQueue();
									gameScene.restartLevel();
								}
								break;
							case ENABLE_HELP_AND_CLOSE_BOARD:
								gameScene.setHelpEnabled(true);
								gameScene.closeBoards(false);
								break;
							case START_LEVEL:
								startLevel();
								break;
							case SHOW_WORLD1_LEVELS:
								showWorldLevels(1);
								break;
							case SHOW_WORLD2_LEVELS:
								showWorldLevels(2);
								break;
							case SHOW_WORLD3_LEVELS:
								showWorldLevels(3);
								break;
							case SHOW_WORLD4_LEVELS:
								showWorldLevels(4);
								break;
							case SHOW_PREVIOUS_PAGE_TITLE_SECTION:
								if (titleScene != null) {
									titleScene.previousLevelsPage(world);
								}
								break;
							case SHOW_NEXT_PAGE_TITLE_SECTION:
								if (titleScene != null) {
									titleScene.nextLevelsPage(world);
								}
								break;
							case SHOW_NEXT_PAGE_GAME_SECTION:
								if (gameScene != null) {
									gameScene.nextPage();
								}
								break;
							case TOGGLE_MUSIC:
								audioManager.toggleMusic();
								// Button board index 0 means enabled and 1 means disabled, in both
								// the music and the sound case.
								titleScene.getMusicButton().setBoardIndex(
										audioManager.isMusicEnabled() ? 0 : 1);
								if (gameScene != null) {
									gameScene.updateSoundButtons();
								}
								break;
							case TOGGLE_SOUND:
								audioManager.toggleSounds();
								titleScene.getSoundButton().setBoardIndex(
										audioManager.isSoundEnabled() ? 0 : 1);
								if (gameScene != null) {
									gameScene.updateSoundButtons();
								}
								break;
							case SHOW_INFO_DIALOG:
								showInfoDialog();
								break;
							case SHOW_SETTINGS:
								openSettings();
								break;
							case OPEN_WEBSITE_FAQ:
								titleScene.openFaqPage();
								break;
							case OPEN_FACEBOOK_PAGE:
								titleScene.openFacebookPage();
								break;
							case REPLAY_LEVEL:
								gameScene.skipNextModifierFinish();
								gameScene.closeBoards(false);
								gameScene.restartLevel();
								gameScene.setHudTouchEnabled(true);
								gameScene.updateTutorial(false, true);
								audioManager.playNextTrack();
								break;
							default:
								// Every other action is a level choice whose code is the level
								// number. For example, an action with code 5 sets level 5 and
								// starts it.
								setLevel(event.getCode());
								startLevel();
								break;
						}
					}
					break;

			}
		}
	}

	/**
	 * Starts both halves sliding from the center to their off-screen ends over 0.5 seconds,
	 * without waiting. The left half's finish callback hides them and clears coversMoving.
	 */
	public void openCovers() {

		// Cleared so that coverMoveDone turns true only when this opening animation ends.
		coverMoveDone = false;
		audioManager.playRustle();
		// right cover slides out from center to right
		coverRight.registerEntityModifier(new MoveModifier(0.5f, screenInfo.getPhysicalWidth()
				/ 2, screenInfo.getHeight() / 2, screenInfo.getPhysicalWidth() + coverRight.getWidth()
				/ 2, screenInfo.getHeight() / 2));
		// left cover slides out from center to left
		coverLeft.registerEntityModifier(new MoveModifier(0.5f,
				screenInfo.getPhysicalWidth() / 2, screenInfo.getHeight() / 2,
				-coverLeft.getWidth() / 2, screenInfo.getHeight() / 2) {
			@Override
			protected void onModifierFinished(IEntity item) {
				super.onModifierFinished(item);
				coverMoveDone = true;
				// Hidden only once the animation is done, so they never vanish while still
				// covering the screen.
				coverLeft.setVisible(false);
				coverRight.setVisible(false);
				// Clearing coversMoving is what lets the back key work again after a transition.
				coversMoving = false;
			}
		});
	}

	public boolean isSceneLoading() {
		return sceneLoading;
	}

	@Override
	protected void onSetContentView() {

		// Builds a full-screen frame holding the render view, and draws edge to edge. The frame is
		// padded by the system bar insets, so the render view never sits under the bars.
		FrameLayout frameLayout = new FrameLayout(this);
		FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.FILL);
		renderSurfaceView = new RenderView(this);

		renderSurfaceView.setRenderer(engine, this);
		FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		surfaceViewLayoutParams.gravity = Gravity.CENTER;
		frameLayout.addView(renderSurfaceView, surfaceViewLayoutParams);

		// Returning CONSUMED stops the insets from reaching child views, so the padding here is
		// the only handling of the system bars.
		ViewCompat.setOnApplyWindowInsetsListener(frameLayout, new OnApplyWindowInsetsListener() {
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
				Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
				return WindowInsetsCompat.CONSUMED;
			}
		});
		// Turning off decor fitting hands all inset handling to the listener above.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

		setContentView(frameLayout, frameLayoutLayoutParams);

	}

	/**
	 * Both setters recompute isTutorialLevel, which is true only for world 1, level 1, whichever
	 * field changes last.
	 */
	public void setLevel(int level) {
		this.level = level;
		this.isTutorialLevel = (world == 1) && (level == 1);
	}

	public void setWorld(int world) {
		this.world = world;
		this.isTutorialLevel = (world == 1) && (level == 1);
	}

	/**
	 * Any shown progress dialog is dismissed first, so at most one exists. Passing false just
	 * hides it.
	 */
	void showLoading(boolean enable) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		if (enable) {
			loadingDialog = ProgressDialog.show(this, "", getString(R.string.data_loading_ongoing));
		}
	}

	/**
	 * Required by the listener interface registered in onCreate. Preference changes cause no
	 * action.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

	}

}
