/*
 * Keeps a registry of level boards keyed by integer id and tracks which board each GameScene
 * currently shows, sliding boards in and out with a move animation and a swoosh sound. init must
 * run before getInstance. It stores the texture manager, fonts, render context and sound manager
 * in static fields, which the other board classes read through the static getters. showBoard
 * records the screen-to-board mapping that hideBoard and the paging methods look up, and hideBoard
 * removes it.
 */
package app.media;

import android.app.Activity;
import app.level.DisplayManager;
import engine.RenderContext;
import com.evvodor.turtletrails.GameScene;
import com.evvodor.turtletrails.LevelBoard;
import com.evvodor.turtletrails.MoveStep;
import entity.Entity;
import modifier.MoveModifier;
import font.BitmapFont;
import ease.EaseFunction;

import java.util.HashMap;
import java.util.Map;

public class BoardManager {
    /**
     * Set by the constructor, so they stay null until init has run once; reset() clears only the
     * instance, and these values remain until a later init replaces them.
     */
    private static TextureManager resources;
    private static SoundManager sound;
    private static RenderContext engine;
    private static BitmapFont primaryFont;
    private static BitmapFont secondaryFont;
    private static BoardManager instance;

    private BoardManager(
            TextureManager resources,
            BitmapFont primaryFont,
            BitmapFont secondaryFont,
            RenderContext engine,
            SoundManager sound) {

        BoardManager.resources = resources;
        BoardManager.engine = engine;
        BoardManager.primaryFont = primaryFont;
        BoardManager.secondaryFont = secondaryFont;
        BoardManager.sound = sound;
    }

    public static void reset() {
        instance = null;
    }

    public static BitmapFont getHeadlineFont() {
        return primaryFont;
    }

    public static RenderContext getEngine() {
        return engine;
    }

    public static BoardManager getInstance() {
        if (instance == null) throw new Error("BoradManager has not been created properly. Use other constructor first.");
        return instance;
    }

    /**
     * Only the first call after startup or after reset() builds the instance; later calls ignore
     * their arguments and return the existing one.
     */
    public static BoardManager init(
            TextureManager resources,
            BitmapFont primaryFont,
            BitmapFont secondaryFont,
            RenderContext engine,
            SoundManager sound) {
        if (instance == null) instance = new BoardManager(resources, primaryFont, secondaryFont, engine, sound);
        return instance;
    }


    public static BitmapFont getTextFont() {
        return secondaryFont;
    }

    public static TextureManager getResources() {
        return resources;
    }

    /**
     * Maps board id to LevelBoard; getBoards hands out this same map, so changes made through it
     * affect the registry.
     */
    Map boards = new HashMap();
    /**
     * Maps a GameScene to the id of the board it currently shows, with at most one entry per
     * screen.
     */
    private Map boardIds = new HashMap();
    /**
     * The first board registered under an id is kept; later calls with the same id are ignored.
     */
    public void addBoard(Integer id, LevelBoard levelBoard) {
        if (!boards.containsKey(id)) {
            boards.put(id, levelBoard);
        }
    }

    /**
     * Visibility is applied to the passed board even when the id is already taken and that board
     * is not stored.
     */
    public void addBoardVisible(Integer id, LevelBoard levelBoard, boolean visible) {
        levelBoard.getSprite().setVisible(visible);
        if (!boards.containsKey(id)) {
            boards.put(id, levelBoard);
        }
    }

    public Map getBoards() {
        return boards;
    }

    public Integer getBoardId(GameScene screen) {
        return (Integer) boardIds.get(screen);
    }

