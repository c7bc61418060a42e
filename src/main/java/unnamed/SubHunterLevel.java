/*
 * Runs a side-view game in which a surface ship throws depth charges at submarines in four lanes
 * and fires bullets at bombers overhead, while subs launch mines and torpedoes upward and bombers
 * drop bombs. All state lives in static fields and fixed-size int tables whose rows are pooled
 * objects, with column 0 marking a row active. init sets sizes, loads images and maps sprite
 * frames, then calls loadLevel, which loads the level parameters and spawn script and clears every
 * pool. update advances one tick through input, scripted spawning, movement and collisions, and
 * paint draws the same tables, so init must run before either.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SubHunterLevel {
	/**
	 * Sizes in pixels and speeds in pixels per tick; init assigns all of them before the first
	 * update, and loadLevel builds its level and script tables from the lane and speed values.
	 */
	private static int shipWidth;
	private static int shipHeight;
	private static int sub1Width;
	private static int sub1Height;
	private static int sub2Width;
	private static int sub2Height;
	private static int bomberWidth;
	private static int bomberHeight;
	private static int shipGap;
	private static int shipSpeed;
	private static int lane1Y;
	private static int lane2Y;
	private static int lane3Y;
	private static int lane4Y;
	private static int bomberLaneY;
	private static int speed1;
	private static int speed2;
	private static int speed3;
	private static int speed4;
	private static int depthChargeSpeed;
	private static int torpedoSpeed;
	private static int mineSpeed;
	private static int bulletSpeed;
	private static int bombSpeed;
	private static int energyBarY;
	private static int energyBarHeight;
	private static int scoreY;
	/**
	 * Depth charge rows: 0 active flag, 1 x, 2 y, 3 launch step (counts up along the throw path,
	 * then -1 while sinking), 4 side thrown from (0 left, 1 right).
	 */
	private static int[][] depthCharges = new int[6][5];
	/**
	 * Bomber rows: 0 active, 1 x, 2 y, 3 heading (1 moves right, 0 left), 4 ticks since last bomb,
	 * 5 set to 1 once shot, after which it falls instead of flying level.
	 */
	private static int[][] bombers = new int[4][7];
	/**
	 * Bullet rows: 0 active, 1 x, 2 y, 3 x step, 4 y step; fireBullets sets the steps and update
	 * adds them to the position each tick.
	 */
	private static int[][] bullets = new int[8][5];
	/**
	 * Bomb rows: 0 active, 1 x, 2 y, 3 explosion ticks left (0 while falling), 4 explosion sprite
	 * frame, 5 explosion center x.
	 */
	private static int[][] bombs = new int[4][6];

	private static int shipX;
	private static int shipBottom;
	private static int skyTileWidth;
	private static int waterY;
	private static int waterTileWidth;
	/**
	 * Submarine rows: 0 active, 1 x, 2 y (a lane value), 3 heading, 4 ticks since last shot, 5 hit
	 * flag, 6 sinking animation frame 0 to 5, 7 type 2 or 3, 8 and 9 hit box width and height.
	 */
	private static int[][] subs = new int[20][10];
	/**
	 * Shot rows: 0 active, 1 x, 2 y, 3 kind (0 mine, 1 torpedo), 5 explosion ticks left, 6
	 * explosion sprite frame, 7 explosion x.
	 */
	private static int[][] torpedoes = new int[6][8]; // mines and torpedoes
	private static int score;
	private static int level;
	private static int subsDestroyed;
	private static int bombersDestroyed;
	private static int levelSubs;
	private static int levelBombers;
	private static int fireDelay;
	private static int lane1Speed;
	private static int lane2Speed;
	private static int lane3Speed;
	private static int lane4Speed;
	private static int bomberSpeed;
	/**
	 * 0 while afloat, 1 to 5 while sinking, 6 once sunk; paint draws sprite 2 + shipFrame and
	 * stops drawing the ship at 6.
	 */
	private static int shipFrame;
	private static boolean sinking;
	private static int sinkTimer;
	private static int spawnTimer;
	private static int levelsStarted;
	/**
	 * Starts at 25 and drops 3 per hit; paint draws 2 pixels per unit, so full energy fills a
	 * 50-pixel bar.
	 */
	private static int energy;
	private static boolean showingMessage;
	private static int messageTimer;
	/**
	 * Flat copy of the current level's spawn script, read four values at a time from spawnIndex.
	 */
	private static int[] spawnScript = new int[120];
	private static int spawnIndex;
	private static final String[] MENU_ITEMS = {"PLAY MODERN", "PLAY RETRO", "HELP", "MAIN MENU"};

	public static void initMenu() {
		// Points the shared menu at this game's items and shows this game's stored best score.
		GameEngine.menuItems = MENU_ITEMS;
		GameEngine.menuItemCount = 4;
		GameEngine.title = "SUB HUNTER";
		GameEngine.textLines[0] = "";
		showingMessage = false;
		GameEngine.highScore = GameEngine.subHunterBest;
	}

	public static void unloadImages() {
		// Slots 0 to 12 are exactly the images init loads.
		for (int i = 0; i < 13; i++) {
			GameEngine.sprites[i] = null;
		}
	}

	/** Updates one game loop tick. */
	public static int update() {
		int i;
		// Returns -2 when select pauses, -1 on the tick the game-over message expires, otherwise
		// 0; while paused or showing a message nothing in the world moves.
		if (GameEngine.paused) {
			return 0;
		} else if (showingMessage) {
			messageTimer--;
			if (messageTimer < 0) {
				showingMessage = false;
				// Frame 6 means the ship has sunk, so the message that just expired was game over
				// rather than a level banner.
				if (shipFrame == 6) {
					return -1;
				}
			}
			return 0;
		} else if (GameEngine.pressedAction() == GameEngine.actionSelect) {
			GameEngine.paused = true;
			return -2;
		} else if (sinking) {
			// While sinking the player has no control, but spawning, enemies and shots below keep
			// running; every 3 ticks the ship advances one frame, and frame 6 raises the game-over
			// message.
			sinkTimer--;
			if (sinkTimer <= 0) {
				sinkTimer = 3;
				shipFrame++;
				if (shipFrame == 6) {
					showMessage(1);
					GameEngine.playSound(1);
					return 0;
				}
			}
		} else {
			// Movement is clamped so the ship stays fully on screen between x 0 and gameWidth -
			// shipWidth.
			if (GameEngine.pressedMenuAction() == GameEngine.actionRight) {
				shipX += shipSpeed;
				if (shipX > GameEngine.gameWidth - shipWidth) {
					shipX = GameEngine.gameWidth - shipWidth;
				}
			}
			if (GameEngine.pressedMenuAction() == GameEngine.actionLeft) {
				shipX -= shipSpeed;
				if (shipX < 0) {
					shipX = 0;
				}
			}
			// Keys 7 and 9 throw depth charges off the left and right sides; keys 1 and 3 fire
			// bullets up-left and up-right.
			if (GameEngine.pressedAction() == GameEngine.actionKey7) {
				dropDepthCharge(0);
			}
			if (GameEngine.pressedAction() == GameEngine.actionKey9) {
				dropDepthCharge(1);
			}
			if (GameEngine.pressedAction() == GameEngine.actionKey1) {
				fireBullets(0);
			}
			if (GameEngine.pressedAction() == GameEngine.actionKey3) {
				fireBullets(1);
			}
		}
		// The level advances only when kills exceed the target, so level 1 with 5 subs and 0
		// bombers needs a sixth kill; loadLevel then resets every pool and shows the next banner.
		if (subsDestroyed + bombersDestroyed > levelSubs + levelBombers) {
			level++;
			GameEngine.playSound(2);
			loadLevel();
		} else {
			// A -1 delay marks the script's end; wrapping to 0 here, with spawnTimer already at or
			// below zero, spawns the first entry on this tick without waiting for its delay.
			if (spawnScript[spawnIndex] == -1) {
				spawnIndex = 0;
			}
			spawnTimer--;
			if (spawnTimer <= 0) {
				// Entry layout is delay, y, direction, type; type 1 spawns a bomber and any other
				// type a sub.
				if (spawnScript[spawnIndex + 3] == 1) {
					int y = spawnScript[spawnIndex + 1];
					int dir = spawnScript[spawnIndex + 2];
					// add new bomber
					for (i = 0; i < 4; i++) {
						if (bombers[i][0] != 0) {
							continue; // next i
						}
						bombers[i][0] = 1;
						if (dir == 1) {
							// Bombers start just off the edge they fly in from: x -bomberWidth
							// heading right, gameWidth + bomberWidth heading left.
							bombers[i][1] = -bomberWidth;
						} else {
							bombers[i][1] = GameEngine.gameWidth + bomberWidth;
						}
						bombers[i][2] = y;
						bombers[i][3] = dir;
						break; // end loop
					}
					// With all four bomber slots busy the same entry is retried after 10 ticks
					// instead of being skipped.
					if (i == 4) { // no bombers available
						spawnTimer = 10;
					} else { // bomber added
						spawnIndex += 4;
						// The next entry's delay is doubled into ticks, so 50 waits 100 ticks; on
						// a -1 end marker this gives -2, which triggers the wrap on the next tick.
						spawnTimer = spawnScript[spawnIndex] << 1;
					}
				} else {
					int y = spawnScript[spawnIndex + 1];
					int dir = spawnScript[spawnIndex + 2];
					int type = spawnScript[spawnIndex + 3];
					// add new sub
					int slot;
					for (slot = 0; slot < 20; slot++) {
						if (subs[slot][0] != 0) {
							continue; // next iteration
						}
						// match the direction of a sub already on the same track
						for (int k = 0; k < 20; k++) {
							// A new sub on a lane that already holds an active sub takes the
							// heading of the first such sub found, so subs sharing a lane travel
							// the same way.
							if (subs[k][0] != 0) {
								if (subs[k][2] == y && subs[k][3] != dir) {
									dir ^= 1;
									break; // end loop
								}
							}
						}
						subs[slot][0] = 1;
						subs[slot][7] = type;
						if (dir == 1) {
							// Start x is off the entry edge, using the larger sub width for both
							// types.
							subs[slot][1] = -sub2Width;
						} else {
							subs[slot][1] = GameEngine.gameWidth + sub2Width;
						}
						subs[slot][2] = y;
						subs[slot][3] = dir;
						subs[slot][6] = 0;
						// Hit box size follows the type, matching the frame sizes init maps for
						// each sub sheet.
						if (type == 2) {
							subs[slot][8] = sub1Width;
							subs[slot][9] = sub1Height;
						} else if (type == 3) {
							subs[slot][8] = sub2Width;
							subs[slot][9] = sub2Height;
						}
						break; // end loop
					}
					// A full sub pool retries the entry after 10 ticks, as for bombers.
					if (slot == 20) { // no subs available
						spawnTimer = 10;
					} else { // sub added
						spawnIndex += 4;
						spawnTimer = spawnScript[spawnIndex] << 1;
					}
				}
			}
		}
		for (i = 0; i < 20; i++) {
			if (subs[i][0] != 1) {
				continue; // next sub
			}

			// A hit sub stops moving and firing and steps its animation frame each tick; on the
			// fifth tick it is freed and scores 100.
			if (subs[i][5] == 1) {
				subs[i][6]++;
				if (subs[i][6] >= 5) {
					subs[i][5] = 0;
					subs[i][0] = 0;
					score += 100;
					subsDestroyed++;
				}
			} else {
				subs[i][4]++;
				// A sub fires once its counter exceeds fireDelay, so with fireDelay 60 it shoots
				// every 61 ticks; the counter resets even when no shot slot is free and the shot
				// is lost.
				if (subs[i][4] > fireDelay) {
					subs[i][4] = 0;
					// The shot leaves a quarter width in from the left edge, or a quarter in from
					// the right when heading right: a 27-wide sub at x 50 fires from 56 or 71.
					int shotX = subs[i][1] + subs[i][8] / 4;
					if (subs[i][3] == 1) {
						shotX = subs[i][1] + subs[i][8] - subs[i][8] / 4;
					}
					int shotType = 0;
					if (subs[i][7] == 3) {
						shotType = 1;
					}
					// The shot starts 4 pixels below the sub's top edge.
					int shotY = subs[i][2] + 4;
					for (int v = 0; v < 6; v++) {
						if (torpedoes[v][0] == 0) {
							torpedoes[v][3] = shotType;
							torpedoes[v][0] = 1;
							torpedoes[v][1] = shotX;
							torpedoes[v][2] = shotY;
							torpedoes[v][5] = 0;
							break; // end loop
						}
					}
				}
				int speed;
				// Speed comes from the sub's lane; any y not matching lanes 1 to 3 uses the lane 4
				// speed.
				if (subs[i][2] == lane1Y) {
					speed = lane1Speed;
				} else if (subs[i][2] == lane2Y) {
					speed = lane2Speed;
				} else if (subs[i][2] == lane3Y) {
					speed = lane3Speed;
				} else {
					speed = lane4Speed;
				}
				if (subs[i][3] == 1) {
					subs[i][1] += speed;
				} else {
					subs[i][1] -= speed;
				}

				// A sub is freed once fully past the far edge for its heading, without scoring.
				if (subs[i][1] > GameEngine.gameWidth && subs[i][3] == 1
						|| subs[i][1] < 0 - sub2Width && subs[i][3] == 0) {
					subs[i][0] = 0;
				}
			}
		}
		// x/y steps of a depth charge being thrown off the ship
		int[] launchPath = {3, -5, 3, -5, 3, -4, 3, -3, 2, -2, 2, -1, 1, 0, 2, 1, 2, 2, 1, 3, -1, -1};
		// All depth charges share one sprite, so box A's size is set once and only its position
		// changes per charge.
		GameEngine.hitBoxA[1] = GameEngine.sprites[5].getWidth();
		GameEngine.hitBoxA[3] = GameEngine.sprites[5].getHeight();
		for (i = 0; i < 6; i++) {
			if (depthCharges[i][0] != 1) {
				continue; // depth charge not active
			} else if (depthCharges[i][3] == -1) {
				depthCharges[i][2] += depthChargeSpeed;
				if (depthCharges[i][2] > GameEngine.gameHeight) {
					// remove depth charge if out of bounds
					depthCharges[i][0] = 0;
					continue; // next depth charge
				}

				// check for sub hits
				GameEngine.hitBoxA[0] = depthCharges[i][1];
				GameEngine.hitBoxA[2] = depthCharges[i][2];
				// Only subs not already hit are tested, and a charge hits at most one sub before
				// it is freed.
				for (int k = 0; k < 20; k++) {
					if (subs[k][0] != 0 && subs[k][5] != 1) {
						GameEngine.hitBoxB[0] = subs[k][1];
						GameEngine.hitBoxB[2] = subs[k][2];
						GameEngine.hitBoxB[1] = subs[k][8];
						GameEngine.hitBoxB[3] = subs[k][9];
						if (GameEngine.boxesOverlap()) {
							GameEngine.playSound(8);
							depthCharges[i][0] = 0;
							subs[k][5] = 1;
							subs[k][6] = 0;
							break; // end loop
						}
					}
				}
			} else {
				// The step is incremented before use, so pair 0 of launchPath is never read; pairs
				// 1 to 9 move the charge 19 pixels outward and 9 up in total, and pair 10 is the
				// (-1, -1) marker that switches it to sinking.
				depthCharges[i][3]++;
				int step = depthCharges[i][3] << 1;
				int dx = launchPath[step];

				int dy = launchPath[step + 1];
				if (dx == -1) {
					depthCharges[i][3] = -1;
					continue; // next depth charge
				} else {
					// The path is written for a throw to the right; a charge from the left side
					// mirrors it by negating dx.
					if (depthCharges[i][4] == 0) {
						dx = -dx;
					}
					depthCharges[i][1] += dx;
					depthCharges[i][2] += dy;
					continue; // next depth charge
				}
			}
		}
		for (i = 0; i < 6; i++) {
			if (torpedoes[i][0] != 1) {
				continue; // torp not active
			}
			int speed = mineSpeed;
			if (torpedoes[i][3] == 1) {
				speed = torpedoSpeed;
			}
			// A positive column 5 is the explosion countdown; the shot stays active so paint keeps
			// drawing its explosion until the count reaches 0.
			if (torpedoes[i][5] > 0) {
				torpedoes[i][5]--;
				if (torpedoes[i][5] <= 0) {
					torpedoes[i][0] = 0;
				}
				continue; // next torpedo
			} else {
				torpedoes[i][2] -= speed;
				// Shots rise until they reach the waterline; only then is the ship tested, and
				// only horizontally, by whether either edge of the shot lies within the ship's
				// span.
				if (torpedoes[i][2] <= waterY) {
					int left = shipX;
					int right = shipX + shipWidth;
					int shotLeft = torpedoes[i][1];
					int shotRight = shotLeft + GameEngine.sprites[6].getWidth();
					if (torpedoes[i][3] == 1) {
						shotRight = shotLeft + GameEngine.sprites[8].getWidth();
					}
					// Frame 35 is the water splash and 34 the ship-hit explosion; either plays for
					// 4 ticks at the shot's x.
					int effect = 35;
					// check collision
					if ((shotLeft >= left && shotLeft <= right) || (shotRight >= left && shotRight <= right)) {
						effect = 34;
						damageShip(3);
					}
					torpedoes[i][5] = 4;
					torpedoes[i][6] = effect;
					torpedoes[i][7] = shotLeft;
				}
			}
		}
		for (i = 0; i < 4; i++) {
			if (bombers[i][0] == 1) {
				// A shot bomber keeps drifting along its heading while falling 2 pixels a tick;
				// from bomberLaneY 24 it reaches 32 in 4 ticks, then scores 150 and is freed.
				if (bombers[i][5] == 1) {
					if (bombers[i][3] == 1) {
						bombers[i][1] += bomberSpeed;
					} else {
						bombers[i][1] -= bomberSpeed;
					}
					bombers[i][2] += 2;
					if (bombers[i][2] < bomberLaneY + 8) {
						continue; // next bomber
					} else {
						score += 150;
						bombers[i][0] = 0;
						bombersDestroyed++;
						bombers[i][5] = 0;
					}
				} else {
					bombers[i][4]++;
					// Bombs drop from the bomber's bottom center on the same fireDelay cadence as
					// sub shots; with all four bomb slots busy the bomb is lost.
					if (bombers[i][4] > fireDelay) {
						bombers[i][4] = 0;
						int bombX = bombers[i][1] + bomberWidth / 2;
						int bombY = bombers[i][2] + bomberHeight;
						// add new bomb
						for (int j = 0; j < 4; j++) {
							if (bombs[j][0] != 0) {
								continue; // next bomb
							}
							bombs[j][0] = 1;
							bombs[j][1] = bombX;
							bombs[j][2] = bombY;
							bombs[j][3] = 0;
							break; // end loop
						}
					}
					if (bombers[i][3] == 1) {
						bombers[i][1] += bomberSpeed;
					} else {
						bombers[i][1] -= bomberSpeed;
					}
					// Unhit bombers leave once past the far edge without scoring.
					if (bombers[i][1] > GameEngine.gameWidth && bombers[i][3] == 1
							|| bombers[i][1] < 0 - bomberWidth && bombers[i][3] == 0) {
						bombers[i][0] = 0;
					}
				}
			}
		}
		// Box A takes the bullet sprite size and box B the bomber size once; each bullet and
		// bomber then only supplies its position.
		GameEngine.hitBoxA[1] = GameEngine.sprites[11].getWidth();
		GameEngine.hitBoxA[3] = GameEngine.sprites[11].getHeight();
		GameEngine.hitBoxB[1] = bomberWidth;
		GameEngine.hitBoxB[3] = bomberHeight;
		for (i = 0; i < 8; i++) {
			if (bullets[i][0] == 1) {
				// Bullets move diagonally by their stored steps, 4 across and 4 up per tick at
				// bulletSpeed 4.
				bullets[i][1] += bullets[i][3];
				bullets[i][2] += bullets[i][4];

				// update hitbox and check for out of bounds
				GameEngine.hitBoxA[0] = bullets[i][1];
				GameEngine.hitBoxA[2] = bullets[i][2];
				// A bullet is dropped past the top, left or right edge; it cannot reach the bottom
				// because its y step is negative.
				if (bullets[i][2] < 0 || bullets[i][1] < 0 || bullets[i][1] > GameEngine.gameWidth) {
					bullets[i][0] = 0;
					continue; // next bullet
				} else { // check collision with bombers
					// The loop does not stop after a hit, so one bullet can mark every bomber it
					// overlaps on the same tick.
					for (int k = 0; k < 4; k++) {
						if (bombers[k][0] != 0 && bombers[k][5] != 1) {
							GameEngine.hitBoxB[0] = bombers[k][1];
							GameEngine.hitBoxB[2] = bombers[k][2];
							if (GameEngine.boxesOverlap()) {
								GameEngine.playSound(8);
								bullets[i][0] = 0;
								bombers[k][5] = 1;
							}
						}
					}
				}
			}
		}
		// Box B is the ship, whose top is shipBottom - shipHeight; box A takes the bomb sprite
		// size and each bomb's position.
		GameEngine.hitBoxA[1] = GameEngine.sprites[12].getWidth();
		GameEngine.hitBoxA[3] = GameEngine.sprites[12].getHeight();
		GameEngine.hitBoxB[0] = shipX;
		GameEngine.hitBoxB[2] = shipBottom - shipHeight;
		GameEngine.hitBoxB[1] = shipWidth;
		GameEngine.hitBoxB[3] = shipHeight;
		for (i = 0; i < 4; i++) {
			if (bombs[i][0] == 1) {
				// A positive column 3 is the explosion countdown, after which the bomb slot is
				// freed.
				if (bombs[i][3] > 0) {
					bombs[i][3]--;
					if (bombs[i][3] == 0) {
						bombs[i][0] = 0;
					}
					continue; // next bomb
				} else {
					bombs[i][2] += bombSpeed;
					int effect = -1;
					GameEngine.hitBoxA[0] = bombs[i][1];
					GameEngine.hitBoxA[2] = bombs[i][2];
					// A bomb overlapping the ship explodes on it; otherwise it splashes once its
					// bottom passes waterY, and keeps falling while neither happens.
					if (GameEngine.boxesOverlap()) {
						effect = 34;
						damageShip(3);
					} else {
						if (GameEngine.hitBoxA[2] + GameEngine.hitBoxA[3] > waterY) {
							effect = 35;
						}
					}
					// bomb hit, add explosion animation
					if (effect != -1) {
						bombs[i][3] = 4;
						bombs[i][4] = effect;
						// Column 5 stores the bomb's center x, for paint's HCENTER anchor.
						bombs[i][5] = GameEngine.hitBoxA[0] + GameEngine.hitBoxA[1] / 2;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Draws back to front: sky and water tiles, ship, subs, depth charges, shots, bombers,
	 * bullets, bombs, then the energy bar, score and any message on top.
	 */
	public static void paint(Graphics graphics) {
		int i;
		int skyX = 0;
		int waterX = 0;
		boolean done = false;
		// add sky and ocean tiles until they reach edge of screen
		while (!done) {
			GameEngine.drawSprite(graphics, 0, skyX, 0, Graphics.TOP | Graphics.LEFT);
			GameEngine.drawSprite(graphics, 1, waterX, waterY, Graphics.TOP | Graphics.LEFT);
			skyX += skyTileWidth;
			waterX += waterTileWidth;
			if (skyX > GameEngine.gameWidth && waterX > GameEngine.gameWidth) {
				done = true;
			}
		}
		if (shipFrame < 6) {
			GameEngine.drawSprite(graphics, 2 + shipFrame, shipX, shipBottom - shipHeight, Graphics.TOP | Graphics.LEFT);
		}
		int frame = 0;
		// add submarine animation
		for (int j = 0; j < 20; j++) {
			// Sub frames: type 2 uses 8 heading left and 14 heading right, type 3 uses 20 and 26,
			// plus column 6, which stays 0 until hit and then counts through the sinking frames.
			if (subs[j][0] == 1) {
				if (subs[j][7] == 2) {
					frame = 8;
					if (subs[j][3] == 1) {
						frame = 14;
					}
				} else if (subs[j][7] == 3) {
					frame = 20;
					if (subs[j][3] == 1) {
						frame = 26;
					}
				}
				frame += subs[j][6];
				GameEngine.drawSprite(graphics, frame, subs[j][1], subs[j][2], Graphics.TOP | Graphics.LEFT);
			}
		}
		for (i = 0; i < 6; i++) {
			if (depthCharges[i][0] == 1) {
				GameEngine.drawSprite(graphics, 32, depthCharges[i][1], depthCharges[i][2], Graphics.TOP | Graphics.LEFT);
			}
		}
		for (i = 0; i < 6; i++) {
			if (torpedoes[i][0] == 1) {
				// An exploding shot draws its explosion frame with its bottom on the waterline at
				// the stored x.
				if (torpedoes[i][5] > 0) {
					GameEngine.drawSprite(graphics, torpedoes[i][6], torpedoes[i][7], waterY, Graphics.BOTTOM | Graphics.LEFT);
				} else if (torpedoes[i][3] == 0) {
					GameEngine.drawSprite(graphics, 33, torpedoes[i][1], torpedoes[i][2], Graphics.TOP | Graphics.LEFT);
				} else {
					GameEngine.drawSprite(graphics, 36, torpedoes[i][1], torpedoes[i][2], Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		for (i = 0; i < 4; i++) {
			if (bombers[i][0] == 1) {
				// Bomber frames are 37 heading left and 39 heading right, each followed by its hit
				// frame.
				int frm = 39;
				if (bombers[i][3] == 0) {
					frm = 37;
				}
				if (bombers[i][5] == 1) {
					frm = frm + 1;
				}
				GameEngine.drawSprite(graphics, frm, bombers[i][1], bombers[i][2], Graphics.TOP | Graphics.LEFT);
			}
		}
		for (i = 0; i < 8; i++) {
			if (bullets[i][0] == 1) {
				GameEngine.drawSprite(graphics, 41, bullets[i][1], bullets[i][2], Graphics.TOP | Graphics.LEFT);
			}
		}
		for (i = 0; i < 4; i++) {
			// draw bomb animation
			if (bombs[i][0] == 1) {
				// An exploding bomb is centered on its stored x with its bottom on the waterline.
				if (bombs[i][3] > 0) {
					// add center of bomb
					GameEngine.drawSprite(graphics, bombs[i][4], bombs[i][5], waterY, Graphics.BOTTOM | Graphics.HCENTER);
				} else {
					GameEngine.drawSprite(graphics, 42, bombs[i][1], bombs[i][2], Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		// energy bar
		int barX = (GameEngine.gameWidth << 1) / 3 - 25;
		// The bar is placed around two thirds of the width: at width 176, barX is 352 / 3 - 25 =
		// 92; the black frame is one pixel larger on each side than the 50-pixel full bar.
		graphics.setColor(0);
		graphics.fillRect(barX - 1, energyBarY - 1, 52, energyBarHeight + 2);
		int barWidth = 2 * energy;
		graphics.setColor(0xffff00);
		graphics.fillRect(barX, energyBarY, barWidth, energyBarHeight);

		// The score is right-aligned at one third of the width.
		int scoreX = GameEngine.gameWidth / 3;
		GameEngine.setFont(GameEngine.smallFont);
		GameEngine.drawText(graphics, " " + score, scoreX, scoreY, Graphics.BOTTOM | Graphics.RIGHT);
		if (showingMessage) {
			// draws level and game over text
			GameEngine.drawTextLines(graphics);
		}
	}

	/**
	 * Uses the first free slot of six; with all busy the key press does nothing. Column 3 = 0
	 * starts the throw path that update plays back.
	 */
	private static void dropDepthCharge(int dir) {
		int i;
		for (i = 0; i < 6; i++) {
			if (depthCharges[i][0] == 0) { // not active
				depthCharges[i][0] = 1;
				depthCharges[i][3] = 0;
				if (dir == 0) {
					depthCharges[i][1] = shipX + 4;
					depthCharges[i][4] = 0;
				} else {
					depthCharges[i][1] = shipX + shipWidth - 4;
					depthCharges[i][4] = 1;
				}
				depthCharges[i][2] = shipBottom - 10;
				break;
			}
		}
	}

	/**
	 * Uses the first free slot of eight, starting a third of the ship width in from the chosen
	 * side at mid height, with equal x and y speeds for a 45 degree rise.
	 */
	private static void fireBullets(int dir) {
		for (int i = 0; i < 8; i++) {
			if (bullets[i][0] == 0) {
				bullets[i][0] = 1;
				if (dir == 0) {
					bullets[i][1] = shipX + shipWidth / 3;
					bullets[i][3] = -bulletSpeed;
				} else {
					bullets[i][1] = shipX + shipWidth - shipWidth / 3;
					bullets[i][3] = bulletSpeed;
				}
				bullets[i][2] = shipBottom - shipHeight / 2;
				bullets[i][4] = -bulletSpeed;
				break;
			}
		}
	}

	private static void damageShip(int amount) {
		// Each hit removes 3 energy, so 25 lasts 8 hits down to 1 and the ninth sinks the ship;
		// clamping to 0 keeps the bar width non-negative.
		energy -= 3;
		GameEngine.playSound(7);
		if (energy <= 0) {
			sinking = true;
			// Sinking starts at frame 1, and update steps it every sinkTimer ticks toward frame 6.
			shipFrame = 1;
			sinkTimer = 3;
			energy = 0;
			GameEngine.playSound(8);
		}
	}

	/**
	 * Must run before update or paint: it sets sizes, loads images into slots 0 to 12, maps sprite
	 * frames onto them, resets score, level and energy, and starts level 1 via loadLevel. Style 0
	 * picks one art set for ship, subs, bomber and torpedo; any other value picks the alternate
	 * set.
	 */
	public static void init(int style) {
		System.out.println(" game 2 game init");
		shipWidth = 36;
		shipHeight = 18;
		sub1Width = 27;
		sub1Height = 17;
		sub2Width = 36;
		sub2Height = 17;
		bomberWidth = 29;
		bomberHeight = 11;
		shipGap = 4;
		shipSpeed = 3;
		lane1Y = 82;
		lane2Y = 94;
		lane3Y = 106;
		lane4Y = 124;
		bomberLaneY = 24;
		speed1 = 1;
		speed2 = 2;
		speed3 = 3;
		speed4 = 4;
		depthChargeSpeed = 1;
		torpedoSpeed = 2;
		mineSpeed = 1;
		bulletSpeed = 4;
		bombSpeed = 2;
		energyBarY = 6;
		energyBarHeight = 8;
		scoreY = 12;
		GameEngine.loadImage(0, "/art/game2/tilesky.png");
		GameEngine.spriteFrames[0][0] = 0; // image
		GameEngine.spriteFrames[0][3] = 0;
		GameEngine.loadImage(1, "/art/game2/tilewater.png");
		GameEngine.spriteFrames[1][0] = 1; // image
		GameEngine.spriteFrames[1][3] = 0;
		if (style == 0) {
			GameEngine.loadImage(2, "/art/game2/ship.png");
		} else {
			GameEngine.loadImage(2, "/art/game2/rship.png");
		}
		// The ship sheet holds six frames stacked vertically, frame i at y = i * shipHeight,
		// mapped to sprite frames 2 to 7.
		for (int i = 0; i < 6; i++) {
			GameEngine.spriteFrames[i + 2][0] = 2; // image
			GameEngine.spriteFrames[i + 2][1] = 0; // x
			GameEngine.spriteFrames[i + 2][2] = i * shipHeight; // y
			GameEngine.spriteFrames[i + 2][3] = shipWidth; // width
			GameEngine.spriteFrames[i + 2][4] = shipHeight; // height
		}
		if (style == 0) {
			GameEngine.loadImage(3, "/art/game2/sub1.png");
		} else {
			GameEngine.loadImage(3, "/art/game2/rsub1.png");
		}
		// heading left
		for (int i = 0; i < 6; i++) {
			// Each sub sheet has two columns of six stacked frames: the left column heading left,
			// the right column at x = width heading right.
			GameEngine.spriteFrames[i + 8][0] = 3; // image
			GameEngine.spriteFrames[i + 8][1] = 0; // x
			GameEngine.spriteFrames[i + 8][2] = i * sub1Height; // y
			GameEngine.spriteFrames[i + 8][3] = sub1Width; // width
			GameEngine.spriteFrames[i + 8][4] = sub1Height; // height
		}
		// heading right
		for (int i = 0; i < 6; i++) {
			GameEngine.spriteFrames[i + 14][0] = 3; // image
			GameEngine.spriteFrames[i + 14][1] = sub1Width; // x
			GameEngine.spriteFrames[i + 14][2] = i * sub1Height; // y
			GameEngine.spriteFrames[i + 14][3] = sub1Width; // width
			GameEngine.spriteFrames[i + 14][4] = sub1Height; // height
		}
		if (style == 0) {
			GameEngine.loadImage(4, "/art/game2/sub2.png");
		} else {
			GameEngine.loadImage(4, "/art/game2/rsub2.png");
		}
		// heading left
		for (int i = 0; i < 6; i++) {
			GameEngine.spriteFrames[i + 20][0] = 4; // image
			GameEngine.spriteFrames[i + 20][1] = 0; // x
			GameEngine.spriteFrames[i + 20][2] = i * sub2Height; // y
			GameEngine.spriteFrames[i + 20][3] = sub2Width; // width
			GameEngine.spriteFrames[i + 20][4] = sub2Height; // height
		}
		// heading right
		for (int i = 0; i < 6; i++) {
			GameEngine.spriteFrames[i + 26][0] = 4; // image
			GameEngine.spriteFrames[i + 26][1] = sub2Width; // x
			GameEngine.spriteFrames[i + 26][2] = i * sub2Height; // y
			GameEngine.spriteFrames[i + 26][3] = sub2Width; // width
			GameEngine.spriteFrames[i + 26][4] = sub2Height; // height
		}
		if (style == 0) {
			GameEngine.loadImage(10, "/art/game2/bomber.png");
		} else {
			GameEngine.loadImage(10, "/art/game2/rbomber.png");
		}
		for (int i = 0; i < 4; i++) {
			GameEngine.spriteFrames[i + 37][0] = 10; // image
			GameEngine.spriteFrames[i + 37][1] = 0; // x
			GameEngine.spriteFrames[i + 37][2] = i * bomberHeight; // y
			GameEngine.spriteFrames[i + 37][3] = bomberWidth; // width
			GameEngine.spriteFrames[i + 37][4] = bomberHeight; // height
		}
		GameEngine.loadImage(5, "/art/game2/dc.png");
		GameEngine.spriteFrames[32][0] = 5; // image
		GameEngine.spriteFrames[32][3] = 0;
		GameEngine.loadImage(6, "/art/game2/mine.png");
		GameEngine.spriteFrames[33][0] = 6; // image
		GameEngine.spriteFrames[33][3] = 0;
		if (style == 0) {
			GameEngine.loadImage(8, "/art/game2/torp.png");
		} else {
			GameEngine.loadImage(8, "/art/game2/rtorp.png");
		}
		GameEngine.spriteFrames[36][0] = 8; // image
		GameEngine.spriteFrames[36][3] = 0;
		GameEngine.loadImage(7, "/art/game2/hitship.png");
		GameEngine.spriteFrames[34][0] = 7; // image
		GameEngine.spriteFrames[34][3] = 0;
		GameEngine.loadImage(9, "/art/game2/hitwater.png");
		GameEngine.spriteFrames[35][0] = 9; // image
		GameEngine.spriteFrames[35][3] = 0;
		GameEngine.loadImage(11, "/art/game2/bullet.png");
		GameEngine.spriteFrames[41][0] = 11; // image
		GameEngine.spriteFrames[41][3] = 0;
		GameEngine.loadImage(12, "/art/game2/bomb.png");
		GameEngine.spriteFrames[42][0] = 12; // image
		GameEngine.spriteFrames[42][3] = 0;

		// The sky tile's height is the waterline, and adding shipGap puts the ship's bottom 4
		// pixels below it.
		shipBottom = GameEngine.sprites[0].getHeight() + shipGap;
		// The ship starts horizontally centered.
		shipX = GameEngine.gameWidth / 2 - GameEngine.sprites[2].getWidth() / 2;

		skyTileWidth = GameEngine.sprites[0].getWidth();
		waterY = GameEngine.sprites[0].getHeight();
		waterTileWidth = GameEngine.sprites[1].getWidth();

		score = 0;
		level = 0;
		subsDestroyed = 0;
		energy = 25;

		loadLevel();
	}

	private static void loadLevel() {
		// subs, bombers, fire delay, lane 1-4 speeds, bomber speed
		int[][] levels = {{5, 0, 60, speed1, speed1, speed1, speed1, speed1},
					 {10, 6, 50, speed1, speed2, speed1, speed1, speed3},
					 {14, 6, 40, speed2, speed2, speed1, speed1, speed3},
					 {18, 0, 30, speed3, speed1, speed2, speed1, speed3},
					 {24, 12, 20, speed3, speed1, speed3, speed1, speed4},
					 {28, 12, 14, speed3, speed2, speed3, speed1, speed4},
					 {34, 18, 10, speed3, speed2, speed3, speed1, speed4},
					 {50, 26, 6, speed3, speed2, speed3, speed1, speed4},
		};
		// spawn entries: delay, y, direction, type (1 = bomber, 2/3 = sub); -1 restarts the script
		int[][] scripts = {
				{20, lane1Y, 1, 2, 50, lane1Y, 1, 2, 50, lane2Y, 0, 2, 50, lane2Y, 0, 2,
							50, lane3Y, 1, 3, 50, lane3Y, 1, 3, 50, lane4Y, 0, 3, 50, lane4Y, 0, 3,
							-1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0,
							-1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0,
							-1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0,
							-1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0
				},
				{8, bomberLaneY, 0, 1, 20, bomberLaneY, 0, 1, 2, lane1Y, 1, 2, 50, lane1Y, 1, 2,
							50, lane1Y, 1, 2, 8, bomberLaneY, 1, 1, 20, bomberLaneY, 1, 1, 2, lane2Y, 0, 2,
							50, lane2Y, 0, 2, 50, lane2Y, 0, 3,
							-1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0,
							-1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0,
							-1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0,
							-1, 0, 0, 0, -1, 0, 0, 0
				},
				{10, lane1Y, 0, 2, 40, lane1Y, 0, 2, 40, lane1Y, 0, 2, 20, bomberLaneY, 0, 1,
							10, lane2Y, 1, 2, 40, lane2Y, 1, 2, 40, lane2Y, 1, 2, 4, bomberLaneY, 1, 1,
							15, bomberLaneY, 1, 1, 15, bomberLaneY, 1, 1, 15, bomberLaneY, 1, 1, 20, lane1Y, 1, 2,
							40, lane1Y, 1, 2, 40, lane1Y, 1, 2, 10, bomberLaneY, 0, 1, 10, lane2Y, 0, 2,
							40, lane2Y, 0, 2, 40, lane2Y, 0, 3, 4, bomberLaneY, 1, 1,
							-1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0,
							-1, 0, 0, 0
				},
				{10, lane1Y, 0, 2, 40, lane1Y, 0, 2, 40, lane1Y, 0, 2, 20, bomberLaneY, 0, 1,
							10, lane2Y, 1, 2, 40, lane2Y, 1, 2, 40, lane2Y, 1, 2, 4, bomberLaneY, 1, 1,
							15, bomberLaneY, 1, 1, 15, bomberLaneY, 1, 1, 15, bomberLaneY, 1, 1, 20, lane1Y, 1, 2,
							40, lane1Y, 1, 2, 40, lane1Y, 1, 2, 10, bomberLaneY, 0, 1, 10, lane2Y, 0, 2,
							40, lane2Y, 0, 2, 40, lane2Y, 0, 3, 4, bomberLaneY, 1, 1,
							-1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0,
							-1, 0, 0, 0
				},
				{20, bomberLaneY, 0, 1, 2, lane3Y, 0, 3, 10, bomberLaneY, 0, 1, 2, lane2Y, 1, 2,
							3, lane1Y, 0, 2, 35, lane3Y, 0, 2, 30, lane2Y, 1, 3, 30, lane1Y, 0, 2,
							35, lane3Y, 0, 2, 1, bomberLaneY, 1, 1, 15, bomberLaneY, 1, 1, 15, bomberLaneY, 1, 1,
							15, bomberLaneY, 1, 1, 15, bomberLaneY, 1, 1, 15, bomberLaneY, 1, 1, 15, bomberLaneY, 1, 1,
							30, lane4Y, 0, 3,
							-1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0,
							-1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0
				},
				{10, lane1Y, 0, 2, 40, lane1Y, 0, 2, 40, lane1Y, 0, 2, 20, bomberLaneY, 0, 1,
							10, lane2Y, 1, 2, 40, lane2Y, 1, 2, 40, lane2Y, 1, 3, 4, bomberLaneY, 1, 1,
							15, bomberLaneY, 1, 1, 15, bomberLaneY, 1, 1, 15, bomberLaneY, 1, 1, 20, lane1Y, 1, 2,
							40, lane1Y, 1, 3, 40, lane1Y, 1, 3, 10, bomberLaneY, 0, 1, 10, lane2Y, 0, 2,
							40, lane2Y, 0, 2, 40, lane2Y, 0, 2, 4, bomberLaneY, 1, 1,
							-1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0,
							-1, 0, 0, 0
				},
				{10, lane1Y, 0, 2, 40, lane1Y, 0, 2, 40, lane1Y, 0, 3, 20, bomberLaneY, 0, 1,
							10, lane2Y, 1, 2, 40, lane2Y, 1, 2, 40, lane2Y, 1, 3, 4, bomberLaneY, 1, 1,
							15, bomberLaneY, 1, 1, 15, bomberLaneY, 1, 1, 15, bomberLaneY, 1, 1, 20, lane1Y, 1, 3,
							40, lane1Y, 1, 2, 40, lane1Y, 1, 3, 10, bomberLaneY, 0, 1, 10, lane2Y, 0, 2,
							40, lane2Y, 0, 2, 40, lane2Y, 0, 3, 4, bomberLaneY, 1, 1,
							-1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0,
							-1, 0, 0, 0
				},
				{10, lane1Y, 0, 2, 40, lane1Y, 0, 2, 40, lane1Y, 0, 3, 20, bomberLaneY, 0, 1,
							10, lane2Y, 1, 2, 40, lane2Y, 1, 2, 40, lane2Y, 1, 3, 4, bomberLaneY, 1, 1,
							15, bomberLaneY, 1, 1, 15, bomberLaneY, 1, 1, 15, bomberLaneY, 1, 1, 20, lane1Y, 1, 3,
							40, lane1Y, 1, 2, 40, lane1Y, 1, 3, 10, bomberLaneY, 0, 1, 10, lane2Y, 0, 2,
							40, lane2Y, 0, 2, 40, lane2Y, 0, 3, 10, bomberLaneY, 1, 1, 40, lane1Y, 1, 3,
							10, bomberLaneY, 0, 1, 40, lane1Y, 1, 3, 40, lane1Y, 1, 3, -1, 0, 0, 0},
		};
		int l = level;
		// Levels past the eighth keep replaying the last table row and script.
		if (l > 7) {
			l = 7;
		}
		shipFrame = 0;
		sinking = false;
		levelSubs = levels[l][0];
		levelsStarted++;
		levelBombers = levels[l][1];
		fireDelay = levels[l][2];
		lane1Speed = levels[l][3];
		lane2Speed = levels[l][4];
		lane3Speed = levels[l][5];
		lane4Speed = levels[l][6];
		bomberSpeed = levels[l][7];
		bombersDestroyed = 0;
		subsDestroyed = 0;
		// Only the first 96 values are copied, so every script row needs at least that many, with
		// a -1 end marker among them.
		for (int i = 0; i < 96; i++) {
			spawnScript[i] = scripts[l][i];
		}
		spawnIndex = 0;
		// The first delay is used as-is, not doubled like later ones, and only counts down after
		// the level banner ends, since update returns early while a message shows.
		spawnTimer = spawnScript[spawnIndex];
		// Clearing the hit flags too keeps a reused sub or bomber slot from starting out already
		// sinking.
		for (int i = 0; i < 6; i++) {
			depthCharges[i][0] = 0;
		}
		for (int i = 0; i < 6; i++) {
			torpedoes[i][0] = 0;
		}
		for (int i = 0; i < 4; i++) {
			bombs[i][0] = 0;
		}
		for (int i = 0; i < 20; i++) {
			subs[i][0] = 0;
			subs[i][5] = 0;
		}
		for (int i = 0; i < 4; i++) {
			bombers[i][0] = 0;
			bombers[i][5] = 0;
		}
		for (int i = 0; i < 8; i++) {
			bullets[i][0] = 0;
		}
		showMessage(0);
	}

	/**
	 * Type 0 shows the level banner and type 1 the game-over text, recording a new best score;
	 * either way the message blocks update for 50 ticks.
	 */
	private static void showMessage(int type) {
		switch (type) {
			case 0:
				GameEngine.textLines[0] = "LEVEL " + (level + 1);
				GameEngine.textLines[1] = "";
				break;
			case 1:
				GameEngine.textLines[0] = "GAME OVER";
				GameEngine.textLines[1] = "";
				if (score > GameEngine.subHunterBest) {
					GameEngine.textLines[1] = "NEW HIGH SCORE!";
					GameEngine.textLines[2] = "";
					GameEngine.subHunterBest = score;
					GameEngine.highScore = score;
				}
				break;
			default:
				break;
		}
		showingMessage = true;
		messageTimer = 50;
	}
}
