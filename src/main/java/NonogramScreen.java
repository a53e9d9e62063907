/*
 * Drives the front-end screens of a picture-grid puzzle game from one canvas by switching on the
 * inherited stateId: the splash sequence, the sound prompt, the intro, the title menu, theme and
 * picture selection, best scores, options, help, credits and exit prompts. enterState loads what a
 * state needs into the images array and static fields. handleInput then polls a single key,
 * changes selection fields and moves to another state through SceneManager.goTo. render draws the
 * current state from those same fields, so each state's fields must be set by enterState before
 * render uses them. Themes are addressed through levelTable codes with 15 pictures each, and a
 * Painter.getStatus value of 15 counts as a finished theme, which unlocks the next one.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most screen state is static, so values such as rankIndex, scrollY and the centring offsets are
 * shared between the help and rank screens and stay set when a state is re-entered.
 */
public final class NonogramScreen extends BaseCanvas {

// ─── Title screen configuration ───────────────────────────────────────────
private static final int TITLE_ITEM_COUNT  = 6;   // number of menu items on title screen

    /**
     * Width and height of the enlarged preview frame drawn on the picture-select screen.
     */
    private static final int PREVIEW_SIZE      = 91;
    /**
     * Set in enterState to centre a 240x320 layout: a 320-wide screen gives (320 - 240) >> 1 = 40,
     * a 240-wide screen gives 0, and a narrower screen gives a negative offset.
     */
    private static int offsetX;
    private static int offsetY;
    /**
     * Reallocated with eight empty slots on every enterState, so a state sees only what its own
     * branch loads; what each slot holds differs from state to state.
     */
    private Image[] images;
    /**
     * Shared by the screen picker (0-5), the sound prompt (0 yes, 1 no), the options rows (0-3)
     * and the exit dialog (0 yes, 1 no).
     */
    public static int selectedIndex; // currently highlighted menu item 
   
    /**
     * Not reset in enterState, so the title cursor returns to the item last highlighted; items sit
     * two per row, so up and down move it by 2.
     */
    private int cursorIndex;         // highlighted item on the main menu
    private int itemCount;           // number of items to display
  
    /**
     * Four bytes per title item: x and y read as unsigned offsets, the icon and label id, and the
     * state to go to when the item is chosen.
     */
    private byte[] itemData;
    /**
     * The levelTable code of the theme picked on the theme screen; startLevel stores it through
     * Painter.store(0, ...).
     */
    private int levelCode;
    private int levelIndex;
    /**
     * On the theme screen this is the selected theme's status; on the picture screen it is the
     * theme's status clamped to at least 0 and limits how far the cursor can move.
     */
    private int solvedCount;
    /**
     * Index 0-14 into the 5x3 picture grid; cell r * 5 + c is row r, column c.
     */
    private int selectedCell;

    /**
     * 15 records of 8 ints, which gives 120 ints; fields 0-4 hold the global picture code, sprite
     * size, sprite source x, sprite source y and the value of Painter.cellState, where nonzero
     * means solved.
     */
    private int[] cellData;
    /**
     * Built when the options screen opens: index 1 seeds soundOn, and index 10 ends up as 2 plus
     * the highest position among the first five themes that is finished, or 1 if none of them is.
     */
    private byte[] menuItems;
    /**
     * Pixel shift of the scrolling label under the title menu; it is reset to 0 whenever the
     * cursor moves.
     */
    private int scrollOffset;
    /**
     * Frames to wait before the label starts scrolling; a cursor move sets it to 15, and entering
     * the title sets it to 0, so the label scrolls at once.
     */
    private int scrollDelay;
    /**
     * Counts intro frames; it is reset when the intro state is entered.
     */
    private int frameCounter;
    /**
     * When true, the screen picker opens on the saved option 1 instead of the first entry.
     */
    public static boolean soundEnabled;
 // Drawing resources
    private Image splashImage;   // splash image
    /**
     * The splash runs as moImage from elapsed 0, splashImage from 50 and the logo in images[1]
     * from 100; each later stage paints over the earlier one.
     */
    private Image moImage;       // splash image
    private Image screenImage;   // intro screen background
    /**
     * Drawn stretched to the label width by drawFittedImage.
     */
    private Image bannerImage;   // "press 5" banner
// Level descriptor table: codes for each of the 6 levels
    public static byte[] levelTable = {0, 5, 2, 4, 1, 3};
    /**
     * Theme shown on the options screen; it is kept between 0 and LevelLimit.unlockedLevel and
     * passed to Painter.setTheme on each change.
     */
    private static int themeIndex ;                    // current background theme (0-5)
    /**
     * The three focus flags are recomputed from selectedIndex on every options frame and only
     * choose the text colour of the matching row.
     */
    private static boolean aboutFocused = false;
    private static boolean creditsFocused = false;
    private static boolean themeFocused = false;

    /**
     * Also used as the index into ON_OFF_NAMES and stored as option 2, with the same 0 = on
     * convention that the sound prompt writes.
     */
    static int soundOn = 0;               // 0 = on, 1 = off

    static {
        String[] settingNames = {"声音", "语言", "自定义"};
        String[] valueNames = {"开", "英文", "动物"};
    }

    /**
     * Indexed by soundOn, so index 0 is the "on" label and index 1 the "off" label.
     */
    private static String[] ON_OFF_NAMES = {"开", "关"};
   // Rank and help screen state
    private static Image backdropImage;   // help screen backdrop
    /**
     * The four equal slices, left to right, are drawn as the left, right, up and down scroll
     * arrows on the rank and help screens.
     */
    private static Image scoreImage;      // arrow sprite sheet (4 slices)
    /**
     * Selects a theme on the rank screen and a section of helpSections on the help screen; both
     * initialisers reset it to 0.
     */
    private static int rankIndex;         // selected level in rank view / section in help view
    /**
     * Moves in steps of 19 pixels, one score row, and is kept between 0 and maxScroll.
     */
    private static int scrollY;           // vertical scroll offset in rank screen
    /**
     * Recomputed on every rank render, so key handling clamps against the value from the last
     * drawn frame.
     */
    private static int maxScroll;         // maximum scroll offset
    /**
     * Width of the help backdrop image; renderHelpScreen centres its panel on it.
     */
    private static int backdropWidth;     // for centering the help panel
    
    /**
     * A quarter of scoreImage's width, because the sheet holds four arrows side by side.
     */
    private static int sliceWidth;        // width of each slice in arrow image
    private static int sliceHeight;       // height of arrow image
    
    // Help screen state
    private static int helpScroll;        // scroll position in help text
    /**
     * The help layout fields are all derived by layoutHelpText from the font and screen size and
     * from the section chosen by rankIndex.
     */
    private static int charsPerLine;      // characters per line in help text
    private static int visibleLines;      // number of lines visible
    private static int lineCount;         // total number of lines
    private static String helpText;       // raw help text for current section
    private static String[] helpLines;    // wrapped lines of help text

    /**
     * Each entry is {title, body}; the body is wrapped by character count rather than pixel width,
     * and rankIndex selects the entry.
     */
    private static String[][] helpSections = {
        {"游戏目的", "游戏目的是涂黑网格。"},
        {"涂黑规则", "网格左侧的数字表示每一行需要涂黑的格子总数。网格上方的数字表示每一列需要涂黑的格子总数。当所有的格子被涂黑后，数字会消失。"},
        {"数字规则", "在行之前一个'5'表示在那一行里有5个连续的格子序列需要被涂黑。'3 2'表示在连续3个涂黑的格子序列和连续2个涂黑的格子序列之间至少有一个空格。"},
        {"破解诀窍", "有一些诀窍能帮助你破解难题。如果一个10乘10的图片，行（列）上显示'10'，说明这一行(列)都要被涂黑。如果行（列）上第一个格子被涂黑了，第一个数字是'3'，那么接下来的2格也需要涂黑。'3'与这行（列）前3格相符合。这个技巧也能用于行（列）的最后3格。如果一行（列）有10个格子，7个格子需要被涂黑，你可以先涂黑最中间的4个格子。"},
        {"排除格子", "你也可以排除那些肯定不被涂黑的格子。这样可以帮助你更清晰的破解难题。如果一行有3个格子需要涂黑 而且你已经找出了这3个格子，那么这一行其他的格子就可以排除了。你可以在这些格子上画叉来区别它们。"},
        {"游戏控制", "使用方向键或2，4，6，8来移动光标。按5或确认键来涂黑格子。按*或#号来排除格子。左软键确定，右软键返回。游戏中左软键弹出菜单。按5键确定"},
        {"游戏简介", "还在玩传统的数独嘛？还在为对着整屏的数字而感到枯燥嘛？快来玩新奇有趣的《超级健脑力数独大派对》这是场智慧的大考验，让你欲罢不能的益智游戏。近年欧美最流行的数独类游戏，全新的游戏规则，与众不同的新颖玩法。开动你的脑筋，解开层层马赛克，最后的胜利将呈现出意想不到的有趣图片。"}
    };

