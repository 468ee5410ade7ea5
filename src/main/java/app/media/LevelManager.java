package app.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.level.AnimalType;
import app.level.LevelData;
import app.level.LevelEdge;
import app.level.LevelNode;
import app.level.LevelPiece;
import app.level.PieceType;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that loads level JSON from assets, caches parsed levels by world-and-level key, and
 * reads and writes player progress in one SharedPreferences file.
 */
public class LevelManager {

    private static final String LOG_TAG = "TT.LevelManager";

    private static LevelManager instance = null;

    private SharedPreferences progressPrefs;
    private SharedPreferences.Editor progressEditor;

    private Context appContext;

    /**
     * Keys are Integer values from levelKey (world*100 + level); key 1 is read by getLevel as the
     * fallback level.
     */
    private Map loadedLevels;

    // index==0 -> World : 1
    private String[] levelFilePaths = new String[] {"levels/world1", "levels/world2", "levels/world3", "levels/world4"};
    // index==0 -> World : 1
    private String[] levelEnvFilePaths = new String[] {"levels_env/world1","levels_env/world2","levels_env/world3","levels_env/world4"};


    /**
     * Private ctor (singleton)
     * @param appContext the application context
     */
    private LevelManager(Context appContext){
        this.appContext = appContext;
        this.loadedLevels = new HashMap();

        progressPrefs = this.appContext.getSharedPreferences("gameProgressTurtleTrails",
                Context.MODE_PRIVATE);

        progressEditor = progressPrefs.edit();

        init();
    }


    /**
     * Tries to load a specific level's data from Android application assets
     * @param levelID the level for which the level file will attempt to be loaded
     * @param worldID the world the level belongs to
     * @return true if the level was successfully loaded, false otherwise
     */
    private boolean loadLevel(int levelID, int worldID) {

        // worldID is 1-based; 0 or anything above 4 throws ArrayIndexOutOfBoundsException, which
        // getLevel catches.
        String levelFilePath = levelFilePaths[(worldID-1)];

        AssetManager am = appContext.getApplicationContext().getAssets();
        String file = String.format(Locale.ENGLISH,"%s/level%d.json",levelFilePath,levelID);

        try {
            Log.d(LOG_TAG,"Decoding level file: "+file);
            LevelData levelData = parseLevel(readAssetText(am,file),false,worldID);

            if(levelData == null){
                return false;
            }

            // The cache key uses the levelID inside the JSON, not the requested levelID, so a file
            // whose id differs is stored under its own id.
            int finalID = levelKey(worldID,levelData.getLevelId());

            loadedLevels.put(finalID, levelData);

            // Must run after the put above, because the environment loader attaches its textures
            // to the cached level; its failure does not fail this load.
            loadLevelEnvironment(levelID,worldID);
            Log.d(LOG_TAG,"Finished deserializing level file "+file);


            return true;
        }catch(IOException e){
            Log.e(LOG_TAG,("Error while reading level file " + file),e);
            return false;
        }
    }

    /**
     * Loads the level environment file containing backgrounds for a specific level to the corresponding level
     * @param levelID the level for which the environment is to be loaded
     * @param worldID the world the level belongs to
     * @return true if the method was able to successfully load the environment
     */
    private boolean loadLevelEnvironment(int levelID,int worldID){
        String levelEnvFilePath = levelEnvFilePaths[(worldID-1)];
        AssetManager am = appContext.getApplicationContext().getAssets();

        // the file path of the level's environment file
        String filePath = String.format(Locale.ENGLISH,"%s/level_env_%d.json",levelEnvFilePath,levelID);

        try {
            Log.d(LOG_TAG,"Decoding level_env file: "+filePath);

            String json = readAssetText(am,filePath); // read the whole json file from disk as a string first

            JSONObject rootObject = new JSONObject(json); // the root object of the json string

            // The level is looked up by this file's levelID, not by the levelID argument.
            int id = rootObject.getInt("levelID"); // get the level's id

            List<IsoPoint> textures = new ArrayList<IsoPoint>();

            JSONArray texturesArray = rootObject.getJSONArray("textures");

            for(int i=0; i<texturesArray.length(); i++){
                JSONObject textureObject = texturesArray.getJSONObject(i);

                String fileName = textureObject.getString("filename");
                float x = (float)textureObject.getDouble("x");
                float y = (float)textureObject.getDouble("y");
                int z = textureObject.getInt("z");

                textures.add(new IsoPoint(fileName,x,y,z));
            }

            // Same key as levelKey(worldID, id): world 2, level 7 gives 207.
            LevelData level = (LevelData)loadedLevels.get(worldID*100+id);
            if(level != null){
                // Replaces the empty list that parseLevel set, so textures are lost if the level
                // was not cached first.
                level.setDecorations(textures); // allocate this array to the corresponding loaded level
            }

            Log.d(LOG_TAG,"Finished deserializing level environment file"+filePath);

            return true;
        }catch (JSONException e) {
            Log.d(LOG_TAG,"Error while deserializing level environment file.",e);
            return false;
        }catch (IOException e) {
            Log.d(LOG_TAG,"Error while reading level environment file",e);
            return false;
        }
    }

