/*
 * Keeps a 9 column by 12 row grid of Ball slots laid out with alternating row shifts, and converts
 * between grid indices and screen positions under a vertical offset that moves the whole grid.
 * initLevel fills every slot from a Configuration pattern and must run before any method that
 * reads ballBoard. A flying ball is tested with isNextOccupied or checkCollision and placed with
 * snapBall. getStreak and getFloating then flood-fill through neighbours using the shared
 * isProcessed array, and each of them resets it first. isDone reports whether only popped slots or
 * coins remain.
 */
package com.cybetix.shooteroriginal;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;

import com.cybetix.nudge.Screen;

import java.util.ArrayList;
import java.util.List;

public class BallBoard {
	/**
	 * Offsets are {column, row} deltas; odd rows are shifted left in getGridX, so their diagonal
	 * neighbours lie in columns i-1 and i, while even rows are shifted right and use i and i+1.
	 */
	int[][] neighborsoffsetsODD = new int[][] { { 1, 0 }, { 0, 1 }, { -1, 1 },
			{ -1, 0 }, { -1, -1 }, { 0, -1 } }; // odd row
	int[][] neighborsoffsetsEVEN = new int[][] { { 1, 0 }, { 1, 1 }, { 0, 1 },
			{ -1, 0 }, { 0, -1 }, { 1, -1 } };
	private float yOffset = 0;
	/**
	 * Indexed [column][row], 9 by 12.
	 */
	Ball[][] ballBoard;
	boolean isProcessed[][];
	Screen screen;

	public BallBoard(Screen screen) {
		this.screen = screen;
		// Slots stay null until initLevel fills them.
		ballBoard = new Ball[9][12];	}