    public NonogramScreen() {
    	AppContext.readSetting("WAP-LINK");
       
    }

    /**
     * Centres the 240x320 layout, replaces the images array, then loads only what the current
     * stateId needs; a slot that a branch does not load stays null for that state.
     */
    public final void enterState() {
        Painter.prepare();
        offsetX = (AppContext.screenWidth - 240) >> 1;
        offsetY = (AppContext.screenHeight - 320) >> 1;
        images = new Image[8];
        switch (stateId) {
            case 0:
               
            	// The logo shown in the last splash stage, centred as a 160x95 area.
            	images[1] = ImageLoader.loadIcon(7);// static image
                try
                {
                	// Both splash images are created in one try block, so a failure on the first
                	// also leaves the second unloaded.
                	splashImage = Image.createImage("/sp.png");
                	moImage = Image.createImage("/mo.png");
                }
                catch(IOException e)
                {
                	e.printStackTrace();
                	
                }
               
                break;
            case 1:
               if(soundEnabled)
               {
            	   // Restores the previously chosen entry only when soundEnabled is set; otherwise
            	   // the list starts at the top.
            	   selectedIndex = Painter.getOption(1);
               }
               else
            	   selectedIndex = 0;
                break;
            case 2:
            	// The splash images are dropped here because no later state draws them.
            	splashImage = null;
            	moImage = null;
                // Option 2 is written by the sound prompt as 0 for yes and 1 for no, so the prompt
                // reopens on the previous answer.
                selectedIndex = Painter.getOption(2);
                break;
            case 4:
                try
                {
                	screenImage = Image.createImage("/screen.png");
                }
                catch(Exception ex)
                {
                	
                }
                // The "press 5" banner; render widens it to the text width with drawFittedImage.
                bannerImage = ImageLoader.loadStamp(11, "P5"); // press 5
                frameCounter = 0;
                break;
            case 5:          // title / main menu
            	 loadTitleImages();
            	 Painter.resetAll();
            	 itemCount = TITLE_ITEM_COUNT;
            	 // Data block 150 supplies the 4-byte item records, so it must hold at least
            	 // TITLE_ITEM_COUNT * 4 = 24 bytes.
            	 itemData = ImageLoader.loadData(150);
            	 scrollOffset = 0;
            	 scrollDelay = 0;
            	 // Title music starts here and is stopped in handleInput just before any title
            	 // item leaves for another state.
            	 AppContext.soundPlayer.play(0);
              
                break;
            case 6:          // game level select
                loadMenuIcon();
                // The theme screen always opens on the first theme, whose picture is loaded
                // without an unlock check.
                selectLevel(0);   
                break;
          
            case 7:            // exit confirm
            	String s;
            	// A missing setting is treated as an empty string, so any value other than "NO"
            	// selects the second image and clears linkFlag.
            	if((s = AppContext.readSetting("WAP-LINK")) == null)
            		s = "";
            	if(s.equals("NO"))
            	{
            		linkFlag = 1;
           		images[1] = ImageLoader.loadNamed("NoWapLink1.png");
            	}
           	 else
           	{
           	 linkFlag = 0;
           	 images[1] = ImageLoader.loadNamed("WapLink1.png");	
           	}
                break;
           
            case 8:          // high scores
            	// The arrow sheet is reloaded, and the theme and scroll reset, on every visit to
            	// the rank screen.
            	scoreImage = Painter.createImage(160);
            	sliceWidth = GfxUtil.imageWidth(scoreImage) / 4;
            	sliceHeight = GfxUtil.imageHeight(scoreImage);
            	
            	rankIndex = 0;
            	scrollY = 0;
            	maxScroll = 0;
                break;
            case 9:
                // options menu
            	loadMenuIcon();
                // Fixed 12-byte layout for the options screen; indices 1, 5 and 9 are filled from
                // the saved options 2, 1 and 3.
                menuItems = new byte[12];
               menuItems[0] = 32;
               menuItems[1] = Painter.getOption(2);
               soundOn = menuItems[1];
               menuItems[2] = 2;
               menuItems[3] = 33;
               menuItems[4] = 36;
               menuItems[5] = Painter.getOption(1);
               menuItems[6] = 6;
               menuItems[7] = 1;
               menuItems[8] = 35;
               menuItems[9 ] = Painter.getOption(3);
                 menuItems[10] = 6;
                   menuItems[11] = 19;
               
                  // Starts the unlock count at 1; each check below raises it when the theme at
                  // that position has status 15, and the last match wins. Example: positions 0 and
                  // 1 finished and 2-4 not gives 3.
                  menuItems[10]= 1;
                
                int status = Painter.getStatus(levelTable[0]);
                if(status == 15)
                {
                	menuItems[10]= 2;
                }
                status = Painter.getStatus(levelTable[1]);
                if(status == 15)
                {
                	menuItems[10]= 3;
                }
               status = Painter.getStatus(levelTable[2]);
                if(status == 15)
                {
                	menuItems[10]= 4;
                }
               status = Painter.getStatus(levelTable[3]);
                if(status == 15)
                {
                	menuItems[10]= 5;
                }
                status = Painter.getStatus(levelTable[4]);
                if(status == 15)
                {
                	menuItems[10]= 6;
                }
                
                themeIndex = Painter.getOption(3); 
                 // unlockedLevel only grows here, and it is persisted whenever the finished themes
                 // open one more.
                 if (menuItems[10] - 1 > LevelLimit.unlockedLevel) 
                 {
                	// With menuItems[10] = 3, unlockedLevel becomes 2 unless it is already higher,
                	// which lets the options screen step themeIndex up to 2.
                	LevelLimit.unlockedLevel = (byte) (menuItems[10] - 1);
                	LevelLimit.save();
                	
                 }
                
               break;
                
            case 10:
               initHelpScreen();  
                
                break;
            case 11:
                // The exit dialog opens on index 1, the lower of its two answers.
                selectedIndex = 1;          // exit confirm dialog
               
                break;
            case 12:
               initAboutScreen();
               
                break;
            case 13:
            	
                loadMenuIcon();
                // Picture-select slots: 0 backdrop, 1 sprite sheet of the theme's pictures, 2
                // preview animation (set by selectCell), 3 preview frame, 4 and 5 plain and
                // highlighted cell tiles.
                images[3] = ImageLoader.loadIcon(0);
                images[4] = Painter.makeImage(1, 2, 0);
                images[5] = Painter.makeImage(1, 2, 1);
                int themeSlot = Painter.getSlot(0);
                images[1] = ImageLoader.loadIcon(themeSlot + 41);

                // The first byte is the picture count, followed by three bytes per picture (size,
                // source x, source y); the count must not exceed 15, because cellData holds only
                // 15 records.
                byte[] sprite = ImageLoader.loadData(themeSlot + 152);
                cellData = new int[120];
                int i = sprite[0];
                // Picture codes are global: theme slot t owns codes t * 15 to t * 15 + 14, so slot
                // 2 starts at 30.
                int slot = themeSlot * 15;
                int idx = 1;
                int cellIndex = 0;

                for (int j = 0; j < i; j++) {
                    cellData[cellIndex] = slot;
                    cellData[cellIndex + 1] = sprite[idx];
                    cellData[cellIndex + 2] = sprite[idx + 1];
                    cellData[cellIndex + 3] = sprite[idx + 2];
                    cellData[cellIndex + 4] = Painter.cellState(slot);
                    idx += 3;
                    // Each record takes 8 ints, matching the shift by 3 in getCell, although only
                    // the first five are written.
                    cellIndex += 8;
                    slot++;
                }

                // A finished theme (15) opens on the first picture; otherwise the cursor starts on
                // index solvedCount, the next picture after those solved, so a status of 4 selects
                // the fifth cell.
                solvedCount = Painter.getStatus(Painter.getSlot(0));
                if(solvedCount < 0)
                	solvedCount = 0;
                if (solvedCount == 15) {
                    selectCell(0);
                } else {
                    selectCell(solvedCount);
                }

                break;
            case 14:
            	initAboutScreen();
            
                break;
            case 15:
            	 // Sets up ScrollState exactly as initAboutScreen does, for the staff screen.
            	 ScrollState.originX = (AppContext.screenWidth - 240)>>1;	
            	 ScrollState.originY = (AppContext.screenHeight -320)>>1;
            	 ScrollState.scrollY = 0;
            	 ScrollState.scrollStart = 0;
            	
            	 ScrollState.image = Painter.createImage(160);
                 
            	 KeyInput.clear();
                break;
               
        }
    }

    /**
     * Drops the per-instance arrays; the static images used by the rank, help and credit screens
     * are released in their own key handlers instead.
     */
    public final void releaseResources() {
    	
        if (images != null) {
            for (int i = 0; i < images.length; i++)
                images[i] = null;
            images = null;
        }
     
        cellData = null;
        itemData = null;
        menuItems = null;
    }