    public static void releaseInstance(){instance = null;}

    /**
     * Gets the singleton instance of LevelManager, if none exists creates it.
     * @param appContext the application context of the game
     * @return the singleton instance of LevelManager
     */
    public static LevelManager getInstance(Context appContext){
        // Only the first context passed is kept; later calls ignore their argument until
        // releaseInstance clears the instance.
        if(instance == null) instance = new LevelManager(appContext);
        return instance;
    }

    /**
     * Returns at least 1, even for an unknown world or a stored value below 1.
     */
    private int getLastLevelInWorld(int worldID){
        String saveKey = lastLevelKey(worldID);

        if (saveKey != null){
            int lastSavedLevel = progressPrefs.getInt(saveKey,1);
            if(lastSavedLevel < 1) return 1;
            return lastSavedLevel;
        }

        return 1;
    }

    /**
     * Returns null for worlds outside 1 to 4; callers treat null as "no key".
     */
    private String lastLevelKey(int worldID){
        switch(worldID) {
            case 1:
                return "lastLevelWorld1";
            case 2:
                return "lastLevelWorld2";
            case 3:
                return "lastLevelWorld3";
            case 4:
                return "lastLevelWorld4";
        }

        return null;
    }

    private int getHelpButtonCount(int levelID){
        return progressPrefs.getInt(String.format(Locale.ENGLISH,
                "help_button_counter_%d", levelID),0);
    }

    private int getRestartCount(int levelID){
        return progressPrefs.getInt(String.format(Locale.ENGLISH,
                "level_restart_counter_%d", levelID),0);
    }

    private void init() {
        // nothing to do
    }




    /**
     * Reads the asset line by line and ends every line with '\n', including the last one; the
     * stream is closed even when reading fails.
     */
    private static String readAssetText(AssetManager am, String filePath) throws IOException {

        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;

        try {
            // InputStreamReader without a charset decodes with the platform default.
            reader = new BufferedReader(new InputStreamReader(am.open(filePath)));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        }
        finally {
            if (reader != null) {
                reader.close();
            }
        }

        return builder.toString();
    }




    public void unlockLevel(int worldID, int levelID){
        int id = levelKey(worldID,levelID);
        progressEditor.putInt(String.format(Locale.ENGLISH,
                "locked_level_%d",id), 0);
        // commit writes synchronously, unlike apply in setLastLevel.
        progressEditor.commit();

    }

    public int getBestMoves(int levelID){
        return progressPrefs.getInt(String.format(Locale.ENGLISH,
                "best_moves_level_%d", levelID),0);
    }

    public int getStars(int levelID){
        return progressPrefs.getInt(String.format(Locale.ENGLISH,
                "stars_level_%d", levelID),0);
    }

    /**
     * The key stays unique only while levelID is below 100; world 1, level 100 would equal world
     * 2, level 0.
     */
    public int levelKey(int worldID, int levelID){
        return (worldID*100)+levelID;
    }

    public boolean isLevelFinishedBefore(int levelID){
        return progressPrefs.getBoolean(String.format(Locale.ENGLISH,
                "level_finished_before_%d", levelID),false);
    }

    /**
     * Applied at once, so the next increment reads this one; anything else staged on the same
     * editor is written with it.
     */
    public void incrementHelpButtonCount(int levelID){
        progressEditor.putInt(String.format(Locale.ENGLISH,
                "help_button_counter_%d", levelID),getHelpButtonCount(levelID)+1);
        progressEditor.apply();
    }

    /**
     * Like incrementHelpButtonCount, this is applied at once.
     */
    public void incrementRestartCount(int levelID){
        progressEditor.putInt(String.format(Locale.ENGLISH,
                "level_restart_counter_%d", levelID),getRestartCount(levelID)+1);
        progressEditor.apply();
    }

