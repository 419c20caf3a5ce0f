/*
 * Runs a ball-shooting match game on top of the Screen base class. A state field moves between
 * main menu, level selection, gameplay, an in-game quit prompt and a game-over panel, and Step,
 * Draw, onTouch and BackPressed each branch on it. Assets load in stages through LoadElements, and
 * until the loading percentage reaches 100 only the loading bar is drawn. During play the shot
 * ball moves in ten sub-steps per frame against the walls and the BallBoard grid; runs of three or
 * more pop, detached balls drop, and coin balls add to a coin total persisted through SingleScore.
 * A level ends through startGameOverCountDown, which sets game_over so that Step later calls
 * GameOver to record stars, unlocks, achievements and the leaderboard score.
 */
package com.cybetix.shooteroriginal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.cybetix.nudge.AdvertHelper;
import com.cybetix.nudge.Animator;
import com.cybetix.nudge.Animator.AnimationReadyListener;
import com.cybetix.nudge.Audio;
import com.cybetix.nudge.BillingHelper;
import com.cybetix.nudge.Callback;
import com.cybetix.nudge.Instance;
import com.cybetix.nudge.LeaderboardManager;
import com.cybetix.nudge.LevelManager;
import com.cybetix.nudge.LoadingBar;
import com.cybetix.nudge.MessageManager;
import com.cybetix.nudge.Rate;
import com.cybetix.nudge.Screen;
import com.cybetix.nudge.Share;
import com.cybetix.nudge.SingleScore;
import com.cybetix.nudge.Sprite;
import com.cybetix.nudge.Text;
import com.cybetix.nudge.Timer;

import java.util.List;

/**
 * Overrides the Screen hooks (Start, LoadElements, Step, Draw, onTouch, BackPressed) that make up
 * the game loop. All game state lives in these instance fields and is shared between the frame
 * methods and the touch listeners.
 */
public class MainGame extends Screen {
    LoadingBar loadingBar;
    LeaderboardManager leaderboardmanager;
    /**
     * Holds this same object, assigned in onCreate, so anonymous listeners and helper constructors
     * can pass the screen without a qualified this.
     */
    Screen screen;


    // main menu buttons
    Instance btn_play;
    Instance btn_leaderboard;
    Instance btn_sound;
    Instance btn_exit;
    Instance btn_achievments;
    Instance btn_buy_coins;

    Audio audio;

    /**
     * Values for the inherited state field. MENU is the start state set in onCreate. RESTART is
     * not a restart: it is the quit prompt that Back opens during gameplay.
     */
    final int MENU = 1;
    final int GAMEPLAY = 2;
    final int GAMEOVER = 3;
    final int RESTART = 4;
    final int LEVELMENU = 5;

    Sprite background;
    Sprite grass;
    BallBoard ballBoard;


    //for game over
    Instance btn_share;
    Instance btn_restart;
    Instance btn_next;
    Sprite starOn;
    Sprite starOff;
    Sprite starGameover;
    Sprite coinBar;
    Sprite gold_back;
    Sprite sound_on_sprite;
    Sprite sound_off_sprite;
    Instance btn_like;
    Instance btn_no;
    Instance btn_yes;

    /**
     * Shows the score as a percentage of the current level's expected score; its progress is set
     * only through refreshScoreBar.
     */
    LoadingBar scoreBar;

    /**
     * Delays the like button's slide-in after GameOver; it advances only when Step calls update in
     * the GAMEOVER state.
     */
    Timer timerLike = new Timer();

    //level
    LevelManager levelManager;

    //powerups
    Instance btn_powerup_moveup;
    Instance btn_buy_powerup_moveup;
    Instance btn_powerup_ironball;
    Instance btn_buy_powerup_ironball;
    Instance btn_powerup_multicolorball;
    Instance btn_buy_powerup_multicolorball;
    /**
     * Powerup tabs slide horizontally between these two x positions. On a 1080 px wide screen they
     * are 918 and 702, and each buy button sits button_offset (248.4 px) to the right of its tab.
     * onTouch compares x with openPosition using ==, so a tab counts as open only when it rests
     * exactly on that value.
     */
    float closedPosition;
    float openPosition;
    float button_offset;
    /**
     * Set by a press that lands on a tab and cleared when an open tab is closed; while it is true,
     * move and release events neither aim nor fire the cannon.
     */
    boolean powerupOpen;

    //sounds
    int sound_button;
    int sound_reject;
    int sound_achievment;
    int sound_coin;
    int sound_levelwin;
    int sound_levelloose;
    /**
     * Three pop effects, passed together to playRandomSoundFX whenever balls are destroyed.
     */
    int [] sound_bubble = new int[3];

    // current game state
    boolean game_over = false;
    boolean gameOverWin = false;
    /**
     * gameStartTime comes from SystemClock.elapsedRealtime in StartGame, and ballsUsed counts
     * launches; GameOver uses both for the fast-win and few-shots achievements.
     */
    long gameStartTime=0;
    int ballsUsed=0;

    //current coins
    int coins=0;

    //level creation
    Instance btn_export;
    Instance btn_current_create;
    Ball btn_current_create_ball;
    /**
     * The single ball the player fires. It is created in StartGame, so it is null until the first
     * level starts, which is why Start checks it before repositioning.
     */
    Ball ballShoot;
    Ball ballExtra;
    int currentType;
    /**
     * Built during loading at the ball's launch point (screen centre, 90% height); its direction
     * sets the launch velocity in onTouch.
     */
    Cannon cannon;


    // user logic
    SingleScore ScoreManager;
    int best_score = 0;
    /**
     * Per-level score, reset to 0 in StartGame. Each popped ball adds 1 through destroyBall, and
     * pops of more than ten balls add a bonus.
     */
    int score = 0;


    // paints
    Paint Title_Paint = new Paint();
    Paint Title_stroke_Paint = new Paint();
    Paint gameover_Paint = new Paint();
    Paint Instruction_Paint = new Paint();
    Paint Bonus_stroke_Paint = new Paint();
    Paint Bonus_Paint = new Paint();
    Paint subTitle_Paint = new Paint();
    Paint subTitle_stroke_Paint = new Paint();
    Paint coins_Paint = new Paint();
    Paint menu_background_Paint = new Paint();
    Paint restart_Paint=new Paint();
    Paint score_Paint=new Paint();
    Paint score_stroke_Paint=new Paint();
    Paint top_score_Paint=new Paint();
    Paint your_score_Paint=new Paint();
    Paint game_over_win_overlay_Paint=new Paint();

    /**
     * Holds floating texts such as +1 and the bonus banner. It is updated only in the gameplay
     * branch of Step but drawn in all three board states.
     */
    MessageManager messageManager=new MessageManager();


    /**
     * Counts consecutive steps with game_over set. Step calls GameOver once it passes 20, so the
     * board stays on screen for 21 steps after the level ends before the panel appears.
     */
    int gameover_counter = 0;

    Share sharer = new Share();

    BillingHelper billingHelper;