    /**
     * Reads at most one key per call through KeyInput.poll and clears the queue at the end, so
     * extra keys pressed within one frame are discarded.
     */
    public final void handleInput() {
    	  switch (stateId) {
       	  
          case 0:             // loading
             // The splash ignores keys and leaves for the sound prompt once elapsed passes 150,
             // after all three stages have been shown.
             if(elapsed >= 16)
             {
              	if(elapsed > 150)
            	{
            		SceneManager.goTo(2);
            	}
             }
             break;
          case 1:
        	// Confirm codes 6, 23 and 17 apply the chosen entry; codes 9/14 and 3/13 move down and
        	// up within 0-5.
        	switch(KeyInput.poll())
        	{
        		case 6:
        		case 23:
        		case 17:
        			Painter.applyTheme(selectedIndex);
        			SceneManager.goTo(2);
            	    break;
        		case 9:
        		case 14:
        			if(selectedIndex < 5)
        			{
        				selectedIndex++;
        			}
        			break;
        		case 3:
        		case 13:
        			if(selectedIndex > 0)
        			{
        				selectedIndex--;
        			}
        			break;
        	}
        	
        	break;
          case 2:      // sound prompt
        	   switch (KeyInput.poll()) {
                   
                   case 3: // up
                   case 13:
                   	selectedIndex = 0;
                       break;
                   case 6:
                   case 23: // center
                   case 17:
                   	// Stores 0 for yes and 1 for no, the same convention that soundOn and
                   	// ON_OFF_NAMES use.
                   	Painter.setOption(2, selectedIndex == 0 ? 0 : 1);
              	    SoundSetting.setSound(selectedIndex == 0);
                     
                       SceneManager.goTo(4);
                       break;
                   case 9: // down
                   case 14:
                   	 selectedIndex = 1;
                       break;
                   default:
                       break;
               }
               break;
              
          case 4:
        	  // The intro reapplies the sound choice on every frame, using the selectedIndex left
        	  // by the sound prompt.
        	  SoundSetting.setSound(selectedIndex == 0);
        	  
        	  switch (KeyInput.poll()) {
                // Only code 6 leaves the intro, and it drops the intro images before going to the
                // title.
                case 6:
                	screenImage  = null;
                	bannerImage = null;
                	SceneManager.goTo(5);
                    break;
                default:
                    break;
        	  }
            break;
          case 5:
            switch (KeyInput.poll()) {
                case 3: // up
                case 13:
                	// The items form two columns, so up needs an index of at least 2; any move
                	// restarts the label with a 15-frame pause.
                	if (cursorIndex >= 2) {
                        cursorIndex -= 2;
                        scrollOffset=0;
                        scrollDelay=15;
                    }
                    break;
                case 15: // left
                case 5:
                	if (cursorIndex > 0) {
                        cursorIndex--;
                        scrollOffset=0;
                        scrollDelay=15;
                    }
                    break;
                case 6:
                case 23: // center
                case 17:
                    // Each item record is 4 bytes, so byte 3 of record cursorIndex is the target
                    // state; a target of 7 makes a platform request and stays on the title instead
                    // of switching state.
                    int off = cursorIndex << 2;
                   byte next =  itemData[off + 3];
                   if(next != 7)
                   {
                	   // Music stops only when the title actually leaves; the platform-request
                	   // branch keeps it playing.
                	   AppContext.soundPlayer.stop();
                	   SceneManager.goTo(next);
                   }
                   else
                   {
                	   try{
                    	 AppContext.midlet.platformRequest("http://portal.example/gamecms/go/jpgd");
                    	 }catch (Exception ne) {
                    		 
                    	 }
                   }
                    break;
                case 16: // right
                case 7:
                    if (cursorIndex < itemCount - 1) {
                        cursorIndex++;
                        scrollOffset=0;
                        scrollDelay=15;
                    }
                    break;
                case 9: // down
                case 14:
                	// Down needs a row below: with 6 items, cursor 3 moves to 5, but cursor 4
                	// stays because 4 is not less than 4.
                	if (cursorIndex < itemCount - 2) {
                        cursorIndex += 2;
                        scrollOffset=0;
                        scrollDelay=15;
                    }
                    break;
               
                default:
                    break;
            }
           
            break;
         
          case 6: // game level selection
       switch (KeyInput.poll()) {
                case 15: // left
                case 5:
                    if (levelIndex > 0) {
                        selectLevel(levelIndex - 1);
                    }
                    break;
                case 6:
                case 17: // center
                case 23:
                    // Same unlock rule as selectLevel, so a theme showing the locked icon cannot
                    // be started.
                    if (levelIndex == 0 || Painter.getStatus(levelTable[levelIndex - 1]) == 15) {
                        startLevel();
                    }
                    break;
                case 7: // right
                case 16:
                    if (levelIndex < 5) {
                        selectLevel(levelIndex + 1);
                    }
                    break;
                case 22:
                	SceneManager.goTo(5);
                	break;
                default:
                    break;
            }
            break;
          case 7:
            // The link flag is set and the WAP-LINK setting written back on every frame spent in
            // this state, not only on a key press.
            AppContext.linkCheck = true;
            AppContext.writeSetting(AppContext.readSetting("WAP-LINK"));
            int key = KeyInput.poll();
            // Code 22 returns to the title; code 23 makes the platform request and then ends the
            // MIDlet whether or not the request succeeded.
            if(key == 22)
            {
            	SceneManager.goTo(5);
            }
            else if(key ==23)
            {
            	 try{
                 	 AppContext.midlet.platformRequest("http://portal.example/gamecms/go/jpgd");
                 	 }catch (Exception ne) {
                 		 
                 	 }
            	 AppContext.midlet.destroyApp(true);
            }
            break;
      
          case 8: // high scores
              switch (KeyInput.poll()) {
                  case 3: // up
                  case 13:
                  	// Moves up one 19-pixel row and clamps at 0, so scrollY 10 becomes -9 and then
                  	// 0.
                  	if(scrollY > 0)
                  	{
                  		scrollY-=19;
                  	}
                  	if(scrollY < 0)
                  		scrollY = 0;
                      break;
                  case 15: // left
                  case 5:
                  	// Changing the theme starts its list at the top, because the list length is
                  	// the same but its scores differ.
                  	if(rankIndex > 0 )
                  	{
                  		rankIndex--;
                  		scrollY = 0;
                  	}
                      break;
                  case 7: // right
                  case 16:
                  	if(rankIndex < 5 )
                  	{
                  		rankIndex++;
                  		scrollY = 0;
                  	}
                      break;
                  case 9:
                  case 14:
                  // down
                  	if(scrollY < maxScroll)
                  	{
                  		scrollY+=19;
                  	}
                  	if(scrollY >= maxScroll)
                  	{
                  		scrollY = maxScroll;
                  	}
                  break;
                  case 22:
                   	scoreImage = null;
                  	SceneManager.goTo(5);
                  default:
                      break;
              }
              break;
          case 9: // options menu 
           switch (KeyInput.poll()) {
              case 3: // up
              case 13:
              	// The options screen has four rows, 0 to 3; left and right on rows 0 and 3 are
              	// read in render through AppContext.lastKey.
              	if(selectedIndex > 0 )
              		selectedIndex--;
              	break;
             
              case 9: // down
              case 14:
                  if (selectedIndex < 3) {
                      selectedIndex++;
                  }
                  break;
              	
              case 6:
              case 17:
              case 23: // center
            	 // Confirm opens the about screen from row 1 and the staff screen from row 2; rows
            	 // 0 and 3 return to the title.
            	 if(selectedIndex == 1)
               	  {
               		 SceneManager.goTo(14);
               	  }
            	 else if(selectedIndex == 2)
            	 {
            		 SceneManager.goTo(15);
            	 }
            	  else
            	  {
            		  SceneManager.goTo(5);
            	  }
                  break;
              case 22:
                  SceneManager.goTo(5);
                  break;
              default:
                  break;
          }
              
              break;
         
              case 10: // help screen 
            	   handleHelpInput();
            	  break;
              case 11: // confirm exit screen
            	  // The exit dialog reads no key here; it only sets AppContext.returnToMenu on
            	  // each frame.
            	  AppContext.returnToMenu = true;
            	  break;
              case 12:    // about screen 
            	 handleCreditsInput();
            	  break;
              case 13:
                  switch (KeyInput.poll()) {
                      default:
                          break;
                      case 22:
                          SceneManager.goTo(6);
                          break;
                      case 3: // up
                      case 13:
                          // The grid is 5 wide, so up and down step by 5 and left and right by 1;
                          // moveCursor rejects any result outside 0-14, and left from column 0
                          // lands at the end of the row above.
                          moveCursor(-5);
                          break;
                      case 5: // left
                      case 15:
                          moveCursor(-1);
                          break;
                      case 9: // down
                      case 14:
                          // Down or right is allowed only toward cells at or below solvedCount, so
                          // pictures beyond the next one stay unreachable.
                          if (selectedCell + 4 < solvedCount) {
                              // Example: with solvedCount 7, cell 2 may move down to 7 because 2 +
                              // 4 < 7, while cell 3 may not, because 8 would lie beyond the next
                              // picture.
                              moveCursor(5);
                          }
                          break;
                      case 7: // right
                      case 16: 
                          // Right reaches index solvedCount at most: with 4 solved, cell 3 moves
                          // to 4 but cell 4 stays; with 15 solved, moveCursor stops the move at
                          // 14.
                          if (selectedCell < solvedCount) {
                              moveCursor(1);
                          }
                          break;
                      case 6:
                      case 23: // center
                      case 17:
                    	  // The chosen picture's global code is stored under key 1 before
                    	  // switching to state 64.
                    	  Painter.store(1,getCell(selectedCell, 0));
                          SceneManager.goTo(64);
                          break;
                  }
                  break;
            	
                case 14:    // about screen 
               	 handleCreditsInput();
               	  break;
                case 15:    // staff screen 
               	 handleCreditsInput();
               	  break;
                 
                case 31:
                	handleDialogInput();
                	break;
      }
     // The clear runs after every state, including those that poll no key at all.
     KeyInput.clear();
    }