    /**
     * Returns quietly when the screen shows no board, but throws Error when the mapped id has no
     * registered board. Immediate mode only moves the sprite to x = physical screen width, y = 0.
     */
    public void hideBoard(final GameScene screen, final Activity activity, boolean immediate) {
        if (boardIds.get(screen) == null) {
            return;
        }
        final LevelBoard board = (LevelBoard) boards.get(boardIds.get(screen));
        if (board == null) {
            throw new Error("BoardManager.hideBoard: No board to hide");
        }
        if (immediate) {
            board.getSprite().setPosition(DisplayManager.getInstance(activity).getPhysicalWidth(), 0);
        }
        else {
            final EaseFunction ease = EaseFunction.getInstance();
            // Animated hide runs on the game thread, so it can happen after the
            // bookkeeping below.
            board.getActivity().runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    Entity sprite = board.getSprite();
                    sprite.setVisible(true);
                    sprite.reset();
                    sprite.setPosition(DisplayManager.getInstance(activity).getPhysicalWidth(), 0);
                    sound.playSwoosh();
                    // Passes showBoard's four position values in reverse order, with the same 0.5f
                    // duration and ease.
                    sprite.registerEntityModifier(new MoveModifier(0.5f, board.getCenterX(), board.getBaseY(), board.getOffsetX(), board.getCenterY(), ease));
                }
            });
        }
        // The unmapping and the rewind to index 0 and the first move happen at once, even in
        // animated mode, so a following showBoard on this screen finds no board mapped.
        boardIds.remove(screen);
        board.setCurrentIndex(0);
        board.applyMove(board.getMove(0));
    }

    public boolean hasBoard(int boardId) {
        return boards.containsKey(boardId);
    }

    public void showBoard(int boardId, GameScene screen, final Activity activity) {

        // When the screen already has a board, the call does nothing if boardId is mapped to any
        // screen; otherwise the old board is hidden with animation first.
        if (boardIds.containsKey(screen)) {
            if (boardIds.containsValue(boardId)) {
                // this board is already shown
                return;
            }
            else {
                hideBoard(screen, activity, false);
            }
        }
        final LevelBoard board = (LevelBoard) boards.get(boardId);
        if (board == null) {
            throw new Error("BoardManager.showBoard: Undefined board type");
        }
        board.getSprite().setVisible(true);
        board.updateVisibility(board.getMove(0));
        final EaseFunction ease = EaseFunction.getInstance();
        final Entity sprite = board.getSprite();
        sprite.setVisible(true);
        sprite.reset();
        sprite.setPosition(DisplayManager.getInstance(activity).getPhysicalWidth(), 0);
        sound.playSwoosh();
        sprite.registerEntityModifier(new MoveModifier(0.5f, board.getOffsetX(), board.getCenterY(), board.getCenterX(), board.getBaseY(), ease));
        // This is the entry that setBoardPage, nextPage and previousPage read.
        boardIds.put(screen, boardId);
        board.setCurrentIndex(0);
    }

    /**
     * The move is applied before the index is stored; nothing happens when no board is found for
     * the screen.
     */
    public void setBoardPage(GameScene screen, int pageIndex) {
        LevelBoard board = (LevelBoard) boards.get(boardIds.get(screen));
        if (board != null) {
            board.applyMove(board.getMove(pageIndex));
            board.setCurrentIndex(pageIndex);
        }
    }

    /**
     * A null from board.next() means there is no further step and the index stays; otherwise it
     * rises by one after the step is applied.
     */
    public void nextPage(GameScene screen) {
        LevelBoard board = (LevelBoard) boards.get(boardIds.get(screen));
        if (board != null) {
            MoveStep step = board.next();
            if (step != null) {
                board.applyMove(step);
                board.setCurrentIndex(board.getCurrentIndex() + 1);
            }
        }
    }
    /**
     * Mirror of nextPage using board.previous(); the index drops by one only when a step is
     * returned.
     */
    public void previousPage(GameScene screen) {
        LevelBoard board = (LevelBoard) boards.get(boardIds.get(screen));
        if (board != null) {
            MoveStep step = board.previous();
            if (step != null) {
                board.applyMove(step);
                board.setCurrentIndex(board.getCurrentIndex() - 1);
            }
        }
    }

    /**
     * Throws Error unless the id is already registered; the old board's sprite is left as it was.
     */
    public void replaceBoard(Integer id, LevelBoard levelBoard, boolean visible) {
        if (!boards.containsKey(id)) {
            throw new Error("Board type " + id + " does not exist yet. Create it first.");
        }
        levelBoard.getSprite().setVisible(visible);
        boards.put(id, levelBoard);
    }
}