    /**
     * Sets up what does not depend on screen size: portrait orientation, the leaderboard manager
     * built from resource ids, the initial MENU state and the SingleScore store that holds coins.
     * setDebugMode comes before super.onCreate, so the flag is already set when the base class
     * runs its own creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setDebugMode(false);
        super.onCreate(savedInstanceState);

        screen = this;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        leaderboardmanager = new LeaderboardManager(this, getResources().getString(R.string.app_id), new String[]{getResources().getString(R.string.leaderboard_id)}, getResources().getString(R.string.google_Play_signed_in_successfully), getResources().getString(R.string.google_Play_signed_in_error));


        state = MENU;

        ScoreManager = new SingleScore(screen);


    }

    Typeface mainFont;

    /**
     * Builds everything sized from the screen: paints, the loading and score bars, the board, the
     * level grid and all buttons. The board and the shot ball carry game progress and are kept if
     * they already exist, while levelManager and the buttons are rebuilt on every call. If the
     * level menu was showing, its levels are loaded again into the new grid.
     */
    @Override
    public void Start() {
        super.Start();

        //load main font
        mainFont = Typeface.createFromAsset(getAssets(), "forte.ttf");

        //init paints
        Title_Paint.setTextSize((int) getResources().getDimension(R.dimen.title));
        Title_Paint.setTextScaleX(1.2f);
        Title_Paint.setAntiAlias(true);
        Title_Paint.setColor(getColorRef(R.color.color_title));
        Title_Paint.setTypeface(mainFont);

        // Each text style has a fill paint and a matching STROKE paint with a 20 px outline. Draw
        // paints the stroke first and the fill on top, which gives outlined text.
        Title_stroke_Paint.setTextSize((int) getResources().getDimension(R.dimen.title));
        Title_stroke_Paint.setTextScaleX(1.2f);
        Title_stroke_Paint.setAntiAlias(true);
        Title_stroke_Paint.setStrokeWidth(20);
        Title_stroke_Paint.setColor(getColorRef(R.color.color_title_stroke));
        Title_stroke_Paint.setTypeface(mainFont);
        Title_stroke_Paint.setStyle(Paint.Style.STROKE);

        subTitle_Paint.setTextSize((int) getResources().getDimension(R.dimen.subtitle));
        subTitle_Paint.setAntiAlias(true);
        subTitle_Paint.setColor(getColorRef(R.color.color_title));
        subTitle_Paint.setTypeface(mainFont);

        subTitle_stroke_Paint.setTextSize((int) getResources().getDimension(R.dimen.subtitle));
        subTitle_stroke_Paint.setAntiAlias(true);
        subTitle_stroke_Paint.setStrokeWidth(20);
        subTitle_stroke_Paint.setColor(getColorRef(R.color.color_title_stroke));
        subTitle_stroke_Paint.setTypeface(mainFont);
        subTitle_stroke_Paint.setStyle(Paint.Style.STROKE);

        gameover_Paint.setTextSize((int) getResources().getDimension(R.dimen.game_over_title));
        gameover_Paint.setAntiAlias(true);
        gameover_Paint.setColor(getColorRef(R.color.color_game_over_title));
        gameover_Paint.setTypeface(mainFont);

        Instruction_Paint.setTextSize((int) getResources().getDimension(R.dimen.instruction));
        Instruction_Paint.setAntiAlias(true);
        Instruction_Paint.setColor(getColorRef(R.color.color_instructions));
        Instruction_Paint.setTypeface(mainFont);

        Bonus_Paint.setTextSize((int) getResources().getDimension(R.dimen.bonus));
        Bonus_Paint.setTextScaleX(1.2f);
        Bonus_Paint.setAntiAlias(true);
        Bonus_Paint.setColor(getColorRef(R.color.color_bonus));
        Bonus_Paint.setTypeface(mainFont);

        Bonus_stroke_Paint.setTextSize((int) getResources().getDimension(R.dimen.bonus));
        Bonus_stroke_Paint.setTextScaleX(1.2f);
        Bonus_stroke_Paint.setAntiAlias(true);
        Bonus_stroke_Paint.setStrokeWidth(20);
        Bonus_stroke_Paint.setColor(getColorRef(R.color.color_bonus_stroke));
        Bonus_stroke_Paint.setTypeface(mainFont);
        Bonus_stroke_Paint.setStyle(Paint.Style.STROKE);


        score_Paint.setTextSize((int) getResources().getDimension(R.dimen.score));
        score_Paint.setTextScaleX(1.2f);
        score_Paint.setAntiAlias(true);
        score_Paint.setColor(getColorRef(R.color.color_title));
        score_Paint.setTypeface(mainFont);

        score_stroke_Paint.setTextSize((int) getResources().getDimension(R.dimen.score));
        score_stroke_Paint.setTextScaleX(1.2f);
        score_stroke_Paint.setAntiAlias(true);
        score_stroke_Paint.setStrokeWidth(20);
        score_stroke_Paint.setColor(getColorRef(R.color.color_title_stroke));
        score_stroke_Paint.setTypeface(mainFont);
        score_stroke_Paint.setStyle(Paint.Style.STROKE);


        top_score_Paint.setTextSize((int) getResources().getDimension(R.dimen.top_score));
        top_score_Paint.setTextScaleX(1.2f);
        top_score_Paint.setAntiAlias(true);
        top_score_Paint.setColor(getColorRef(R.color.color_title));
        top_score_Paint.setTypeface(mainFont);

        your_score_Paint.setTextSize((int) getResources().getDimension(R.dimen.your_score));
        your_score_Paint.setAntiAlias(true);
        your_score_Paint.setColor(getColorRef(R.color.color_your_score));
        your_score_Paint.setTypeface(mainFont);


        coins_Paint.setTextSize((int) getResources().getDimension(R.dimen.coins));
        coins_Paint.setAntiAlias(true);
        coins_Paint.setColor(getColorRef(R.color.color_coins));
        coins_Paint.setTypeface(Typeface.DEFAULT);

        restart_Paint.setTextSize((int) getResources().getDimension(R.dimen.yes_no));
        restart_Paint.setAntiAlias(true);
        restart_Paint.setColor(getColorRef(R.color.color_restart_text));
        restart_Paint.setTypeface(mainFont);

        menu_background_Paint.setColor(getColorRef(R.color.color_trans_white_background));
        menu_background_Paint.setAntiAlias(true);

        game_over_win_overlay_Paint.setColor(getColorRef(R.color.color_game_over_overlay));
        game_over_win_overlay_Paint.setAntiAlias(true);

        // init progress bar
        loadingBar = new LoadingBar(this, getColorRef(R.color.color_scorebar_background), getColorRef(R.color.color_scorebar_foreground), getColorRef(R.color.color_scorebar_overlay), 0, 0);
        // Centred and 70% of the screen width wide; LoadElements sets its progress at the end of
        // every stage, so it must exist before the first LoadElements call.
        loadingBar.setWidth((int) (ScreenWidth() * 0.7f));
        loadingBar.x = ScreenWidth() / 2;
        loadingBar.y = ScreenHeight() * 0.5f;

        // Placed at 74% of the width and 3.5% of the height, at the top right above the board,
        // with the three HUD stars drawn near it.
        scoreBar = new LoadingBar(screen, getColorRef(R.color.color_scorebar_background), getColorRef(R.color.color_scorebar_foreground), getColorRef(R.color.color_scorebar_overlay), (int) (ScreenWidth() * 0.74f), (int) (ScreenHeight() * 0.035f));
        scoreBar.setHeight((int) (ScreenHeight() * 0.03f));
        scoreBar.setWidth((int) (ScreenWidth() * 0.45f));

        // Created only when missing, so a board already in play survives another call to Start.
        if (ballBoard == null) {
            ballBoard = new BallBoard(screen);
        }

        // Moves an existing shot ball back to the launch point, the same spot that StartGame and
        // restartBallShoot use.
        if (ballShoot != null) {
            ballShoot.x = ScreenWidth() / 2;
            ballShoot.y = ScreenHeight() * 0.9f;
        }

        // Rebuilt on every Start with bounds from 5% of the width and 20% of the height, spanning
        // 90% by 80% of the screen. Level 0 is unlocked before the loop below.
        levelManager = new LevelManager(this, 20, Configuration.BALL_PATTERN.length, mainFont, getColorRef(R.color.color_title), 3);
        levelManager.setButtonBackground(0, getColorRef(R.color.color_title_stroke));
        levelManager.setBounds((int) (ScreenWidth() * 0.05f), (int) (ScreenHeight() * 0.2f), (int) (ScreenWidth() * 0.9f), (int) (ScreenHeight() * 0.8f));
        levelManager.showStars(R.drawable.star_on);
        levelManager.unlockLevel(0);


        //unlock all levels. remove this loop to lock the levels
        for (int i = 0; i < levelManager.getLevelButtons().length; i++) {
            levelManager.unlockLevel(i);
        }

        initButtons();
        if (state == LEVELMENU) {
            LevelMenu();
        }

        // Loads the persisted total into the cached coins field that the coin bar draws.
        coins = getCoins();

    }