    public boolean isLevelRestarted(int levelID){
        return progressPrefs.getBoolean(String.format(Locale.ENGLISH,
                "level_restarted_%d", levelID),false);
    }

    public boolean isLevelLocked(int levelID){
        // The first level of each world (x01) is always unlocked, whatever is stored.
        if (levelID == 101 || levelID == 201 || levelID == 301 || levelID == 401){
            return false;
        }
        // A missing entry counts as locked (default 1); unlockLevel stores 0.
        return progressPrefs.getInt(String.format(Locale.ENGLISH,
                "locked_level_%d", levelID),1) != 0;
    }



    /**
     * Sets value for the last level in a world
     * @param worldID WorldID as int
     * @param lastLevelID LevelID as int
     */
    public void setLastLevel(int worldID, int lastLevelID) {

        // An unknown world above 4 still passes this check and is dropped by the null key below.
        if(worldID < 1 || lastLevelID < 1){
            return;
        }

        String key = lastLevelKey(worldID);

        if(key != null) {
            progressEditor.putInt(key, lastLevelID);
            progressEditor.apply();
        }
    }


    /**
     * Parses the json string into a Level object
     * @param jsonStr the json string containing the level data
     * @return the level object that was parsed from the json string
     */
    public LevelData parseLevel(String jsonStr, boolean customLevel, int worldNumber) {
        try {
            LevelData level = new LevelData();

            level.setCustomLevel(customLevel);

            JSONObject rootObject = new JSONObject(jsonStr); // the root object of the json string

            int levelId = rootObject.getInt("levelID");    // get the level's id
            int minMoves = rootObject.getInt("moves");     // minimum number of moves for the level (par)
            double initialZoom = rootObject.getDouble("initialZoom");    // get the level's initial zoom
            // borderFactor is optional and defaults to 1.0.
            Double borderFactor = 1.0;
            if ( rootObject.has("borderFactor") ) {
                borderFactor = rootObject.getDouble("borderFactor");
            }
            // optInt returns 0 when targetNodeID is missing, so node 0 becomes the target if it
            // exists; otherwise the target is null.
            Integer targetNodeId = rootObject.optInt("targetNodeID");


            List<LevelPiece> pieces = new ArrayList<LevelPiece>();

            Map<Integer, LevelNode> nodesById = new HashMap<Integer, LevelNode>();

            List<LevelNode> nodes = new ArrayList<LevelNode>();

            JSONArray nodeArray = rootObject.getJSONArray("nodes");

            for(int i=0; i<nodeArray.length(); i++){
                JSONObject nodeObject = nodeArray.getJSONObject(i);
                int nodeId = nodeObject.getInt("nodeID");
                int type = nodeObject.getInt("type");
                int x = nodeObject.getInt("x");
                int y = nodeObject.getInt("y");

                LevelNode currentNode = new LevelNode(nodeId, x, y);
                // A duplicate nodeID replaces the earlier map entry, but both nodes stay in the
                // node list.
                nodesById.put(nodeId, currentNode);
                nodes.add(currentNode);

                // The same type index picks both the piece type and its single allowed edge
                // animal.
                if (type >= 0){
                    // a negative type means the node holds no piece
                    LevelPiece piece = new LevelPiece();
                    piece.setType(PieceType.fromIndex(type));

                    ArrayList<AnimalType> allowedTypes = new ArrayList<AnimalType>();
                    allowedTypes.add(AnimalType.fromIndex(type));
                    piece.setAllowedEdgeTypes(allowedTypes);
                    piece.setNode(currentNode);

                    currentNode.setPiece(piece);
                    // If several turtles exist, the last one read becomes the selected node.
                    if(piece.getType() == PieceType.TURTLE){
                        level.setSelectedNode(currentNode);
                    }
                    pieces.add(piece);
                }


            }



            JSONArray edgesArray = rootObject.getJSONArray("edges");
            List<LevelEdge> edges = new ArrayList<LevelEdge>();

            for(int i=0; i<edgesArray.length(); i++){
                JSONObject edgeObject = edgesArray.getJSONObject(i);
                int id1 = edgeObject.getInt("startID");
                int id2 = edgeObject.getInt("endID");
                int type = edgeObject.getInt("type");

                // get the nodes
                LevelNode node1 = nodesById.get(id1);
                // An unknown startID or endID gives a null node, which makes the neighbour loop
                // below throw NullPointerException.
                LevelNode node2 = nodesById.get(id2);

                AnimalType animalType  = AnimalType.fromIndex(type);

                // The edge id is its position in the edges array.
                LevelEdge currentEdge = new LevelEdge(i,node1,node2,animalType);
                edges.add(currentEdge);
            }



            // This costs nodes times edges; a self-loop edge adds its node once, through the first
            // branch only.
            for(LevelNode node : nodes){
                // collect the neighbours of this node
                List<LevelNode> neighbours = new ArrayList<LevelNode>();
                for(LevelEdge edge : edges){
                    if(edge.getStart().equals(node)){
                        neighbours.add(edge.getEnd());
                    }
                    else if(edge.getEnd().equals(node)){
                        neighbours.add(edge.getStart());
                    }
                }

                node.setNeighbours(neighbours);
            }

            // Sorting happens after neighbours are built, so it changes only list order, not
            // adjacency.
            Collections.sort(nodes);

            level.setNodesById(nodesById);

            level.setLevelId(levelId);
            level.setNodes(nodes);
            level.setEdges(edges);
            level.setPieces(pieces );
            level.setMinMoves( minMoves );
            level.setScale( initialZoom );
            level.setBorderFactor(borderFactor);
            level.setDecorations(new ArrayList<IsoPoint>());

            level.initialize();
            // The initial hash is kept and compared against the saved initial hash to spot edited
            // level files.
            level.setInitialConstellationHash( level.getConstellationHash() ); // initial constellation of pieces

            int saveID = levelKey(worldNumber, levelId);

            // With no saved hash, the empty default never matches, so a first load takes the reset
            // branch.
            boolean constellationChanged = !(progressPrefs.getString(String.format(Locale.ENGLISH,
                    "initial_constellation_hash_level_%d", saveID),"")
                    .equals(level.getInitialConstellationHash()));

            // Resetting removes saved stars but leaves the saved moves, hash and time in place
            // until the next saveLevelProgress.
            if(customLevel || constellationChanged) {
                level.setMoves(0);
                level.setConstellationHash(level.getInitialConstellationHash());
                level.setLastConstellationHash("");
                progressEditor.remove(String.format(Locale.ENGLISH,
                        "stars_level_%d", saveID));
                progressEditor.commit();
            } else {
                // restore the saved progress

                level.setMoves(progressPrefs.getInt(String.format(Locale.ENGLISH,
                        "user_moves_level_%d", saveID),0));

                level.setConstellationHash(progressPrefs.getString(String.format(Locale.ENGLISH,
                        "constellation_hash_level_%d", saveID),level.getInitialConstellationHash()));

                level.setLastConstellationHash(progressPrefs.getString(String.format(Locale.ENGLISH,
                        "last_constellation_hash_level_%d", saveID),""));

                // Placements are replayed only when the saved state differs from the initial one.
                if(!level.getConstellationHash().equals(level.getInitialConstellationHash())){
                    level.applyPlacements(level.getConstellationHash());
                }

                level.setPlayTime(progressPrefs.getLong(String.format(Locale.ENGLISH, "play_time_level_%d",saveID),0L));

            }

            level.setDestination(nodesById.get(targetNodeId));



            return level;
        } catch(JSONException e) {
            Log.e(LOG_TAG,"Error while deserializing level file.",e);
            return null;
        }
    }