	public void initLevel(int num) {
		yOffset = 0;

		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 12; j++) {
				ballBoard[i][j] = new Ball(screen, getGridX(i, j),
						getGridY(j), Configuration.BALL_PATTERN[num][j][i]);
				if(Configuration.BALL_PATTERN[num][j][i] == Ball.NO_BALL) ballBoard[i][j].isPopped = true;
				else ballBoard[i][j].isPopped = false;
			}
		}
	}

	public float getGridX(int i, int j) {
		float cellwidth = Ball.width + (.0005f * screen.ScreenWidth());
		// The result is truncated to whole pixels; with Ball.width 100 on a 1000 px wide screen,
		// cellwidth is 100.5, so i = 2 gives 201 + 75 = 276, then 301 on an even row or 251 on an
		// odd one.
		float x = (int) (i * cellwidth + 0.75f * Ball.width + Ball.margin
				* screen.ScreenWidth());
		if (j % 2 == 0) {
			x += Ball.width / 4f;
		} else {
			x -= Ball.width / 4f;
		}
		return x;
	}

	public float getGridY(int j) {
		float cellwidth = Ball.width + (.0005f * screen.ScreenWidth());
		// Rows are a full cellwidth apart, starting at 10% of screen height plus half a ball plus
		// yOffset; with width 100, height 1600 and j = 3 this is 301.5 + 50 + 160 = 511.5,
		// truncated to 511.
		return (int) (j * cellwidth + Ball.width / 2f 
				+ (.1f * screen.ScreenHeight()) + yOffset);
	}
	public int getGridRow(float y){
		float cellwidth = Ball.width + (.0005f * screen.ScreenWidth());
		// Inverse of getGridY rounded to the nearest row: y = 511 gives (511 - 210) / 100.5 ≈
		// 2.995, so row 3.
		return Math.round((y - yOffset - ((Ball.width / 2f) + (.1f * screen.ScreenHeight()))) / cellwidth);
	}
	public int getGridColumn(float x, float y) { // returns gridcoordinates from single coordinates on the screen
		float cellwidth = Ball.width + (.0005f * screen.ScreenWidth());
		int row = getGridRow(y);
		// Undoes the half-ball row shift from getGridX using the row found from y; for x = 301 on
		// row 0 it subtracts 25, and (276 - 75) / 100.5 rounds to column 2.
		if (row % 2 == 0) {
			x -= Ball.width / 4f;
		} else {
			x += Ball.width / 4f;
		}
		return Math.round(((x) - ((0.75f * Ball.width) + Ball.margin * screen.ScreenWidth()))
				/ (cellwidth));
	}
	public void setYOffset(float yOffset){
		// Every slot is repositioned at once, so ballBoard must already be filled by initLevel.
		this.yOffset = yOffset;
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 12; j++) {
				ballBoard[i][j].x = getGridX(i, j);
				ballBoard[i][j].y = getGridY(j);
			}
		}
	}
	public float getYOffset(){
		return yOffset;
	}
	/**
	 * Same value as getGridY(0) without the whole-pixel truncation.
	 */
	public float getTopY(){ // base y-coordinate of drawn ballboard
		return (Ball.width / 2f) + (.1f * screen.ScreenHeight()) + yOffset;
	}
	public float getLowestBallY() { // y-coordinate of the lowest drawn ball
		// Returns 0 when the board holds no balls.
		float max = 0f;
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 12; j++) {
				if (ballBoard[i][j].ballType != Ball.NO_BALL){
					if(ballBoard[i][j].y > max){
						max = ballBoard[i][j].y;
					}
				}
					
			}
		}
		return max;
	}
	public Point snapBall(float x, float y, int ballType) {
		int i = getGridColumn(x,y);
		int j = getGridRow(y);
		// Column and row are clamped to the grid, and the chosen slot is overwritten whatever it
		// held; the returned Point is (column, row).
		if (i < 0)
			i = 0;
		if (i >= ballBoard.length)
			i = ballBoard.length - 1;
		if (j < 0)
			j = 0;
		if (j >= ballBoard[0].length)
			j = ballBoard[0].length - 1;

		ballBoard[i][j].changeType(ballType);
		return new Point(i, j);
	}

	public Point checkCollision(Ball ball) {
		// Scans column by column and returns the first overlapping slot, or null if none.
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 12; j++) {
				if (ballBoard[i][j].ballType != Ball.NO_BALL) {
					if (ballBoard[i][j].CollidedWith(ball))
						return new Point(i, j);
				}

			}
		}
		return null;
	}

	
	public PointF isNextOccupied(Ball ball, int prediction) {
		// Looks ahead by the ball's speed divided by prediction; with speedy -40 and prediction 2
		// it tests the point 20 px higher.
		float y = ball.y + (ball.speedy / prediction);
		float x = ball.x + (ball.speedx / prediction);
		if (y < getTopY()) // when the next y is above the top of the board, the next x,y is returned
			return new PointF(x, y);
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 12; j++) {
				if (ballBoard[i][j].ballType != Ball.NO_BALL) {
					// Requires extra overlap of a quarter of the flying ball's width: with both
					// widths 100, a hit needs centres closer than 75 px.
					if (ballBoard[i][j].CollidedWith(x, y, ball.getWidth() / 4))
						return new PointF(x, y);
				}

			}
		}
		return null;
	}
	
	public void resetProcessed(){
		// A fresh all-false array each call, so no marks survive from an earlier search.
		isProcessed = new boolean[9][12];
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 12; j++) {
				isProcessed[i][j] = false;
			}
		}
	}
	public List<Point> getIdenticalNeighbours(int type, int i, int j, boolean isIdentical) { // returns unprocessed non-empty neighbours - if isIdentical = true then only the same typed balls are returned; every visited neighbour is marked as processed
		List<Point> neighbourList = new ArrayList<Point>();
		int[][] neighbours;
		// Row parity selects the offset table that matches that row's horizontal shift.
		if(j%2 == 0) neighbours = neighborsoffsetsEVEN;
		else neighbours = neighborsoffsetsODD;
		
		for(int t = 0; t<neighbours.length;t++){
			int k = i + neighbours[t][0];
			int l = j + neighbours[t][1];
			if(k >= 0 && l >= 0 && k < ballBoard.length && l < ballBoard[0].length){
				if(isProcessed[k][l] != true){
					if(!isIdentical || ballBoard[k][l].ballType == type){
						if(ballBoard[k][l].ballType != Ball.NO_BALL) neighbourList.add(new Point(k, l));
					}
					// Marked even when its type does not match or the slot is empty, so within one
					// search each slot is examined at most once.
					isProcessed[k][l] = true;
				}
			}	
		}
		return neighbourList;
	}
	public List<Point> getStreak(int i, int j) { // returns balls of similar type retreived from i,j 
		// A multicolour ball tries each of the six colours, keeps the one giving the longest
		// streak, the earlier colour on ties, and stays changed to it.
		if(ballBoard[i][j].ballType == Ball.BALL_MULTICOLOR){
			int max=0;
			int max_i=0;
			for(int f=0;f<Ball.NORMAL_BALLS.length;f++){
				ballBoard[i][j].changeType(Ball.NORMAL_BALLS[f]);
				resetProcessed();
				int len = getStreakRecursive(i,j,true).size();
				if(len > max){
					max = len;
					max_i = f;
				}
			}
			ballBoard[i][j].changeType(Ball.NORMAL_BALLS[max_i]);
		}
		resetProcessed();
		// The returned list always includes the starting ball itself.
		return getStreakRecursive(i,j,true);
	}
	public List<Point> getFloating() { // returns balls not connected to the top row
		List<Point> floating = new ArrayList<Point>();
		resetProcessed();
		// Flood-fills from every non-empty top-row slot while ignoring type, so every ball not
		// reached afterwards has no path to the top.
		for (int i = 0; i < 9; i++) {
			if(ballBoard[i][0].ballType != Ball.NO_BALL)
				getStreakRecursive(i,0,false);
		}
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 12; j++) {
				if(isProcessed[i][j] == false && ballBoard[i][j].ballType != Ball.NO_BALL){
					floating.add(new Point(i,j));
				}
			}
		}
		return floating;
	}
	private List<Point> getStreakRecursive(int i, int j, boolean isIdentical) { // returns connected balls from i,j; isIdentical = false (used by getFloating) ignores the type
		List<Point> streak = new ArrayList<Point>();
		streak.add(new Point(i, j));
		// Marked before its neighbours are gathered, and those neighbours are marked inside
		// getIdenticalNeighbours, so no slot is added twice.
		isProcessed[i][j] = true;
		List<Point> neighbourList = getIdenticalNeighbours(ballBoard[i][j].ballType, i, j, isIdentical);
		for (int k = 0; k < neighbourList.size(); k++) {
			streak.addAll(getStreakRecursive(neighbourList.get(k).x, neighbourList.get(k).y,isIdentical));
		}
		return streak;
	}

	public boolean isDone() { // returns false if balls that are left are NOT popped or coins
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 12; j++) {
				// A slot counts as cleared through isPopped rather than its type, and coins never
				// block completion.
				if (ballBoard[i][j].isPopped != true && ballBoard[i][j].ballType != Ball.BALL_COIN){
					System.out.println("not pop:" + i +" "+j+" "+ballBoard[i][j].isPopped);
					return false;
				}
			}
		}
		return true;
	}

	public void update() { // update all the balls
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 12; j++) {
				// Empty slots are updated as well.
				ballBoard[i][j].Update();
			}
		}
	}

	public void draw(Canvas canvas) { // draw the ballBoard
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 12; j++) {
				// Ball.draw skips empty slots itself.
				ballBoard[i][j].draw(canvas);
			}
		}

	}
}