    /**
     * Creates every button sprite, sized and placed as fractions of the screen, so positions
     * follow the current dimensions. Several x positions are offset by half of btn_leaderboard's
     * width, so the leaderboard button must be built before sound, exit, restart and next.
     */
    public void initButtons() {
        // play button
        Sprite btn_start_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.play), ScreenWidth() * 0.2f);

        // button background
        btn_start_sprite.addBackground(1, getColorRef(R.color.color_buttons), (int) (ScreenWidth() * 0.4f), (int) (ScreenWidth() * 0.4f));
        btn_play = new Instance(btn_start_sprite, ScreenWidth() / 2, ScreenHeight() / 2, this, false);
        btn_play.setAnchor(0.5f, 0.5f);
        // Outside the menu the play button starts at zero scale; MainMenu animates it back to 100
        // when the menu returns.
        if (state != MENU)
            btn_play.setScale(0);


        // Leaderboard button
            Sprite btn_leaderboard_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.highscore), ScreenWidth() * 0.07f);
            btn_leaderboard_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 8, ScreenWidth() / 4);
            btn_leaderboard = new Instance(btn_leaderboard_sprite, 0, 0, this, false);
            btn_leaderboard.y = ScreenHeight() - btn_leaderboard.getHeight() * 1f;
            btn_leaderboard.x = ScreenWidth() / 2 - btn_leaderboard.getWidth() * 1.1f;


        // Achievments button
            Sprite btn_achievments_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.achievments), ScreenWidth() * 0.05f);
            btn_achievments_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 8, ScreenWidth() / 4);
            btn_achievments = new Instance(btn_achievments_sprite, 0, 0, this, false);
            btn_achievments.y = ScreenHeight() - btn_achievments.getHeight() * 1f;
            btn_achievments.x = ScreenWidth() / 2 + btn_achievments.getWidth() * 0.1f;

        // sound button
        sound_off_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.sound_off), ScreenWidth() * 0.1f);
        sound_off_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 5, ScreenWidth() / 5);

        sound_on_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.sound_on), ScreenWidth() * 0.1f);
        sound_on_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 5, ScreenWidth() / 5);
        btn_sound = new Instance(sound_on_sprite, 0, 0, this, false);
        btn_sound.y = ScreenHeight() - btn_sound.getHeight() * 1.2f;
        // Sound and restart use the same slot left of the bottom centre, and exit and next use the
        // slot to the right. Each state draws only one button of each pair.
        btn_sound.x = ScreenWidth() / 2 - btn_leaderboard.getWidth() / 2 - btn_sound.getWidth() * 1.5f;

        // exit button
        Sprite btn_exit_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.exit), ScreenWidth() * 0.1f);
        btn_exit_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 5, ScreenWidth() / 5);
        btn_exit = new Instance(btn_exit_sprite, 0, 0, this, false);
        btn_exit.y = ScreenHeight() - btn_exit.getHeight() * 1.2f;
        btn_exit.x = ScreenWidth() / 2 + btn_leaderboard.getWidth() / 2 + btn_sound.getWidth() * 0.5f;


        //YES / NO buttons
        btn_yes = new Instance(new Sprite(getResources().getString(R.string.Yes), (int) getResources().getDimension(R.dimen.yes_no), mainFont, getResources().getColor(R.color.color_restart_text)), 0, 0, this, false);
        btn_yes.y = ScreenHeight() * 0.55f;
        // Yes sits two of its own widths left of centre and No one of its own widths right of
        // centre, both at 55% height, below the exit question that Draw writes at 45%.
        btn_yes.x =ScreenWidth() / 2 - btn_yes.getWidth()*2;

        btn_no = new Instance(new Sprite(getResources().getString(R.string.No), (int) getResources().getDimension(R.dimen.yes_no), mainFont, getResources().getColor(R.color.color_restart_text)), 0, 0, this, false);
        btn_no.y = ScreenHeight() * 0.55f;
        btn_no.x = ScreenWidth() / 2 + btn_no.getWidth();

        // restart button
        Sprite btn_menu_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.replay), ScreenWidth() * 0.1f);
        btn_menu_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 5, ScreenWidth() / 5);
        btn_restart = new Instance(btn_menu_sprite, 0, 0, this, false);
        btn_restart.y = ScreenHeight() - btn_restart.getHeight() * 1.2f;
        btn_restart.x = ScreenWidth() / 2 - btn_leaderboard.getWidth() / 2 - btn_restart.getWidth() * 1.5f;

        // next button
        Sprite btn_next_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.next), ScreenWidth() * 0.1f);
        btn_next_sprite.addBackground(1, getColorRef(R.color.color_buttons), ScreenWidth() / 5, ScreenWidth() / 5);
        btn_next = new Instance(btn_next_sprite, 0, 0, this, false);
        btn_next.y = ScreenHeight() - btn_exit.getHeight() * 1.2f;
        btn_next.x = ScreenWidth() / 2 + btn_leaderboard.getWidth() / 2 + btn_restart.getWidth() * 0.5f;

        //share button
        btn_share = new Instance(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.share), ScreenWidth() * 0.3f), 0, 0, this, false);
        btn_share.y = ScreenHeight() * 0.70f + btn_share.getHeight() / 2;
        btn_share.x = ScreenWidth() / 2 - btn_share.getWidth() / 2;

        //like button
        Sprite btn_like_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.like), ScreenWidth() * 0.3f);
        btn_like = new Instance(btn_like_sprite, 0, 0, this, false);
        btn_like.x = ScreenWidth() / 2;
        // Anchored at its top edge and parked above the screen by its own height; GameOver moves
        // it back here and then slides it down to y = 0.
        btn_like.setAnchor(0.5f, 0.f);
        btn_like.y = -btn_like.getHeight();


        //coinbar
        coinBar = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.coin_bar), ScreenWidth() * 0.25f);

        //COINS

        if ("".length() > 1) {
            Sprite btn_buy_coins_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.buy), coinBar.getHeight());
            btn_buy_coins = new Instance(btn_buy_coins_sprite, coinBar.getWidth() , 0.02f * ScreenHeight() + coinBar.getHeight() / 2, this, false);
            btn_buy_coins.setAnchor(0.5f, 0.5f);
        }

        //powerups
        closedPosition = ScreenWidth() * 0.85f;
        openPosition = ScreenWidth() * 0.65f;
        button_offset = ScreenWidth() * 0.23f;

        // The three tabs stack at 70%, 80% and 90% of the screen height, starting at the closed
        // position on the right edge.
        btn_powerup_multicolorball = new Instance(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.powerup_multicolor), ScreenWidth() * 0.35f), closedPosition, ScreenHeight() * 0.7f, this, false);
        btn_powerup_ironball = new Instance(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.powerup_ironball), ScreenWidth() * 0.35f), closedPosition, ScreenHeight() * 0.8f, this, false);
        btn_powerup_moveup = new Instance(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.powerup_moveup), ScreenWidth() * 0.35f), closedPosition, ScreenHeight() * 0.9f, this, false);

        // Each buy button starts button_offset to the right of its tab, a little lower than the
        // tab. Step sets these x values again on every gameplay step so the buttons follow the tab
        // animations.
        btn_buy_powerup_multicolorball = new Instance(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.button_multicolor), ScreenWidth() * 0.15f), btn_powerup_multicolorball.x + button_offset, ScreenHeight() * 0.735f, this, false);
        btn_buy_powerup_ironball = new Instance(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.button_iron_ball), ScreenWidth() * 0.15f), btn_powerup_ironball.x + button_offset, ScreenHeight() * 0.835f, this, false);
        btn_buy_powerup_moveup = new Instance(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.button_moveup), ScreenWidth() * 0.15f), btn_powerup_moveup.x + button_offset, ScreenHeight() * 0.935f, this, false);
        btn_buy_powerup_multicolorball.setAnchor(0.5f, 0.5f);
        btn_buy_powerup_ironball.setAnchor(0.5f, 0.5f);
        btn_buy_powerup_moveup.setAnchor(0.5f, 0.5f);

    }

    /**
     * Loads the music track and nine effects into the sound pool and keeps the returned ids in the
     * sound_ fields for playSoundFX. It runs in the first loading stage, so audio is null before
     * that, which is why onPause and onDestroy check it.
     */
    public void initAudio() {
        audio = new Audio(screen, R.raw.music);
        sound_button = audio.sp.load(activity, R.raw.button, 1);
        sound_reject = audio.sp.load(activity, R.raw.reject, 1);
        sound_achievment = audio.sp.load(activity, R.raw.achievment, 1);
        sound_coin = audio.sp.load(activity, R.raw.coin, 1);
        sound_levelwin = audio.sp.load(activity, R.raw.levelwin, 1);
        sound_levelloose = audio.sp.load(activity, R.raw.levelloose, 1);
        sound_bubble[0] = audio.sp.load(activity, R.raw.bubble1, 1);
        sound_bubble[1] = audio.sp.load(activity, R.raw.bubble2, 1);
        sound_bubble[2] = audio.sp.load(activity, R.raw.bubble3, 1);

    }


    /**
     * Does one loading stage per call, chosen by the percentage passed in, and returns the next
     * stage key. Stage 0 loads audio, ads and analytics; 30 loads cannon and ball sprites; 50
     * loads backgrounds and stars; 80 finishes at 100. A value that matches no case is returned
     * unchanged after the bar is updated.
     */
    @Override
    public int LoadElements(int loadingPercent) {

        switch (loadingPercent) {
            case 0:
                initAudio();
                loadingPercent = 30;

                initAds("ca-app-pub-0000000000000000/0000000000", "ca-app-pub-0000000000000000/1111111111");
                initAnalytics("");
                analyticsHelper.AnalyticsView();


                break;
            case 30:

                // Cannon sprites are generated before the first Cannon is constructed, and ball
                // sprites before any Ball exists; StartGame creates the first ball later.
                Cannon.generateSprites(screen);
                cannon=new Cannon(screen,ScreenWidth()/2,ScreenHeight()*0.9f);
                Ball.generateSprites(screen);

                loadingPercent = 50;
                break;

            case 50:
                background = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.background), ScreenWidth());
                grass = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.grass), ScreenWidth());

                gold_back = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.gold_back), ScreenWidth()*0.75f);

                // The small stars are 5% of the screen height tall for the gameplay HUD; the large
                // one is 15% of the width wide for the game-over panel.
                starOn = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.star_on), ScreenHeight() * 0.05f);
                starOff = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.star_off), ScreenHeight() * 0.05f);
                starGameover = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.star_on), ScreenWidth() * 0.15f);

                loadingPercent = 80;
                break;
            case 80:

                if ("".length()>1) {
                    //initialize billing (in app purchases)
                    billingHelper = new BillingHelper(activity, new BillingHelper.RefreshListener() {
                        @Override
                        public void onRefresh(boolean premium, Inventory inventory) {
                            // query for consumable products and consume them
                            Purchase Item_SKU_100COINS = inventory.getPurchase("your_product_id");
                            System.out.println("inventory refresh " + inventory.toString());
                            if (Item_SKU_100COINS != null) {
                                System.out.println("consuming coins..");
                                billingHelper.consumeItem(Item_SKU_100COINS);
                            }
                        }
                    }, new IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                            if (purchase.getSku().equals("your_product_id")) {
                                // immediately consume this item
                                billingHelper.consumeItem(purchase);
                                System.out.println("100 coins Purchase successful " + result);

                            } else {
                                System.out.println("Purchase successful " + result);
                                // do nothing

                            }
                        }
                    },new IabHelper.OnConsumeFinishedListener() {
                            @Override
                            public void onConsumeFinished(Purchase purchase, IabResult result) {
                                if (result.isSuccess()) {
                                    // give the player what they paid for
                                    if (purchase.getSku().equals("your_product_id")) {
                                        addCoins(100);
                                    }
                                } else {
                                    System.out.println("Error during consumption");
                                }
                            }
                        }
                        , "");
                }


                // Reaching 100 ends loading; Step and Draw switch from the loading bar to the game
                // only at exactly this value.
                loadingPercent = 100;
                break;
        }

        // get the loading percentage
        loadingBar.setProgress(loadingPercent);


        return loadingPercent;
    }

    /**
     * Advances one frame once loading is done, updating only the controls of the current state. In
     * gameplay it runs, in this order, the game-over countdown, the powerup tabs, the cannon, the
     * board, the shot ball, the board's descent and the lose check. It is synchronized with
     * onTouch, BackPressed and GameOver on this object, so those methods do not interleave with
     * one another.
     */
    @Override
    public synchronized void Step() {

        super.Step();

        if (getLoadingPercent() == 100) {
            btn_play.Update();
            if ("".length()>1) {
                btn_buy_coins.Update();
            }
            if (state == MENU) {
                btn_leaderboard.Update();
                btn_achievments.Update();
                btn_sound.Update();
                btn_exit.Update();

            } else if (state == GAMEPLAY) {

                messageManager.update();

                // game over logic
                if (game_over) {
                    gameover_counter++;
                } else {
                    gameover_counter = 0;
                }
                // With game_over set, GameOver runs on the 21st consecutive step. It switches
                // state to GAMEOVER, so this branch and its counter stop on later steps.
                if (gameover_counter > 20) {
                    GameOver();
                }
                // Once the level has ended, nothing on the board moves and no shot or tab is
                // updated while the countdown runs.
                if (!game_over) {

                    //powerups
                    btn_powerup_ironball.Update();
                    btn_powerup_multicolorball.Update();
                    btn_powerup_moveup.Update();
                    btn_buy_powerup_ironball.Update();
                    btn_buy_powerup_multicolorball.Update();
                    btn_buy_powerup_moveup.Update();
                    // Buy buttons are moved to their tab's x every step, so they ride along with
                    // the tab's slide animation.
                    btn_buy_powerup_ironball.x = btn_powerup_ironball.x + button_offset;
                    btn_buy_powerup_multicolorball.x = btn_powerup_multicolorball.x + button_offset;
                    btn_buy_powerup_moveup.x = btn_powerup_moveup.x + button_offset;

                    cannon.Update();

                    // ballboard movement
                    ballBoard.update();

                    // ballshoot movement and collision
                    BallShootStep();


                    // gradually move the ball board down
                    ballBoard.setYOffset(ballBoard.getYOffset() + ScreenHeight() * Configuration.LEVEL_SPEED[levelManager.getCurrentLevel()] * 0.00001f);


                    // check if game over
                    if (ballBoard.getLowestBallY() > ScreenHeight() * 0.8f) {
                        // A loss is when the lowest ball passes 80% of the screen height, just
                        // above the cannon at 90%. The !game_over guard above keeps this from
                        // running again once the countdown has started.
                        gameOverWin = false;
                        startGameOverCountDown();
                    }
                }
            } else if (state == LEVELMENU) {
                levelManager.Update();
            } else if (state == RESTART) {
                btn_share.Update();
            } else if (state == GAMEOVER) {
                btn_restart.Update();
                btn_next.Update();
                btn_share.Update();
                btn_leaderboard.Update();
                btn_achievments.Update();
                btn_sound.Update();
                btn_like.Update();
                timerLike.update();
            }
        }


    }

    /**
     * Back moves out one level: it exits from the menu and returns to the menu from level select
     * or game over. During gameplay it toggles the RESTART prompt, stopping the music on the way
     * in and resuming it on the way out. Leaving game over clears wait_dont_show_adbanner_now, as
     * the prompt's yes button also does.
     */
    @Override
    public synchronized void BackPressed() {
        if (state == MENU) {
            Exit();
        } else if (state == LEVELMENU) {
            MainMenu();
        } else if (state == GAMEPLAY) {
            state = RESTART;

            audio.StopMusic();
        } else if (state == RESTART) {
            state = GAMEPLAY;

            audio.PlayMusic();
        } else if (state == GAMEOVER) {
            MainMenu();
            wait_dont_show_adbanner_now = false;
        }
    }

    /**
     * Routes each touch event to the controls of the current state. Most actions sit in listeners
     * handed to expandOnTouch or highlightOnTouch rather than in the method body. Gameplay also
     * handles aiming and firing directly from the event's action.
     */
    @Override
    public synchronized void onTouch(float TouchX, float TouchY, MotionEvent event) {
        if (state != RESTART) {
            if ("".length() > 1)
                btn_buy_coins.expandOnTouch(event, new Animator.AnimationReadyListener() {
                    @Override
                    public void onReady() {
                        audio.playSoundFX(sound_button);
                        billingHelper.purchaseItem("your_product_id");

                    }
                });
        }
        if (state == MENU) {
            btn_play.expandOnTouch(event, 120, 0, 5, 20, new AnimationReadyListener() {

                @Override
                public void onReady() {
                    audio.playSoundFX(sound_button);
                    // If rateWithCounter returns false, the tap opens the level menu. If it
                    // returns true, the level menu is not opened on this tap and the play button
                    // is scaled back to 100 instead, so the player taps again.
                    if (!Rate.rateWithCounter(activity, 5, getResources().getString(R.string.rate_title), getResources().getString(R.string.rate_text), getResources().getString(R.string.unable_to_reach_market), getResources().getString(R.string.Alert_accept), getResources().getString(R.string.Alert_cancel))) {
                     LevelMenu();
                    } else
                        btn_play.animateScale(100, 20);

                }
            });
                btn_sound.expandOnTouch(event, new AnimationReadyListener() {

                    @Override
                    public void onReady() {
                        // The return of toggleMasterMute picks the icon: true shows the sound-off
                        // sprite, false the sound-on sprite.
                        if (audio.toggleMasterMute()) {
                            btn_sound.sprite = sound_off_sprite;
                        } else
                            btn_sound.sprite = sound_on_sprite;
                    }
                });



                // Leaderboard and achievement buttons respond only when the app id resource is
                // non-empty, the same test Draw uses to show them.
                if (getResources().getString(R.string.app_id).length() > 0) {
                    btn_leaderboard.expandOnTouch(event, new AnimationReadyListener() {

                        @Override
                        public void onReady() {
                            audio.playSoundFX(sound_button);
                            leaderboardmanager.OpenLeaderboard(getResources().getString(R.string.leaderboard_id));
                        }

                    });
                    btn_achievments.expandOnTouch(event, new AnimationReadyListener() {

                        @Override
                        public void onReady() {
                            audio.playSoundFX(sound_button);
                            leaderboardmanager.OpenAchievements();
                        }
                    });
                }

                btn_exit.expandOnTouch(event, new AnimationReadyListener() {

                    @Override
                    public void onReady() {
                        Exit();
                    }
                });


        } else if (state == LEVELMENU) {
            // When the level manager takes the event, any level button still enlarged shrinks back
            // to 100, so no level stays highlighted.
            if (levelManager.onTouch(event)) {
                for (int i = 0; i < levelManager.getLevelButtons().length; i++) {
                    if (!levelManager.getLevelButtons()[i].isNormalScale()) {
                        levelManager.getLevelButtons()[i].animateScale(100, 20);
                    }
                }
            } else {
                // A press enlarges whichever level button is under the finger to 120.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    for (int i = 0; i < levelManager.getLevelButtons().length; i++) {
                        if (levelManager.getLevelButtons()[i].isTouched(event)) {
                            levelManager.getLevelButtons()[i].animateScale(120, 5);
                        }
                    }
                }
                // On release every enlarged button shrinks back. Only when that shrink finishes is
                // the level started, and only if the release point is still on the button and the
                // level is unlocked; a locked level plays the reject sound.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    btn_leaderboard.animateScale(100, 10);
                    btn_achievments.animateScale(100, 10);
                    for (int i = 0; i < levelManager.getLevelButtons().length; i++) {
                        // The loop index is copied to a final local so the anonymous listener can
                        // capture it.
                        final int i_const = i;
                        if (!levelManager.getLevelButtons()[i].isNormalScale()) {
                            levelManager.getLevelButtons()[i].animateScale(100, 10, new AnimationReadyListener() {

                                @Override
                                public void onReady() {

                                    if (levelManager.getLevelButtons()[i_const].isTouched(event)) {
                                        if (!levelManager.getLevelButtons()[i_const].islocked) {
                                            levelManager.setCurrentLevel(i_const);
                                            StartGame();
                                            audio.playSoundFX(sound_button);
                                        } else
                                            audio.playSoundFX(sound_reject);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } else if (state == GAMEPLAY) {
            // Powerups can be bought only while the level is running. The iron ball costs 4 coins,
            // the multicolor ball 2 and moving the board back to the top 5. The stored total is
            // checked before spending, so with 3 coins only the multicolor buy goes through. The
            // iron and multicolor buys change the type of the current shot ball.
            if (!game_over) {
                // powerups
                btn_buy_powerup_ironball.expandOnTouch(event, new AnimationReadyListener() {
                    @Override
                    public void onReady() {
                        if (getCoins() >= 4) {
                            audio.playSoundFX(sound_button);
                            ballShoot.changeType(Ball.BALL_IRON);
                            decreaseCoins(4);

                        } else {
                            audio.playSoundFX(sound_reject);
                        }
                    }
                });
                btn_buy_powerup_multicolorball.expandOnTouch(event, new AnimationReadyListener() {
                    @Override
                    public void onReady() {
                        if (getCoins() >= 2) {
                            audio.playSoundFX(sound_button);
                            ballShoot.changeType(Ball.BALL_MULTICOLOR);
                            decreaseCoins(2);
                        } else {
                            audio.playSoundFX(sound_reject);
                        }
                    }
                });
                btn_buy_powerup_moveup.expandOnTouch(event, new AnimationReadyListener() {
                    @Override
                    public void onReady() {
                        if (getCoins() >= 5) {
                            audio.playSoundFX(sound_button);
                            ballBoard.setYOffset(0);
                            decreaseCoins(5);
                        } else {
                            audio.playSoundFX(sound_reject);
                        }
                    }
                });


                // powerup scrolling
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // On a press, any tab resting at the open position starts closing and clears
                    // powerupOpen; a tab under the finger then starts opening and sets powerupOpen
                    // again.
                    if (btn_powerup_ironball.x == openPosition) {
                        powerupOpen = false;
                        btn_powerup_ironball.animatePosition(closedPosition, btn_powerup_ironball.y, 20, new AnimationReadyListener() {

                            @Override
                            public void onReady() {

                            }
                        });
                    }
                    if (btn_powerup_multicolorball.x == openPosition) {
                        powerupOpen = false;
                        btn_powerup_multicolorball.animatePosition(closedPosition, btn_powerup_multicolorball.y, 20, new AnimationReadyListener() {

                            @Override
                            public void onReady() {
                            }
                        });

                    }
                    if (btn_powerup_moveup.x == openPosition) {
                        powerupOpen = false;
                        btn_powerup_moveup.animatePosition(closedPosition, btn_powerup_moveup.y, 20, new AnimationReadyListener() {

                            @Override
                            public void onReady() {
                            }
                        });
                    }
                    // on touch open powerups
                    if (btn_powerup_ironball.isTouched(event)) {
                        powerupOpen = true;
                        btn_powerup_ironball.animatePosition(openPosition, btn_powerup_ironball.y, 20, new AnimationReadyListener() {

                            @Override
                            public void onReady() {

                            }
                        });
                    }
                    if (btn_powerup_multicolorball.isTouched(event)) {
                        powerupOpen = true;
                        btn_powerup_multicolorball.animatePosition(openPosition, btn_powerup_multicolorball.y, 20, new AnimationReadyListener() {

                            @Override
                            public void onReady() {
                            }
                        });
                    }
                    if (btn_powerup_moveup.isTouched(event)) {
                        powerupOpen = true;
                        btn_powerup_moveup.animatePosition(openPosition, btn_powerup_moveup.y, 20, new AnimationReadyListener() {

                            @Override
                            public void onReady() {
                            }
                        });
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Dragging aims the cannon unless this gesture's press landed on a tab.
                    if (!powerupOpen) {
                        cannon.pointTo(TouchX, TouchY);
                    }


                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Fires only when no tab press set powerupOpen and the ball is at rest. The
                    // launch speed is 15% of the screen width per BallShootStep call along the
                    // cannon direction minus 90 degrees. Direction 0 gives cos(-90°) = 0 and
                    // sin(-90°) = -1, straight up; direction 90 gives straight right.
                    if (!powerupOpen && ballShoot.speedx == 0 && ballShoot.speedy == 0) {
                        cannon.pointTo(TouchX, TouchY);
                        ballShoot.speedx = (float) (0.15f * ScreenWidth() * Math.cos(Math.toRadians(cannon.getDirection() - 90)));
                        ballShoot.speedy = (float) (0.15f * ScreenWidth() * Math.sin(Math.toRadians(cannon.getDirection() - 90)));
                        ballsUsed++;
                    }
                }
            }
        } else if (state == RESTART) {
            // In the quit prompt, share captures the board, No resumes play with music, and Yes
            // returns to the main menu.
            btn_share.expandOnTouch(event, new AnimationReadyListener() {

                @Override
                public void onReady() {
                    audio.playSoundFX(sound_button);
                    share();

                }
            });

            btn_no.highlightOnTouch(event, getColorRef(R.color.color_restart_text_highlight), new Animator.AnimationReadyListener() {
                @Override
                public void onReady() {
                    audio.playSoundFX(sound_button);
                    state = GAMEPLAY;
                    audio.PlayMusic();
                }
            });

            btn_yes.highlightOnTouch(event, getColorRef(R.color.color_restart_text_highlight), new Animator.AnimationReadyListener() {
                @Override
                public void onReady() {
                    audio.playSoundFX(sound_button);
                    MainMenu();
                    wait_dont_show_adbanner_now = false;
                }
            });

        } else if (state == GAMEOVER) {
            // The like button opens the page named by the resource strings, using the static
            // helper below.
            btn_like.expandOnTouch(event, new AnimationReadyListener() {
                @Override
                public void onReady() {
                    openFacebookPage(activity, getResources().getString(R.string.facebook_page_name),  getResources().getString(R.string.facebook_page_id), getResources().getString(R.string.unable_to_reach_page));
                }
            });
            if (getResources().getString(R.string.app_id).length() > 0) {
                btn_leaderboard.expandOnTouch(event, new AnimationReadyListener() {

                    @Override
                    public void onReady() {
                        audio.playSoundFX(sound_button);
                        leaderboardmanager.OpenLeaderboard(getResources().getString(R.string.leaderboard_id));
                    }
                });
                btn_achievments.expandOnTouch(event, new AnimationReadyListener() {

                    @Override
                    public void onReady() {
                        audio.playSoundFX(sound_button);
                        leaderboardmanager.OpenAchievements();
                    }
                });
            }

            btn_restart.expandOnTouch(event, new AnimationReadyListener() {

                @Override
                public void onReady() {
                    StartGame();
                    audio.playSoundFX(sound_button);
                }
            });

            // Next does anything only when the following level is unlocked, the same test Draw
            // uses to show the button.
            btn_next.expandOnTouch(event, new AnimationReadyListener() {

                @Override
                public void onReady() {
                    if (levelManager.isnextLevelUnlocked()) {
                        levelManager.setCurrentLevel(levelManager.getNextLevel());
                        StartGame();
                        audio.playSoundFX(sound_button);
                    }
                }
            });

            btn_share.expandOnTouch(event, new AnimationReadyListener() {

                @Override
                public void onReady() {
                    audio.playSoundFX(sound_button);
                    share();

                }
            });
        }



    }

    // coins

    public void addCoins(int coins) {

        // Reads the stored total, adds to it and writes it back under the "coins" key, then reads
        // it again into the cached field. The parameter shadows the field, hence this.coins.
        ScoreManager.save_localscore_simple(getCoins() + coins, "coins");
        this.coins = getCoins();
    }

    /**
     * Applies no lower bound; the powerup handlers compare getCoins() with the price before
     * calling it.
     */
    public void decreaseCoins(int coins) {

        ScoreManager.save_localscore_simple(getCoins() - coins, "coins");
        this.coins = getCoins();
    }


    /**
     * Reads the persisted value on every call, so purchases and pickups are checked against the
     * saved total rather than the cached field.
     */
    public int getCoins() {


        return ScoreManager.load_localscore_simple("coins");

    }


    //ball game

    public void restartBallShoot() {
        // Zero speed is what enables firing again, since onTouch launches only when both speeds
        // are 0. The ball also returns to the launch point with a random type.
        ballShoot.speedx = 0;
        ballShoot.speedy = 0;
        ballShoot.x = ScreenWidth() / 2;
        ballShoot.y = ScreenHeight() * 0.9f;

        ballShoot.changeType(Ball.randomBall());
    }


    /**
     * Moves the shot ball one frame in ten equal sub-steps, testing walls, coins and the board at
     * each one. A normal ball stops at the first contact: it snaps to the grid, pops a run of
     * three or more, drops detached balls and is reset. An iron ball instead pops the occupied
     * cell it is in and keeps flying until it reaches a contact point outside the grid.
     */
    public void BallShootStep() {
        // move and check collision
        float speedx = ballShoot.speedx;
        float speedy = ballShoot.speedy;
        // Speed is zeroed while Update runs and restored straight after, so any speed-based
        // movement inside Update is suppressed and the ball moves only in the sub-step loop below.
        ballShoot.speedx = 0;
        ballShoot.speedy = 0;
        ballShoot.Update();
        ballShoot.speedx = speedx;
        ballShoot.speedy = speedy;
        if (ballShoot.speedx != 0 || ballShoot.speedy != 0) {

            // Example: a straight-up shot on a 1080 px wide screen has speedy -162, which moves
            // 16.2 px per sub-step.
            int STEPS = 10;
            for (int i = 0; i < STEPS; i++) {
                ballShoot.y += ballShoot.speedy / STEPS;
                ballShoot.x += ballShoot.speedx / STEPS;

                // WALL COLLISION
                if (ballShoot.x > ScreenWidth() - ballShoot.getWidth() / 2) {
                    // Setting the sign rather than negating it means a ball still past the edge on
                    // the next sub-step keeps heading inward instead of flipping back out.
                    ballShoot.speedx = -Math.abs(ballShoot.speedx);
                } else if (ballShoot.x <= 0 + ballShoot.getWidth() / 2) {
                    ballShoot.speedx = Math.abs(ballShoot.speedx);
                }


                //COLLISION WITH COIN

                for (int i_col = 0; i_col < 9; i_col++) {
                    // Coin balls are picked up when the shot overlaps them, using a margin of
                    // minus a quarter of the ball width; the shot keeps moving. These loops cover
                    // a 9-column, 12-row board indexed [column][row].
                    for (int i_row = 0; i_row < 12; i_row++) {
                        if (ballBoard.ballBoard[i_col][i_row].ballType == Ball.BALL_COIN){
                            if(ballBoard.ballBoard[i_col][i_row].CollidedWith(ballShoot,-ballShoot.getWidth() * 0.25f)) {
                                collectCoin(ballBoard.ballBoard[i_col][i_row]);
                            }
                        }
                    }
                }

                // ball collision
                PointF collision_point = ballBoard.isNextOccupied(ballShoot, STEPS);
                // After a contact, a normal ball ends the loop on this sub-step; an iron ball
                // continues through the remaining sub-steps unless the contact lies outside the
                // grid.
                if (collision_point != null) {
                    if (ballShoot.ballType != Ball.BALL_IRON) {
                        //snap ball to grid
                        Point snap_point = ballBoard.snapBall(ballShoot.x, ballShoot.y, ballShoot.ballType);
                        // checking streak
                        List<Point> ballList = ballBoard.getStreak(snap_point.x, snap_point.y);

                        // pop balls if streak
                        if (ballList.size() >= 3) {
                            // If the streak through the snapped cell holds three or more balls,
                            // they pop and detached balls are dropped after the last pop finishes;
                            // otherwise detached balls are checked at once.
                            destroyBallList(ballList, new AnimationReadyListener() {
                                @Override
                                public void onReady() {
                                    destroyFloating();
                                }
                            });
                        } else {
                            destroyFloating();
                        }
                        // The shot is reset right after snapping, before any pop animation ends,
                        // so the player can fire again while balls are still popping.
                        restartBallShoot();
                        // stop loop
                        return;
                    } else {

                        // iron ball pops what it hits and keeps moving
                        int col = ballBoard.getGridColumn(ballShoot.x, ballShoot.y);
                        // The grid cell is computed from the ball's current position, not from the
                        // contact point.
                        int row = ballBoard.getGridRow(ballShoot.y);
                        // A contact whose cell lies outside the grid resets the iron ball and ends
                        // the loop.
                        if (col >= 0 && row >= 0 && col < ballBoard.ballBoard.length && row < ballBoard.ballBoard[0].length) {
                            // Empty and already-popping cells are skipped, so an iron ball that
                            // stays in one cell over several sub-steps scores and pops it only
                            // once.
                            if (!ballBoard.ballBoard[col][row].isPopped&&ballBoard.ballBoard[col][row].ballType != Ball.NO_BALL) {
                                destroyBall(ballBoard.ballBoard[col][row], new Callback() {
                                    @Override
                                    public void onReady(Object o) {

                                        audio.playRandomSoundFX(sound_bubble);
                                        ((Ball) o).changeType(Ball.NO_BALL);
                                        destroyFloating();
                                        checkLevelFinished();
                                    }
                                });
                            }
                        } else {
                            restartBallShoot();
                            // stop loop
                            return;
                        }
                    }
                }
            }


        }
    }


    /**
     * Drops balls that getFloating reports. Coin balls among them are collected at once instead of
     * popped and are removed from the list walking backwards, so a removal does not shift entries
     * not yet visited. The rest pop together, with no callback.
     */
    public void destroyFloating() {
        List<Point> floatingBalls = ballBoard.getFloating();
        for (int i = floatingBalls.size() - 1; i >= 0; i--) {
            if (ballBoard.ballBoard[floatingBalls.get(i).x][floatingBalls.get(i).y].ballType == Ball.BALL_COIN) {
                collectCoin(ballBoard.ballBoard[floatingBalls.get(i).x][floatingBalls.get(i).y]);
                floatingBalls.remove(i);
            }
        }
        if (floatingBalls.size() > 0)
            destroyBallList(floatingBalls,null);
    }

    /**
     * Pops every listed ball with one sound for the group. Only the last ball's pop carries a
     * callback; when it runs, every listed cell is set to NO_BALL, the level-finished check runs
     * and then doneListener. For an empty list the sound plays, nothing pops and doneListener is
     * never called.
     */
    public void destroyBallList(final List<Point> BallPoints, final AnimationReadyListener doneListener) {

        audio.playRandomSoundFX(sound_bubble);

        for (int i = 0; i < BallPoints.size() - 1; i++) {
            destroyBall(ballBoard.ballBoard[BallPoints.get(i).x][BallPoints.get(i).y], null);
        }
        if(BallPoints.size()>0) {
            destroyBall(ballBoard.ballBoard[BallPoints.get(BallPoints.size() - 1).x][BallPoints.get(BallPoints.size() - 1).y], new Callback() {
                @Override
                public void onReady(Object o) {
                        for (int i = 0; i < BallPoints.size(); i++) {
                            ballBoard.ballBoard[BallPoints.get(i).x][BallPoints.get(i).y].changeType(Ball.NO_BALL);
                        }
                    checkLevelFinished();


                    if (doneListener != null)
                        doneListener.onReady();
                }
            });
        }

        //bonus points for more than 10
        if (BallPoints.size() > 10) {
            // Lists longer than ten earn 10 on top of the 1 per ball from destroyBall, so a
            // 12-ball pop gives 22 if none was already popping. The banner is queued twice at the
            // same place, once with each bonus paint, to build outlined text.
            incrementScore(10);


            messageManager.showMessage(getResources().getString(R.string.bonus), ScreenWidth() / 2, ScreenHeight() / 2, 50, 1000, 70, Bonus_Paint, ScreenWidth(), Text.ALIGN_CENTER);
            messageManager.showMessage(getResources().getString(R.string.bonus), ScreenWidth() / 2, ScreenHeight() / 2, 50, 1000, 70, Bonus_stroke_Paint, ScreenWidth(), Text.ALIGN_CENTER);
            audio.playSoundFX(sound_achievment);
        }

    }

    /**
     * Does nothing for a ball already popping, so each cell scores once. Otherwise it adds one
     * point, shows +1 at the ball, stops the ball and starts its pop; when the pop completes the
     * cell becomes NO_BALL and doneListener receives the ball.
     */
    public void destroyBall(final Ball ball, final Callback doneListener) {

        if (!ball.isPopped) {
            incrementScore(1);
            messageManager.showMessage("+1", (int) ball.x, (int) ball.y, 30, 500, 50, Instruction_Paint, ScreenWidth() * 0.3f, Text.ALIGN_CENTER);
            ball.speedy = 0;
            ball.speedx = 0;
            //TODO consider adding sound to the pop
            ball.pop(new Callback() {
                @Override
                public void onReady(Object o) {
                    ((Ball) o).changeType(Ball.NO_BALL);
                    if(doneListener!=null)
                        doneListener.onReady(o);
                }
            });
        }
    }

    /**
     * Plays the coin sound, adds one persisted coin and empties the cell at once, with no pop
     * animation and no score.
     */
    public void collectCoin(Ball ball){
        audio.playSoundFX(sound_coin);
        addCoins(1);
        //TODO consider coins ribbon
        ball.changeType(Ball.NO_BALL);
    }

    /**
     * Ends the level as a win when the board reports it is done. It runs after pops complete, so
     * the win is found once the last ball clears.
     */
    public void checkLevelFinished() {
        if (ballBoard.isDone()) {
            gameOverWin = true;
            startGameOverCountDown();
        }
    }

    /**
     * Every score change goes through here so the score bar stays in step with the value.
     */
    public void incrementScore(int score){
        this.score += score;
        refreshScoreBar();
    }

    /**
     * Progress is the score as a truncated percentage of the level's expected score, so 37 of 50
     * gives 74. A score above the expected one gives more than 100.
     */
    public void refreshScoreBar(){
        scoreBar.setProgress((int) (((float) score / Configuration.LEVEL_EXPECTED_SCORE[levelManager.getCurrentLevel()]) * 100));
    }
    /**
     * Uses the same percentage as the score bar: 95 or more gives 3 stars, above 60 gives 2, above
     * 25 gives 1. For an expected score of 50, a score of 30 is 60% and earns 1 star, while 48 is
     * 96% and earns 3.
     */
    public int getStars(){
        int p= (int) (((float) score / Configuration.LEVEL_EXPECTED_SCORE[levelManager.getCurrentLevel()]) * 100);
        if (p>=95)
            return 3;
        if (p>60)
            return 2;
        if (p>25)
            return 1;
        return 0;

    }


    // enter/exit functions
    public void LevelMenu(){
        // Levels are loaded again on every visit and the scroll offset returns to 0.
        state = LEVELMENU;

        levelManager.loadLevels();
        levelManager.setYOffset(0);
    }

    /**
     * Returning to the menu animates the play button back to full scale from the zero scale it
     * gets outside the menu.
     */
    public void MainMenu(){
        state = MENU;
        btn_play.animateScale(100, 20);
    }

    /**
     * Resets everything for the current level index: messages, board layout, a new shot ball,
     * game_over, score and bar, start time and shot count. Callers set the level first, as the
     * level menu and the next button do. The ad-banner flag is set during play and cleared again
     * by GameOver or on leaving to the menu.
     */
    public void StartGame() {

        messageManager.removeAllMessages();

        wait_dont_show_adbanner_now = true;

        best_score = leaderboardmanager.getTopScore(getResources().getString(R.string.leaderboard_id));

        audio.PlayMusic();
        ballBoard.initLevel(levelManager.getCurrentLevel());

        // A fresh ball is created as NO_BALL; restartBallShoot then gives it a random type, zero
        // speed and the launch position.
        ballShoot = new Ball(screen, ScreenWidth() / 2, ScreenHeight() * 0.9f, Ball.NO_BALL);
        restartBallShoot();

        game_over = false;
        state = GAMEPLAY;

        score = 0;
        refreshScoreBar();

        gameStartTime=SystemClock.elapsedRealtime();
        ballsUsed = 0;
    }

    /**
     * Stops the music. Only on a win does it save stars, unlock the next level and check the
     * achievements; the score is submitted to the leaderboard for wins and losses alike. It then
     * schedules the like button to slide in after two seconds and switches to the game-over panel.
     */
    public synchronized void GameOver() {
        audio.StopMusic();

        if (gameOverWin){
            levelManager.setLevelStars(levelManager.getCurrentLevel(), getStars());
            levelManager.unlockNextLevel();

            // Level indexes start at 0, so index 5 is the sixth level, 11 the twelfth and 20 the
            // twenty-first.
            if(levelManager.getCurrentLevel()==5){
                leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_level6));
            }else if(levelManager.getCurrentLevel()==11){
                leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_level12));
            }else if(levelManager.getCurrentLevel()==20){
                leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_level21));
            }
            // A win within 5000 ms of StartGame. elapsedRealtime keeps counting while the app is
            // in the background, so a paused level still uses up time.
            if(SystemClock.elapsedRealtime()-gameStartTime<=5000L){
                leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_5sec));

            }

            // Five or fewer launches in the level.
            if(ballsUsed<=5){
                leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_5bubbles));
            }

        }

        leaderboardmanager.updateScore(score, true, getResources().getString(R.string.leaderboard_id));
        best_score = leaderboardmanager.getTopScore(getResources().getString(R.string.leaderboard_id));

        // The like button is parked above the screen again before the timer starts, so it slides
        // in afresh on each game over.
        btn_like.y=-btn_like.getHeight();
        timerLike.delay(2000, new Callback() {
            @Override
            public void onReady(Object object) {
                btn_like.animatePosition(ScreenWidth() / 2, 0, 20, null);
            }
        });
        state = GAMEOVER;
        wait_dont_show_adbanner_now = false;


    }

    /**
     * Marks the level as ended and plays the win or lose sound according to gameOverWin, which
     * callers set first. ad_counter counts level ends, and every second one requests an
     * interstitial; closing it also calls GameOver, separately from the countdown in Step.
     */
    public void startGameOverCountDown() {
        ad_counter++;
        if (ad_counter >= 2) {
            advertHelper.openInterstitialAd(new AdvertHelper.InterstitialListener() {
                @Override
                public void onClosed() {

                    GameOver();
                }
                @Override
                public void onNotLoaded() {

                }

            });
            ad_counter = 0;
        }

        game_over = true;


        if (gameOverWin) {
            audio.playSoundFX(sound_levelwin);
        } else {
            audio.playSoundFX(sound_levelloose);
        }
    }

    /**
     * Renders a screenshot by calling Draw on a bitmap canvas with state forced to GAMEPLAY, so
     * the quit prompt and game-over panel are left out. The real state is restored before the
     * image is handed to the sharer.
     */
    public void share(){
        Bitmap screenshot = Bitmap.createBitmap(ScreenWidth(), ScreenHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(screenshot);
        int temp_state=state;
        state=GAMEPLAY;
        Draw(canvas);
        state=temp_state;
        sharer.share_screenshot(this, screenshot);
    }
    /**
     * Builds Java source text for a 2D int array, one line per board row with nine names each,
     * with commas between columns and between rows but not after the last. The board is read as
     * ballBoard[column][row] while the text is written row by row. Each type is shifted up by one
     * to index the name table, so the table's first entry stands for type -1.
     */
    public void shareLevelData(){
        String levelData="new int[][]{\n";
        for (int i_row = 0; i_row < 12; i_row++) {
            levelData+="{";
            for (int i_col = 0; i_col < 9; i_col++) {

                levelData+=Configuration.LEVEL_CREATION_EXPORT_BALL_NAME[ballBoard.ballBoard[i_col][i_row].ballType+1];
                if(i_col!=8)
                levelData+=",";
            }
            levelData+="}";
            if(i_row!=11)
                levelData+=",";
            levelData+="\n";
        }
        levelData+="            }";
        sharer.share_text(screen, "level data", levelData);
    }



    /**
     * Chooses the page link: if the package lookup for the native app succeeds, an app link built
     * from the page id; if it throws, a web address built from the page name. If no activity can
     * open the chosen intent, a long toast shows the error text. It is static and takes the
     * activity as a parameter, so it uses no game state.
     */
    public static void openFacebookPage(Activity activity, String fbPageName, String fbPageId,
                                        String unable_to_reach_page_error) {
        Intent goToFB;
        try {
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            goToFB = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + fbPageId));
        } catch (Exception e) {
            goToFB = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + fbPageName));
        }
        try {
            activity.startActivity(goToFB);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, unable_to_reach_page_error, Toast.LENGTH_LONG)
                    .show();
        }
    }



    /**
     * Paints the frame for the current state over the background colour and image; until loading
     * reaches 100 only the loading bar is shown. The three board states share one branch for
     * board, score, stars, cannon, powerups and messages, and the quit prompt and game-over panel
     * are layered on top of it. super.Draw runs last, over everything drawn here.
     */
    @Override
    public void Draw(Canvas canvas) {
        if (getLoadingPercent() == 100) {
            Rect bounds = new Rect();
            canvas.drawColor(getColorRef(R.color.color_background));
            background.draw(canvas,0,0);
            //draw ui
            if (state == MENU) {
                grass.draw(canvas,0,ScreenHeight()-grass.getHeight());
                //draw title
                Title_Paint.setTextSize((int) getResources().getDimension(R.dimen.title));
                Title_stroke_Paint.setTextSize((int) getResources().getDimension(R.dimen.title));
                canvas.drawText(getResources().getString(R.string.Title), ScreenWidth() / 2 - Title_Paint.measureText(getResources().getString(R.string.Title)) / 2, ScreenHeight() * 0.15f - cameraY, Title_stroke_Paint);
                canvas.drawText(getResources().getString(R.string.Title), ScreenWidth() / 2 - Title_Paint.measureText(getResources().getString(R.string.Title)) / 2, ScreenHeight() * 0.15f - cameraY, Title_Paint);
                // The subtitle sits two title heights below 10% of the screen height, measured
                // from the title's text bounds.
                Title_Paint.getTextBounds(getResources().getString(R.string.Title), 0, getResources().getString(R.string.Title).length(), bounds);
                canvas.drawText(getResources().getString(R.string.Subtitle), ScreenWidth() / 2 - subTitle_stroke_Paint.measureText(getResources().getString(R.string.Subtitle)) / 2, ScreenHeight() * 0.1f + bounds.height() * 2 - cameraY, subTitle_stroke_Paint);
                canvas.drawText(getResources().getString(R.string.Subtitle), ScreenWidth() / 2 - subTitle_Paint.measureText(getResources().getString(R.string.Subtitle)) / 2, ScreenHeight() * 0.1f + bounds.height() * 2 - cameraY, subTitle_Paint);



                // draw buttons
                btn_play.draw(canvas);
                if (getResources().getString(R.string.app_id).length() > 0)
                    btn_leaderboard.draw(canvas);
                if (getResources().getString(R.string.app_id).length() > 0)
                    btn_achievments.draw(canvas);
                btn_sound.draw(canvas);
                btn_exit.draw(canvas);
                // The coin bar and count are drawn at the top left in every state from the cached
                // coins field.
                coinBar.draw(canvas, 0, 0.02f * ScreenHeight());
                Text.drawText(canvas, coins_Paint, "" + coins, 0.09f * ScreenWidth(), ScreenHeight() * 0.028f, ScreenWidth() * 2, Text.ALIGN_NORMAL);
                 if ("".length() > 1)
                btn_buy_coins.draw(canvas);




            } else if (state == LEVELMENU) {
                levelManager.drawLevels(canvas);

                Title_Paint.setTextSize((int) getResources().getDimension(R.dimen.title) * 0.7f);
                Title_stroke_Paint.setTextSize((int) getResources().getDimension(R.dimen.title) * 0.7f);
                canvas.drawText(getResources().getString(R.string.SelectLevel), ScreenWidth() / 2 - Title_Paint.measureText(getResources().getString(R.string.SelectLevel)) / 2, ScreenHeight() * 0.15f - cameraY, Title_stroke_Paint);
                canvas.drawText(getResources().getString(R.string.SelectLevel), ScreenWidth() / 2 - Title_Paint.measureText(getResources().getString(R.string.SelectLevel)) / 2, ScreenHeight() * 0.15f - cameraY, Title_Paint);

                coinBar.draw(canvas, 0, 0.02f * ScreenHeight());
                Text.drawText(canvas, coins_Paint, "" + coins, 0.09f * ScreenWidth(), ScreenHeight() * 0.028f, ScreenWidth() * 2, Text.ALIGN_NORMAL);
                if ("".length()>1)
                    btn_buy_coins.draw(canvas);

                grass.draw(canvas, 0, ScreenHeight() - grass.getHeight());
            } else if (state == GAMEPLAY || state == RESTART||state==GAMEOVER) {
                ballBoard.draw(canvas);
                scoreBar.draw(canvas);
                int s=getStars();
                // A star is lit when its index is below the star count: with 2 stars, indexes 0
                // and 1 are on and 2 is off.
                for (int i = 0; i < 3; i++) {
                    if (i > s - 1)
                        starOff.draw(canvas, (int) (ScreenWidth() * 0.6f)+ScreenWidth() * 0.15f * i, (int) (ScreenHeight() * 0.01f));
                    else {
                        starOn.draw(canvas, (int) (ScreenWidth() * 0.6f)+ScreenWidth() * 0.15f * i, (int) (ScreenHeight() * 0.01f));
                    }
                }

                // Score paints are set again every frame because the game-over panel enlarges them
                // 2.4 times and widens the stroke to 20.
                score_stroke_Paint.setTextSize((int) getResources().getDimension(R.dimen.score));
                score_Paint.setTextSize((int) getResources().getDimension(R.dimen.score));

                score_stroke_Paint.setStrokeWidth(10);
                Text.drawText(canvas, score_stroke_Paint, "" + score, 0.5f * ScreenWidth(), scoreBar.y + scoreBar.getHeight()/2, ScreenWidth()*0.46f, Text.ALIGN_OPPOSITE);
                Text.drawText(canvas, score_Paint, "" + score, 0.5f * ScreenWidth(), scoreBar.y + scoreBar.getHeight()/2, ScreenWidth()*0.46f, Text.ALIGN_OPPOSITE);

                ballShoot.draw(canvas);

                cannon.draw(canvas);
                grass.draw(canvas, 0, ScreenHeight() - grass.getHeight());

                // draw powerups
                btn_powerup_multicolorball.draw(canvas);
                btn_powerup_ironball.draw(canvas);
                btn_powerup_moveup.draw(canvas);
                btn_buy_powerup_multicolorball.draw(canvas);
                btn_buy_powerup_ironball.draw(canvas);
                btn_buy_powerup_moveup.draw(canvas);
                coinBar.draw(canvas, 0, 0.02f * ScreenHeight());
                Text.drawText(canvas, coins_Paint, "" + coins, 0.09f * ScreenWidth(), ScreenHeight() * 0.028f, ScreenWidth() * 2, Text.ALIGN_NORMAL);
                if ("".length()>1)
                btn_buy_coins.draw(canvas);

                messageManager.draw(canvas);

                //exit

                if (state == RESTART){
                    // Covers the board with the menu background paint before drawing the question
                    // and the three prompt buttons.
                    canvas.drawRect(0, 0, ScreenWidth(), ScreenHeight(), menu_background_Paint);
                    // text
                    canvas.drawText(getResources().getString(R.string.exit_question), ScreenWidth() / 2 - restart_Paint.measureText(getResources().getString(R.string.exit_question)) / 2, ScreenHeight() * 0.45f, restart_Paint);
                    btn_no.draw(canvas);
                    btn_yes.draw(canvas);
                    btn_share.draw(canvas);
                }
            }


            // A separate test from the branch above, so the board is drawn first and the game-over
            // overlay lands on top of it.
            if (state == GAMEOVER) {
                //TODO maybe nice loose/win sprite

                canvas.drawRect(0, 0, ScreenWidth(), ScreenHeight(), game_over_win_overlay_Paint);
               gold_back.draw(canvas,ScreenWidth()*0.125f,ScreenHeight()*0.15f);

                int s=getStars();
                for (int i = 0; i < 3; i++) {
                    // The large stars are spaced 18% of the width apart, starting at 25%, about a
                    // third of the way down the gold panel; only earned stars are drawn.
                    if (s - 1 >= i) {
                        starGameover.draw(canvas,(int) (ScreenWidth() * 0.25f)+ScreenWidth()*0.18f*i,(int) (ScreenHeight() * 0.15f+gold_back.getHeight()*0.33f));
                    }
                }


                if(gameOverWin) {
                    gameover_Paint.getTextBounds(getResources().getString(R.string.game_over_win), 0, getResources().getString(R.string.game_over_win).length(), bounds);
                    canvas.drawText(getResources().getString(R.string.game_over_win), ScreenWidth() / 2 - bounds.width() / 2, ScreenHeight() * 0.22f + bounds.height()/2, gameover_Paint);
                }else{
                    gameover_Paint.getTextBounds(getResources().getString(R.string.game_over_loose), 0, getResources().getString(R.string.game_over_loose).length(), bounds);
                    canvas.drawText(getResources().getString(R.string.game_over_loose), ScreenWidth() / 2 - bounds.width() / 2, ScreenHeight() * 0.22f + bounds.height()/2, gameover_Paint);
                }
                Text.drawText(canvas,your_score_Paint,getResources().getString(R.string.your_score),0,ScreenHeight()*0.45f,ScreenWidth(),Text.ALIGN_CENTER);
                score_stroke_Paint.setTextSize((int) getResources().getDimension(R.dimen.score)*2.4f);
                score_Paint.setTextSize((int) getResources().getDimension(R.dimen.score)*2.4f);
                score_stroke_Paint.setStrokeWidth(20);
                Text.drawText(canvas,score_stroke_Paint,""+score,0,ScreenHeight()*0.5f,ScreenWidth(),Text.ALIGN_CENTER);
                Text.drawText(canvas,score_Paint,""+score,0,ScreenHeight()*0.5f,ScreenWidth(),Text.ALIGN_CENTER);
                btn_restart.draw(canvas);
                // Next is drawn only when the following level is unlocked, matching the check in
                // onTouch.
                if (levelManager.isnextLevelUnlocked())
                    btn_next.draw(canvas);
                if (getResources().getString(R.string.app_id).length() > 0)
                    btn_leaderboard.draw(canvas);
                if (getResources().getString(R.string.app_id).length() > 0)
                    btn_achievments.draw(canvas);
                btn_share.draw(canvas);
                btn_like.draw(canvas);
                coinBar.draw(canvas, 0, 0.02f * ScreenHeight());
                Text.drawText(canvas, coins_Paint, "" + coins, 0.09f * ScreenWidth(), ScreenHeight() * 0.028f, ScreenWidth() * 2, Text.ALIGN_NORMAL);
                if ("".length()>1)
                    btn_buy_coins.draw(canvas);

            }
        } else{
            // While loading, only the background colour and the progress bar appear.
            canvas.drawColor(getResources().getColor(R.color.color_background));
            loadingBar.draw(canvas);

        }
        super.Draw(canvas);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        // Permission results are passed to the sharer, the only permission consumer in this class.
        sharer.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go to the leaderboard manager and, when billing exists, to the billing
        // helper.
        leaderboardmanager.onActivityResult(requestCode, resultCode, data);

        if (billingHelper != null) {
            // Pass on the activity result to the helper for handling
            if (!billingHelper.onActivityResult(requestCode, resultCode, data)) {
                // not handled by the billing helper
            } else {

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music resumes only in gameplay; the quit prompt and menus leave it as it was.
        if (state == GAMEPLAY)
            audio.unPauseMusic();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    @Override
    public void onPause() {
        // audio is created only in the first loading stage, so it may still be null when the
        // activity pauses or is destroyed.
        if (audio != null)
            audio.PauseMusic();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (audio != null)
            audio.StopMusic();
        super.onDestroy();
        // destroy billing
        if (billingHelper != null)
            billingHelper.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart and onStop are forwarded to the leaderboard manager after the base class handles
        // them.
        leaderboardmanager.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
        leaderboardmanager.onStop();
    }


}