    public int getPageCount (int worldID)  {
        int last = getLastLevelInWorld(worldID);
        // 12 levels per page; last level 13 gives ceil(13/12.0) = 2 pages, and the result is never
        // below 1.
        return (int) Math.ceil(last/12.0);
    }

    public LevelData getLevel(int worldID, int levelID) {

        // Integer 1 matches the boxed key put in loadLevel only if that level has key 1, which
        // levelKey gives only for world 0, level 1.
        Integer fallbackKey = 1;

        try {
            int finalID = levelKey(worldID,levelID);

            LevelData level = null;

            if (loadedLevels.get(finalID) == null){
                // A cache miss returns the fallback entry if one exists, so loadLevel never runs
                // in that case.
                level = (LevelData) loadedLevels.get(fallbackKey);
            } else {
                level = (LevelData) loadedLevels.get(finalID);
            }

            if(level != null){
                return level;
            } else {
                loadLevel(levelID,worldID);
                if (loadedLevels.get(finalID) == null){
                    level = (LevelData) loadedLevels.get(fallbackKey);
                } else {
                    level = (LevelData) loadedLevels.get(finalID);
                }
                return level;
            }
        } catch (IndexOutOfBoundsException e){
            // unknown world, fall back to the default level
        }
        return (LevelData) loadedLevels.get(fallbackKey);
    }