    public final void render() {
        switch (stateId) {
            case 0: // anim 		
            	// At elapsed 120 all three stages draw in turn, and only the logo remains visible
            	// because each stage fills the screen first.
            	if(elapsed >= 0)
            	{
            	GfxUtil.fillRect(0, 0, AppContext.screenWidth, AppContext.screenHeight, -1);
          	    GfxUtil.drawImage(moImage,(AppContext.screenWidth-moImage.getWidth()) >> 1, (AppContext.screenHeight-moImage.getHeight()) >> 1);  
            	}
            	if(elapsed >= 50)
           	 {
           	    GfxUtil.fillRect(0, 0, AppContext.screenWidth, AppContext.screenHeight, -1);
         	    GfxUtil.drawImage(splashImage, (AppContext.screenWidth-splashImage.getWidth()) >> 1, (AppContext.screenHeight-splashImage.getHeight()) >> 1);  
         	 }
           	if(elapsed >= 100)
              	 {
              	    GfxUtil.fillRect(0, 0, AppContext.screenWidth, AppContext.screenHeight, -1);
                	    GfxUtil.drawImage(images[1], (AppContext.screenWidth - 160) >> 1, (AppContext.screenHeight - 95) >> 1);  
                	 }
                break;
           
            case 1:
        	  Painter.beginDraw();
         	 // Six numbered entries sit 17 pixels apart from offsetY + 140, and icon 68 marks the
         	 // row matching selectedIndex.
         	 Painter.fillBox(offsetX + 24, offsetY + 85, 192, 170);
         	 Painter.drawPanel(offsetX + 29, offsetY + 90, 182, 45, 0, 1, 0);	
         	  int y = offsetY + 140;
         	  int x = offsetX + 79;
         	  for(int i = 0; i < 6; i++)
         	  {
         		  Painter.drawNumber(x, y , i+1,0);
         		  if(i == selectedIndex)
         		  {
         			  Painter.drawIcon(offsetX + 64, y, 68,0);
         		  }
         		  y+=17; 
         	  }
         	  Painter.flush(1);
                break;
            case 2: // sound prompt
                Painter.beginDraw();
                int cursorY;
                Painter.fillBox(offsetX + 20, offsetY + 105, 200, 110);
                GfxUtil.graphics.setColor(0);
             	 GfxUtil.graphics.drawString("声音开启?",   60 + offsetX + 25, offsetY + 110,0);
             	GfxUtil.graphics.drawString("是",  offsetX + 100, offsetY + 165,0);
             	GfxUtil.graphics.drawString("否",  offsetX + 100, offsetY + 185,0);
             	 // The cursor rows 165 and 185 line up with the yes and no strings above.
             	 if(selectedIndex == 1)
                  	 cursorY = 185;
                  else
                  	 cursorY = 165;
                   
                Painter.drawIcon(offsetX + 85, offsetY + cursorY, 68,0);
             	    Painter.flush(1);
                break;
            case 4:
                GfxUtil.fillRect(0, 0, AppContext.screenWidth, AppContext.screenHeight, 0xff000000);
                GfxUtil.drawImage(screenImage, offsetX, offsetY);
                   // Centres the banner on text id 85: sx = (240 - ww) / 2, and the banner is
                   // stretched to ww + 24 around the text centre offsetX + sx + ww / 2.
                   int ww = Painter.textWidth(85);
                int sx = (240 - ww) >> 1;
                drawFittedImage(bannerImage, (offsetX + sx) + (ww>>1), offsetY + 256 + 22,ww + 24);
           		 GfxUtil.graphics.drawString("按5键",  (offsetX + sx)  + 20, offsetY + 256 + 22 + 3,0);
           	 frameCounter++;
                break;
            case 5: // title screen
            {
               Painter.beginDraw();
                Painter.drawTitleBar(elapsed);                            
                GfxUtil.drawImage(images[1], (AppContext.screenWidth - 220) >> 1, offsetY + 18 );
                
                int dataOffset = 0;
                int ITEM_ICON = 50;
             	for(int  i = 0; i < itemCount; i++)
            	 {
            		 // The mask reads each coordinate byte as 0-255, so items can sit below y =
            		 // 127.
            		 int ix = offsetX + (itemData[dataOffset]&0xff);
            		 int iy = offsetY + (itemData[dataOffset+1] & 0xff);
            		 byte itemId = itemData[dataOffset+2];
            		 // images[3] is the highlighted icon strip and images[2] the plain one; the
            		 // item id selects a 50-pixel column in the strip.
            		 int imgIdx = (i == cursorIndex) ? 3 : 2;                                 
            		 
            		  drawFrame(ix, iy, ITEM_ICON, ITEM_ICON,3);
                    GfxUtil.drawRegion(images[imgIdx],ix,iy, itemId*ITEM_ICON,0,ITEM_ICON,ITEM_ICON,0);
                    dataOffset += 4;
            	 }
                // The highlighted item's id chooses both the text id measured for scrolling and
                // the label string drawn below.
                byte c=itemData[(cursorIndex << 2) + 2];
                int statusId = 0;
                switch(c)
                {
                	case 0 :
                		statusId = 11;
                     break;
                    case 1:
                    	statusId = 14;
                    break;
                    case 2:
                    	statusId = 13;
                    break;
                    case 3:
                    	statusId = 12;
                    break;
                    
                    case 4:
                    	statusId = 45;
                    break;
                     case 5:
                    	 statusId = 16;
                       break;
                       default :
                       break;
                }
                
                // The label box is 134 pixels wide, centred horizontally, with its top 36 pixels
                // above the bottom edge.
                int sxx = (AppContext.screenWidth - 134 )>>1;
                int sy = AppContext.screenHeight - 36;
                GfxUtil.drawImage(images[4], sxx, sy);
                int lw =  GfxUtil.imageWidth(images[4]);
					 int tw = Painter.textWidth(statusId);
              		 GfxUtil.pushClip();
              		 // Clips to the box minus 4 pixels per side, so the scrolled text is cut at
              		 // the box edges.
              		 GfxUtil.graphics.clipRect(sxx + 4,sy,lw - 8,19);
             	     // scroll the label when it is wider than the box
             	     if(tw > lw-12)
                     {
              		   // After the delay the label moves 2 pixels per frame; once the offset
              		   // passes tw it jumps to -lw and re-enters from the right. Example: tw 100,
              		   // lw 134 resets after 51 frames, when the offset reaches 102.
              		   if (scrollDelay > 0) {
                            scrollDelay--;
                        } else {
               	        scrollOffset += 2;
               	      
               	        if (scrollOffset > tw) {
               	            scrollOffset = -lw;
               	        }
                        }
                     }
   	              GfxUtil.graphics.setColor(0);
              	// The item ids map to fixed strings, and id 1 is drawn in red; the x offset
              	// differs per string to roughly centre it.
              	if(c == 0)
              		 GfxUtil.graphics.drawString("开始游戏",  sxx + 30 + 4 - scrollOffset, sy+2, 0);
              	 else if(c == 3)
            		 GfxUtil.graphics.drawString("选项关于",  sxx + 30 + 4 - scrollOffset, sy+2, 0);
             	 else if(c == 5)
             		GfxUtil.graphics.drawString("退出",  sxx + 45 + 4 - scrollOffset, sy+2, 0);
             	else if(c == 2)
             		GfxUtil.graphics.drawString("最高分",  sxx +  40 + 4 - scrollOffset, sy+2, 0);
             	  else if(c == 4)
              		GfxUtil.graphics.drawString("帮助",  sxx +  45 + 4 - scrollOffset, sy+2, 0);
             	else if(c == 1)
            	  {
            		  GfxUtil.graphics.setColor(0xff0000);
         		  GfxUtil.graphics.drawString("更多游戏",  sxx + 30 + 4 - scrollOffset, sy+2, 0);
            	  }
 
             		GfxUtil.popClip();
                Painter.flush(1);
                break;
            }
            case 6: // theme select                
                Painter.beginDraw();
                // images[1] holds either the theme picture or the locked icon, as chosen by
                // selectLevel.
                GfxUtil.drawImage(images[0], (AppContext.screenWidth - 223) >> 1, 0);
                GfxUtil.graphics.setColor(0);
             	 GfxUtil.drawText("  选    择    你    的    主     题", (AppContext.screenWidth - 223) >> 1, 5);
              
                drawFrame(offsetX + 60, offsetY + 80,120,120,3);
                GfxUtil.drawImage(images[1], offsetX + 60,offsetY + 80);
                switch(levelIndex)
                {
                	case 0:
                   	 GfxUtil.drawText("动物",  105, offsetY + 208);
                   	 
                   	break;
                	case 1:
                   	 GfxUtil.drawText("综合", 105, offsetY + 208);
                      	break;
                	case 2:
                   	 GfxUtil.drawText("空间",   105, offsetY + 208);
                      	break;
                	case 3:
                   	 GfxUtil.drawText("音乐",  105, offsetY + 208);
                      	break;
                	case 4:
                    	 GfxUtil.drawText("自然",  105, offsetY + 208);
                       break;
                	case 5:
                    	 GfxUtil.drawText("体育",   105, offsetY + 208);
                       break;
                	}
                // The left and right arrows are hidden at positions 0 and 5, matching the range
                // the keys allow.
                if(levelIndex > 0)
                {
                	Painter.drawIcon(offsetX + 15, offsetY + 208, 51,0);
                }
                if(levelIndex < 5)
                {
                	 Painter.drawIcon(offsetX +  240 - 27, offsetY + 208, 68,0);
                }
                     
                	 GfxUtil.drawText("网格完成", 80, offsetY  + 230);
                         
                         // Shows solvedCount, a separator icon, then 15. The shift binds more
                         // loosely than the minus, so screenWidth - 60 >> 1 equals ((screenWidth -
                         // 60) >> 1).
                         Painter.drawNumber(AppContext.screenWidth - 60 >> 1 , offsetY + 252,  solvedCount,2);  
                         Painter.drawIcon(((AppContext.screenWidth - 60) >> 1) + 24, offsetY + 252,44,2);
                         
                      Painter.drawNumber(((AppContext.screenWidth - 60) >> 1) + 36, offsetY + 252, 15, 2);
                      
                 Painter.flush(3);
                 break;
              
            case 7: // exit confirm                
                // Draws straight onto GfxUtil.graphics without beginDraw or flush, over whatever
                // the previous frame left on screen.
                GfxUtil.graphics.setColor(0x52699f);
                GfxUtil.graphics.fillRoundRect(5, 128, 230 , 74, 8, 8);
                GfxUtil.graphics.setColor(0xffffff);
                GfxUtil.graphics.drawRoundRect(5, 128, 230 , 74, 8, 8);

                GfxUtil.graphics.drawString("是否要联网并",  120,128+5,Graphics.HCENTER | Graphics.TOP);
                GfxUtil.graphics.drawString("退出游戏？",  120, 128+GfxUtil.graphics.getFont().getHeight()+5, Graphics.HCENTER | Graphics.TOP);
                
                GfxUtil.graphics.drawString("是",  10, 202, Graphics.LEFT | Graphics.BOTTOM);
                GfxUtil.graphics.drawString("否",  230, 202, Graphics.RIGHT | Graphics.BOTTOM);
               
                break;
           
            case 8: // high scores
                renderRankScreen();
                break;
           
            case 9: // options menu
                Painter.beginDraw();
              GfxUtil.graphics.setColor(0);
             	 GfxUtil.graphics.drawString("选项关于",  AppContext.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
             	 
            	 // Option rows are 22 pixels apart, starting at offsetY + 82.
            	 int rowY = offsetY + 82;
            	 // On the sound row a single arrow shows: icon 51 on the left while sound is off,
            	 // icon 68 on the right while it is on.
            	 if(selectedIndex == 0)
            	  {
            		  if(soundOn == 1)
                     	  Painter.drawIcon(68, rowY +22 - 2,51,0);
           	      if(soundOn == 0)
                    Painter.drawIcon(AppContext.screenWidth -20 -65, rowY+22 - 2,68,0);
            	  }
            	  GfxUtil.graphics.setColor(0xff0000);
         		  GfxUtil.graphics.drawString("声音",  AppContext.screenWidth /2 - 20, rowY, 0);
         		  GfxUtil.graphics.setColor(255,255,255);
         		  
         		 rowY += 22;
         		 if(selectedIndex == 0)
         		 {
         			 // Render, not handleInput, reads AppContext.lastKey here and resets it to 0,
         			 // so one press changes the value once: -4 turns sound off (1), -3 turns it on
         			 // (0), and both save option 2.
         			 if(AppContext.lastKey == -4)
         	         {
         				soundOn = 1;
         				Painter.setOption(2, soundOn); 
      	 	            SoundSetting.setSound(false);
         	            AppContext.lastKey = 0;
         	         }
              		 if(AppContext.lastKey == -3)
              	     {
                		soundOn = 0;
                		Painter.setOption(2, soundOn); 
        	 	         SoundSetting.setSound(true);
              	        AppContext.lastKey = 0;
              	     }
         		 }
         		 	
         		 	 	 GfxUtil.graphics.setColor(0);
          			     GfxUtil.graphics.drawString(ON_OFF_NAMES[soundOn],  AppContext.screenWidth /2 - 20, rowY, 0);
          			     
        		  rowY += 22;
        		  // Each flag is true only on its own row, and that row is then drawn in black
        		  // while the others are drawn in white.
        		  if(selectedIndex != 1)
        			  aboutFocused = false;
        		  else
        			  aboutFocused = true;
        		  if(selectedIndex != 2)
        			  creditsFocused = false;
        		  else
        			  creditsFocused = true;
        		  if(selectedIndex != 3)
        			  themeFocused = false;
        		  else
        			  themeFocused = true;
        		  if(aboutFocused == false)
        		  {
        			  GfxUtil.graphics.setColor(255,255,255);
        		  }
        		  else 
        		  {
        			  GfxUtil.graphics.setColor(0);
        		  }
        			   GfxUtil.graphics.drawString("关于",  AppContext.screenWidth /2 - 20, rowY, 0);
        			     
        			  rowY += 22;
        			if( creditsFocused == false)
        			{
        				GfxUtil.graphics.setColor(255,255,255);
        			}
        				else 
        		  {
        			  GfxUtil.graphics.setColor(0);
        		  }
        			GfxUtil.graphics.drawString("制作人员",  AppContext.screenWidth /2 - 20, rowY, 0);
        			rowY += 22;
        			// The custom-theme heading is always red and cannot be selected; the row below
        			// it shows themeIndex's name.
        			GfxUtil.graphics.setColor(0xff0000);
            		 GfxUtil.graphics.drawString("自定义主题",  AppContext.screenWidth /2 - 20, rowY, 0);
            		 GfxUtil.graphics.setColor(255,255,255);
             		  
            		 rowY += 22;
            		
            		 if( themeFocused== false)
            			{
	            				GfxUtil.graphics.setColor(255,255,255);
	            			}
	            				else 
	            		 {
	            			  GfxUtil.graphics.setColor(0);
	            		 }
            		 if(themeIndex == 0)
                   	 {
                 		 GfxUtil.graphics.drawString("动物",  AppContext.screenWidth /2 - 20, rowY, 0);
                   	 }
                    else if(themeIndex== 1)
                    {
                    	 GfxUtil.graphics.drawString("综合",  AppContext.screenWidth /2 - 20, rowY, 0);
                    }
                    else if(themeIndex== 2)
                    {
                    	 GfxUtil.graphics.drawString("空间",  AppContext.screenWidth /2 - 20, rowY, 0);
                    }
                     else if(themeIndex== 3)
                    {
                    	 GfxUtil.graphics.drawString("音乐",  AppContext.screenWidth /2 - 20, rowY, 0);
                    }
                    else if(themeIndex== 4)
                    {
                    	 GfxUtil.graphics.drawString("自然",  AppContext.screenWidth /2 - 20, rowY, 0);
                    }
                     else if(themeIndex== 5)
                    {
                    	 GfxUtil.graphics.drawString("体育",  AppContext.screenWidth /2 - 20, rowY, 0);
                    }
            		 
                    if(selectedIndex == 3)
                    {
                    	// Code -3 steps the theme down with a floor of 0, and code -4 steps it up
                    	// with a ceiling of unlockedLevel; either path calls setTheme and reloads
                    	// images[0], so the backdrop follows. Example: at the ceiling 2, -4 gives
                    	// 3, which is clamped back to 2.
                    	if(AppContext.lastKey == -3)
                  	     {
                    		themeIndex--;
                    		if(themeIndex < 0)
                    		{
                    			themeIndex = 0;
                    		}
                    	   if(themeIndex > -1)
                    	   {
                    		   Painter.setTheme(themeIndex);
                    		   images[0] = null;
                    		  loadMenuIcon();
                    	   }
                  	   
                  	        AppContext.lastKey = 0;
                  	     }
                        
                  		 if(AppContext.lastKey == -4)
              	         {
                  			themeIndex++;
                  			
                  			if(themeIndex >  LevelLimit.unlockedLevel)
                  			{
                  				themeIndex =  LevelLimit.unlockedLevel ;
                  			}
                  			if(themeIndex <=  LevelLimit.unlockedLevel)
                  			{
                         		  Painter.setTheme(themeIndex);
                         		   images[0] = null;
                         		   loadMenuIcon();
                  			}
                         
              	            AppContext.lastKey = 0;
              	         }
                        
                        // The arrows show only where a further step is possible within 0 to
                        // unlockedLevel.
                        if(themeIndex > 0)
                        	Painter.drawIcon(48, rowY,51,0);
                       
                        if(themeIndex < LevelLimit.unlockedLevel)
                        	 Painter.drawIcon(AppContext.screenWidth -80, rowY,68,0);
                        
                    }
                     Painter.flush(3);
                     break;
           case 10:
                 renderHelpScreen();	
                     break;
                
          case 11: // exit confirm             
              Painter.beginDraw();
              Painter.fillBox(offsetX + 9, offsetY + 95, 222, 130);
              GfxUtil.graphics.setColor(0);
           	 GfxUtil.graphics.drawString("确定要退出游戏？",   40 + offsetX + 14, offsetY + 100,0);
           	GfxUtil.graphics.drawString("是",  offsetX + 101, offsetY + 180,0);
           	GfxUtil.graphics.drawString("否",  offsetX + 101, offsetY + 200,0);
           	 // rowY is the local declared in the options branch; it shares the switch block's
           	 // scope and is assigned on both paths here before use.
           	 if(selectedIndex == 0)
                	 rowY = 180;
                else
                	 rowY = 200;
                 
              Painter.drawIcon(offsetX + 81, offsetY + rowY, 68,0);
           	    Painter.flush(1);
              break;
        case 12:
          renderCredits();
              break;
        case 14:
            renderCredits();
            break;
        case 15:
            renderStaff();
            break;
        
        case 13:// picture select
        {                
        	 Painter.beginDraw();
               GfxUtil.drawImage(images[0], (AppContext.screenWidth - 223) >> 1, 0);
               GfxUtil.graphics.setColor(0);
              	 GfxUtil.drawText("  选    择    你    的    图     片", (AppContext.screenWidth - 223) >> 1, 5);
           
            // Three rows of five 32-pixel tiles with a 42-pixel horizontal and 37-pixel vertical
            // pitch; cellIndex runs r * 5 + c, matching moveCursor's step of 5.
            int yStart = offsetY + 160;
            int xStart = offsetX + 20;
            int cellIndex = 0;
            for (int r = 0; r < 3; r++) {
                int cellX = xStart;
                for (int cw = 0; cw < 5; cw++) {
                    boolean selected = (cellIndex == selectedCell);
                    drawFrame(cellX, yStart, 32, 32,2);
                    GfxUtil.drawImage(images[selected ? 5 : 4], cellX, yStart);
                    // Record start cellIndex * 8, the same layout that getCell reads.
                    int base = cellIndex << 3;
                    int mapStatus = cellData[base + 4];
                    if (mapStatus != 0) // cell solved
                    {
                        int spriteSize = cellData[base + 1];
                        int srcX = cellData[base + 2];
                        int srcY = cellData[base + 3];
                        // The sprite is centred in the tile: a size of 24 gives a 4-pixel inset on
                        // each side.
                        GfxUtil.drawRegion(images[1], cellX + ((32 - spriteSize) >> 1), yStart + ((32 - spriteSize) >> 1), srcX, srcY, spriteSize, spriteSize, 0);
                    } else  // cell not solved
                    {
                        // Unsolved cells show icon 36 instead of their picture.
                        Painter.drawIcon(cellX + 10 , yStart + 6, 36, 1);
                    }
                    int arrowIcon = selected ? 0 : 2;
                    // The cell's number label, drawn in style 0 when selected and style 2
                    // otherwise.
                    Painter.drawIcon(cellX - 2, yStart - 5, cellIndex, arrowIcon);
                    cellIndex++;
                    cellX += 42;
                }
                yStart += 37;
            }
            int currentCode = getCell(selectedCell, 0);
            int status = Painter.cellState(currentCode);
            int px = offsetX + 130;
            int py = offsetY + 60;
            Painter.drawCount(offsetX + 40, offsetY + 60,solvedCount);
            drawFrame(px, py, PREVIEW_SIZE, PREVIEW_SIZE,2);
            GfxUtil.drawImage(images[3], px, py);
            if (status != 0) {
                    int spriteSize = getCell(selectedCell, 1);
                    // The preview animates from elapsed, which selectCell resets to 0 along with
                    // Painter.lastSlot, so each new selection restarts the animation.
                    Painter.drawPic(px + 2, py + 2, images[2], spriteSize, elapsed, 4, currentCode, false);
                }
             Painter.flush(3);
            }
            break;
        case 31:
        	renderBackPrompt();
        	break;
            
            default:
            break;
        }
    }

    /**
     * Image 9 is the backdrop drawn at the top of the theme, options and picture screens.
     */
    private void loadMenuIcon() {
        images[0] = Painter.createImage(9);
    }

    /**
     * Two solid rectangles, each one pixel narrower on one axis and shifted by margin, give a box
     * with its corner pixels cut. Example: w 50, margin 3 fills x+4..x+53 at full height and
     * x+3..x+52 one row shorter at top and bottom.
     */
    private static void drawFrame(int x, int y, int w, int h,int margin) {
    	  int color;
          // The frame colour follows the current theme, which Painter.getOption(3) returns. Unlisted
          // values fall back to the default colour.
          byte theme = Painter.getOption(3);
          // The negative literals are ARGB ints whose top byte is set.
          switch (theme) {
              case 1:
                  color = -7323584;
                  break;
              case 2:
                  color = -11449461;
                  break;
              case 3:
                  color = -11974327;
                  break;
              case 4:
                  color = -12616653;
                  break;
              case 5:
                  color = -9861995;
                  break;
              default:
                  color = -8492746;
                  break;
          }

        GfxUtil.fillRect(x + margin + 1, y +margin, w -2, h, color);
        GfxUtil.fillRect(x +margin, y+margin + 1, w, h - 2, color);
       }

    private void loadTitleImages() {
        try {
        	// A failed load is ignored, which leaves slot 1 null.
        	images[1] = Image.createImage("/title.png");
        } catch (Exception e) {
        }
        // Slots 2 and 3 are the plain and highlighted item strips; slot 4 is the label box that
        // render measures for scrolling.
        images[2] = Painter.makeImage(10, 2, 0);
        images[3] = Painter.makeImage(10, 2, 1);
        images[4] = Painter.createImage(11);
        
    }

    /**
     * Records the code and position, then loads the theme picture if the theme is unlocked
     * (position 0, or the previous position finished) and icon 40 otherwise. Example: position 2
     * checks levelTable[1], code 5.
     */
    private void selectLevel(int levelIndex) {
        levelCode = levelTable[levelIndex];
        this.levelIndex = levelIndex;
        if (levelIndex == 0) {
            images[1] = ImageLoader.loadIcon(levelIndex + 34);
        } else {
            int prevStatus = Painter.getStatus(levelTable[levelIndex - 1]);
            if (prevStatus == 15) {
                images[1] = ImageLoader.loadIcon(levelIndex + 34);
            } else {
                images[1] = ImageLoader.loadIcon(40);
            }
        }
        // Refreshes solvedCount for the "x / 15" line on the theme screen.
        solvedCount = Painter.getStatus(levelTable[levelIndex]);
    }

    private void startLevel() {
        Painter.store(0, levelCode);
        SceneManager.goTo(13);
    }

    /**
     * Records are 8 ints wide, so cell 3, field 4 is cellData[28].
     */
    private int getCell(int cellIndex, int field) {
        return cellData[(cellIndex << 3) + field];
    }

    private void moveCursor(int delta) {
        int newIndex;
        // Steps outside 0-14 are ignored: from cell 12, +5 gives 17 and the cursor stays put.
        if ((newIndex = selectedCell + delta) >= 0 && newIndex < 15) {
            selectCell(newIndex);
        }
    }

    private void selectCell(int cellIndex) {
        selectedCell = cellIndex;
        int code = getCell(cellIndex, 0);
        // Icon code + 47 holds the preview animation for that picture.
        images[2] = ImageLoader.loadIcon(code + 47);
        Painter.lastSlot = -1;
        elapsed = 0;
    }

    //####################################################################
    //####################################################################
    
      //INFORMATION LEVEL    
    private static void renderRankScreen() {
    	                 int originX = offsetX;
    	                 int originY = offsetY;
    	                 GfxUtil.pushClip();              
    			         Painter.beginDraw();
    			         // Panel height before the header: with sliceHeight 20 it is 300 - 15 - 16
    			         // = 269.
    			         int panelHeight = 300 - (sliceHeight * 3 / 4) - 16;
    			         Painter.fillBox(originX + 16, originY + 12, 208,panelHeight + 8);    			        
    			         int panelX = originX + 20;
    			         int panelY = originY + 16;
    			         // The side arrows overlap the panel by a third of their width.
    			         int cornerWidth = sliceWidth / 3;
    			         switch (rankIndex) {
    			             case 0:
    			                 GfxUtil.drawRegion(scoreImage, panelX + 200 - cornerWidth, panelY + 9, sliceWidth, 0, sliceWidth, sliceHeight, 0);
    			                 break;
    			             case 1:
    			            case 2:
	                        case 3:
                            case 4:
			            	  GfxUtil.drawRegion(scoreImage, panelX -sliceWidth + cornerWidth, panelY + 9, 0, 0, sliceWidth, sliceHeight, 0);
			                  GfxUtil.drawRegion(scoreImage, panelX + 200 - cornerWidth, panelY + 9, sliceWidth, 0, sliceWidth, sliceHeight, 0);
			                  break;
    			             case 5:
    			            	  GfxUtil.drawRegion(scoreImage, panelX - sliceWidth + cornerWidth, panelY + 9, 0, 0, sliceWidth, sliceHeight, 0);
    			            	break;
    			         }
    			         GfxUtil.graphics.setColor(0);
    			         if (rankIndex == 0) {
    			        	 GfxUtil.graphics.drawString("动物最好分数", panelX + 50, panelY, 0);
    			         } else if (rankIndex == 1) {
    			             GfxUtil.graphics.drawString("综合最好分数", panelX + 50, panelY, 0);
    			         } else if (rankIndex == 2) {
    			        	 GfxUtil.graphics.drawString("空间最好分数", panelX + 50, panelY, 0);
    			         } else if (rankIndex == 3) {
    			        	 GfxUtil.graphics.drawString("音乐最好分数", panelX + 50, panelY, 0);
    			         }
    			         else if (rankIndex == 4) {
    			        	 GfxUtil.graphics.drawString("自然最好分数", panelX + 50, panelY, 0);
    			         }
    			         else if (rankIndex == 5) {
    			        	 GfxUtil.graphics.drawString("体育最好分数", panelX + 50, panelY, 0);
    			         }
    			         // The 76-pixel header holds the title and arrows; the list area below it
    			         // has height panelHeight - 76, which is 193 in the example above.
    			         panelY += 76;
    			         panelHeight -= 76;
    			         GfxUtil.setClip(panelX, panelY, 200, panelHeight);
    			       
    			         int yOffset = panelY;
    			         int contentHeight = 0;
    			         
    			         int numberWidth = Painter.textWidth(84);
    			         // Centres a row whose width is the label text plus 108 pixels of number
    			         // and score within the 200-pixel panel.
    			         int xstart = (200 - (numberWidth +108))>>1;
    			         for (int i = 0; i < 15; i++) {
    			        	 GfxUtil.graphics.drawString("网格", panelX + xstart, yOffset - scrollY, 0);            
    			        	 Painter.drawLabel(panelX +xstart + numberWidth + 12, yOffset - scrollY, i + 1, 0, true);           
    			             Painter.drawIcon(panelX + xstart + numberWidth + 36, yOffset - scrollY, 43, 0);
    				         int score;
    				         // Scores are stored per global picture code, theme code * 15 + i; a
    				         // score of 0 or less shows four placeholder icons 12 pixels apart.
    				         if ((score = Painter.getScore(levelTable[rankIndex] * 15 + i)) > 0) {
    				             Painter.drawScore(panelX + xstart + numberWidth + 60, yOffset - scrollY, score, 4);
    				         } else {
    				             Painter.drawIcon(panelX + xstart + numberWidth + 60, yOffset - scrollY, 40, 0);
    				             Painter.drawIcon(panelX + xstart + numberWidth + 72, yOffset - scrollY, 40, 0);
    				             Painter.drawIcon(panelX + xstart + numberWidth + 84, yOffset - scrollY, 40, 0);
    				             Painter.drawIcon(panelX + xstart + numberWidth + 96, yOffset - scrollY, 40, 0);
    				         }
    			             yOffset += 19;
    			             contentHeight += 19;
    			         }
    			         GfxUtil.popClip();       
    			         // 15 rows at 19 pixels give 285; with a list area of 193, maxScroll = 92.
    			         maxScroll = 0;
    			         if (contentHeight > panelHeight) {
    			             maxScroll = contentHeight - panelHeight;
    			             if (scrollY > 0) {
    			                 // Slice 2 (up) appears at the top while scrolled, and slice 3
    			                 // (down) at the bottom while more rows remain.
    			                 GfxUtil.drawRegion(scoreImage, originX + ((240 - sliceWidth) >> 1), originY, sliceWidth << 1, 0, sliceWidth, sliceHeight, 0);
    			             }
    			             if (scrollY < maxScroll) {
    			                 GfxUtil.drawRegion(scoreImage, originX + ((240 - sliceWidth) >> 1), originY + (300 - sliceHeight), sliceWidth * 3, 0, sliceWidth, sliceHeight, 0);
    			             }
    			         }
    			         Painter.flush(2);
    			     }
    
    /**
     * Loads the help backdrop and the arrow sheet, resets to the first section and wraps it;
     * helpScroll is reset after wrapping, because layoutHelpText does not read it.
     */
    public static void initHelpScreen() {
        backdropImage = ImageLoader.loadIcon(158);
        backdropWidth = GfxUtil.imageWidth(backdropImage);
        rankIndex = 0; 
        scrollY = 0;
       
        scoreImage = Painter.createImage(160);
        sliceWidth = GfxUtil.imageWidth(scoreImage) / 4;
        sliceHeight = GfxUtil.imageHeight(scoreImage);
        layoutHelpText();
        helpScroll = 0;
    }

    //###################################################################
    //Help Screen
    //###################################################################
    
    public static void layoutHelpText() {
        // Wraps by count, using three quarters of the screen width over the width of one wide
        // character: 240 wide with 12-pixel characters gives 15 per line.
        charsPerLine = (AppContext.screenWidth * 3 / 4) / GfxUtil.graphics.getFont().charWidth('国');
        // Three quarters of the height over the font height plus 2: 320 high with a 16-pixel font
        // gives 240 / 18 = 13 lines.
        visibleLines = (AppContext.screenHeight * 3 / 4) / (GfxUtil.graphics.getFont().getHeight() + 2);
        helpText = helpSections[rankIndex][1];   
        // A 40-character body at 15 per line gives 3 lines of 15, 15 and 10 characters, and
        // visibleLines is then capped at 3.
        lineCount = (helpText.length() / charsPerLine) + 1;
        if(visibleLines > lineCount)
        	visibleLines = lineCount;
        helpLines = new String[lineCount];
        for (int i = 0; i < lineCount; i++) {
            if (i == lineCount - 1) {	
                helpLines[i] = helpText.substring(i * charsPerLine, i * charsPerLine + helpText.length() % charsPerLine);
            } else {
                helpLines[i] = helpText.substring(i * charsPerLine, (i + 1) * charsPerLine);
            }
        }
        
    }

    /**
     * Every key re-wraps the current section, so the lines follow rankIndex after a section
     * change.
     */
    public static void handleHelpInput() {
        switch (KeyInput.poll()) {
            case 3:
            case 13:
            	if(helpScroll  <= 0)
            	{
            		helpScroll = 0;
            	}
            	else
            	{
            		// Up scrolls one line with a floor of 0.
            		helpScroll--;
            	}
                layoutHelpText();
                break;
            case 5:
        	case 15:	
        		if(rankIndex > 0)
        		{
        			rankIndex--;
        			helpScroll = 0;
        		}
        		layoutHelpText();
        		
                break;           	
            case 16:
            case 7:
            	if (rankIndex < helpSections.length - 1) {
                    rankIndex++;
                    helpScroll = 0;
                } 
            	layoutHelpText();
            	 
                break;
            case 9:
            case 14:
            	// Down stops at the last full page: helpScroll is set to lineCount - visibleLines,
            	// which is 0 when the section fits on one page.
            	if(helpScroll + visibleLines >= lineCount)
            		helpScroll = lineCount - visibleLines;
            	else
            		helpScroll++;
            	
            	 layoutHelpText();
            	
            	break;      
            case 22:
            	// Releases the help images, then either clears a pending ScrollState flag and
            	// stays, or returns to the title.
            	backdropImage = null;
            	scoreImage = null;
            	helpLines = null;
                
            	if (ScrollState.pending) {
                    ScrollState.pending = false;
                } else {
                	SceneManager.goTo(5);
                }
                break;
            default:
                break;
        }
    }
    
    public static void renderHelpScreen() {
                int originX = offsetX;
                int originY = offsetY;
                GfxUtil.pushClip();
               Painter.beginDraw();
               GfxUtil.graphics.setColor(0);
               // The panel is centred on backdropWidth plus 4 pixels per side, with the same
               // height formula as the rank panel.
               Painter.fillBox(originX + ((240 - backdropWidth) >> 1) - 4, originY + 12, backdropWidth + 8, 300 - (sliceHeight * 3 / 4) - 16 + 8);
               // The left arrow is hidden on the first section and the right arrow on the last.
               if(rankIndex != 0)
                  GfxUtil.drawRegion(scoreImage, 2, AppContext.screenHeight - sliceHeight >> 1, 0, 0, sliceWidth, sliceHeight,  0);
                // The left and right arrows mark earlier or later sections. In screenHeight -
                // sliceHeight >> 1 the minus applies first, which centres the arrow vertically.
                if(rankIndex != helpSections.length - 1)
                 	GfxUtil.drawRegion(scoreImage, AppContext.screenWidth - 2 - sliceWidth, AppContext.screenHeight - sliceHeight >> 1, sliceWidth, 0, sliceWidth, sliceHeight, 0);
                GfxUtil.graphics.setColor(0);
                // Resets the clip to the full screen, so the title and text are not cut by an
                // earlier clip.
                GfxUtil.setClip(0, 0, AppContext.screenWidth, AppContext.screenHeight);
               GfxUtil.drawText(helpSections[rankIndex][0],  (AppContext.screenWidth - GfxUtil.graphics.getFont().stringWidth(helpSections[rankIndex][0])) >>  1, AppContext.screenHeight /16);
                if(helpScroll > 0) {
                	GfxUtil.drawRegion(scoreImage, AppContext.screenWidth - sliceWidth>>1, 2, sliceWidth << 1, 0, sliceWidth, sliceHeight, 0);
                }
                // Slices 2 and 3 mark text above and below the visible window.
                if(helpScroll + visibleLines < lineCount) {
                	GfxUtil.drawRegion(scoreImage, AppContext.screenWidth - sliceWidth>>1, AppContext.screenHeight - sliceHeight, sliceWidth * 3, 0, sliceWidth, sliceHeight, 0);
                }
                
            int row = 0;
            // Draws lines helpScroll to helpScroll + visibleLines - 1 at an 18-pixel pitch,
            // starting at 3/16 of the screen height.
            for(int k = helpScroll; k < helpScroll + visibleLines; k++) {
            	 System.out.println("k:" +  k);
            	 GfxUtil.drawText(helpLines[k], (AppContext.screenWidth / 8), (3 * AppContext.screenHeight /16) + (row*18));
            	    row++;
            }
            GfxUtil.popClip();
            Painter.flush(2);
    }
   
    /**
     * Code 22 clears ScrollState.active, and code 23 returns to the title.
     */
    public static void handleDialogInput() {
        switch (KeyInput.poll()) {
            case 22:
                ScrollState.active = false;
                return;
            case 23:
            	SceneManager.goTo(5);
                return;   
            default:
                return;
        }
    }

    /**
     * Prompt text near the centre, with the two answers in the bottom-left and bottom-right
     * corners.
     */
    public static void renderBackPrompt() {
    	Painter.beginDraw();
        GfxUtil.graphics.setColor(0);
     	 GfxUtil.graphics.drawString("回主菜单？",   40 + offsetX + 14, offsetY + 100,0);
     	 GfxUtil.graphics.drawString("是",  0, AppContext.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
     	 GfxUtil.graphics.drawString("否",  AppContext.screenWidth , AppContext.screenHeight, Graphics.BOTTOM |Graphics.RIGHT);
    }
    
    // ##################################################################
 // Credits and Staff
 // ##################################################################
 private static void initAboutScreen() {
     // The credit screens share ScrollState: the origin centres a 240x320 layout, and scrolling
     // starts at 0 with the arrow sheet loaded.
     ScrollState.originX = (AppContext.screenWidth - 240)>>1;
     ScrollState.originY = (AppContext.screenHeight - 320)>>1;
     ScrollState.scrollY = 0;
     ScrollState.scrollStart = 0;
   
	 ScrollState.image = Painter.createImage(160);  
    
     KeyInput.clear();
 }
 
 /**
  * Up subtracts 19 and down adds 19, and both clamp scrollY at 0. Code 22 drops the arrow sheet
  * and returns to the options screen.
  */
 private static void handleCreditsInput() {
     switch (KeyInput.poll()) {
         case 3: // up
         case 13:
         	if(ScrollState.scrollY > 0)
         	{
         		ScrollState.scrollY-=19;
         	}
         	if(ScrollState.scrollY < 0)
         		ScrollState.scrollY = 0;
         	break;
         case 9: // down
         case 14: 
         	if(ScrollState.scrollY < 0)
         	{
         		ScrollState.scrollY+=19;
         	}
         	if(ScrollState.scrollY  >= 0)
         	{
         		ScrollState.scrollY  = 0;
         	}
         break;
         case 22:
         	KeyInput.clear();
         	ScrollState.image = null;
            SceneManager.goTo(9);
        default:
            break;
    } 
 }

 /**
  * Lines are drawn at x 20, 20 pixels apart from y 20; ScrollState.scrollY is not applied here.
  */
 private static void renderCredits() {
	 final String[] items = new String[]{"公司名称：","示例互动","娱乐软件",
			 "工作室 ","客服电话：","000-00000000","客服邮箱：","service@studio.example"};
    Painter.beginDraw();
     GfxUtil.graphics.setColor(0);
    for(int i = 0; i < items.length; i++)
     {
	     GfxUtil.drawText(items[i], 20,i*20+20);
     }
    Painter.flush(2);
 }
 
 /**
  * Same layout as renderCredits: one line per role, 20 pixels apart.
  */
 private static void renderStaff() {
	 final String[] items = new String[]{"制作人  anna smith","产品经理  ben carter",
	 "游戏开发  chris dale","游戏美工  dana evans",
	 "游戏策划  eric ford","游戏音乐  fiona grey"};
	 Painter.beginDraw();
	     GfxUtil.graphics.setColor(0);
	    for(int i = 0; i < items.length; i++)
	     {
	    	 GfxUtil.drawText(items[i], 20,i*20+20);
	     }
	 Painter.flush(2);
 }
 
 /**
  * Widens a banner by drawing its left half, repeating its third quarter, then drawing its last
  * quarter; an image already at least maxLabelWidth wide is drawn unscaled, centred on centerX.
  */
 public static void drawFittedImage(Image image, int centerX, int baseline, int maxLabelWidth)
 {
 	if(image == null)
 		return;
 	int sw = GfxUtil.imageWidth(image);
 	int sh = GfxUtil.imageHeight(image);
 	if(sw >= maxLabelWidth)
 	{
 		GfxUtil.drawImage(image, centerX - (sw >> 1), baseline);
 		return;
 	}
 	int quarterWidth = sw >> 2;
 	
 	// Example: sw 40 gives quarters of 10; maxLabelWidth 100 needs (100 - 30) / 10 = 7 middle
 	// slices, so the total is 20 + 70 + 10 = 100, starting at centerX - 50.
 	int slicesNeeded = (maxLabelWidth - (quarterWidth * 3)) /  quarterWidth;
 	int totalWidth = (quarterWidth * 2) + (slicesNeeded * quarterWidth) + quarterWidth;
 	int startX = centerX - (totalWidth / 2);
 	GfxUtil.drawRegion(image, startX, baseline, 0, 0, quarterWidth * 2, sh, 0);
 	startX += quarterWidth << 1;
 	for(int i = 0; i < slicesNeeded; i++)
 	{
 		GfxUtil.drawRegion(image, startX, baseline, quarterWidth * 2, 0, quarterWidth, sh, 0);
 		startX += quarterWidth;
 	}
 	GfxUtil.drawRegion(image, startX, baseline, sw - quarterWidth, 0, quarterWidth, sh, 0);
 }

}
