/*
 * Runs a brick-breaker game whose whole state is static and shared with GameScreen. loadAssets
 * loads the sprites, derives sizes from them and starts a new game; the caller then calls update
 * once per frame and render to draw. update moves the bat, runs one or two balls through moveBall
 * and counts down bonus bricks, items and particles. moveBall reduces each frame's collisions with
 * walls, bat, bricks and drifting items to a single bounce code, turns that code into a new angle,
 * and computeVelocity turns the angle into fixed-point steps. A timed message freezes play after a
 * lost life, on game over and between levels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BrickBreakerGame {
    /**
     * Menu entries that setupMenu hands to GameScreen.
     */
    private static final String[] menuLabels = {"PLAY GAME", "HELP", "MAIN MENU"};
    private static int brickWidth;
    private static int brickHeight;
    private static int cellWidth;
    private static int cellHeight;
    private static int batX;
    private static int batY;
    private static int score;
    private static int level;
    private static int lives;
    /**
     * Brick values indexed [row][col]: 0 is empty, 1 to 4 a plain brick, 5 a bonus brick worth 500
     * points and 6 a brick that gives a life. render draws value n with sprite n, and loadLevel
     * fills only the first gridRows by gridCols cells.
     */
    private static int[][] brickGrid;
    private static int bricksLeft;
    private static int totalBricks;
    /**
     * While true the ball ignores bricks. Ball 0 is placed with it set, so it passes through the
     * wall on its way down, and the flag clears on the first bat contact.
     */
    private static boolean[] ballLaunched;
    /**
     * Whole-pixel top-left positions, rebuilt on every move by dividing ballFixX and ballFixY by
     * 10000.
     */
    private static int[] ballX;
    private static int[] ballY;
    /**
     * Per-frame direction in 1/10000 pixel, set by computeVelocity from ballAngle. The absolute
     * values of the two steps add up to about 10000, and moveBall multiplies them by ballSpeed.
     */
    private static int[] ballStepX;
    private static int[] ballStepY;
    private static int[] ballFixX;
    private static int[] ballFixY;
    /**
     * Step multiplier: at speed 5 a ball covers about 5 pixels per frame, split between x and y.
     */
    private static int[] ballSpeed;
    /**
     * Direction in degrees: 0 is up, 90 right, 180 down and 270 left. moveBall wraps it back below
     * 360 after each bounce.
     */
    private static int[] ballAngle;
    /**
     * When false, update calls placeBall for this ball instead of moveBall.
     */
    private static boolean[] ballActive;
    /**
     * Balls in play this level, 1 or 2, taken from loadLevel's table.
     */
    private static int ballCount;
    /**
     * Runs from 0 to 2. Each step raises ball 0's speed once as the wall thins, and loadLevel
     * resets it to 0.
     */
    private static int speedStage;
    /**
     * Five timed bonus slots: [0] is the active flag, [1] the bonus type, [2] and [3] the
     * brickGrid indices of the cell, and [4] the frames left before the cell turns back into a
     * plain brick.
     */
    private static int[][] bonusSlots;
    /**
     * Lifetime in frames given to each new bonus, from the level table.
     */
    private static int bonusInterval;
    /**
     * Most bonuses allowed at once on this level.
     */
    private static int bonusThreshold;
    private static int activeBonuses;
    /**
     * Sixteen drifting item slots: [0] is the active flag, [1] x, [2] y, [3] x velocity per frame,
     * and [4] the frame index 10 to 14, which also sets the score and whether the item splits. [5]
     * is only ever set to 0.
     */
    private static int[][] fallingItems;
    /**
     * Eight burst slots: [0] is the active flag, [1] and [2] the centre, [3] the animation frame
     * and [4] a countdown between frame steps.
     */
    private static int[][] particles;
    /**
     * Used for ball 1 only: false until it first passes lineY or touches the bat. Until then it
     * scores nothing, leaves bricks standing and gets simplified bounces.
     */
    private static boolean ballBelowLine;
    /**
     * Set by loadLevel to two brick rows below topMargin.
     */
    private static int lineY;
    private static int gridRows;
    private static int gridCols;
    private static int batSpeed;
    /**
     * Height of the HUD strip; the brick wall and the ball's ceiling both start here.
     */
    private static int topMargin;
    private static boolean messageShown;
    /**
     * Update calls left before the current message ends.
     */
    private static int messageTimer;
    /**
     * Which message is up: 0 for level start or a lost life, 1 for game over, 2 for level
     * complete. update reads it when the timer runs out.
     */
    private static int gameState;
    /**
     * x position where ball 1 appears.
     */
    private static int ballStartX;

    static {
        // Fixed capacities: a 12 by 12 grid though loadLevel fills 10 by 8, two balls, five bonus
        // slots, sixteen items and eight particles.
        brickGrid = new int[12][12];
        ballLaunched = new boolean[2];
        ballX = new int[2];
        ballY = new int[2];
        ballStepX = new int[2];
        ballStepY = new int[2];
        ballFixX = new int[2];
        ballFixY = new int[2];
        ballSpeed = new int[2];
        ballAngle = new int[2];
        ballActive = new boolean[2];
        bonusSlots = new int[5][5];
        fallingItems = new int[16][6];
        particles = new int[8][5];
    }

    /**
     * Points the shared menu at this game's labels, title and stored best score, and hides any
     * leftover message.
     */
    public static void setupMenu() {
        GameScreen.menuItems = menuLabels;
        GameScreen.menuItemCount = 3;
        GameScreen.title = "SPACE BRICKS";
        GameScreen.textLines[0] = "";
        messageShown = false;
        GameScreen.highScore = GameScreen.brickBreakerBest;
    }

    /**
     * Drops the images at indices 0 to 14 that loadAssets filled. update and render read sprite
     * sizes, so loadAssets has to run again before either is used.
     */
    public static void releaseResources() {
        System.out.println(" game 1 exit");
        for (int i = 0; i < 15; i++) {
            GameScreen.sprites[i] = null;
        }
    }

    /**
     * Advances one frame. It returns 0 to keep playing, -1 once the game-over message has run out,
     * and -2 when the select action is pressed. While a message is up only its timer runs, so
     * balls, bonuses, items and particles stand still.
     */
    public static int update() {
        if (GameScreen.paused) {
            return 0;
        }
        if (messageShown) {
            // The decrement comes before the check, so from 50 a message lasts 51 update calls.
            // After a state 0 message the ball is still inactive, so the next frame places it.
            if (--messageTimer < 0) {
                messageShown = false;
                if (gameState == 1) {
                    return -1;
                }
                if (gameState == 2) {
                    // The level counter was raised when the completion message began, so this
                    // loads the next map.
                    BrickBreakerGame.loadLevel();
                }
            }
            return 0;
        }
        // Select ends the game at once, with no message.
        if (GameScreen.pressedAction() == GameScreen.actionSelect) {
            return -2;
        }
        // actionRight moves the bat right and actionLeft moves it left, by batSpeed. A step that
        // would leave the screen is undone, keeping the bat between 0 and screenWidth minus its
        // width.
        if (GameScreen.pressedMenuAction() == GameScreen.actionRight && (BrickBreakerGame.batX += BrickBreakerGame.batSpeed) > GameScreen.gameWidth - GameScreen.sprites[7].getWidth()) {
            BrickBreakerGame.batX -= BrickBreakerGame.batSpeed;
        }
        if (GameScreen.pressedMenuAction() == GameScreen.actionLeft && (BrickBreakerGame.batX -= BrickBreakerGame.batSpeed) < 0) {
            BrickBreakerGame.batX += BrickBreakerGame.batSpeed;
        }
        // A lost ball 0 is placed again on the first frame after its message has run.
        if (BrickBreakerGame.ballActive[0]) {
            BrickBreakerGame.moveBall(0);
        } else {
            BrickBreakerGame.placeBall(0);
        }
        // Ball 1 exists only on two-ball levels. Only ball 0 dropping below the screen costs a
        // life.
        if (BrickBreakerGame.ballCount == 2) {
            if (BrickBreakerGame.ballActive[1]) {
                BrickBreakerGame.moveBall(1);
            } else {
                BrickBreakerGame.placeBall(1);
            }
        }
        // Each free slot tries to turn a plain brick into a bonus while fewer than bonusThreshold
        // bonuses are active and at least 12 bricks remain. Each used slot counts down and then
        // expires.
        for (int i = 0; i < 5; ++i) {
            if (BrickBreakerGame.bonusSlots[i][0] == 0) {
                if (BrickBreakerGame.activeBonuses < BrickBreakerGame.bonusThreshold && BrickBreakerGame.bricksLeft >= 12) {
                    int trials = 0;
                    boolean placed = false;
                    // Random cells are drawn until one holds a plain brick (1 to 4). After six
                    // misses the slot stays empty for this frame and tries again on the next.
                    while (!placed) {
                        int cx = GameScreen.randomScaled(BrickBreakerGame.gridCols);
                        int cy = GameScreen.randomScaled(BrickBreakerGame.gridRows);
                        if (BrickBreakerGame.brickGrid[cx][cy] <= 0 || BrickBreakerGame.brickGrid[cx][cy] > 4) {
                            if (++trials <= 5) continue;
                            placed = true;
                            continue;
                        }
                        BrickBreakerGame.bonusSlots[i][0] = 1;
                        // The cell gets type + 5: hitBrick treats 5 as the points bonus and 6 as
                        // the extra life.
                        int type = GameScreen.randomScaled(2);
                        BrickBreakerGame.bonusSlots[i][1] = type;
                        BrickBreakerGame.bonusSlots[i][2] = cx;
                        BrickBreakerGame.bonusSlots[i][3] = cy;
                        BrickBreakerGame.bonusSlots[i][4] = BrickBreakerGame.bonusInterval;
                        BrickBreakerGame.brickGrid[cx][cy] = type + 5;
                        ++BrickBreakerGame.activeBonuses;
                        placed = true;
                    }
                }
            } else {
                // With bonusInterval 80 a bonus lasts 80 frames, then its cell becomes a random
                // plain brick. A slot already freed by hitBrick skips this branch, so a bonus that
                // was hit is never restored.
                BrickBreakerGame.bonusSlots[i][4] = BrickBreakerGame.bonusSlots[i][4] - 1;
                if (BrickBreakerGame.bonusSlots[i][4] > 0) continue;
                BrickBreakerGame.bonusSlots[i][0] = 0;
                BrickBreakerGame.brickGrid[BrickBreakerGame.bonusSlots[i][2]][BrickBreakerGame.bonusSlots[i][3]] = GameScreen.randomScaled(4) + 1;
                // Keeps the counter from going below zero.
                if (--BrickBreakerGame.activeBonuses >= 0) continue;
                BrickBreakerGame.activeBonuses = 0;
            }
        }
        // Clearing the wall starts the completion message. Because update returns early while it
        // shows, this runs once. Level and lives rise now, and the next map loads when the message
        // ends.
        if (BrickBreakerGame.bricksLeft <= 0) {
            BrickBreakerGame.showMessage(2);
            ++BrickBreakerGame.level;
            ++BrickBreakerGame.lives;
            GameScreen.playSound(2);
        }
        // Items move only sideways, by their own velocity, and wrap between just off the left edge
        // and the right edge.
        for (int item = 0; item < 16; ++item) {
            if (BrickBreakerGame.fallingItems[item][0] != 1) continue;
            BrickBreakerGame.fallingItems[item][1] = BrickBreakerGame.fallingItems[item][1] + BrickBreakerGame.fallingItems[item][3];
            // spriteFrames[n][0] gives the image whose width sets the wrap point.
            int spr = GameScreen.spriteFrames[BrickBreakerGame.fallingItems[item][4]][0];
            int w = GameScreen.sprites[spr].getWidth();
            // wrap around horizontally
            if (BrickBreakerGame.fallingItems[item][1] < -w) {
                BrickBreakerGame.fallingItems[item][1] = GameScreen.gameWidth;
                continue;
            }
            if (BrickBreakerGame.fallingItems[item][1] <= GameScreen.gameWidth) continue;
            BrickBreakerGame.fallingItems[item][1] = -w;
        }
        // Each burst frame lasts two updates: [4] goes from 1 to 0, then below zero, where it
        // resets to 1 and the frame steps. Frames 0 to 6 show, so a burst lasts 14 updates and its
        // slot frees when the frame reaches 7.
        for (int p = 0; p < 8; ++p) {
            if (BrickBreakerGame.particles[p][0] != 1) continue;
            BrickBreakerGame.particles[p][4] = BrickBreakerGame.particles[p][4] - 1;
            if (BrickBreakerGame.particles[p][4] >= 0) continue;
            BrickBreakerGame.particles[p][4] = 1;
            BrickBreakerGame.particles[p][3] = BrickBreakerGame.particles[p][3] + 1;
            if (BrickBreakerGame.particles[p][3] <= 6) continue;
            BrickBreakerGame.particles[p][0] = 0;
        }
        return 0;
    }

    /**
     * Draws back to front: tiled background, bricks, balls, bat, items, particles, then the HUD
     * strip and any message.
     */
    public static void render(Graphics g) {
        int rows;
        int x = 0;
        int y = 0;
        // One tile is added so partly visible tiles at the right and bottom edges get drawn. For
        // example, width 176 with 32-pixel tiles gives 6 columns.
        int cols = GameScreen.gameWidth / BrickBreakerGame.cellWidth + 1;
        int r = 0;
        while (r < (rows = GameScreen.gameHeight / BrickBreakerGame.cellHeight + 1)) {
            x = 0;
            for (int c = 0; c < cols; ++c) {
                GameScreen.drawSprite(g, 0, x, y, Graphics.TOP | Graphics.LEFT);
                x += BrickBreakerGame.cellWidth;
            }
            y += BrickBreakerGame.cellHeight;
            ++r;
        }
        x = 0;
        y = BrickBreakerGame.topMargin;
        for (int r2 = 0; r2 < BrickBreakerGame.gridRows; ++r2) {
            for (int c2 = 0; c2 < BrickBreakerGame.gridCols; ++c2) {
                // The brick value doubles as the sprite index: 1 + (spr - 1) equals spr, so values
                // 5 and 6 draw the images loaded at 5 and 6.
                int spr = BrickBreakerGame.brickGrid[r2][c2];
                int frame = 0;
                if (spr > 0) {
                    frame = 1 + (spr - 1);
                }
                if (BrickBreakerGame.brickGrid[r2][c2] != 0) {
                    GameScreen.drawSprite(g, frame, x, y, Graphics.TOP | Graphics.LEFT);
                }
                x += BrickBreakerGame.brickWidth;
            }
            x = 0;
            y += BrickBreakerGame.brickHeight;
        }
        // Ball 1 is drawn with sprite 9, while collisions use sprite 8's size for both balls.
        GameScreen.drawSprite(g, 8, BrickBreakerGame.ballX[0], BrickBreakerGame.ballY[0], Graphics.TOP | Graphics.LEFT);
        if (BrickBreakerGame.ballCount == 2) {
            GameScreen.drawSprite(g, 9, BrickBreakerGame.ballX[1], BrickBreakerGame.ballY[1], Graphics.TOP | Graphics.LEFT);
        }
        GameScreen.drawSprite(g, 7, BrickBreakerGame.batX, BrickBreakerGame.batY, Graphics.TOP | Graphics.LEFT);
        int item = 0;
        while (item < 16) {
            if (BrickBreakerGame.fallingItems[item][0] == 1) {
                // Each item is drawn at its top-left corner using its frame index [4].
                GameScreen.drawSprite(g, BrickBreakerGame.fallingItems[item][4], BrickBreakerGame.fallingItems[item][1], BrickBreakerGame.fallingItems[item][2], Graphics.TOP | Graphics.LEFT);
            }
            ++item;
        }
        int p = 0;
        while (p < 8) {
            int spr2;
            if (BrickBreakerGame.particles[p][0] == 1) {
                int px = BrickBreakerGame.particles[p][1];
                int py = BrickBreakerGame.particles[p][2];
                // The offset is (frame + 1) << 2, since + binds tighter than <<. Frame 0 puts the
                // four pieces 4 pixels out on each axis and frame 6 puts them 28 out. Frames 0 to
                // 3 use sprite 13 and later frames sprite 14.
                int frame = BrickBreakerGame.particles[p][3];
                spr2 = 13;
                if (frame > 3) {
                    spr2 = 14;
                }
                // four fragments flying out diagonally
                int x1 = (frame + 1 << 2) + px;
                int y1 = py - (frame + 1 << 2);
                GameScreen.drawSprite(g, spr2, x1, y1, Graphics.HCENTER | Graphics.VCENTER);
                int x2 = (frame + 1 << 2) + px;
                int y2 = py + (frame + 1 << 2);
                GameScreen.drawSprite(g, spr2, x2, y2, Graphics.HCENTER | Graphics.VCENTER);
                int x3 = px - (frame + 1 << 2);
                int y3 = py + (frame + 1 << 2);
                GameScreen.drawSprite(g, spr2, x3, y3, Graphics.HCENTER | Graphics.VCENTER);
                int x4 = px - (frame + 1 << 2);
                int y4 = py - (frame + 1 << 2);
                GameScreen.drawSprite(g, spr2, x4, y4, Graphics.HCENTER | Graphics.VCENTER);
            }
            ++p;
        }
        // Fills the HUD strip above the bricks before the text is drawn over it.
        g.setColor(7895160);
        g.fillRect(0, 0, GameScreen.gameWidth, BrickBreakerGame.topMargin);
        GameScreen.setFont(GameScreen.textFont);
        // level counts from 0, so the HUD shows level + 1.
        GameScreen.drawText(g, new StringBuffer("LEV ").append(BrickBreakerGame.level + 1).toString(), 2, 2, Graphics.TOP | Graphics.LEFT);
        GameScreen.drawText(g, new StringBuffer().append(BrickBreakerGame.score).toString(), GameScreen.gameWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
        GameScreen.drawText(g, new StringBuffer("LIVES ").append(BrickBreakerGame.lives).toString(), GameScreen.gameWidth - 6, 2, Graphics.TOP | Graphics.RIGHT);
        // drawTextLines shows the textLines that showMessage set.
        if (BrickBreakerGame.messageShown) {
            GameScreen.drawTextLines(g);
        }
    }

    /**
     * Resets a ball's position, angle and fixed-point state. computeVelocity is called after the
     * angle and fixed-point values are set, so the steps match them.
     */
    private static void placeBall(int b) {
        if (b == 0) {
            BrickBreakerGame.ballX[b] = GameScreen.gameWidth / 2 - GameScreen.sprites[8].getWidth() / 2;
            // Ball 0 starts near the top centre at y 60 and heads down at one of four angles
            // picked in quarters of randomScaled(100): 140 and 160 lean right, 200 and 220 lean
            // left. Its launched flag lets it pass the bricks until it reaches the bat.
            BrickBreakerGame.ballY[b] = 60;
            int r = GameScreen.randomScaled(100);
            if (r < 25) {
                BrickBreakerGame.ballAngle[0] = 200;
            } else if (r < 50) {
                BrickBreakerGame.ballAngle[0] = 220;
            } else if (r < 75) {
                BrickBreakerGame.ballAngle[0] = 160;
            } else {
                BrickBreakerGame.ballAngle[0] = 140;
            }
            // The fixed-point copies are reset as well, because moveBall rebuilds ballX and ballY
            // from them every frame.
            BrickBreakerGame.ballFixX[0] = BrickBreakerGame.ballX[0] * 10000;
            BrickBreakerGame.ballFixY[0] = BrickBreakerGame.ballY[0] * 10000;
            BrickBreakerGame.computeVelocity(0);
            BrickBreakerGame.ballActive[0] = true;
            BrickBreakerGame.ballLaunched[0] = true;
        } else {
            // Ball 1 appears just under the HUD at angle 135, down and to the right, at whatever
            // speed ballSpeed[1] holds. It must pass lineY before it counts.
            BrickBreakerGame.ballX[b] = BrickBreakerGame.ballStartX;
            BrickBreakerGame.ballY[b] = BrickBreakerGame.topMargin + 4;
            BrickBreakerGame.ballAngle[1] = 135;
            BrickBreakerGame.ballFixX[1] = BrickBreakerGame.ballX[1] * 10000;
            BrickBreakerGame.ballFixY[1] = BrickBreakerGame.ballY[1] * 10000;
            BrickBreakerGame.computeVelocity(1);
            BrickBreakerGame.ballActive[1] = true;
            BrickBreakerGame.ballLaunched[1] = false;
            BrickBreakerGame.ballBelowLine = false;
        }
    }

    /**
     * Moves one ball by one frame, then collects at most one bounce code. Later checks overwrite
     * earlier ones, so walls outrank a brick hit and the bat outranks walls. Items are checked
     * only when nothing else bounced. The code is then mapped to a new angle, and computeVelocity
     * refreshes the steps.
     */
    private static void moveBall(int b) {
        // positions are kept in fixed point, scaled by 10000
        BrickBreakerGame.ballFixX[b] = BrickBreakerGame.ballFixX[b] + BrickBreakerGame.ballStepX[b] * BrickBreakerGame.ballSpeed[b];
        // Example: ballFixX 523000 plus step -2222 times speed 4 gives 514112, so ballX becomes
        // 51.
        BrickBreakerGame.ballFixY[b] = BrickBreakerGame.ballFixY[b] + BrickBreakerGame.ballStepY[b] * BrickBreakerGame.ballSpeed[b];
        BrickBreakerGame.ballX[b] = BrickBreakerGame.ballFixX[b] / 10000;
        BrickBreakerGame.ballY[b] = BrickBreakerGame.ballFixY[b] / 10000;
        // The first time ball 1 crosses lineY it joins play. From then on it breaks and scores
        // bricks and moves one step slower than ball 0.
        if (b == 1 && !BrickBreakerGame.ballBelowLine && BrickBreakerGame.ballY[b] > BrickBreakerGame.lineY) {
            BrickBreakerGame.ballBelowLine = true;
            BrickBreakerGame.ballSpeed[1] = BrickBreakerGame.ballSpeed[0] - 1;
        }
        boolean bounced = false;
        int bounceCode = -1;
        // Only ball 0 is lost off the bottom. It is deactivated and placed again after the
        // message. When lives reach 0 the game-over message shows instead, and update then returns
        // -1.
        if (BrickBreakerGame.ballY[b] > GameScreen.gameHeight && b == 0) {
            BrickBreakerGame.ballActive[b] = false;
            if (--BrickBreakerGame.lives <= 0) {
                BrickBreakerGame.showMessage(1);
                GameScreen.playSound(1);
            } else {
                BrickBreakerGame.showMessage(0);
            }
            return;
        }
        // A launched ball skips the brick check. hitBrick removes bricks and adds score as well as
        // reporting the side hit.
        int brickHit = BrickBreakerGame.ballLaunched[b] ? -1 : BrickBreakerGame.hitBrick(b);
        if (brickHit != -1) {
            bounceCode = brickHit;
            bounced = true;
        }
        // Wall hits clamp the ball back inside the play area: code 3 for the left, 1 for the
        // right, 0 for the top.
        if (BrickBreakerGame.ballX[b] < 0) {
            BrickBreakerGame.ballX[b] = 0;
            bounced = true;
            bounceCode = 3;
        }
        if (BrickBreakerGame.ballX[b] + GameScreen.sprites[8].getWidth() > GameScreen.gameWidth) {
            BrickBreakerGame.ballX[b] = GameScreen.gameWidth - GameScreen.sprites[8].getWidth();
            bounced = true;
            bounceCode = 1;
        }
        if (BrickBreakerGame.ballY[b] < BrickBreakerGame.topMargin) {
            BrickBreakerGame.ballY[b] = BrickBreakerGame.topMargin;
            bounced = true;
            bounceCode = 0;
        }
        // Each box is laid out as x, width, y, height.
        GameScreen.hitBoxA[0] = BrickBreakerGame.ballX[b];
        GameScreen.hitBoxA[2] = BrickBreakerGame.ballY[b];
        GameScreen.hitBoxA[1] = GameScreen.sprites[8].getWidth();
        GameScreen.hitBoxA[3] = GameScreen.sprites[8].getHeight();
        GameScreen.hitBoxB[0] = BrickBreakerGame.batX;
        GameScreen.hitBoxB[2] = BrickBreakerGame.batY;
        GameScreen.hitBoxB[1] = GameScreen.sprites[7].getWidth();
        GameScreen.hitBoxB[3] = GameScreen.sprites[7].getHeight();
        // The bat only catches a ball whose bottom edge is still above the bat's bottom edge.
        if (GameScreen.hitBoxA[2] + GameScreen.hitBoxA[3] < GameScreen.hitBoxB[2] + GameScreen.hitBoxB[3]) {
            if (GameScreen.boxesOverlap()) {
                bounceCode = 2;
                bounced = true;
                // Touching the bat ends the launch phase, so ball 0 can break bricks from now on.
                BrickBreakerGame.ballLaunched[b] = false;
                if (b == 1 && !BrickBreakerGame.ballBelowLine) {
                    BrickBreakerGame.ballBelowLine = true;
                }
                // The outer fifths of the bat steer the ball. With a 30-pixel bat, a ball heading
                // right whose right edge is left of batX + 6 gets code 4. A ball heading left
                // whose left edge is inside the bat's last 6 pixels gets code 5.
                if (GameScreen.hitBoxA[0] + GameScreen.hitBoxA[1] < GameScreen.hitBoxB[0] + GameScreen.hitBoxB[1] / 5) {
                    if (BrickBreakerGame.ballAngle[b] < 180) {
                        bounceCode = 4;
                    }
                } else if (GameScreen.hitBoxA[0] > GameScreen.hitBoxB[0] + GameScreen.hitBoxB[1] - GameScreen.hitBoxB[1] / 5 && BrickBreakerGame.ballAngle[b] > 180) {
                    bounceCode = 5;
                }
                // Sets the ball down on top of the bat, so the next frame starts above it.
                BrickBreakerGame.ballY[b] = BrickBreakerGame.batY - GameScreen.hitBoxA[3];
            }
        }
        // Items can be hit only by a ball moving up that had no other bounce this frame. The point
        // table is indexed by frame minus 10, so frame 12 scores 300.
        if (!bounced && BrickBreakerGame.ballStepY[b] < 0) {
            int[] pointValues = new int[]{100, 200, 300, 400, 500};
            GameScreen.hitBoxA[0] = BrickBreakerGame.ballX[b];
            GameScreen.hitBoxA[2] = BrickBreakerGame.ballY[b];
            GameScreen.hitBoxA[1] = GameScreen.sprites[8].getWidth();
            GameScreen.hitBoxA[3] = GameScreen.sprites[8].getHeight();
            int hitItem = -1;
            for (int item = 0; item < 16; ++item) {
                if (BrickBreakerGame.fallingItems[item][0] != 1) continue;
                GameScreen.hitBoxB[0] = BrickBreakerGame.fallingItems[item][1];
                GameScreen.hitBoxB[2] = BrickBreakerGame.fallingItems[item][2];
                int spr = GameScreen.spriteFrames[BrickBreakerGame.fallingItems[item][4]][0];
                GameScreen.hitBoxB[1] = GameScreen.sprites[spr].getWidth();
                GameScreen.hitBoxB[3] = GameScreen.sprites[spr].getHeight();
                // Frames 10 and 11 get a hit box 2 pixels smaller on each side.
                if (BrickBreakerGame.fallingItems[item][4] < 12) {
                    GameScreen.hitBoxB[0] = GameScreen.hitBoxB[0] + 2;
                    GameScreen.hitBoxB[2] = GameScreen.hitBoxB[2] + 2;
                    GameScreen.hitBoxB[1] = GameScreen.hitBoxB[1] - 4;
                    GameScreen.hitBoxB[3] = GameScreen.hitBoxB[3] - 4;
                }
                if (!GameScreen.boxesOverlap()) continue;
                BrickBreakerGame.score += pointValues[BrickBreakerGame.fallingItems[item][4] - 10];
                // Frames below 13 split. The item moves to the next frame and its speed grows by 1
                // in its own direction. The first free slot gets a copy moving the other way, half
                // a box height higher, while the original drops half a height. If no slot is free,
                // the item still shrinks and speeds up, but no copy or burst appears.
                if (BrickBreakerGame.fallingItems[item][4] < 13) {
                    // split into two smaller pieces moving apart
                    BrickBreakerGame.fallingItems[item][4] = BrickBreakerGame.fallingItems[item][4] + 1;
                    if (BrickBreakerGame.fallingItems[item][3] > 0) {
                        BrickBreakerGame.fallingItems[item][3] = BrickBreakerGame.fallingItems[item][3] + 1;
                    } else {
                        BrickBreakerGame.fallingItems[item][3] = BrickBreakerGame.fallingItems[item][3] - 1;
                    }
                    for (int slot = 0; slot < 16; ++slot) {
                        if (BrickBreakerGame.fallingItems[slot][0] != 0) continue;
                        BrickBreakerGame.fallingItems[slot][0] = 1;
                        BrickBreakerGame.fallingItems[slot][4] = BrickBreakerGame.fallingItems[item][4];
                        BrickBreakerGame.fallingItems[slot][3] = -BrickBreakerGame.fallingItems[item][3];
                        BrickBreakerGame.fallingItems[slot][1] = BrickBreakerGame.fallingItems[item][1];
                        BrickBreakerGame.fallingItems[slot][2] = BrickBreakerGame.fallingItems[item][2] - GameScreen.hitBoxB[3] / 2;
                        BrickBreakerGame.fallingItems[item][2] = BrickBreakerGame.fallingItems[item][2] + GameScreen.hitBoxB[3] / 2;
                        BrickBreakerGame.spawnParticle(GameScreen.hitBoxA[0] + GameScreen.hitBoxA[1] / 2, GameScreen.hitBoxA[2] + GameScreen.hitBoxA[3] / 2);
                        break;
                    }
                } else {
                    // Frames 13 and above vanish when hit.
                    BrickBreakerGame.fallingItems[item][0] = 0;
                }
                // Only the first overlapping item counts, and any item hit reports code 0, so the
                // ball bounces as it would off the ceiling.
                hitItem = 0;
                break;
            }
            // bounceCode is -1 here when nothing was hit; the return below then leaves the
            // angle unchanged.
            bounceCode = hitItem;
            if (hitItem != -1) {
                bounced = true;
                GameScreen.playSound(7);
            }
        }
        if (!bounced) return;
        // Until ball 1 is below the line, every bounce except code 0 is treated as code 2, which
        // turns it toward the upper half.
        if (b == 1 && !BrickBreakerGame.ballBelowLine && bounceCode != 0) {
            bounceCode = 2;
        }
        // Code 0 (ceiling, or a brick's underside): ball 1 still above the line simply reverses,
        // so 30 becomes 210. Otherwise angles under 90 mirror vertically, so 30 becomes 150, and
        // larger ones use 540 minus the angle, so 300 becomes 240. Results under 90 or over 270
        // are then moved by 90.
        if (bounceCode == 0) {
            if (b == 1 && !BrickBreakerGame.ballBelowLine) {
                BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] + 180;
                if (BrickBreakerGame.ballAngle[b] >= 360) {
                    BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] - 360;
                }
            } else {
                if (BrickBreakerGame.ballAngle[b] < 90) {
                    BrickBreakerGame.ballAngle[b] = 90 - BrickBreakerGame.ballAngle[b] + 90;
                } else {
                    BrickBreakerGame.ballAngle[b] = 360 - BrickBreakerGame.ballAngle[b] + 180;
                }
                if (BrickBreakerGame.ballAngle[b] < 90) {
                    BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] + 90;
                } else if (BrickBreakerGame.ballAngle[b] > 270) {
                    BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] - 90;
                }
            }
        } else if (bounceCode == 1) {
            // Code 1 (right side): both branches give 360 minus the angle, so 60 becomes 300 and
            // 120 becomes 240. A ball already heading left is set to 315.
            if (BrickBreakerGame.ballAngle[b] < 90) {
                BrickBreakerGame.ballAngle[b] = 360 - BrickBreakerGame.ballAngle[b];
            } else {
                BrickBreakerGame.ballAngle[b] = 180 - BrickBreakerGame.ballAngle[b] + 180;
            }
            if (BrickBreakerGame.ballAngle[b] < 180) {
                BrickBreakerGame.ballAngle[b] = 315;
            }
        } else if (bounceCode == 2) {
            // Code 2 (bat, or a brick's top): the new angle is 180 minus the angle, or 540 minus
            // it from 180 up, so 160 becomes 20 and 200 becomes 340. Results strictly between 90
            // and 270 are turned by 180, so the ball leaves upward.
            if (BrickBreakerGame.ballAngle[b] < 180) {
                BrickBreakerGame.ballAngle[b] = 180 - BrickBreakerGame.ballAngle[b];
            } else {
                BrickBreakerGame.ballAngle[b] = 180 - BrickBreakerGame.ballAngle[b] + 360;
            }
            if (BrickBreakerGame.ballAngle[b] > 90 && BrickBreakerGame.ballAngle[b] < 270) {
                BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] + 180;
            }
            if (BrickBreakerGame.ballAngle[b] >= 360) {
                BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] - 360;
            }
        } else if (bounceCode == 3) {
            // Code 3 (left side): 360 minus the angle, so 300 becomes 60 and 240 becomes 120. A
            // ball already heading right is set to 45.
            if (BrickBreakerGame.ballAngle[b] > 270) {
                BrickBreakerGame.ballAngle[b] = 270 - BrickBreakerGame.ballAngle[b] + 90;
            } else {
                BrickBreakerGame.ballAngle[b] = 180 - BrickBreakerGame.ballAngle[b] + 180;
            }
            if (BrickBreakerGame.ballAngle[b] > 180) {
                BrickBreakerGame.ballAngle[b] = 45;
            }
        } else if (bounceCode == 4) {
            // Code 4 (left fifth of the bat while heading right): reverses the angle with an
            // offset of randomScaled(8) - 4. With offset 0, 150 becomes 330, up and to the left;
            // results between 90 and 270 are then flipped upward.
            BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] + 180 + (GameScreen.randomScaled(8) - 4);
            if (BrickBreakerGame.ballAngle[b] >= 360) {
                BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] - 360;
            }
            if (BrickBreakerGame.ballAngle[b] > 90 && BrickBreakerGame.ballAngle[b] < 270) {
                BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] + 180;
            }
            if (BrickBreakerGame.ballAngle[b] >= 360) {
                BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] - 360;
            }
        } else if (bounceCode == 5) {
            // Code 5 (right fifth while heading left) is the mirror case: with offset 0, 210
            // becomes 30. A result of 0 or less is set to 4.
            BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] - 180 + (GameScreen.randomScaled(8) - 4);
            if (BrickBreakerGame.ballAngle[b] <= 0) {
                BrickBreakerGame.ballAngle[b] = 4;
            }
            if (BrickBreakerGame.ballAngle[b] > 90 && BrickBreakerGame.ballAngle[b] < 270) {
                BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] + 180;
            }
            if (BrickBreakerGame.ballAngle[b] >= 360) {
                BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] - 360;
            }
        } else if (bounceCode == 9) {
            // Code 9 (a corner, or the ball inside a brick's cell): reverses the angle and adds
            // randomScaled(12).
            BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] + 180 + GameScreen.randomScaled(12);
            if (BrickBreakerGame.ballAngle[b] >= 360) {
                BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] - 360;
            }
        }
        // keep the ball away from nearly horizontal or vertical paths
        if (BrickBreakerGame.ballAngle[b] > 345) {
            BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] - (GameScreen.randomScaled(8) + 4);
        }
        if (BrickBreakerGame.ballAngle[b] < 15) {
            BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] + (GameScreen.randomScaled(8) + 4);
        }
        // Each band pushes the angle by randomScaled(8) + 4 away from the nearest axis, so 85
        // drops by that amount and 95 rises by it. The checks run in order, so a nudged angle can
        // land in a later band.
        if (BrickBreakerGame.ballAngle[b] > 80 && BrickBreakerGame.ballAngle[b] < 90) {
            BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] - (GameScreen.randomScaled(8) + 4);
        }
        if (BrickBreakerGame.ballAngle[b] >= 90 && BrickBreakerGame.ballAngle[b] < 100) {
            BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] + (GameScreen.randomScaled(8) + 4);
        }
        if (BrickBreakerGame.ballAngle[b] > 170 && BrickBreakerGame.ballAngle[b] < 180) {
            BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] - (GameScreen.randomScaled(8) + 4);
        }
        if (BrickBreakerGame.ballAngle[b] >= 180 && BrickBreakerGame.ballAngle[b] < 190) {
            BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] + (GameScreen.randomScaled(8) + 4);
        }
        if (BrickBreakerGame.ballAngle[b] > 260 && BrickBreakerGame.ballAngle[b] < 270) {
            BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] - (GameScreen.randomScaled(8) + 4);
        }
        if (BrickBreakerGame.ballAngle[b] >= 270 && BrickBreakerGame.ballAngle[b] <= 280) {
            BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] + (GameScreen.randomScaled(8) + 4);
        }
        // Wraps the angle back below 360 before computeVelocity, which splits 0 to 359 into
        // quarters.
        if (BrickBreakerGame.ballAngle[b] >= 360) {
            BrickBreakerGame.ballAngle[b] = BrickBreakerGame.ballAngle[b] - 360;
        }
        BrickBreakerGame.computeVelocity(b);
    }

    /**
     * Checks the ball against the brick grid. Returns -1 for no hit, otherwise
     * the side that was struck (0 top/bottom, 1 right, 2 bottom, 3 left, 9 corner).
     */
    private static int hitBrick(int b) {
        int rowTop = 0;
        int rowBottom = 0;
        int colLeft = 0;
        int colRight = 0;
        int top = BrickBreakerGame.ballY[b];
        int bottom = BrickBreakerGame.ballY[b] + GameScreen.sprites[8].getHeight();
        int left = BrickBreakerGame.ballX[b];
        int right = left + GameScreen.sprites[8].getWidth();
        int hitRow = -1;
        // Quadrant 1 is down-right, 2 down-left, 3 up-left, and 0 anything else (up-right). It
        // only settles the corner cases at the end.
        int quadrant = 0;
        if (BrickBreakerGame.ballStepX[b] >= 0 && BrickBreakerGame.ballStepY[b] >= 0) {
            quadrant = 1;
        } else if (BrickBreakerGame.ballStepX[b] <= 0 && BrickBreakerGame.ballStepY[b] >= 0) {
            quadrant = 2;
        } else if (BrickBreakerGame.ballStepX[b] <= 0 && BrickBreakerGame.ballStepY[b] <= 0) {
            quadrant = 3;
        }
        // Rows are scanned from the side the ball approaches: from the last row when moving down,
        // from row 0 otherwise. The first row the ball overlaps is taken, and at most gridRows
        // rows are tried.
        int row = 0;
        int rowStep = 1;
        if (BrickBreakerGame.ballStepY[b] > 0) {
            row = BrickBreakerGame.gridRows - 1;
            rowStep = -1;
        }
        int checked = 0;
        boolean done = false;
        int vertical = -1;
        int horizontal = -1;
        while (!done) {
            rowTop = row * BrickBreakerGame.brickHeight + BrickBreakerGame.topMargin;
            rowBottom = rowTop + BrickBreakerGame.brickHeight;
            // vertical 0 means the ball spans the row's bottom edge, 1 that it lies within the
            // row, and 2 that it spans the row's top edge.
            if (top <= rowBottom && bottom >= rowBottom) {
                vertical = 0;
            } else if (top >= rowTop && bottom <= rowBottom) {
                vertical = 1;
            } else if (bottom >= rowTop && top <= rowTop) {
                vertical = 2;
            }
            if (vertical != -1) {
                hitRow = row;
                done = true;
            }
            row += rowStep;
            checked++;
            if (checked >= BrickBreakerGame.gridRows) {
                done = true;
            }
        }
        if (hitRow == -1) {
            return -1;
        }
        // Columns are scanned left to right and the first one the ball overlaps wins. horizontal 0
        // spans the column's left edge, 1 lies inside it, and 2 spans its right edge.
        int col = 0;
        int hitCol = -1;
        done = false;
        while (!done) {
            colLeft = col * BrickBreakerGame.brickWidth;
            colRight = colLeft + BrickBreakerGame.brickWidth;
            if (left <= colLeft && right >= colLeft) {
                horizontal = 0;
            } else if (left >= colLeft && right <= colRight) {
                horizontal = 1;
            } else if (left <= colRight && right >= colRight) {
                horizontal = 2;
            }
            if (horizontal != -1) {
                hitCol = col;
                done = true;
            }
            col++;
            if (col >= BrickBreakerGame.gridCols) {
                done = true;
            }
        }
        if (hitCol == -1) {
            return -1;
        }
        // An empty cell at the chosen row and column means no hit, even if the ball also touches a
        // brick in a neighbouring cell.
        if (BrickBreakerGame.brickGrid[hitRow][hitCol] == 0) {
            return -1;
        }
        int brick = BrickBreakerGame.brickGrid[hitRow][hitCol];
        // Scoring: ball 0 earns 10 per plain brick, ball 1 below the line earns 30, any bonus
        // brick 500, and a life brick one life. Ball 1 above the line earns nothing.
        if (b == 0 || b == 1 && BrickBreakerGame.ballBelowLine) {
            if (brick == 5) {
                BrickBreakerGame.score += 500;
                GameScreen.playSound(9);
            } else if (brick == 6) {
                ++BrickBreakerGame.lives;
                GameScreen.playSound(9);
            } else if (b == 1) {
                BrickBreakerGame.score += 30;
            } else {
                BrickBreakerGame.score += 10;
            }
        }
        // Hitting a bonus or life brick frees its timer slot for either ball, so that cell is
        // never turned back into a plain brick later.
        if (brick == 5 || brick == 6) {
            for (int i = 0; i < 5; ++i) {
                if (BrickBreakerGame.bonusSlots[i][0] == 1 && BrickBreakerGame.bonusSlots[i][2] == hitRow && BrickBreakerGame.bonusSlots[i][3] == hitCol) {
                    BrickBreakerGame.bonusSlots[i][0] = 0;
                    --BrickBreakerGame.activeBonuses;
                }
            }
        }
        // Only a scoring ball removes the brick, takes it off bricksLeft and starts a burst at the
        // brick's centre.
        if (b == 0 || b == 1 && BrickBreakerGame.ballBelowLine) {
            BrickBreakerGame.brickGrid[hitRow][hitCol] = 0;
            --BrickBreakerGame.bricksLeft;
            BrickBreakerGame.spawnParticle(colLeft + BrickBreakerGame.brickWidth / 2, rowTop + BrickBreakerGame.brickHeight / 2);
        }
        // speed up as the wall gets cleared
        if (b == 0) {
            // Ball 0's speed rises by one when fewer than two thirds of the level's bricks remain,
            // and again under one third. The first map has 44 bricks, giving thresholds of 29 and
            // 14, so the steps come at 28 and 13 bricks left.
            if (BrickBreakerGame.bricksLeft < BrickBreakerGame.totalBricks / 3) {
                if (BrickBreakerGame.speedStage == 1) {
                    BrickBreakerGame.speedStage = 2;
                    ++BrickBreakerGame.ballSpeed[b];
                }
            } else if (BrickBreakerGame.bricksLeft < (BrickBreakerGame.totalBricks << 1) / 3 && BrickBreakerGame.speedStage == 0) {
                BrickBreakerGame.speedStage = 1;
                ++BrickBreakerGame.ballSpeed[b];
            }
        }
        if (vertical == 0 && horizontal == 1) {
            return 0;
        }
        if (vertical == 1 && horizontal == 0) {
            return 1;
        }
        if (vertical == 1 && horizontal == 2) {
            return 3;
        }
        if (vertical == 2 && horizontal == 1) {
            return 2;
        }
        if (vertical == 1 && horizontal == 1) {
            return 9;
        }
        // When the ball spans two edges, the smaller overlap decides. For example, 2 pixels across
        // the column edge against 5 across the row edge gives 1, a side hit.
        if (vertical == 0 && horizontal == 0) {
            return right - colLeft <= rowBottom - top ? 1 : 0;
        }
        // At a brick's top corners the quadrant picks between a corner bounce (9) and a side
        // bounce.
        if (vertical == 2 && horizontal == 0) {
            return quadrant == 2 ? 9 : 1;
        }
        if (vertical == 0 && horizontal == 2) {
            return colRight - left <= rowBottom - top ? 3 : 0;
        }
        if (vertical == 2 && horizontal == 2) {
            return quadrant == 1 ? 9 : 3;
        }
        // Any other pair falls back to code 0.
        return 0;
    }

    /**
     * Turns ballAngle into steps with a linear split instead of sine and cosine. |stepX| is the
     * angle's distance from the vertical axis over 90, times 10000, and |stepY| takes the rest, so
     * together they total about 10000. For example, 135 gives 5000 right and 5000 down, and 30
     * gives 3333 right and -6666 up.
     */
    private static void computeVelocity(int b) {
        int ax = BrickBreakerGame.ballAngle[b];
        int sx = 1;
        if (ax >= 270) {
            ax = 360 - ax;
            sx = -1;
        } else if (ax >= 180) {
            sx = -1;
            ax -= 180;
        } else if (ax >= 90) {
            ax = 180 - ax;
        }
        BrickBreakerGame.ballStepX[b] = ax * 10000 / 90;
        BrickBreakerGame.ballStepX[b] = BrickBreakerGame.ballStepX[b] * sx;
        ax = BrickBreakerGame.ballAngle[b];
        int sy = 1;
        // The y sign is negative (up) from 270 through 89 and positive (down) from 90 through 269.
        if (ax >= 270) {
            ax -= 270;
            sy = -1;
        } else if (ax >= 180) {
            ax = 270 - ax;
            sy = 1;
        } else if (ax >= 90) {
            ax -= 90;
            sy = 1;
        } else {
            ax = 90 - ax;
            sy = -1;
        }
        BrickBreakerGame.ballStepY[b] = ax * 10000 / 90;
        BrickBreakerGame.ballStepY[b] = BrickBreakerGame.ballStepY[b] * sy;
    }

    /**
     * Uses the first free burst slot; if all eight are busy the burst is dropped.
     */
    private static void spawnParticle(int x, int y) {
        for (int p = 0; p < 8; ++p) {
            if (BrickBreakerGame.particles[p][0] != 0) continue;
            BrickBreakerGame.particles[p][0] = 1;
            BrickBreakerGame.particles[p][1] = x;
            BrickBreakerGame.particles[p][2] = y;
            BrickBreakerGame.particles[p][3] = 0;
            BrickBreakerGame.particles[p][4] = 1;
            break;
        }
    }

    /**
     * Loads images 0 to 14 and maps each frame n to image n. Brick, tile and bat sizes are read
     * from the loaded images, so loading must come first. It then resets score, level and lives
     * for a new game and loads the first map.
     */
    public static void loadAssets() {
        GameScreen.loadImage(0, "/art/game1/back.png");
        GameScreen.spriteFrames[0][0] = 0;
        GameScreen.spriteFrames[0][3] = 0;
        GameScreen.loadImage(1, "/art/game1/brick.png");
        GameScreen.spriteFrames[1][0] = 1;
        GameScreen.spriteFrames[1][3] = 0;
        GameScreen.loadImage(2, "/art/game1/brick2.png");
        GameScreen.spriteFrames[2][0] = 2;
        GameScreen.spriteFrames[2][3] = 0;
        GameScreen.loadImage(3, "/art/game1/brick3.png");
        GameScreen.spriteFrames[3][0] = 3;
        GameScreen.spriteFrames[3][3] = 0;
        GameScreen.loadImage(4, "/art/game1/brick4.png");
        GameScreen.spriteFrames[4][0] = 4;
        GameScreen.spriteFrames[4][3] = 0;
        GameScreen.loadImage(5, "/art/game1/brickbonus.png");
        GameScreen.spriteFrames[5][0] = 5;
        GameScreen.spriteFrames[5][3] = 0;
        GameScreen.loadImage(6, "/art/game1/bricklife.png");
        GameScreen.spriteFrames[6][0] = 6;
        GameScreen.spriteFrames[6][3] = 0;
        GameScreen.loadImage(7, "/art/game1/bat.png");
        GameScreen.spriteFrames[7][0] = 7;
        GameScreen.spriteFrames[7][3] = 0;
        GameScreen.loadImage(8, "/art/game1/ball.png");
        GameScreen.spriteFrames[8][0] = 8;
        GameScreen.spriteFrames[8][3] = 0;
        GameScreen.loadImage(9, "/art/game1/ball2.png");
        GameScreen.spriteFrames[9][0] = 9;
        GameScreen.spriteFrames[9][3] = 0;
        GameScreen.loadImage(10, "/art/game1/ast32.png");
        GameScreen.spriteFrames[10][0] = 10;
        GameScreen.spriteFrames[10][3] = 0;
        GameScreen.loadImage(11, "/art/game1/ast24.png");
        GameScreen.spriteFrames[11][0] = 11;
        GameScreen.spriteFrames[11][3] = 0;
        GameScreen.loadImage(12, "/art/game1/ast16.png");
        GameScreen.spriteFrames[12][0] = 12;
        GameScreen.spriteFrames[12][3] = 0;
        GameScreen.loadImage(13, "/art/game1/ast8.png");
        GameScreen.spriteFrames[13][0] = 13;
        GameScreen.spriteFrames[13][3] = 0;
        GameScreen.loadImage(14, "/art/game1/ast4.png");
        GameScreen.spriteFrames[14][0] = 14;
        GameScreen.spriteFrames[14][3] = 0;
        BrickBreakerGame.brickWidth = GameScreen.sprites[1].getWidth();
        BrickBreakerGame.brickHeight = GameScreen.sprites[1].getHeight();
        BrickBreakerGame.cellWidth = GameScreen.sprites[0].getWidth();
        BrickBreakerGame.cellHeight = GameScreen.sprites[0].getHeight();
        BrickBreakerGame.batX = GameScreen.gameWidth / 2 - GameScreen.sprites[7].getWidth() / 2;
        // The bat's centre sits at eight ninths of the screen height: height 180 with a
        // 6-pixel-high bat gives y 157.
        BrickBreakerGame.batY = GameScreen.gameHeight * 8 / 9 - GameScreen.sprites[7].getHeight() / 2;
        BrickBreakerGame.ballActive[0] = false;
        BrickBreakerGame.ballActive[1] = false;
        BrickBreakerGame.score = 0;
        BrickBreakerGame.level = 0;
        BrickBreakerGame.lives = 3;
        // 10 rows by 8 columns, matching every level map.
        BrickBreakerGame.gridRows = 10;
        BrickBreakerGame.gridCols = 8;
        BrickBreakerGame.batSpeed = 6;
        BrickBreakerGame.topMargin = 12;
        BrickBreakerGame.ballStartX = 52;
        BrickBreakerGame.loadLevel();
    }

    /**
     * Builds a level from tables indexed by level, capped at 9, so every level after the tenth
     * reuses the tenth's map and settings.
     */
    private static void loadLevel() {
        // Levels shown as 2, 4, 6 and so on use two balls.
        int[] ballCountForLevel = new int[]{1, 2, 1, 2, 1, 2, 1, 2, 1, 2};
        // Each map has 10 rows of 8 cells. A 1 places a brick with a random look (value 1 to 4); a
        // 0 leaves the cell empty.
        int[][][] levelMaps = new int[][][]{
            {{1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {0, 1, 1, 1, 1, 1, 1, 0}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 0, 0, 0, 0, 1, 1}, {1, 0, 0, 0, 0, 0, 0, 1}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}},
            {{1, 1, 0, 0, 0, 0, 1, 1}, {1, 1, 0, 0, 0, 0, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {0, 1, 0, 1, 1, 0, 1, 0}, {0, 0, 0, 1, 1, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}},
            {{1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {0, 1, 1, 1, 1, 1, 1, 0}, {0, 0, 1, 1, 1, 1, 0, 0}, {0, 0, 0, 1, 1, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}},
            {{1, 1, 0, 0, 0, 0, 1, 1}, {1, 1, 0, 0, 0, 0, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {0, 0, 1, 1, 1, 1, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}},
            {{1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 0, 0, 1, 1, 1}, {1, 1, 1, 0, 0, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 0, 1, 1, 0, 1, 1}, {1, 0, 0, 0, 0, 0, 0, 1}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}},
            {{1, 1, 0, 0, 0, 0, 1, 1}, {1, 1, 0, 0, 0, 0, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {0, 1, 1, 1, 1, 1, 1, 0}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 0, 1, 1, 0, 1, 1}, {1, 0, 0, 1, 1, 0, 0, 1}, {0, 0, 0, 0, 0, 0, 0, 0}},
            {{1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 0, 0, 0, 0, 1, 1}, {1, 1, 1, 0, 0, 1, 1, 1}, {0, 1, 1, 1, 1, 1, 1, 0}, {0, 0, 0, 0, 0, 0, 0, 0}},
            {{1, 1, 0, 0, 0, 0, 1, 1}, {1, 1, 0, 0, 0, 0, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {0, 1, 1, 1, 1, 0, 1, 0}, {0, 1, 1, 0, 1, 1, 1, 0}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 0, 1, 1}, {1, 0, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {0, 1, 1, 1, 1, 1, 1, 0}},
            {{1, 1, 1, 1, 1, 1, 1, 1}, {0, 1, 1, 1, 1, 1, 1, 0}, {1, 0, 1, 1, 1, 1, 0, 1}, {1, 1, 0, 1, 1, 0, 1, 1}, {1, 1, 1, 0, 0, 1, 1, 1}, {1, 1, 0, 1, 1, 0, 1, 1}, {1, 0, 1, 1, 1, 1, 0, 1}, {0, 1, 1, 1, 1, 1, 1, 0}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}},
            {{1, 1, 0, 0, 0, 0, 1, 1}, {1, 1, 0, 0, 0, 0, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 0, 0, 1, 1, 1}, {1, 0, 1, 1, 1, 1, 0, 1}, {1, 0, 1, 1, 1, 1, 0, 1}, {1, 1, 0, 1, 1, 0, 1, 1}, {1, 1, 1, 0, 0, 1, 1, 1}}};
        // Per level: ball 0's speed, the bonus cap and the bonus lifetime in frames.
        int[] ballSpeeds = new int[]{4, 5, 5, 6, 6, 7, 7, 8, 8, 9};
        int[] bonusCaps = new int[]{1, 2, 2, 2, 3, 3, 3, 3, 3, 4};
        int[] bonusIntervalMap = new int[]{80, 80, 70, 70, 60, 60, 60, 60, 40, 30};
        int lm = BrickBreakerGame.level;
        if (lm > 9) {
            lm = 9;
        }
        for (int i = 0; i < 5; ++i) {
            BrickBreakerGame.bonusSlots[i][0] = 0;
        }
        BrickBreakerGame.bonusInterval = bonusIntervalMap[lm];
        BrickBreakerGame.bonusThreshold = bonusCaps[lm];
        BrickBreakerGame.ballCount = ballCountForLevel[lm];
        BrickBreakerGame.activeBonuses = 0;
        // bricksLeft counts the map's bricks, and totalBricks keeps that count for the speed
        // stages in hitBrick.
        BrickBreakerGame.bricksLeft = 0;
        int r = 0;
        while (r < BrickBreakerGame.gridRows) {
            for (int c = 0; c < BrickBreakerGame.gridCols; ++c) {
                int f = levelMaps[lm][r][c];
                if (f == 1) {
                    int sprite = GameScreen.randomScaled(4) + 1;
                    BrickBreakerGame.brickGrid[r][c] = sprite;
                    ++BrickBreakerGame.bricksLeft;
                    continue;
                }
                BrickBreakerGame.brickGrid[r][c] = 0;
            }
            ++r;
        }
        BrickBreakerGame.totalBricks = BrickBreakerGame.bricksLeft;
        BrickBreakerGame.ballSpeed[0] = ballSpeeds[lm];
        // Ball 1 restarts at speed 4 and gets ball 0's speed minus one once it crosses lineY.
        BrickBreakerGame.ballSpeed[1] = 4;
        BrickBreakerGame.ballActive[0] = false;
        BrickBreakerGame.ballActive[1] = false;
        // Opens with the level-start message, so play begins when it ends and update then places
        // the balls.
        BrickBreakerGame.showMessage(0);
        int i2 = 0;
        while (i2 < 16) {
            BrickBreakerGame.fallingItems[i2][0] = 0;
            ++i2;
        }
        int p = 0;
        while (p < 8) {
            BrickBreakerGame.particles[p][0] = 0;
            ++p;
        }
        // Every level starts with one item of frame 12 drifting right from x -32 at three fifths
        // of the screen height; it splits when hit.
        BrickBreakerGame.fallingItems[0][0] = 1;
        BrickBreakerGame.fallingItems[0][5] = 0;
        BrickBreakerGame.fallingItems[0][4] = 12;
        BrickBreakerGame.fallingItems[0][3] = 1;
        BrickBreakerGame.fallingItems[0][1] = -32;
        BrickBreakerGame.fallingItems[0][2] = GameScreen.gameHeight * 3 / 5 - 6;
        BrickBreakerGame.speedStage = 0;
        // With 10-pixel bricks, lineY is 12 + 2 * 10 = 32.
        BrickBreakerGame.lineY = BrickBreakerGame.brickHeight * 2 + BrickBreakerGame.topMargin;
        // Re-centres the bat for the new level.
        BrickBreakerGame.batX = GameScreen.gameWidth / 2 - GameScreen.sprites[7].getWidth() / 2;
    }

    /**
     * Sets the message text and starts a 50-count timer. update freezes play while the timer runs,
     * then acts on gameState.
     */
    private static void showMessage(int state) {
        BrickBreakerGame.gameState = state;
        switch (state) {
            case 0: {
                GameScreen.textLines[0] = new StringBuffer("LEVEL ").append(BrickBreakerGame.level + 1).toString();
                GameScreen.textLines[1] = "";
                break;
            }
            case 1: {
                GameScreen.textLines[0] = "GAME OVER";
                GameScreen.textLines[1] = "";
                // Only a score above the stored best replaces it, and both best-score fields are
                // updated together.
                if (BrickBreakerGame.score > GameScreen.brickBreakerBest) {
                    GameScreen.textLines[1] = "NEW HIGH SCORE!";
                    GameScreen.textLines[2] = "";
                    GameScreen.brickBreakerBest = BrickBreakerGame.score;
                    GameScreen.highScore = BrickBreakerGame.score;
                    break;
                }
                break;
            }
            case 2: {
                GameScreen.textLines[0] = "LEVEL COMPLETE";
                GameScreen.textLines[1] = "PLUS 1 LIFE";
                GameScreen.textLines[2] = "";
                break;
            }
        }
        BrickBreakerGame.messageShown = true;
        BrickBreakerGame.messageTimer = 50;
    }
}
