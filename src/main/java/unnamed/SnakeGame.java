/*
 * Runs a grid game in which the head moves one cell each move interval and leaves a trail cell
 * behind it, on a board where mines end the run and pickups give points, protection or trail
 * clearing. All state is static and is shared with GameScreen through its menu, sprite, text-line
 * and score fields. loadGame must run before update or paint, because it loads the images, sizes
 * the board and starts the first level. update advances one tick: message countdowns, pause, the
 * crash countdown, direction input and moves. Each safe move scores a point and lowers the target;
 * reaching zero clears the level, and a crash costs a life and restarts the level.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Snake-like game "Watch Out!": the player's trail stays on the board and must be avoided

public final class SnakeGame {

    /**
     * moveDelay sets the crash pause length in ticks. hudRowHeight is the pixel offset of the
     * board's top edge.
     */
    private static int margin, baseTileSize, moveDelay, hudRowHeight;
    /**
     * Feed the per-level target formula in startLevel.
     */
    private static int targetBase, targetInc;
    private static int cols, rows;
    /**
     * Indexed [col][row], so the cols and rows computed in loadGame must stay within 70 and 50.
     */
    private static int[][] grid = new int[70][50]; // 0=empty, 1=head, 2=trail, 5=mine, 6=crash, 7-10=pickups
    private static int tileSize, boardX, boardBottom;
    /**
     * lastDir and nextDir use 0 up, 1 right, 2 down, 3 left. moveTimer counts ticks down to the
     * next move and is reloaded from moveSpeed.
     */
    private static int headX, headY, lastDir, moveTimer, moveSpeed;
    private static int score, gameLevel, targetsLeft;
    private static int state; // -1=moving, 1=crashed
    /**
     * Ticks left in the crash pause before a life is taken.
     */
    private static int stateTimer;

    // Trail cells as x, y pairs, oldest first
    private static int[] eraserList = new int[400];
    /**
     * Indexes into eraserList that each step by two: eraserListStart is the oldest pair not yet
     * erased, and eraserListEnd is the next free slot.
     */
    private static int eraserListEnd, eraserListStart;
    /**
     * shieldLeft is -1 when no protection runs; otherwise it counts the protected moves that
     * remain.
     */
    private static int numRocks, numErasers, numShields, numBonuses, shieldSteps, shieldLeft;

    /**
     * nextDir is -1 when no direction was pressed since the last move. messageType holds the kind
     * last passed to showMessage.
     */
    private static int nextDir, messageType, spawnCol, spawnRow, lives;
    private static boolean messageShown; private static int messageTimer;

    private static final String[] menuItems = {"PLAY GAME", "HELP", "MAIN MENU"};

    /**
     * Copies the stored best score into the displayed high score and clears any pending message so
     * a new game starts without one.
     */
    public static void initMenu() {
        GameScreen.menuItems = menuItems;
        GameScreen.menuItemCount = 3;
        GameScreen.title = "WATCH OUT!";
        GameScreen.textLines[0] = "";

        messageShown = false;
        messageTimer = 0;
        GameScreen.highScore = GameScreen.snakeBest;
    }

        /**
         * Clears sprite slots 0 to 9, which covers every image slot that loadGame fills.
         */
        public static void releaseImages() {
            for (int i = 0; i < 10; i++) {
                GameScreen.sprites[i] = null;
            }
        }

        public static int update() {
            // One game tick; returns -1 after game over, -2 when paused
            if (GameScreen.paused) {
                return 0;
            } else if (messageShown) {
                // When the message ends, game over returns -1, level complete starts the next
                // level, and the level-start message simply resumes play. Any direction chosen
                // earlier is dropped.
                if (--messageTimer < 0) {
                    nextDir = -1;
                    messageShown = false;
                    if (messageType == 1) return -1;
                    if (messageType == 2) startLevel();
                }
            } else if (GameScreen.pressedAction() == GameScreen.actionSelect) {
                GameScreen.paused = true;
                return -2;
            } else if (state != -1) {
                if (--stateTimer < 0) {
                    if (--lives <= 0) {
                        showMessage(1);
                        GameScreen.playSound(1);
                    } else {
                        startLevel();
                    }
                }
            } else {
                if (state == -1) {
                    // Each check reads the action again, and a later match overrides an earlier
                    // one. Reversing straight into the trail is not blocked.
                    if (GameScreen.pressedMenuAction() == GameScreen.actionUp) nextDir = 0;
                    if (GameScreen.pressedMenuAction() == GameScreen.actionRight) nextDir = 1;
                    if (GameScreen.pressedMenuAction() == GameScreen.actionDown) nextDir = 2;
                    if (GameScreen.pressedMenuAction() == GameScreen.actionLeft) nextDir = 3;
                }
                // A move happens once every moveSpeed + 1 ticks; at speed 10 that is every 11
                // ticks.
                if (--moveTimer < 0) {
                    moveTimer = moveSpeed;
                    int dir;
                    if ((dir = nextDir) == -1) {
                        dir = lastDir;
                    }
                    // The cell being left becomes trail and is queued before the head moves, so an
                    // eraser always has at least one pair to clear.
                    grid[headX][headY] = 2;
                    eraserList[eraserListEnd++] = headX;
                    eraserList[eraserListEnd++] = headY;
                    if (dir == 0) headY--;
                    else if (dir == 1) headX++;
                    else if (dir == 2) headY++;
                    else if (dir == 3) headX--;
                    lastDir = dir;


                    // Only one coordinate changed, so at most one test applies. The head steps
                    // back inside so that the crash marker lands on the last valid cell.
                    boolean outOfBounds = false;
                    if (headX < 0) { outOfBounds = true; headX++; }
                    else if (headX >= cols) { outOfBounds = true; headX--; }
                    else if (headY < 0) { outOfBounds = true; headY++; }
                    else if (headY >= rows) { outOfBounds = true; headY--; }

                    boolean hit;
                    if (outOfBounds) {
                        hit = true;
                    } else if (grid[headX][headY] == 0) {
                        grid[headX][headY] = 1;
                        hit = false;
                    } else {
                        int cell = grid[headX][headY];
                        if (cell == 1 || cell == 2 || cell == 3 || cell == 4) {
                            // The trail is only deadly while no protection is running
                            hit = shieldLeft == -1;
                            if (!hit) grid[headX][headY] = 1;
                        } else if (cell == 5) {
                            hit = true;
                        } else {
                            // Value 10 adds 50 points, 8 starts protection for shieldSteps moves,
                            // 7 clears trail, and 9 only plays a sound.
                            if (cell == 10) {
                                score += 50;
                                grid[headX][headY] = 1;
                                GameScreen.playSound(9);
                            } else if (cell == 9) {
                                grid[headX][headY] = 1;
                                GameScreen.playSound(9);
                            } else if (cell == 8) {
                                shieldLeft = shieldSteps;
                                grid[headX][headY] = 1;
                                GameScreen.playSound(9);
                            } else if (cell == 7) {
                                GameScreen.playSound(9);
                                grid[headX][headY] = 1;
                                // Clear up to five of the oldest trail cells
                                boolean erased = false;
                                int readPos = eraserListStart;
                                int remaining = 5;
                                while (!erased) {
                                    int trailX = eraserList[readPos++];
                                    int trailY = eraserList[readPos++];
                                    grid[trailX][trailY] = 0;
                                    if (--remaining <= 0) erased = true;
                                    if (readPos == eraserListEnd) erased = true;
                                }
                                eraserListStart = readPos;
                            }
                            hit = false;
                        }
                    }
                    // The crash returns before scoring, so the fatal move is not counted toward
                    // the target.
                    if (hit) {
                        state = 1;
                        stateTimer = moveDelay;
                        grid[headX][headY] = 6;
                        GameScreen.playSound(8);
                        nextDir = -1;
                        return 0;
                    }
                    nextDir = -1;
                    score++;
                    // On the move that clears the level, the protection count is not lowered.
                    if (--targetsLeft == 0) {
                        gameLevel++;
                        showMessage(2);
                        GameScreen.playSound(2);
                    } else {
                        // Trace: with shieldSteps 20, the pickup move sets 20 and lowers it to 19.
                        // The next 20 moves (at 19 down to 0) are protected, and the last of them
                        // drops it to -1.
                        if (shieldLeft >= 0) {
                            shieldLeft--;
                        }
                    }
                }
            }
            return 0;
        }

        /**
         * Reads sprites and board sizes set by loadGame, so it must not run before loadGame.
         * Drawing order puts walls first, then cells, then the HUD and any message.
         */
        public static void paint(Graphics graphics) {
            // Background, board edges, cells and HUD
            graphics.setColor(11579568);
            graphics.fillRect(0, 0, GameScreen.gameWidth, GameScreen.gameHeight);
            int sideHeight = GameScreen.sprites[1].getHeight();
            int sideWidth = GameScreen.sprites[1].getWidth();
            int edgeHeight = GameScreen.sprites[0].getHeight();

            // Side walls are tiled outward from the board edges in each sideHeight band. The left
            // run is anchored by its right edge at boardX and steps left until past 0; the right
            // run starts at gameWidth - boardX.
            for (int rowY = 0; rowY < GameScreen.gameHeight; rowY += sideHeight) {
                boolean leftDone = false;
                int leftX = boardX;
                while (!leftDone) {
                    GameScreen.drawSprite(graphics, 1, leftX, rowY, Graphics.TOP | Graphics.RIGHT);
                    if ((leftX -= sideWidth) < 0) {
                        leftDone = true;
                    }
                }

                int rightX = GameScreen.gameWidth - boardX;
                boolean rightDone = false;
                while (!rightDone) {
                    GameScreen.drawSprite(graphics, 1, rightX, rowY, Graphics.TOP | Graphics.LEFT);
                    if ((rightX += sideWidth) > GameScreen.gameWidth) {
                        rightDone = true;
                    }
                }
            }

            int edgeWidth = GameScreen.sprites[0].getWidth();
            // For each edge column, the top strip is tiled upward from hudRowHeight
            // (bottom-anchored) and the bottom strip downward from boardBottom.
            for (int colX = 0; colX < GameScreen.gameWidth; colX += edgeWidth) {
                int topY = hudRowHeight;
                boolean topDone = false;
                while (!topDone) {
                    GameScreen.drawSprite(graphics, 0, colX, topY, Graphics.BOTTOM | Graphics.LEFT);
                    if ((topY -= edgeHeight) < 0) {
                        topDone = true;
                    }
                }

                int bottomY = boardBottom;
                boolean bottomDone = false;
                while (!bottomDone) {
                    GameScreen.drawSprite(graphics, 0, colX, bottomY, Graphics.TOP | Graphics.LEFT);
                    if ((bottomY += edgeHeight) > GameScreen.gameHeight) {
                        bottomDone = true;
                    }
                }
            }

            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    if (grid[col][row] != 0) {
                        if (grid[col][row] == 1) {
                            // Head frame 2 + lastDir picks one of the four tileSize-wide slices
                            // cut from the head image in loadGame. With tileSize 8 and boardX 4,
                            // col 3 is drawn at x = 28.
                            GameScreen.drawSprite(graphics, 2 + lastDir, col * tileSize + boardX, row * tileSize + hudRowHeight, Graphics.TOP | Graphics.LEFT);
                        } else if (grid[col][row] == 2) {
                            GameScreen.drawSprite(graphics, 6, col * tileSize + boardX, row * tileSize + hudRowHeight, Graphics.TOP | Graphics.LEFT);
                        } else if (grid[col][row] == 5) {
                            int mineWidth = GameScreen.sprites[7].getWidth();
                            // Centres the mine in its cell; for example, tileSize 8 and mine width
                            // 6 give an inset of 1. The same inset is used vertically.
                            int inset = (tileSize - mineWidth) / 2;
                            GameScreen.drawSprite(graphics, 16, col * tileSize + boardX + inset, row * tileSize + hudRowHeight + inset, Graphics.TOP | Graphics.LEFT);
                        } else if (grid[col][row] == 6) {
                            GameScreen.drawSprite(graphics, 17, col * tileSize + boardX, row * tileSize + hudRowHeight, Graphics.TOP | Graphics.LEFT);
                        } else if (grid[col][row] == 7) {
                            GameScreen.drawSprite(graphics, 12, col * tileSize + boardX, row * tileSize + hudRowHeight, Graphics.TOP | Graphics.LEFT);
                        } else if (grid[col][row] == 8) {
                            GameScreen.drawSprite(graphics, 13, col * tileSize + boardX, row * tileSize + hudRowHeight, Graphics.TOP | Graphics.LEFT);
                        } else if (grid[col][row] == 9) {
                            GameScreen.drawSprite(graphics, 14, col * tileSize + boardX, row * tileSize + hudRowHeight, Graphics.TOP | Graphics.LEFT);
                        } else if (grid[col][row] == 10) {
                            GameScreen.drawSprite(graphics, 15, col * tileSize + boardX, row * tileSize + hudRowHeight, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
            }

            GameScreen.setFont(GameScreen.textFont);
            GameScreen.drawText(graphics, "LEV " + (gameLevel + 1), 2, 2, Graphics.TOP | Graphics.LEFT);
            GameScreen.drawText(graphics, "" + score, GameScreen.gameWidth / 2 - 10, 2, Graphics.TOP | Graphics.HCENTER);
            // Right-aligned at fixed x 106, whatever the screen width.
            GameScreen.drawText(graphics, "TARG " + targetsLeft, 106, 2, Graphics.TOP | Graphics.RIGHT);
            if (shieldLeft != -1) {
                // The protection count is shown just under the HUD row while it runs.
                GameScreen.drawText(graphics, "" + shieldLeft, GameScreen.gameWidth / 2, hudRowHeight + 2, Graphics.TOP | Graphics.HCENTER);
            }

            int livesX = GameScreen.gameWidth - 2;

            // Life icons are drawn right to left from gameWidth - 2, 7 pixels apart.
            for (int i = 0; i < lives; ++i) {
                GameScreen.drawSprite(graphics, 18, livesX, 7, Graphics.TOP | Graphics.RIGHT);
                livesX -= 7;
            }

            if (messageShown) {
                GameScreen.drawTextLines(graphics);
            }
        }

        public static void loadGame() {
            // Loads the images, sizes the board to the screen and starts the first level
            margin = 4;
            baseTileSize = 8;
            moveDelay = 10;
            hudRowHeight = 12;
            targetBase = 75;
            targetInc = 5;
            GameScreen.loadImage(0, "/art/game3/horzedge.png");
            // For each frame, index 0 is the image slot; frames that use 1 to 4 also set source x,
            // source y, width and height.
            GameScreen.spriteFrames[0][0] = 0;
            GameScreen.spriteFrames[0][3] = 0;
            GameScreen.loadImage(1, "/art/game3/vertedge.png");
            GameScreen.spriteFrames[1][0] = 1;
            GameScreen.spriteFrames[1][3] = 0;
            tileSize = baseTileSize;
            GameScreen.loadImage(2, "/art/game3/mplhead.png");

            for (int frame = 0; frame < 4; ++frame) {
                // Frames 2 to 5 are slices of the head image at x = frame * tileSize; frames 12 to
                // 15 below are cut the same way from the pickups image and are drawn for cells 7,
                // 8, 9 and 10.
                GameScreen.spriteFrames[frame + 2][0] = 2;
                GameScreen.spriteFrames[frame + 2][1] = frame * tileSize;
                GameScreen.spriteFrames[frame + 2][2] = 0;
                GameScreen.spriteFrames[frame + 2][3] = tileSize;
                GameScreen.spriteFrames[frame + 2][4] = tileSize;
            }

            GameScreen.loadImage(3, "/art/game3/mpltail.png");
            GameScreen.spriteFrames[6][0] = 3;
            GameScreen.spriteFrames[6][3] = 0;
            GameScreen.loadImage(6, "/art/game3/mpups.png");

            for (int frame = 0; frame < 4; ++frame) {
                GameScreen.spriteFrames[frame + 12][0] = 6;
                GameScreen.spriteFrames[frame + 12][1] = frame * tileSize;
                GameScreen.spriteFrames[frame + 12][2] = 0;
                GameScreen.spriteFrames[frame + 12][3] = tileSize;
                GameScreen.spriteFrames[frame + 12][4] = tileSize;
            }

            GameScreen.loadImage(7, "/art/game3/smine.png");
            GameScreen.spriteFrames[16][0] = 7;
            GameScreen.spriteFrames[16][3] = 0;
            GameScreen.loadImage(8, "/art/game2/hitship.png");
            GameScreen.spriteFrames[17][0] = 8;
            GameScreen.spriteFrames[17][3] = 0;
            GameScreen.loadImage(9, "/art/game3/lives.png");
            GameScreen.spriteFrames[18][0] = 9;
            GameScreen.spriteFrames[18][3] = 0;
            // Example: a 128-pixel width gives (128 - 8) / 8 = 15 columns and boardX = (128 - 120)
            // / 2 = 4.
            cols = (GameScreen.gameWidth - (margin << 1)) / tileSize;
            boardX = (GameScreen.gameWidth - cols * tileSize) / 2;
            // Example: a 128-pixel height gives playHeight 116, spare 4, boardBottom 124 and rows
            // = (124 - 12) / 8 = 14.
            int playHeight = GameScreen.gameHeight - hudRowHeight;
            int spareHeight = playHeight % tileSize;
            boardBottom = GameScreen.gameHeight - spareHeight;
            rows = (boardBottom - hudRowHeight) / tileSize;
            score = 0;
            gameLevel = 0;
            lives = 3;
            startLevel();
        }

        private static void startLevel() {
            // Sets speed, targets and pickups for the current level and places the head
            int[] levelSpeeds = new int[]{10, 9, 8, 7, 7, 6, 6, 6, 5, 5, 5, 5, 4, 4, 4, 4, 3, 3, 2, 2};
            int[][] levelTable = new int[][]{{5, 3, 3, 2, 12, 20, 100}, {12, 3, 3, 2, 12, 20, 100}, {14, 3, 3, 2, 12, 15, 100}, {16, 3, 3, 3, 12, 15, 120}, {18, 3, 3, 3, 12, 15, 120}, {20, 4, 3, 3, 10, 15, 120}, {21, 4, 3, 4, 10, 15, 120}, {22, 4, 3, 4, 10, 15, 130}, {23, 4, 3, 4, 10, 15, 130}, {24, 4, 3, 4, 10, 15, 140}, {24, 5, 3, 4, 8, 15, 140}, {25, 5, 3, 4, 8, 15, 140}, {26, 5, 3, 4, 8, 15, 140}, {27, 6, 3, 5, 8, 15, 140}, {28, 6, 3, 5, 7, 15, 150}, {29, 6, 3, 5, 7, 15, 150}, {30, 6, 3, 5, 7, 15, 150}, {32, 6, 3, 5, 7, 15, 150}, {34, 6, 3, 5, 5, 15, 150}, {36, 6, 3, 5, 5, 15, 150}};
            int tableRow;
            // Levels past the twentieth reuse the last row of both tables.
            if ((tableRow = gameLevel) >= 19) {
                tableRow = 19;
            }

            numRocks = levelTable[tableRow][0];
            numErasers = levelTable[tableRow][1];
            numShields = levelTable[tableRow][3];
            numBonuses = levelTable[tableRow][4];
            shieldSteps = levelTable[tableRow][5];
            targetsLeft = levelTable[tableRow][6];
            int lateInc = targetInc + targetInc / 2;
            int earlyLevels;
            if ((earlyLevels = gameLevel) > 7) {
                earlyLevels = 7;
            }

            int lateLevels = 0;
            if (gameLevel > 7) {
                lateLevels = gameLevel - 7;
            }

            // Examples: gameLevel 0 gives 75; gameLevel 3 gives 75 + 15 = 90; gameLevel 10 gives
            // 75 + 35 + 7 * 3 = 131, since lateInc is 5 + 2 = 7.
            targetsLeft = targetBase + targetInc * earlyLevels + lateInc * lateLevels;
            // In portrait the head starts in the centre column, four fifths down, moving up.
            // Otherwise it starts one fifth across in the middle row, moving right.
            if (GameScreen.gameWidth < GameScreen.gameHeight) {
                headX = cols / 2;
                headY = 4 * rows / 5;
                lastDir = 0;
            } else {
                headX = cols / 5;
                headY = rows / 2;
                lastDir = 1;
            }

            // Only the current cols by rows area is cleared, which is all that update and paint
            // read.
            for (int row = 0; row < rows; ++row) {
                for (int col = 0; col < cols; ++col) {
                    grid[col][row] = 0;
                }
            }

            grid[headX][headY] = 1;
            // Each step of the level queues one pair, so the list holds targetsLeft pairs.
            eraserList = new int[targetsLeft << 1];
            eraserListEnd = 0;
            eraserListStart = 0;
            state = -1;
            // Example: gameLevel 0 uses speed 10, one move per 11 ticks.
            moveSpeed = levelSpeeds[tableRow];
            moveTimer = levelSpeeds[tableRow];

            // numRocks places cells of value 5, which end the run on contact, and numErasers
            // places cells of value 7, which erase trail.
            for (int i = 0; i < numRocks; ++i) {
                findSpawnCell();
                grid[spawnCol][spawnRow] = 5;
            }

            for (int i = 0; i < numErasers; ++i) {
                findSpawnCell();
                grid[spawnCol][spawnRow] = 7;
            }

            // Shields are value 8 and bonuses value 10. Placement happens after the head is set,
            // because findSpawnCell keeps clear of it.
            for (int i = 0; i < numShields; ++i) {
                findSpawnCell();
                grid[spawnCol][spawnRow] = 8;
            }

            for (int i = 0; i < numBonuses; ++i) {
                findSpawnCell();
                grid[spawnCol][spawnRow] = 10;
            }

            // The level opens behind its start message, so play waits for the message countdown.
            shieldLeft = -1;
            showMessage(0);
            nextDir = -1;
        }

        /**
         * The message is shown for 51 ticks, because update ends it once the countdown drops below
         * 0. When a game-over score beats the stored best, both snakeBest and the displayed
         * highScore are raised.
         */
        private static void showMessage(int type) {
            messageType = type;
            switch (type) {
                case 0: // Level start message
                    GameScreen.textLines[0] = "LEVEL " + (gameLevel + 1);
                    GameScreen.textLines[1] = "TARGET GOAL";
                    GameScreen.textLines[2] = targetsLeft + " SQUARES";
                    GameScreen.textLines[3] = "";
                    break;
                case 1: // Game over message
                    GameScreen.textLines[0] = "GAME OVER";
                    GameScreen.textLines[1] = "";
                    if (score > GameScreen.snakeBest) {
                        GameScreen.textLines[1] = "NEW HIGH SCORE!";
                        GameScreen.textLines[2] = "";
                        GameScreen.snakeBest = score;
                        GameScreen.highScore = score;
                    }
                    break;
                case 2: // Level clear message
                    GameScreen.textLines[0] = "LEVEL COMPLETE";
                    GameScreen.textLines[1] = "";
                    break;
            }
            messageShown = true;
            messageTimer = 50;
        }

        /**
         * A cell qualifies only if it is empty and at least three columns and three rows from the
         * head, so the bands within two rows or two columns of the head stay clear across the
         * whole board. There is no attempt limit, so the loop never ends if no cell qualifies.
         */
        private static void findSpawnCell() {
            // Picks a random empty cell outside the area around the head
            boolean found = false;
            int col = 0;
            int row = 0;
            int minCol = headX - 3;
            int maxCol = headX + 3;
            int minRow = headY - 3;
            int maxRow = headY + 3;

            while (!found) {
                col = GameScreen.randomScaled(cols);
                row = GameScreen.randomScaled(rows);
                if (grid[col][row] == 0 && (col <= minCol || col >= maxCol) && (row <= minRow || row >= maxRow)) {
                    found = true;
                }
            }

            spawnCol = col;
            spawnRow = row;
        }

}