    /**
     * The initial hash is saved alongside the progress so parseLevel can discard that progress if
     * the level file changes.
     */
    public void saveLevelProgress(int worldID, int levelID, LevelData level, long playTime) {
        int saveID = levelKey(worldID, levelID);

        progressEditor.putString(String.format(Locale.ENGLISH,
                "initial_constellation_hash_level_%d", saveID), level.getInitialConstellationHash());

        progressEditor.putString(String.format(Locale.ENGLISH,
                "constellation_hash_level_%d", saveID), level.getConstellationHash());

        progressEditor.putString(String.format(Locale.ENGLISH,
                "last_constellation_hash_level_%d", saveID), level.getLastConstellationHash());

        progressEditor.putInt(String.format(Locale.ENGLISH,
                "user_moves_level_%d", saveID), level.getMoves());

        progressEditor.putLong(String.format(Locale.ENGLISH,
                "play_time_level_%d", saveID),playTime);

        progressEditor.putLong(String.format(Locale.ENGLISH,
                "level_save_timestamp_%d", saveID),System.currentTimeMillis());

        progressEditor.commit();
    }

    /**
     * Like the counters above, this needs a later commit or apply to be written.
     */
    public void markLevelRestarted (int levelID) {
        progressEditor.putBoolean(String.format(Locale.ENGLISH,
                "level_restarted_%d", levelID), true);
    }

    public void clearLevelRestarted (int levelID) {
        progressEditor.putBoolean(String.format(Locale.ENGLISH,
                "level_restarted_%d", levelID), false);
    }

    /**
     * True while the last move in the level was played by a hint.
     */
    public boolean isHintMarked(int levelID) {
        return progressPrefs.getBoolean(String.format(Locale.ENGLISH,
                "hint_marked_%d", levelID), false);
    }

    /**
     * The hint mark is written by a later commit or apply on the same editor.
     */
    public void clearHintMark(int levelID) {
        progressEditor.putBoolean(String.format(Locale.ENGLISH,
                "hint_marked_%d", levelID), false);
    }

    public void markHintUsed(int levelID) {
        progressEditor.putBoolean(String.format(Locale.ENGLISH,
                "hint_marked_%d", levelID), true);
        incrementHelpButtonCount(levelID);
    }



    public void saveLevelResult(int worldID, int levelID, int obtainedStars, long playTime, int moves, boolean relevant) {
        int saveID = levelKey(worldID, levelID);


        // Stars

        int starsBefore = progressPrefs.getInt(String.format(Locale.ENGLISH,
                "stars_level_%d", saveID),obtainedStars);

        // If now less stars obtained than before set obtainedStars to stars obtained before
        if (obtainedStars <= starsBefore){
            obtainedStars = starsBefore;
        }

        progressEditor.putInt(String.format(Locale.ENGLISH,
                "stars_level_%d", saveID), obtainedStars);


        // Level finished before

        progressEditor.putBoolean(String.format(Locale.ENGLISH,
                "level_finished_before_%d", saveID), relevant);


        // Time

        long timeBefore = progressPrefs.getLong(String.format(Locale.ENGLISH,
                "best_play_time_level_%d", saveID),playTime);

        // If now time smaller set time to the smallest time
        if (playTime < timeBefore){
            timeBefore = playTime;
        }

        progressEditor.putLong(String.format(Locale.ENGLISH,
                "best_play_time_level_%d", saveID),timeBefore);


        // Moves

        int movesBefore = progressPrefs.getInt(String.format(Locale.ENGLISH,
                "best_moves_level_%d", saveID),moves);

        // If now less moves than before set moves to new moves
        if (moves < movesBefore){
            movesBefore = moves;
        }

        progressEditor.putInt(String.format(Locale.ENGLISH,
                "best_moves_level_%d", saveID),movesBefore);



        //Set saving timestamp
        progressEditor.putLong(String.format(Locale.ENGLISH,
                "level_save_timestamp_%d", saveID),System.currentTimeMillis());

        // All staged edits on the shared editor, including pending counters and restart flags, are
        // written here.
        progressEditor.commit();

    }
}
