/*
 * Builds one LevelButton per level in a grid of columns, keeps each level's unlock flag and best
 * stars in the "levels" preferences, and scrolls the grid vertically by a clamped offset.
 * setButtonBackground must come before setBounds, because setBounds creates the buttons with the
 * stored background, and the methods that index buttons rely on setBounds having run. onTouch
 * turns vertical drags into setYOffset calls, and drawLevels clips to the bounds so scrolled-off
 * buttons stay hidden.
 */
package com.cybetix.nudge;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.MotionEvent;

/** A grid of level buttons that scrolls up and down; unlocked levels and stars are saved. */
public class LevelManager {
	Screen screen;
	int spacing, levelCount, textColor, columns;
	Typeface typeface;
	int backType, backColor;
	LevelButton[] buttons;
	int left, top, width, height;
	float yOffset, downY, lastY;
	boolean dragging;
	int currentLevel = 0;
	SharedPreferences prefs;

	public LevelManager(Screen screen, int spacing, int levelCount, Typeface typeface, int textColor, int columns) {
		this.screen = screen;
		this.spacing = spacing;
		this.levelCount = levelCount;
		this.typeface = typeface;
		this.textColor = textColor;
		this.columns = columns;
		buttons = new LevelButton[levelCount];
		prefs = screen.getSharedPreferences("levels", Context.MODE_PRIVATE);
	}

	/** The background of the buttons that setBounds lays out. */
	public void setButtonBackground(int type, int color) {
		backType = type;
		backColor = color;
	}

	/** Lays the buttons out in the given area. */
	public void setBounds(int x, int y, int width, int height) {
		left = x;
		top = y;
		this.width = width;
		this.height = height;
		// Each cell is width / columns, and each button is a square cell - spacing wide, shifted
		// by half the spacing so that gaps come out even; for example, width 600, 4 columns and
		// spacing 20 give 130-pixel buttons, with index 5 at x + 150 + 10.
		float cell = (float) width / columns;
		for (int i = 0; i < levelCount; i++) {
			// Labels are 1-based, while the array index and the preference keys are 0-based.
			LevelButton button = new LevelButton("" + (i + 1), typeface, backType, textColor,
					x + cell * (i % columns) + spacing / 2f, y + cell * (i / columns) + spacing / 2f, cell - spacing, screen);
			button.setBackground(backType, backColor);
			buttons[i] = button;
		}
		// Reapplies the current offset so the new buttons get clamped y positions at once.
		setYOffset(yOffset);
	}

	public void showStars(int drawableId) {
		for (LevelButton button : buttons)
			button.showStars(drawableId);
	}

	public LevelButton[] getLevelButtons() {
		return buttons;
	}

	public void unlockLevel(int level) {
		buttons[level].setLock(false);
		prefs.edit().putBoolean("unlocked" + level, true).apply();
	}

	/** Brings back the saved unlocked levels and stars. */
	public void loadLevels() {
		for (int i = 0; i < levelCount; i++) {
			if (prefs.getBoolean("unlocked" + i, false))
				buttons[i].setLock(false);
			buttons[i].setStars(prefs.getInt("stars" + i, 0));
		}
	}

	public void setYOffset(float yOffset) {
		float cell = (float) width / columns;
		// Rows are rounded up, so 10 levels in 4 columns make 3 rows.
		float contentHeight = cell * ((levelCount + columns - 1) / columns);
		// Keeps the offset between min(0, height - contentHeight) and 0; for example, a height of
		// 300 and content of 450 allow -150 to 0, and content shorter than the area allows only 0.
		this.yOffset = Math.max(Math.min(0, height - contentHeight), Math.min(0, yOffset));
		for (int i = 0; i < levelCount; i++)
			buttons[i].y = top + cell * (i / columns) + spacing / 2f + this.yOffset;
	}

	public void drawLevels(Canvas canvas) {
		canvas.save();
		// Clipping between save and restore hides buttons scrolled outside the area without
		// affecting later drawing.
		canvas.clipRect(left, top, left + width, top + height);
		for (LevelButton button : buttons)
			button.draw(canvas);
		canvas.restore();
	}

	public void Update() {
		for (LevelButton button : buttons)
			button.Update();
	}

	/** Scrolls on a drag; true while the touch is a drag rather than a tap. */
	public boolean onTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = lastY = event.getY();
			dragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (Math.abs(event.getY() - downY) > spacing) // moved farther than the spacing: a drag
				dragging = true;
			if (dragging)
				setYOffset(yOffset + event.getY() - lastY);
			lastY = event.getY();
		}
		// Once set, dragging stays true until the next down, so on the up event the caller learns
		// whether the gesture was a drag and can ignore it as a tap.
		return dragging;
	}

	public void setCurrentLevel(int level) {
		currentLevel = level;
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

	public int getNextLevel() {
		return currentLevel + 1;
	}

	public boolean isnextLevelUnlocked() {
		// The bounds check comes first, so the last level reads false instead of indexing past the
		// array.
		return getNextLevel() < levelCount && !buttons[getNextLevel()].islocked;
	}

	public void unlockNextLevel() {
		if (getNextLevel() < levelCount)
			unlockLevel(getNextLevel());
	}

	/** Saves a level's stars, keeping its best. */
	public void setLevelStars(int level, int stars) {
		// The saved count wins if it is higher; for example, saved 3 and new 1 store 3.
		stars = Math.max(stars, prefs.getInt("stars" + level, 0));
		prefs.edit().putInt("stars" + level, stars).apply();
		buttons[level].setStars(stars);
	}
}
