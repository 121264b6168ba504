/*
 * Hosts one screen that switches among several picture and Chinese-character activities:
 * nine-grid, step puzzle, writing board, memory cards, step grid, a multiple-choice exam and a
 * result view, chosen by gameMode. onCreate copies the bundled SQLite files into app storage,
 * loads picture metadata and saved progress into picInfoMap, and wires buttons that change
 * gameMode or currentIndex. Each such change calls refreshPage, which empties mainLy and rebuilds
 * the page for the current mode. A single MediaPlayer plays asset audio for the current item, and
 * progress and best scores go to the local database when a picture is passed and when the activity
 * is destroyed. Banner and interstitial ads are loaded or shown on every page rebuild, and
 * picResIds[i] and picInfoMap key i+1 describe the same picture.
 */
package com.valvobex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * Activity that owns all page state; most handlers end by calling refreshPage, which rebuilds
 * mainLy from gameMode, currentIndex and the fields below.
 */
public class MainActivity extends Activity
{

	/**
	 * Built by refreshPage for the nine-grid and puzzle pages and replaced on each rebuild; the
	 * picture toggle button writes showPicStatus into whichever of the two matches the mode.
	 */
	public PuzzleImageView puzzleView;
    public StepImageView stepView;

	public Button picToggleBtn;
	/**
	 * SHOW_PIC or HIDE_PIC; kept across rebuilds so a new puzzle or step view starts with the last
	 * choice.
	 */
	int showPicStatus;

	/**
	 * Stopwatch of the current memory page; refreshPage and buildMemoryPage stop it with
	 * setRunning(false) before a new one is created, and onDestroy stops it too.
	 */
	StopwatchThread timer;
	TextView timeView;
	/**
	 * Last "m:s" text posted by the stopwatch; timerHandler rewrites it on every tick.
	 */
	public static String currentTime = "";
	/**
	 * minutes and seconds are parsed from each stopwatch tick; bestMinutes and bestSeconds are
	 * read from PuzzleSysVar.timeScore in loadPicInfo and written back in onDestroy only when one
	 * of them is non-zero.
	 */
	public static int minutes = 0, seconds = 0, bestMinutes = 0, bestSeconds = 0;

	/**
	 * Log tag used by the ad listeners.
	 */
	String tag = MainActivity.class.getSimpleName();


	/**
	 * Reset to false on every refreshPage so a page's touch listener reports a pass at most once,
	 * even if the user keeps tapping the hit area.
	 */
	boolean answered;
	/**
	 * Zero-based index into picResIds; the matching PuzzleItem is under key currentIndex + 1 in
	 * picInfoMap, and the value ranges from 0 to picCount - 1.
	 */
	int currentIndex;
	Context context;
	/**
	 * Static so other classes can read which page is active; refreshPage compares it against each
	 * GameConstants mode in turn.
	 */
	public static int gameMode;
    /**
     * Toggled by the voice button and only flipped here; it starts as VOICE_ON in onCreate.
     */
    public static int voiceState;

    //记忆模式
	List<MemoryCard> memoryCards;
	/**
	 * Created anew by each buildMemoryPage; bound to the UI thread's looper because it is
	 * constructed there, so stopwatch ticks update timeView on that thread.
	 */
	Handler timerHandler;
	LinearLayout headerLy;

    //字板模式
	TextView pinyinView;
    /**
     * The three hidden phrase views of the word page, in the order they sit in the row; the pinyin
     * button fills and shows them.
     */
    ArrayList pinyinViews;
	/**
	 * Character bitmap drawn by the word-in-picture toggle; the previous one is recycled before a
	 * new one is drawn.
	 */
	Bitmap wordBitmap;
	public ImageView picImage;
	/**
	 * Writing board of the word page, replaced on each rebuild; the eraser, color and template
	 * buttons act on the current instance.
	 */
	public WordBoard wordBoard;
	/**
	 * Supplies phrases for a character to the pinyin button.
	 */
	WordDictionary dictionary;
	/**
	 * Ids of characters visited on word pages, capped at GameConstants.LEARNED_LIMIT with no
	 * duplicates; the hidden play button needs it full before it opens the result page.
	 */
	ArrayList learnedIds;

    //闯关模式
    LinkedList examItems;
    /**
     * One of examItems, picked at a random position by prepareExamItems; playMusic uses its item
     * in exam mode and the exam grid receives it as the correct answer.
     */
    ExamItem examAnswer;

    /**
     * CHOICE_PIC, CHOICE_WORD or CHOICE_MIXED from the spinner; read only when an exam page is
     * built, so a change takes effect on the next exam.
     */
    private int choiceMode;

	/**
	 * passLight shows red or green for the current picture's pass flag; up and down move
	 * currentIndex; the images of up and down mark the first and last picture.
	 */
	ImageButton passLight, upBtn, downBtn, startBtn,voiceBtn;
    LinearLayout controlLy;
	/**
	 * Created in code and added to controlLy, which only the exam page shows.
	 */
	Spinner typeSpinner;
	LinearLayout mainLy, pageInfoLy;

    /**
     * Maps the database id (an Integer) to its PuzzleItem; filled by loadPicInfo and shared with
     * GameState through the same reference.
     */
    HashMap picInfoMap;

    /**
     * The only player: playMusic and playPinyin reset it for each clip, the grid views receive it,
     * and onDestroy releases it.
     */
    MediaPlayer player = null;

    boolean bannerAdLoaded = false;

	/**
	 * Picture resources in id order: entry i belongs to the PicInfo row with id i + 1, which is
	 * how every lookup pairs them.
	 */
	int picResIds[] =
	{
		R.drawable.ren, R.drawable.kou, R.drawable.shou,
		R.drawable.shan, R.drawable.ri, R.drawable.yue,
		R.drawable.shui, R.drawable.huo, R.drawable.tian,
		R.drawable.di, R.drawable.qu, R.drawable.xue,

		R.drawable.pao, R.drawable.jin, R.drawable.lin,
		R.drawable.tian1, R.drawable.hong, R.drawable.hua,
		R.drawable.cao, R.drawable.chi, R.drawable.shu,
		R.drawable.gua, R.drawable.guo, R.drawable.tao,

		R.drawable.gu, R.drawable.niu, R.drawable.mao,
		R.drawable.hou, R.drawable.gou, R.drawable.hu,
		R.drawable.shi, R.drawable.baba, R.drawable.mama,
		R.drawable.xing, R.drawable.zhu, R.drawable.mifan,

		R.drawable.renao, R.drawable.hanleng, R.drawable.diandeng,
		R.drawable.jinzi, R.drawable.fangzi, R.drawable.saodi,
		R.drawable.taishui, R.drawable.shengjiang, R.drawable.gongji,
		R.drawable.liushu, R.drawable.longxia, R.drawable.piaochong,

		R.drawable.pengyou, R.drawable.guoqi, R.drawable.heliu,
		R.drawable.yachi, R.drawable.erduo, R.drawable.liangzhi,
		R.drawable.huaiche, R.drawable.jinru, R.drawable.yewan,
		R.drawable.shuben, R.drawable.zuqiu, R.drawable.xiayu,

		R.drawable.qiutian, R.drawable.dongtian, R.drawable.maitian,
		R.drawable.xiaoniao, R.drawable.huanle, R.drawable.guangkuo,
		R.drawable.paiqiu, R.drawable.shuzi, R.drawable.wanshua,
		R.drawable.shuijiao, R.drawable.zoulu, R.drawable.daozi,

		R.drawable.chazi, R.drawable.shiyan, R.drawable.shaobing,
		R.drawable.mianfen, R.drawable.yushan, R.drawable.shubao,
		R.drawable.maoxian, R.drawable.yuanquan, R.drawable.xuexi,
		R.drawable.jiaoxue, R.drawable.gongren, R.drawable.dongfang,

		R.drawable.lianpeng, R.drawable.nongming, R.drawable.jianli,
		R.drawable.lajiao, R.drawable.hongzhao, R.drawable.mutou,
		R.drawable.shudong, R.drawable.jinqian, R.drawable.dalei,
		R.drawable.daqiao, R.drawable.gouxiong, R.drawable.liandan,

		R.drawable.yongbao, R.drawable.guanbi, R.drawable.pingzi,
		R.drawable.mianyang, R.drawable.da, R.drawable.xiaomayi,
		R.drawable.jidan, R.drawable.nanji, R.drawable.beiji,
		R.drawable.tingge, R.drawable.shuohua, R.drawable.pangzi,

		R.drawable.longjuanfeng, R.drawable.yanzi, R.drawable.chuntian,
		R.drawable.xiatian, R.drawable.dushe, R.drawable.haiyang,
		R.drawable.gaodi, R.drawable.kongpanzi, R.drawable.manglu,
		R.drawable.shouxiao, R.drawable.fennu, R.drawable.xiaodao,

		R.drawable.hongshaorou, R.drawable.tangguo, R.drawable.qiche,
		R.drawable.yifu, R.drawable.lunchuan, R.drawable.shangche,
		R.drawable.loufang, R.drawable.zaocao, R.drawable.maidongxi,
		R.drawable.tieguo, R.drawable.dushu, R.drawable.paxing,

		R.drawable.heshui, R.drawable.tiandian, R.drawable.laoshu,
		R.drawable.chouyu, R.drawable.doujiao, R.drawable.shuye,
		R.drawable.malu, R.drawable.bingkuai, R.drawable.zuoxia,
		R.drawable.yuncai, R.drawable.shiyou, R.drawable.ciwan,

		R.drawable.pixie, R.drawable.chelun, R.drawable.shuishen,
		R.drawable.qianshui, R.drawable.kaimen, R.drawable.zhongliang,
		R.drawable.haoxuesheng, R.drawable.fangxing, R.drawable.beizi,
		R.drawable.zhuozi, R.drawable.baie, R.drawable.tuzi,

		R.drawable.shibing, R.drawable.dangao, R.drawable.xishou,
		R.drawable.jushou, R.drawable.kanshu, R.drawable.zhanli,
		R.drawable.limao, R.drawable.chuiqiqiu, R.drawable.hubian,
		R.drawable.yiyuan, R.drawable.limian, R.drawable.yongchi,

		R.drawable.xiuli, R.drawable.fangfei, R.drawable.zhuangman,
		R.drawable.kugua, R.drawable.houbeizi, R.drawable.jiutong,
		R.drawable.feiji, R.drawable.yingyu, R.drawable.rangli,
		R.drawable.yishuang, R.drawable.anbian, R.drawable.gongyuan,

		R.drawable.watu, R.drawable.toulan, R.drawable.tingche,
		R.drawable.tupaopao, R.drawable.youyong, R.drawable.guntiehuan,
		R.drawable.dayan, R.drawable.sashui, R.drawable.chaocai,
		R.drawable.zhongdi, R.drawable.yumao, R.drawable.yali,

		R.drawable.wenzi, R.drawable.daxiang, R.drawable.yaogutou,
		R.drawable.tiaoshen, R.drawable.xiaguang, R.drawable.lushui,
		R.drawable.huahua, R.drawable.dubao, R.drawable.jundui,
		R.drawable.zhege, R.drawable.nage, R.drawable.weishenme,

		R.drawable.yiye, R.drawable.erniao, R.drawable.sanxin,
		R.drawable.jiansi, R.drawable.wuhuan, R.drawable.liubi,
		R.drawable.qishang, R.drawable.bamian, R.drawable.jiuniu,
		R.drawable.wuguang, R.drawable.baibu, R.drawable.qianjin,

		R.drawable.wanli, R.drawable.wode, R.drawable.nizhenbang,
		R.drawable.boyta, R.drawable.girlta, R.drawable.waimai,
		R.drawable.bianshelong, R.drawable.secai, R.drawable.shide,
		R.drawable.xuduo, R.drawable.shaoshu, R.drawable.yujian,

		R.drawable.kaihui, R.drawable.zhengfang, R.drawable.xibian,
		R.drawable.taiyang, R.drawable.guangxian, R.drawable.taideng,
		R.drawable.zuobian, R.drawable.youbian, R.drawable.haode,
		R.drawable.kuaipao, R.drawable.mantun, R.drawable.qianbian,

		R.drawable.houbian, R.drawable.hebian, R.drawable.baobao,
		R.drawable.gezidi, R.drawable.xiezi, R.drawable.longwang,
		R.drawable.kunao, R.drawable.xiaohaha
	};

	/**
	 * Pool for the "right answer" toast; randomIndex(RANDOM_RIGHT) picks a position in it.
	 */
	int rightImageIds[] =
	{
		R.drawable.right1, R.drawable.right3
	};

	/**
	 * Pool for randomIndex(RANDOM_BEST); with one entry that index is always 0.
	 */
	int bestImageIds[] =
	{
		R.drawable.best1
	};

	/*
	 * Number of pictures in picResIds.
	 */
	int picCount = 248;
	/**
	 * Number of choices per exam; prepareExamItems draws this many distinct pictures and picks the
	 * answer position below it.
	 */
	public static int choiceCount = 4;

    /**
     * Handles the return from WordListActivity, which the word page's "汉字" button starts with
     * request code 11; any other code or result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // data is only read inside this branch, so a result without extras for other codes is
        // never touched.
        if(requestCode == 11 && resultCode == 11)
        {
            // A missing "pos" extra selects index 1, the second picture.
            int toPos = data.getIntExtra("pos", 1);
            currentIndex = toPos;
            // Sets the up/down images for the new position: index 0 shows the head image on up,
            // index picCount - 1 the tail image on down, anything else the normal pair.
            if(toPos == 0)
            {
                upBtn.setImageResource(R.drawable.up_head_btn_selector);
                downBtn.setImageResource(R.drawable.down_btn_selector);
            }
            else if(toPos == (picCount - 1))
            {
                upBtn.setImageResource(R.drawable.up_btn_selector);
                downBtn.setImageResource(R.drawable.down_tail_btn_selector);
            }
            else
            {
                upBtn.setImageResource(R.drawable.up_btn_selector);
                downBtn.setImageResource(R.drawable.down_btn_selector);
            }
            // Rebuilds the page for the same gameMode at the new index.
            refreshPage();
        }
    }

    /**
     * Sets up the screen in a fixed order: volume and ads, database paths, shared state, buttons,
     * then the database copies, picture data and the first page, and finally the permission
     * request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // Records the launch time for the ad policy.
        AdPolicy.lastLaunch = new Date();

        // Only when the policy asks for it, music volume below half of the maximum is raised to
        // half; for a maximum of 15 that gives (int)7.5 = 7.
        if (AdPolicy.shouldAdjustVolume())
        {
            AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

            int streamID = AudioManager.STREAM_MUSIC;
            int curVol = audioManager.getStreamVolume(streamID);
            int maxVol = audioManager.getStreamMaxVolume(streamID);
            int minVolume = (int)(maxVol*0.5);
            // raise the volume to half of the maximum when it is lower
            if(curVol < minVolume)
            {
                audioManager.setStreamVolume(streamID,minVolume,AudioManager.FLAG_PLAY_SOUND);
            }
        }
        // Starts loading the interstitial now so spotAdLoaded can be true by the time a later
        // refreshPage calls showInterstitialAd.
        loadInterstitialAd();



        // Created before any page so every handler and grid view share one player.
        player = new MediaPlayer();
        // Both paths point into filesDir/database, the folder copyPuzzleDb and copyMemoryDb write
        // to; they must be set before DatabaseHelper is initialised or read.
        DatabaseHelper.setPuzzleDbPath(getFilesDir().toString() + "/database/puzzle1.db3");
        DatabaseHelper.setMemoryDbPath(getFilesDir().toString() + "/database/mydb1.db3");
        // The empty map is handed to GameState here and filled later by loadPicInfo, so GameState
        // sees the loaded items through the shared reference.
        picInfoMap = new HashMap();
        DatabaseHelper.init();
        dictionary = new WordDictionary();

        GameState.init();
        GameState.picInfoMap = picInfoMap;
        GameState.init();
        GameState.picResIds = picResIds;


        // screenWidth sizes the word page's picture (4/7 by 3/7 of it) and the drawn character
        // bitmap.
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;



        // The first page is the word page; its layout does not depend on mainLy's measured width,
        // which is still 0 at this point.
        learnedIds = new ArrayList();
        choiceMode = GameConstants.CHOICE_PIC;

        gameMode = GameConstants.MODE_WORD;

        context = this;
        // Restores the picture the user last viewed, which onDestroy saved in PuzzleSys.curpicnum.
        currentIndex = DatabaseHelper.loadCurrentIndex();

        showPicStatus = GameConstants.SHOW_PIC;
        voiceState = GameConstants.VOICE_ON;

        mainLy = findViewById(R.id.mainLy);
        pageInfoLy = findViewById(R.id.pageInfoLy);

        // Opens the about screen; it does not change the game state.
        Button rtnButton = findViewById(R.id.rtnButton);
        rtnButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, PuzzleAboutActivity.class);
                startActivity(intent);
            }
        });

        // The button's current text decides which of the two modes a click selects, and the text
        // is then swapped so the next click selects the other one.
        final Button typeBtn = findViewById(R.id.typeBtn1);
        typeBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                try
                {
                    Button tBtn = (Button) v;
                    String pageName = tBtn.getText().toString();
                    if (pageName.equals(getString(R.string.jiugongge_name)))
                    {
                        gameMode = GameConstants.MODE_NINE_GRID;
                        refreshPage();
                        tBtn.setText(R.string.pingtu_name);
                    }
                    else
                    {
                        gameMode = GameConstants.MODE_PUZZLE;
                        refreshPage();
                        tBtn.setText(R.string.jiugongge_name);

                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Replays the current item's main audio; in exam mode playMusic takes the exam answer's
        // item instead of currentIndex.
        startBtn = findViewById(R.id.startButton);
        startBtn.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View arg0)
            {

                try
                {
                    playMusic(GameConstants.MUSIC_MAIN);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });

        // Each tap builds a new exam with fresh random choices.
        Button examBtn = findViewById(R.id.examBtn);
        examBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                gameMode = GameConstants.MODE_EXAM;
                refreshPage();
            }
        });

        // Flips voiceState and swaps the button image; the page is not rebuilt.
        voiceBtn = findViewById(R.id.memVoiceButton);
        voiceBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                ImageButton memoryVoiceBtn = (ImageButton) arg0;
                if(voiceState == GameConstants.VOICE_ON){
                    voiceState = GameConstants.VOICE_OFF;
                    memoryVoiceBtn.setImageResource(R.drawable.mem_start_btn);
                }
                else
                {
                    voiceState = GameConstants.VOICE_ON;
                    memoryVoiceBtn.setImageResource(R.drawable.mem_stop_btn);
                }
            }
        });

        // Moves to the previous picture only in the nine-grid, puzzle and word modes; in other
        // modes the click just rebuilds the current page.
        upBtn = findViewById(R.id.upBtn);
        upBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                try
                {
                        ImageButton upButton = (ImageButton) v;
                        if ((gameMode == GameConstants.MODE_NINE_GRID) || (gameMode == GameConstants.MODE_PUZZLE) || (gameMode == GameConstants.MODE_WORD))
                        {
                            // At the first picture the index stays at 0, a toast is shown and the
                            // method returns before refreshPage, so the page is not rebuilt.
                            if (currentIndex == 0)
                            {
                                Toast.makeText(context, getString(R.string.shangyigetishi_name), Toast.LENGTH_SHORT).show();
                                upButton.setImageResource(R.drawable.up_head_btn_selector);
                                return;
                            }

                            // Leaving the last picture restores the normal down image in case it
                            // showed the tail image.
                            currentIndex--;
                            downBtn.setImageResource(R.drawable.down_btn_selector);
                        }
                    refreshPage();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });

        // Mirror of the up button: advances only in the three paged modes, and at picCount - 1 it
        // shows the tail image and returns without a rebuild.
        downBtn = findViewById(R.id.downBtn);
        downBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                try
                {
                    ImageButton downButton = (ImageButton) v;
                    PuzzleItem item = (PuzzleItem) picInfoMap.get(currentIndex + 1);

                    if ((gameMode == GameConstants.MODE_NINE_GRID) || (gameMode == GameConstants.MODE_PUZZLE) || (gameMode == GameConstants.MODE_WORD))
                    {
                        if (currentIndex == (picCount - 1))
                        {
                            downButton.setImageResource(R.drawable.down_tail_btn_selector);
                            return;
                        }
                        currentIndex++;
                        upBtn.setImageResource(R.drawable.up_btn_selector);

                    }

                    refreshPage();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        });

        // Toggles between showing and hiding the reference picture; the label text is compared to
        // decide the direction and is then swapped.
        picToggleBtn = findViewById(R.id.pic1Btn);
        picToggleBtn.setText(R.string.guantu_name);
        picToggleBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                try
                {
                    Button btn = (Button) v;

                    if (btn.getText().equals(getString(R.string.kantu_name)))
                    {
                        showPicStatus = GameConstants.SHOW_PIC;
                        btn.setText(getString(R.string.guantu_name));

                    }
                    else
                    {
                        showPicStatus = GameConstants.HIDE_PIC;
                        btn.setText(getString(R.string.kantu_name));
                    }

                    // Applies the new status to the view of the current page: puzzleView in
                    // nine-grid mode, stepView otherwise.
                    if (gameMode == GameConstants.MODE_NINE_GRID)
                    {
                        puzzleView.setShowPicStatus(showPicStatus);

                    }
                    else
                    {
                        stepView.setShowPicStatus(showPicStatus);

                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // These three buttons only set gameMode and rebuild; each page builder starts from
        // scratch.
        Button wordBtn = findViewById(R.id.wordBtn);
        wordBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                gameMode = GameConstants.MODE_WORD;
                refreshPage();
            }
        });

        Button memoryBtn = findViewById(R.id.memoryBtn);
        memoryBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                gameMode = GameConstants.MODE_MEMORY;
                refreshPage();
            }
        });

        Button stepBtn = findViewById(R.id.stepBtn);
        stepBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                gameMode = GameConstants.MODE_STEP;
                refreshPage();
            }
        });

        // controlLy is shown only on the exam page, so the spinner is visible only there.
        passLight = findViewById(R.id.passBtn);
        controlLy = findViewById(R.id.control_ly);
        // Minimum size of 70 by 30 dp, converted with dimensionToPixels.
        typeSpinner = new Spinner(this);
        typeSpinner.setMinimumWidth((int)dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,70));
        typeSpinner.setMinimumHeight((int)dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,30));

        // The three labels map in the same order to CHOICE_PIC, CHOICE_WORD and CHOICE_MIXED in
        // the listener below.
        final String[] typeItems = {"图", "字", "混合"};
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,typeItems);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        controlLy.addView(typeSpinner);
        // Android also reports the initial selection, position 0, so choiceMode is set to
        // CHOICE_PIC once the spinner is laid out; nothing is rebuilt here.
        typeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                     // Any label other than the first two falls into CHOICE_MIXED.
                     String choiceType = typeSpinner.getItemAtPosition(arg2).toString();
                     if(choiceType.equals("图"))
                     {
                         choiceMode = GameConstants.CHOICE_PIC;
                     }
                     else if(choiceType.equals("字"))
                     {
                         choiceMode = GameConstants.CHOICE_WORD;
                     }
                     else
                     {
                         choiceMode = GameConstants.CHOICE_MIXED;
                     }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }});

        // The memory database is copied only if absent, while the puzzle database is replaced on
        // every launch; a failed copy is only logged and startup continues.
        try
        {
            copyPuzzleDb();
            copyMemoryDb();
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }
        // loadPicInfo must fill picInfoMap before refreshPage, because refreshPage looks up
        // currentIndex + 1 and reads the item's id and title.
        loadPicInfo();
        refreshPage();

        // onRequestPermissionsResult handles the answer
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            // Request code 1024 is the one onRequestPermissionsResult checks.
            requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, 1024);
        }
    }

    /**
     * Saves progress to the memory database before stopping the stopwatch, the player and the ads,
     * then calls the superclass.
     */
    @Override
    protected void onDestroy()
    {
        // The memory database keeps the user's progress; onCreate copies it only when absent, so
        // these updates survive later launches.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DatabaseHelper.getMemoryDbPath(), null);

        try
        {
            // Stores currentIndex so loadCurrentIndex can reopen the same picture next time.
            db.execSQL("update PuzzleSys set curpicnum=" + currentIndex + " where id=1");

            // A 0:0 best time is never written, so the stored default "0:0" stays until a real
            // score exists; 2 minutes 7 seconds is stored as "2:7" and parsed back by loadPicInfo.
            if (bestMinutes > 0 || bestSeconds > 0)
            {
                String strScore = Integer.toString(bestMinutes) + ":" + Integer.toString(bestSeconds);
                db.execSQL("update PuzzleSysVar set timeScore='" + strScore + "' where id=1");
            }
            // bestStep is written every time, including 0.
            db.execSQL("update PuzzleSysVar set int1='"+bestStep+"' where id=1");
            db.close();
        }
        catch (Exception e)
        {
            System.out.println("qj1:update2 fail! **"+e.getMessage());
            e.printStackTrace();
            db.close();
        }
        // Stops the stopwatch loop; the page's views are not removed here.
        if(timer != null)
        {
            timer.setRunning(false);
        }
        // Stops playback before release so the player is always released from a known state.
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();

        // Both ad objects may still be null when they were never created.
        if(interstitialAd != null)
        {
            interstitialAd.destroy();
        }
        if(bannerAd != null)
        {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Answers the READ_PHONE_STATE request from onCreate; a grant does nothing, while a denial or
     * any other request code shows a toast, opens this app's system settings page and finishes the
     * activity.
     */
    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array, as when the request is interrupted, passes isAllGranted and so
        // counts as granted.
        if (requestCode == 1024 && isAllGranted(grantResults))
        {

        }
        else
        {
            // The toast asks the user to enable the missing permission under the app's permission
            // settings.
            Toast.makeText(
                    this,
                    "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns false at the first PERMISSION_DENIED entry and true otherwise, including for an
     * empty array.
     */
    private boolean isAllGranted(int[] grantResults)
    {
        for (int grantResult : grantResults)
        {
            if (grantResult == PackageManager.PERMISSION_DENIED)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * True once the interstitial has an ad ready; set by the listener and cleared after the ad is
     * shown or when no ad is returned.
     */
    boolean spotAdLoaded = false;
    /**
     * Creates the interstitial at most once; later reloads are left to showInterstitialAd.
     */
    private void loadInterstitialAd()
    {
        if(interstitialAd == null)
        {
            interstitialAd = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener()
            {

                @Override
                public void onADClicked() {
                    Log.i(tag, "onADClicked");
                }

                @Override
                public void onADClosed() {
                    Log.i(tag, "onADClosed");
                }

                @Override
                public void onADExposure() {
                    Log.i(tag, "onADExposure");
                }

                @Override
                public void onADLeftApplication() {
                    Log.i(tag, "onADLeftApplication");
                }

                @Override
                public void onADOpened() {
                    Log.i(tag, "onADOpened");
                }

                @Override
                public void onADReceive()
                {
                    // Marks the ad ready so the next showInterstitialAd can display it.
                    spotAdLoaded = true;
                    Log.i(tag, "qj:receive spotad spotload="+spotAdLoaded);
                }

                @Override
                public void onNoAD(AdError adError) {
                    // A failed load leaves the flag false; showInterstitialAd then reloads only
                    // when spot ads are disabled by the policy.
                    spotAdLoaded = false;
                    String error = String.format(Locale.getDefault(), "qj:spotload=false onNoAD, error code: %d, error msg: %s",
                            adError.getErrorCode(),
                            adError.getErrorMsg());
                    Log.i(tag, error);

                }

                @Override
                public void onRenderFail() {
                }

                @Override
                public void onRenderSuccess() {
                }

                @Override
                public void onVideoCached() {
                    Log.i(tag, "onVideoCached");
                }
            });
            // Loading is asynchronous; the result arrives through onADReceive or onNoAD.
            interstitialAd.loadAD();
        }

    }

	/**
	 * Decodes a drawable at full size, scales it to newWidth by 3/4 of newWidth and recycles the
	 * full-size bitmap, so only the scaled copy stays in memory.
	 */
	private Bitmap decodeScaledBitmap(int resource, int newWidth)
	{
		Bitmap bm = BitmapFactory.decodeResource(getResources(), resource);
        // A 4:3 frame regardless of the source shape: a width of 251 gives (int)188.25 = 188.
        int newHeight = (int)(newWidth*3.0/4.0);

		Bitmap scaled = Bitmap.createScaledBitmap(bm, newWidth, newHeight, false);
		// Safe here because createScaledBitmap has already produced the new bitmap from bm.
		bm.recycle();
        return scaled;
	}

    /**
     * Picks the exam tile content: the scaled picture only for CHOICE_PIC, and for any other mode
     * a bitmap of the item's first character.
     */
    private Bitmap makeExamBitmap(PuzzleItem item,int resource, int newWidth, int currentMode)
    {
        if(currentMode == GameConstants.CHOICE_PIC)
        {
            return decodeScaledBitmap(resource, newWidth);
        }
        else
        {
            // Only the first character of the item's word is drawn, so the tile shows a single
            // character.
            return drawCharBitmap(item.word.substring(0, 1), newWidth);
        }
    }

    // vertical offset that centers text on a baseline
    public static float centerOffset(Paint p)
    {
        // ascent is negative, so descent - ascent is the text height; with ascent -40 and descent
        // 10, (10 + 40) / 2 - 10 = 15 is added to the center line to place the baseline.
        Paint.FontMetrics fm = p.getFontMetrics();
        return (fm.descent - fm.ascent) / 2 - fm.descent;
    }

    /**
     * Draws one character centered on a transparent 4:3 ARGB bitmap in a random opaque color with
     * the bundled kaiti font.
     */
    private Bitmap drawCharBitmap(String c, int newWidth)
    {
        int newHeight = (int)(newWidth*3.0/4.0);

        Bitmap bmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas cvs = new Canvas(bmp);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setDither(true);
        p.setFilterBitmap(true);
        p.setTextAlign(Paint.Align.CENTER);
        // Integer arithmetic: a width of 251 gives 251 * 9 / 16 = 141 for the text size.
        p.setTextSize((newWidth*9)/16);
        p.setColor(randomColor());
        // The font is loaded from assets on every call.
        Typeface font = Typeface.createFromAsset(getAssets(),"fonts/kaiti.ttf");
        p.setTypeface(font);
        float left = (newWidth/2);
        // Both halves use integer division, so a 251 by 188 bitmap puts the text center at x 125
        // and the baseline at 94 plus the centerOffset.
        float bottom = (newHeight/2) + centerOffset(p);
        cvs.drawText(c, left, bottom, p);
        return bmp;

    }

	/**
	 * Returns an opaque color with each RGB channel random in 0–255.
	 */
	private int randomColor()
	{
		Random rand = new Random();
		int color = Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
		return color;
	}

	/*
	 * 闯关模式
	 * 功能：设置闯关题目
	 */
    private void prepareExamItems() {
        // Builds choiceCount exam tiles from distinct random pictures and remembers one of them as
        // the answer; examItems must already be empty, which buildExamPage ensures.
        Random r1 = new Random();
        // Answer position drawn first, 0 to choiceCount - 1; it indexes examItems after the loop
        // has filled them.
        int answerPos = r1.nextInt(choiceCount);
        int realExamMode = choiceMode;
        // For CHOICE_MIXED a random 0 or 1 is used as the mode of the whole exam; makeExamBitmap
        // decodes the picture only when that value equals CHOICE_PIC and draws the character
        // otherwise.
        if(choiceMode != GameConstants.CHOICE_PIC && choiceMode != GameConstants.CHOICE_WORD)
        {
            realExamMode = r1.nextInt(2);
        }

        LinkedList usedIndexes = new LinkedList();
        ExamItem examItem;

        // calculate the bitmap size for the width of window, using board width size in pixel
        double ratio = 0.5;
        // Tile width is half of mainLy's width less 25 dp, so mainLy must already be laid out:
        // 1080 px at density 3 gives (1080 - 75) * 0.5 = 502 px, with a height of 376.
        double tmpPicWidth = mainLy.getWidth()-dpToPx(25.0f);
        tmpPicWidth *=ratio;
        int newWidth = (int)tmpPicWidth;

        // Counting stored indexes rather than attempts makes rejected duplicates cost only another
        // draw.
        while(usedIndexes.size()<choiceCount)
        {
            // Used indexes are kept as strings in usedIndexes, so each choice shows a different
            // picture. The loop only ends if picCount is at least choiceCount.
            int randomIndex = r1.nextInt(picCount);
            // skip a picture already used
            if (!usedIndexes.contains(Integer.toString(randomIndex)))
            {
                // Index i pairs with map key i + 1, the same convention as currentIndex.
                PuzzleItem item = (PuzzleItem) picInfoMap.get(randomIndex+1);
                examItem = new ExamItem();
                examItem.setItem(item);
                // realExamMode determines the mode and returns corresponding bitmap
                examItem.setBitmap(makeExamBitmap(item, picResIds[randomIndex], newWidth, realExamMode));
                examItems.add(examItem);
                usedIndexes.add(Integer.toString(randomIndex));
            }
        }
        // examItems now holds exactly choiceCount tiles, so answerPos is always in range.
        examAnswer = (ExamItem) examItems.get(answerPos);
    }

    /*
     * 功能：填充记忆卡片数据
     */
	private void fillMemoryCards(List<MemoryCard> list) {
        //select cards
		LinkedList usedIndexes = new LinkedList();
		// Draws 8 distinct pictures and adds two cards for each, 16 in all, each with its own
		// scaled bitmap, then shuffles them so the pairs are scattered.
		Random r1 = new Random();

        // calculate the bitmap size using the measured width of window
        double ratio = 0.25;
        // Cards are a quarter of mainLy's width less 25 dp: 1080 px at density 3 gives (1080 - 75)
        // * 0.25 = 251 px wide and 188 high, which fits the 4-column grid.
        double tmpPicWidth = mainLy.getWidth()-dpToPx(25.0f);
        tmpPicWidth *=ratio;
        int newWidth = (int)tmpPicWidth;
		// Needs picCount to be at least 8, or the loop would never finish.
		while (usedIndexes.size() < 8)
		{
			int randomIndex = r1.nextInt(picCount);
			if (!usedIndexes.contains(Integer.toString(randomIndex)))
			{
				PuzzleItem item = (PuzzleItem) picInfoMap.get(randomIndex+1);
				// The two cards of a pair get separate bitmaps, so recycling one card's bitmap
				// never affects its twin.
				MemoryCard citem = new MemoryCard(item.getMusicName(),
						decodeScaledBitmap(picResIds[randomIndex], newWidth), item);
                list.add(citem);
				citem = new MemoryCard(item.getMusicName(), decodeScaledBitmap(picResIds[randomIndex], newWidth), item);
				list.add(citem);
				usedIndexes.add(Integer.toString(randomIndex));
			}
		}
        // Shuffled in place, so the grid shows the cards in random order.
        Collections.shuffle(list);
	}

    /**
     * Builds the memory page: a header with the running time and best time, a 4-column grid of 16
     * shuffled cards, and a row for the character and phrase, then starts a new stopwatch.
     */
    private void buildMemoryPage() {
     	headerLy = new LinearLayout(this);
        headerLy.setBackgroundResource(R.drawable.bdshape1);
        headerLy.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams big1;
        big1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerLy.setLayoutParams(big1);
        timeView = new TextView(this);
        timeView.setBackgroundResource(R.drawable.word_shape);
        timeView.setText("0:0");
        timeView.setGravity(Gravity.CENTER);

		LinearLayout ly = new LinearLayout(this);
		ly.addView(timeView);

		// Each tick arrives as an "m:s" string; it is shown, stored in currentTime and split on
		// ':' into minutes and seconds, with 0 for a missing part, so "1:05" gives 1 and 5.
		timerHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				String msgStr = (String) msg.obj;

				timeView.setText(msgStr);
                MainActivity.currentTime = msgStr;

				// A piece that is not a number makes Integer.parseInt throw inside the handler.
				StringTokenizer stk = new StringTokenizer(msgStr, ":");

				if(stk.hasMoreTokens())
				{
					minutes = Integer.parseInt(stk.nextToken().trim());
				}
				else
				{
					minutes = 0;
				}
				if(stk.hasMoreTokens())
				{
					seconds = Integer.parseInt(stk.nextToken().trim());
				}
				else
				{
					seconds = 0;
				}
			}
		};
		// A stopwatch from an earlier memory page is stopped before being replaced; its display is
		// reset to 0:0.
		if(timer != null)
        {
            timer.setRunning(false);
            timeView.setText("0:0");
        }
        // setRunning(true) is set here, but the thread is only started at the end of the method,
        // after all views are in place.
        timer = new StopwatchThread(timerHandler);
        timer.setRunning(true);

		TextView bestScoreView = new TextView(this);
        bestScoreView.setBackgroundResource(R.drawable.word_shape);
		// The best time is hidden while it is still 0:0, meaning no score has been recorded.
		if(bestMinutes == 0 && bestSeconds == 0)
        {
            bestScoreView.setVisibility(View.GONE);
        }
        else
        {
            bestScoreView.setVisibility(View.VISIBLE);
            bestScoreView.setText(getString(R.string.best_score)+bestMinutes+":"+bestSeconds);
        }
        bestScoreView.setGravity(Gravity.CENTER);

        LinearLayout scoreLy = new LinearLayout(this);
        scoreLy.setGravity(Gravity.RIGHT);
        scoreLy.addView(bestScoreView);

       	headerLy.addView(ly);
		headerLy.addView(scoreLy);

        // for the LinearLayout/GridView
        LinearLayout gLy = new LinearLayout(this);
        gLy.setBackgroundResource(R.drawable.bdshape1);
        gLy.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout gridLy = new LinearLayout(this);
        // Reuses the list across rebuilds; each old bitmap is recycled and detached before
        // clearing, which is only done because refreshPage has already removed the views that
        // showed them.
        if (memoryCards == null)
        {
            memoryCards = new ArrayList();
        }
        else
        {
            MemoryCard citem;
            for (int idx = 0; idx < memoryCards.size(); idx++)
            {
                citem = memoryCards.get(idx);
                Bitmap mb = citem.getBitmap();
                mb.recycle();
                citem.setBitmap(null);
            }
            memoryCards.clear();
        }
        // Fills the list with 16 new cards; this needs mainLy's measured width.
        fillMemoryCards(memoryCards);

        // The grid receives the player, the stopwatch and the score view so it can play sounds,
        // stop the clock and show a new best time.
        MemoryGridView gridView = new MemoryGridView(this, memoryCards, mainLy.getWidth());
        LinearLayout.LayoutParams big;
        big = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Four columns hold the 16 cards in four rows.
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing((int)dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 5));
        gridView.setHorizontalSpacing((int)dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 5));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setLayoutParams(big);
        gridView.setMp(player);
        gridView.setTimer(timer);
        gridView.setTvScore(bestScoreView);
        gridLy.setLayoutParams(big);
        gridLy.addView(gridView);

        TextView spacerTmp;
        spacerTmp = new TextView(this);
        spacerTmp.setHeight((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 20));
        // 1. To display word and phrase
        TableLayout table = new TableLayout(this);
        table.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        // Columns 0 and 3 hold the empty spacers t1 and t4 and stretch, which keeps t2 and t3
        // centered.
        table.setColumnStretchable(0, true);
        table.setColumnStretchable(3, true);
        // a. space
        TableRow tableRow1 = new TableRow(this);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        TextView t1;
        t1 = new TextView(this);
        TextView t4;
        t4 = new TextView(this);
        // b. word
        TextView t2;
        t2 = new TextView(this);
        t2.setLayoutParams(layoutParams);
        t2.setBackgroundResource(R.drawable.word_shape);
        t2.setGravity(Gravity.CENTER);
        t2.setTextSize(26);
        // Both texts start hidden; the grid view receives them and controls what they show.
        t2.setVisibility(View.GONE);
        gridView.setWordTv(t2);
        // c. phrase
        TextView t3 = new TextView(this);
        t3.setLayoutParams(layoutParams);
        t3.setBackgroundResource(R.drawable.word_shape);
        t3.setGravity(Gravity.CENTER);
        t3.setTextSize(26);
        t3.setVisibility(View.GONE);
        gridView.setPhraseTv(t3);
        // x. add cells and line to table
        tableRow1.addView(t1);
        tableRow1.addView(t2);
        tableRow1.addView(t3);
        tableRow1.addView(t4);
        table.addView(tableRow1);

        gLy.addView(gridLy);

		mainLy.addView(headerLy);
		mainLy.addView(gLy);
        mainLy.addView(spacerTmp);
        mainLy.addView(table);

        // Started last so the first tick finds timeView already attached.
        timer.start();
    }
    /**
     * Builds the step page: a header with the best step count, a 4-column StepGridView over all
     * pictures, and a centered row with the instruction text and a hidden phrase view.
     */
    private void buildStepPage() {

        // 1. for best score
        headerLy = new LinearLayout(this);
        headerLy.setBackgroundResource(R.drawable.bdshape1);
        headerLy.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams big0;
        big0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerLy.setLayoutParams(big0);

        TextView bestStepView = new TextView(this);
        bestStepView.setBackgroundResource(R.drawable.word_shape);
        bestStepView.setVisibility(View.VISIBLE);
        // Shows the stored bestStep; updateBestStep raises it during play and onDestroy saves it.
        bestStepView.setText(getString(R.string.best_score)+bestStep+"个。");
        bestStepView.setGravity(Gravity.CENTER);

        LinearLayout scoreLy = new LinearLayout(this);
        scoreLy.setGravity(Gravity.LEFT);
        scoreLy.addView(bestStepView);

        headerLy.addView(scoreLy);

        // 2. for the LinearLayout/GridView
        LinearLayout gLy = new LinearLayout(this);
        gLy.setBackgroundResource(R.drawable.bdshape1);
        gLy.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout gridLy = new LinearLayout(this);
        // It is used to put grid view and bottom LinearLayout
        StepGridView gridView = new StepGridView(this, mainLy.getWidth(), picResIds, picInfoMap);
        LinearLayout.LayoutParams big;
        big = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing((int)dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,1));
        gridView.setHorizontalSpacing((int)dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,1));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setLayoutParams(big);
        gridView.setMp(player);
        // The header text is handed to the grid so it can show a new best count.
        gridView.setTvScore(bestStepView);
        gridLy.setLayoutParams(big);
        gridLy.addView(gridView);

        TextView spacerTmp;
        spacerTmp = new TextView(this);
        spacerTmp.setHeight((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 20));

        // 3. To display word and phrase
        TableLayout table = new TableLayout(this);
        table.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        // As on the memory page, stretching the two outer spacer columns centers the two texts.
        table.setColumnStretchable(0, true);
        table.setColumnStretchable(3, true);

        // a. It is a space
        TableRow tableRow1 = new TableRow(this);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        TextView t1;
        t1 = new TextView(this);
        TextView t4;
        t4 = new TextView(this);
        // b. phrase or main word
        TextView t2;
        t2 = new TextView(this);
        t2.setLayoutParams(layoutParams);
        t2.setBackgroundResource(R.drawable.word_shape);
        t2.setGravity(Gravity.CENTER);
        t2.setTextSize(22);
        // The starting instruction tells the user to tap the characters at the bottom and not the
        // blank cells; the grid view receives it.
        t2.setText("点击最下方汉字，别点空白块。");
        gridView.setWordTv(t2);

        // c. prefixed word and phrase
        TextView t3 = new TextView(this);
        t3.setLayoutParams(layoutParams);
        t3.setBackgroundResource(R.drawable.word_shape);
        t3.setGravity(Gravity.CENTER);
        t3.setTextSize(22);
        t3.setVisibility(View.GONE);
        gridView.setPhraseTv(t3);

        // d. add textviews to tablerow, then to table
        tableRow1.addView(t1);
        tableRow1.addView(t2);
        tableRow1.addView(t3);
        tableRow1.addView(t4);
        table.addView(tableRow1);

        gLy.addView(gridLy);

        // x.Add to overall view
        mainLy.addView(headerLy);
        mainLy.addView(gLy);
        mainLy.addView(spacerTmp);
        mainLy.addView(table);
    }

	/**
	 * Rebuilds mainLy for gameMode and currentIndex; every mode switch, navigation and result
	 * return goes through here.
	 */
	private void refreshPage()
	{
		// Ads are loaded and possibly shown on every rebuild, so frequent navigation drives ad
		// requests.
		loadBannerAd();
		showInterstitialAd();

		// All views of the old page are removed before a page builder recycles the bitmaps those
		// views were showing. A memory page's stopwatch stops with its page.
		mainLy.removeAllViews();
		if(timer != null)
		{
			timer.setRunning(false);
		}

		// Clears the per-page pass guard before the new page's touch listener exists.
		answered = false;
		TextView pageInfoText = findViewById(R.id.pageInfo);
		// Throws if picInfoMap has no entry for currentIndex + 1, so loadPicInfo must have filled
		// it.
		PuzzleItem selItem = (PuzzleItem) picInfoMap.get(currentIndex + 1);
        pageInfoText.setText(selItem.getId() + ": " + selItem.getTitle());

		// Each branch first sets which shared controls are visible, then builds its own views; the
		// three paged modes keep up and down visible, the others hide them.
		if (gameMode == GameConstants.MODE_NINE_GRID)
		{
            controlLy.setVisibility(View.GONE);
			startBtn.setVisibility(View.VISIBLE);
            upBtn.setVisibility(View.VISIBLE);
            downBtn.setVisibility(View.VISIBLE);
			picToggleBtn.setVisibility(View.GONE);
			pageInfoLy.setVisibility(View.VISIBLE);
			voiceBtn.setVisibility(View.GONE);

			// The pass light starts from the stored flag: "N" shows red, any other value green;
			// the nine-grid page uses pass1.
			if (selItem.getPass1().equals("N"))
			{
				passLight.setImageResource(R.drawable.reddeng);
			}
			else
			{
				passLight.setImageResource(R.drawable.greendeng);
			}
			// A new view is built for the current picture with the current show or hide state.
			puzzleView = new PuzzleImageView(context, picResIds[currentIndex], showPicStatus);
			puzzleView.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{

					PuzzleImageView selImg = (PuzzleImageView) v;

					switch (event.getAction())
					{

						case MotionEvent.ACTION_UP:
							// On finger-up inside the hit area the first time on this page: the
							// pass is stored, the light turns green and a random "right" image
							// appears as a toast.
							if (!answered)
							{
								if (selImg.hitTest((int) event.getX(), (int) event.getY()))
								{
									answered = true;
                                    markPassed();
									passLight.setImageResource(R.drawable.greendeng);
                                    showRightToast(rightImageIds[randomIndex(GameConstants.RANDOM_RIGHT)]);
								}
							}
							break;
					}
					// Returning false lets the view's own onTouchEvent see the same event.
					return false;
				}
			});

			mainLy.addView(puzzleView);
		}
		else
		{
			// The puzzle page works like the nine-grid page but uses pass2 and a StepImageView;
			// markPassed writes pass2 for every mode other than nine-grid.
			if (gameMode == GameConstants.MODE_PUZZLE)
			{
                controlLy.setVisibility(View.GONE);
				startBtn.setVisibility(View.VISIBLE);
                upBtn.setVisibility(View.VISIBLE);
                downBtn.setVisibility(View.VISIBLE);
                picToggleBtn.setVisibility(View.GONE);
                pageInfoLy.setVisibility(View.VISIBLE);
				voiceBtn.setVisibility(View.GONE);

				// Same red and green rule as above, read from pass2.
				if (selItem.getPass2().equals("N"))
				{
					passLight.setImageResource(R.drawable.reddeng);
				}
				else
				{
					passLight.setImageResource(R.drawable.greendeng);
				}
				// The step view gets the same touch pass logic as the nine-grid page.
				stepView = new StepImageView(context, picResIds[currentIndex], showPicStatus);
				stepView.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						StepImageView selImg = (StepImageView) v;

						switch (event.getAction())
						{
							case MotionEvent.ACTION_UP:
								if (!answered)
								{
									if (selImg.hitTest((int) event.getX(), (int) event.getY()))
									{
                                        answered = true;
                                        markPassed();
										passLight.setImageResource(R.drawable.greendeng);
										showRightToast(rightImageIds[randomIndex(GameConstants.RANDOM_RIGHT)]);
									}
								}
								break;
						}
						return false;
					}
				});
				mainLy.addView(stepView);
			}
			else
			{
				// The word page shows the picture, the character, its phrase, up to three extra
				// phrases, a toolbar and a writing board for the first character.
				if (gameMode == GameConstants.MODE_WORD)
				{
                    controlLy.setVisibility(View.GONE);
                    startBtn.setVisibility(View.VISIBLE);
                    upBtn.setVisibility(View.VISIBLE);
                    downBtn.setVisibility(View.VISIBLE);
					picToggleBtn.setVisibility(View.GONE);
					pageInfoLy.setVisibility(View.GONE);
					voiceBtn.setVisibility(View.GONE);

					// Each visited character counts once toward LEARNED_LIMIT, and no id is added
					// past the limit.
					if(learnedIds.size() < GameConstants.LEARNED_LIMIT && !learnedIds.contains(selItem.id)){
						learnedIds.add(selItem.id);
					}
					pinyinViews = new ArrayList();

					LinearLayout mainBottomLy = new LinearLayout(this);
					LinearLayout.LayoutParams mBottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					mainBottomLy.setLayoutParams(mBottom);
					mainBottomLy.setBackgroundResource(R.drawable.bdshape1);

					TableLayout table = new TableLayout(this);

					table.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT));
					// Columns 0 and 6 are the spacer cells t4 and w3 of the word row; stretching
					// them centers the five cells between.
					table.setColumnStretchable(0, true);
					table.setColumnStretchable(6, true);

					TextView t1;
					t1 = new TextView(this);
					t1.setHeight((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,2));
					table.addView(t1);

					TableRow tableRow0 = new TableRow(this);
					picImage = new ImageView(this);
					// The picture is 4/7 of the screen width wide and 3/7 high, so 1080 px gives
					// 617 by 462.
					TableRow.LayoutParams param = new TableRow.LayoutParams(screenWidth*4/7, screenWidth * 3 / 7);
					// Spans all seven columns of the word row below.
					param.span = 7;
					picImage.setLayoutParams(param);
					picImage.setImageResource(picResIds[currentIndex]);

					tableRow0.addView(picImage);
					table.addView(tableRow0);

					TextView tmpspacer1 = new TextView(this);
					tmpspacer1.setHeight((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,2));
					table.addView(tmpspacer1);

					// line for the word
					TableRow tableRow1 = new TableRow(this);

					TextView t4;
					t4 = new TextView(this);
					TextView w3;
					w3 = new TextView(this);

					// phrase views, shown by the pinyin button
					TextView w1, w2, w4, w5;
					w4 = new TextView(this);
					w5 = new TextView(this);
					w2 = new TextView(this);

					w4.setVisibility(View.GONE);
					w5.setVisibility(View.GONE);
					w2.setVisibility(View.GONE);

					w4.setBackgroundResource(R.drawable.word_shape);
					w4.setGravity(Gravity.CENTER);
					w4.setTextSize(26);

					w5.setBackgroundResource(R.drawable.word_shape);
					w5.setGravity(Gravity.CENTER);
					w5.setTextSize(26);

					w2.setBackgroundResource(R.drawable.word_shape);
					w2.setGravity(Gravity.CENTER);
					w2.setTextSize(26);

					// The order matters: the pinyin button fills these views by index from the
					// phrase list.
					pinyinViews.add(w4); //first
					pinyinViews.add(w5); //second
					pinyinViews.add(w2); //third

					w4.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							TextView tView = (TextView) v;

							try
							{
								// Trimming removes the spaces the pinyin button adds around
								// one-character entries, so the asset name is built from the bare
								// text.
								playPinyin(tView.getText().toString().trim());
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
							return;
						}
					});

					w5.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							TextView tView = (TextView) v;
							try
							{
								playPinyin(tView.getText().toString().trim());
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
							return;
						}
					});

					w2.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							TextView tView = (TextView) v;
							try
							{
								playPinyin(tView.getText().toString().trim());
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
							return;
						}
					});

					w1 = new TextView(this);
					w1.setBackgroundResource(R.drawable.word_shape);
					w1.setGravity(Gravity.CENTER);
					w1.setTextSize(26);
					// Tapping the character plays the item's main audio.
					w1.setText(selItem.word);

					w1.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{

							try
							{
								// Exceptions from playback are only printed, so a missing asset
								// leaves the page as it is.
								playMusic(GameConstants.MUSIC_MAIN);
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
					});

					pinyinView = new TextView(this);
                    pinyinView.setBackgroundResource(R.drawable.word_shape);
					pinyinView.setGravity(Gravity.CENTER);
					// Shows the phrase parsed from the part of desc after ':'; tapping it plays
					// the "p_" audio of the item.
					pinyinView.setText(selItem.phrase);
					pinyinView.setTextSize(26);
					pinyinView.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							try
							{
								// MUSIC_PREFIXED makes playMusic open "p_" plus the item's music
								// name.
								playMusic(GameConstants.MUSIC_PREFIXED);
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
					});

					// Seven cells in column order: spacer, character, phrase, three hidden phrase
					// views, spacer.
					tableRow1.addView(t4); //space
					tableRow1.addView(w1); //word
					tableRow1.addView(pinyinView); //phrase

					tableRow1.addView(w4); //first
					tableRow1.addView(w5); //second
					tableRow1.addView(w2); //third

					tableRow1.addView(w3); //space
					table.addView(tableRow1);

					TextView tmpspacer2 = new TextView(this);
					tmpspacer2.setHeight((int)dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,2));
					table.addView(tmpspacer2);

					mainBottomLy.addView(table);
					mainLy.addView(mainBottomLy);


					LinearLayout toolbar = new LinearLayout(this);
					LinearLayout.LayoutParams ltool = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					toolbar.setLayoutParams(ltool);


					Button reset = new Button(this);
					reset.setText("黑板擦");
					reset.setTextSize(9);
					Button setColor = new Button(this);
					setColor.setText("颜色");
					setColor.setTextSize(9);

					Button setWord = new Button(this);
					setWord.setText("汉字");
					setWord.setTextSize(9);
					Button setWordBoard = new Button(this);
					setWordBoard.setText("关闭字贴");
					setWordBoard.setTextSize(9);
					Button word2word = new Button(this);
					word2word.setText(getString(R.string.word_in_word));
					word2word.setTextSize(9);

					Button setPinyin = new Button(this);
					setPinyin.setText("拼音");
					setPinyin.setTextSize(9);
					Button reStart = new Button(this);
					reStart.setText("玩");
					reStart.setTextSize(9);
					reStart.setVisibility(View.GONE);

					LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams((int)dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,60),(int)dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,33));
					LinearLayout.LayoutParams narrowBtnParams;
					narrowBtnParams = new LinearLayout.LayoutParams((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,40), (int)dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,33));
					LinearLayout.LayoutParams mediumBtnParams;
					mediumBtnParams = new LinearLayout.LayoutParams((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,45), (int)dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,33));
					LinearLayout.LayoutParams wideBtnParams;
					wideBtnParams = new LinearLayout.LayoutParams((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,70), (int)dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,33));

					reset.setLayoutParams(blp);
					setColor.setLayoutParams(mediumBtnParams);
					setWord.setLayoutParams(mediumBtnParams);
					setWordBoard.setLayoutParams(wideBtnParams);
					word2word.setLayoutParams(narrowBtnParams);
					setPinyin.setLayoutParams(mediumBtnParams);
					reStart.setLayoutParams(narrowBtnParams);


					toolbar.addView(reset);
					toolbar.addView(setColor);
					toolbar.addView(setWord);
					toolbar.addView(setWordBoard);
					toolbar.addView(word2word);
					toolbar.addView(setPinyin);
					toolbar.addView(reStart);

					mainLy.addView(toolbar);

					LinearLayout bottomLy = new LinearLayout(this);
					LinearLayout.LayoutParams lb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					bottomLy.setBackgroundResource(R.drawable.bdshape);
					bottomLy.setLayoutParams(lb);

					// The board starts with the first character of the word as its template.
					wordBoard = new WordBoard(this,selItem.word.substring(0,1));
					bottomLy.addView(wordBoard);
					mainLy.addView(bottomLy);

					//添加事件处理
					setPinyin.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
                            ArrayList phrases = new ArrayList();
                            PuzzleItem selItem = (PuzzleItem) picInfoMap.get(currentIndex + 1);
							Button pinyinOrWordsBtn = (Button)v;
							// When the label equals the pinyin_in_word string, the phrases of the
							// current character are shown in the three views and the single phrase
							// is hidden; otherwise the single phrase returns and all three are
							// hidden.
							if(pinyinOrWordsBtn.getText().equals(context.getString(R.string.pinyin_in_word)))
							{
								pinyinOrWordsBtn.setText(context.getString(R.string.cizu_in_word));
                                dictionary.findPhrases(selItem.word,phrases);
                                int length = phrases.size();
                                // At most as many phrases as views are shown: 5 found phrases fill
                                // the 3 views and the rest are dropped; views beyond the found
                                // count keep their earlier text and visibility.
                                if(length > pinyinViews.size())
                                {
                                    length = pinyinViews.size();
                                }
                                TextView pyView;
                                for(int index=0;index<length;index++)
                                {
                                    pyView = (TextView)pinyinViews.get(index);
                                    String content = (String) phrases.get(index);
                                    // One-character entries are padded with a space on each side
                                    // so the cell is wider; playPinyin's caller trims the padding
                                    // back off.
                                    if(content.length() == 1)
                                    {
                                        content = " "+content+" ";
                                    }
                                    pyView.setText(content);
                                    pyView.setVisibility(View.VISIBLE);
                                }
                                pinyinView.setVisibility(View.GONE);
							}
							else
							{
								pinyinOrWordsBtn.setText(context.getString(R.string.pinyin_in_word));
                                pinyinView.setVisibility(View.VISIBLE);
                                // Hides all three regardless of how many were filled.
                                for(int index=0;index<pinyinViews.size();index++)
                                {
                                    TextView pyView = (TextView)pinyinViews.get(index);
                                    pyView.setVisibility(View.GONE);
                                }
							}
						}
					});

					reStart.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Below LEARNED_LIMIT a dialog tells the user to learn more characters
							// first; otherwise the list is cleared and the result page is built.
							if(learnedIds.size() < GameConstants.LEARNED_LIMIT) {
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
								alertDialog.setTitle("提示");
								alertDialog.setMessage("小朋友，请先学习5个汉字才能玩哦！");
								alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								alertDialog.show();
							}else{
                                // Cleared before switching, so the next result page again needs a
                                // full set of visited characters.
                                learnedIds.clear();
                                gameMode = GameConstants.MODE_RESULT;
                                refreshPage();
							}
						}
					});

					word2word.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Button word2wordBtn = (Button)v;
							String nextPrompt;
							if(word2wordBtn.getText().equals(getString(R.string.word_in_word)))
							{
                                // Recycles the previous character bitmap before drawing the next;
                                // the label decides whether the picture or the character is shown
                                // and is swapped afterwards.
                                if(wordBitmap != null)
                                {
                                    wordBitmap.recycle();
                                }
                                PuzzleItem selItem = (PuzzleItem) picInfoMap.get(currentIndex + 1);
                                // Same width as the picture cell, 4/7 of the screen width, with a
                                // 3/4 height.
                                wordBitmap = drawCharBitmap(selItem.word.substring(0,1),screenWidth*4/7);
                                picImage.setImageBitmap(wordBitmap);
                                nextPrompt = getString(R.string.image_in_word);
							}
							else
							{
                                picImage.setImageResource(picResIds[currentIndex]);
                                nextPrompt = getString(R.string.word_in_word);
							}
							word2wordBtn.setText(nextPrompt);
						}
					});

					setWordBoard.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Button setWordBoardBtn = (Button)v;
							String nextPrompt;
							boolean displayWordOnBoard;
							// Only the exact "关闭字贴" label turns the template off; any other label
							// turns it on and restores that label.
							if(setWordBoardBtn.getText().equals("关闭字贴"))
							{
								nextPrompt = "显示字帖";
                                displayWordOnBoard = false;
							}
							else
							{
								nextPrompt = "关闭字贴";
                                displayWordOnBoard = true;
							}
							setWordBoardBtn.setText(nextPrompt);
                            wordBoard.setDisplayWord(displayWordOnBoard);
						}
					});

					setWord.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent();
							intent.putExtra("width",mainLy.getWidth());
							intent.setClass(MainActivity.this, WordListActivity.class);
							// Request code 11 matches the check in onActivityResult, which moves
							// to the chosen picture.
							startActivityForResult(intent, 11);
							return;
						}
					});

					reset.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							try
							{
								wordBoard.reset();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							return;

						}
					});
					setColor.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							try
							{
								// The dialog starts from the board paint's current color.
								new ColorPickerDialog(context, wordBoard, wordBoard.getmPaint().getColor()).show();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							return;
						}
					});

				}
				else{
                    // Memory and step pages hide navigation; the voice button is shown only on
                    // these two.
                    if (gameMode == GameConstants.MODE_MEMORY) {
						upBtn.setVisibility(View.GONE);
                        downBtn.setVisibility(View.GONE);
                        controlLy.setVisibility(View.GONE);

						startBtn.setVisibility(View.GONE);
						picToggleBtn.setVisibility(View.GONE);
						pageInfoLy.setVisibility(View.GONE);
						voiceBtn.setVisibility(View.VISIBLE);
						buildMemoryPage();
					}
                    else{
                        // The step page hides the same controls as the memory page.
                        if (gameMode == GameConstants.MODE_STEP) {
                            upBtn.setVisibility(View.GONE);
                            downBtn.setVisibility(View.GONE);
                            controlLy.setVisibility(View.GONE);
                            startBtn.setVisibility(View.GONE);
                            picToggleBtn.setVisibility(View.GONE);
                            pageInfoLy.setVisibility(View.GONE);
                            voiceBtn.setVisibility(View.VISIBLE);
                            buildStepPage();
                        }
                        else {
                            // The exam page shows controlLy with the choice spinner and the replay
                            // button.
                            if (gameMode == GameConstants.MODE_EXAM) {
                                upBtn.setVisibility(View.GONE);
                                downBtn.setVisibility(View.GONE);
                                controlLy.setVisibility(View.VISIBLE);
                                startBtn.setVisibility(View.VISIBLE);
                                picToggleBtn.setVisibility(View.GONE);
                                pageInfoLy.setVisibility(View.GONE);
                                voiceBtn.setVisibility(View.GONE);
                                buildExamPage();
                            }
                            else{
                                // Any gameMode not matched above leaves mainLy empty after
                                // removeAllViews.
                                if (gameMode == GameConstants.MODE_RESULT) {
                                    upBtn.setVisibility(View.GONE);
                                    downBtn.setVisibility(View.GONE);
                                    controlLy.setVisibility(View.GONE);
                                    startBtn.setVisibility(View.GONE);
                                    picToggleBtn.setVisibility(View.GONE);
                                    pageInfoLy.setVisibility(View.GONE);
                                    voiceBtn.setVisibility(View.GONE);

                                     showResultPage();
                                }
                            }
                        }
                    }
				}
			}
		}
	}

    /**
     * Builds the exam: a prompt, a 2-column grid of choiceCount new tiles, a centered row for the
     * character and phrase, then plays the answer's audio through the grid.
     */
    private void buildExamPage() {

        // area1: prompt text
        LinearLayout headerLy = new LinearLayout(this);
        LinearLayout.LayoutParams big;
        big = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerLy.setLayoutParams(big);
        TextView examNameView;
        examNameView = new TextView(this);
        examNameView.setText(getString(R.string.exam_prompt_name)+"\n");
        headerLy.addView(examNameView);

        // area2: for exam choice
        LinearLayout gLy = new LinearLayout(this);
        LinearLayout.LayoutParams gLyParams;
        gLyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gLy.setLayoutParams(gLyParams);
        // init the examItems
        if(examItems == null)
        {
            // Old tiles' bitmaps are recycled before the list is cleared; refreshPage has already
            // removed the grid that showed them.
            examItems = new LinkedList();
        }
        else{
            ExamItem citem;
            for(int idx=0;idx<examItems.size();idx++)
            {
                citem = (ExamItem)examItems.get(idx);
                Bitmap mb = citem.bitmap;
                // A tile may have no bitmap, so it is checked before recycling.
                if(mb != null)
                    mb.recycle();
            }
            examItems.clear();
        }

        // Refills examItems and sets examAnswer; needs mainLy's measured width.
        prepareExamItems();

        // With choiceCount 4 and two columns the choices form a 2 by 2 grid.
        ExamGridView gridView = new ExamGridView(this, examItems, mainLy.getWidth());

        LinearLayout.LayoutParams gridParams;
        gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        gridView.setNumColumns(2);
        gridView.setVerticalSpacing((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,5));
        gridView.setHorizontalSpacing((int)dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 5));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setLayoutParams(gridParams);
        gridView.setMp(player);
        // The grid is told which tile is correct.
        gridView.setAnsExam(examAnswer);
        gLy.addView(gridView);

        TextView spacerTmp;
        spacerTmp = new TextView(this);
        spacerTmp.setHeight((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,20));


        // area3: word and phrase
        TableLayout table;
        table = new TableLayout(this);
        // stretch for the blank lines
        TableLayout.LayoutParams fill;
        fill = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
        table.setLayoutParams(fill);
        table.setColumnStretchable(0, true);
        table.setColumnStretchable(3, true);
        // first line for words
        TableRow tableRow1 = new TableRow(this);
        TextView t1;
        t1 = new TextView(this);
        TextView t4;
        t4 = new TextView(this);
        // exam word
        TextView t2;
        t2 = new TextView(this);
        t2.setBackgroundResource(R.drawable.word_shape);
        t2.setGravity(Gravity.CENTER);
        t2.setTextSize(22);
        t2.setText("请点击听到字的图片。");
        gridView.setWordTv(t2);

        // phrase
        TextView t3 = new TextView(this);
        t3.setBackgroundResource(R.drawable.word_shape);
        t3.setGravity(Gravity.CENTER);
        t3.setTextSize(22);
        t3.setVisibility(View.GONE);
        gridView.setPhraseTv(t3);

        tableRow1.addView(t1);
        tableRow1.addView(t2);
        tableRow1.addView(t3);
        tableRow1.addView(t4);
        table.addView(tableRow1);

        mainLy.addView(headerLy);
        mainLy.addView(gLy);
        mainLy.addView(spacerTmp);
        mainLy.addView(table);

        try {
            // Audio starts only after every view is attached; a missing file is only printed.
            gridView.load(GameConstants.MUSIC_MAIN, examAnswer.getItem());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Adds a ResultView; the word page's play button opens this once enough characters have been
     * visited.
     */
    private void showResultPage()
    {
        ResultView resultView = new ResultView(this);
        mainLy.addView(resultView);
    }


    /**
     * Keeps the maximum: with bestStep 3, a value of 5 sets 5 and a value of 2 leaves 3; onDestroy
     * saves it to PuzzleSysVar.int1.
     */
    public void updateBestStep(int selectedStep)
    {
        if(bestStep < selectedStep)
        {
            bestStep = selectedStep;
        }
    }

    /**
     * Shows the given image as a short toast, scaled to 100 dp wide while keeping its aspect
     * ratio.
     */
    public void showRightToast(int imageId)
    {
        ImageView v = new ImageView(this);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),imageId);
        int textWidth = bitmap.getWidth();
        int textHeight = bitmap.getHeight();
        // The height in dp uses integer division: a 300 by 200 image gives 100 * 200 / 300 = 66
        // dp.
        Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap,(int)dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,100),(int)dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,100*textHeight/textWidth),false);
        v.setImageBitmap(bitmapScaled);
        v.setBackgroundColor(Color.TRANSPARENT);
        // A toast with a custom view shows the image instead of text.
        Toast correctToast = new Toast(this);
        correctToast.setView(v);
        correctToast.setDuration(Toast.LENGTH_SHORT);
        correctToast.show();
    }

    /**
     * Records a pass for the current picture in both the in-memory item and the PicInfoL row, so
     * the light stays green after a rebuild or restart.
     */
    public void markPassed()
    {
        PuzzleItem selItem = (PuzzleItem) picInfoMap.get(currentIndex + 1);
        // The row id is the same currentIndex + 1 used as the map key.
        int currentId = currentIndex+1;
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DatabaseHelper.getMemoryDbPath(), null);
        // Nine-grid passes set pass1; every other mode sets pass2.
        if (gameMode == GameConstants.MODE_NINE_GRID)
        {
            selItem.setPass1("Y");
            try
            {
                db.execSQL("update PicInfoL set pass1='Y' where id=" + currentId);
                db.close();
                System.out.println("qj:update success!");
            }
            catch (Exception e)
            {
                System.out.println("qj:update fail!");
                e.printStackTrace();
                db.close();
            }
        }
        else
        {
            // The database is closed in both the success and the failure path.
            selItem.setPass2("Y");
            try
            {
                db.execSQL("update PicInfoL set pass2='Y' where id=" + currentId);
                db.close();
                System.out.println("qj:update success!");
            }
            catch (Exception e)
            {
                System.out.println("qj:update fail!");
                e.printStackTrace();
                db.close();
            }
        }
    }

    /**
     * Converts dp with the system display density, rounding half up: 25 dp at density 2.75 gives
     * (int)(68.75 + 0.5) = 69.
     */
    private int dpToPx(float dp)
    {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds instead of truncating.
        int pixels = (int) (dp*scale + 0.5f);
        return pixels;
    }
    /**
     * Loads picture metadata from the puzzle database, overlays pass flags from the memory
     * database, adds missing progress rows, then makes sure PuzzleSysVar exists and reads the best
     * time and best step from it.
     */
    private void loadPicInfo()
    {
        int tmpid;
        LinkedList tmpPics = new LinkedList();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DatabaseHelper.getPuzzleDbPath(), null);
        try
        {
            // Columns are read by position: 0 id, 1 desc, 2 pinyin, 3 music, 4 title, 5 label.
            Cursor cur = db.rawQuery("select  * from PicInfo order by num", null);
            String pinyin, music, desc, title, label, word, phrase;
            pinyin = music = desc = title = label = word = phrase = "";

            while (cur.moveToNext())
            {
                // Each row sets every field, so no value carries over from the row before.
                pinyin = cur.getString(2);
                desc = cur.getString(1);
                tmpid = cur.getInt(0);
                music = cur.getString(3);
                title = cur.getString(4);
                label = cur.getString(5);

                // desc is split on ':' into word and phrase: "a:bc" gives "a" and "bc", a desc
                // without ':' gives the whole text and "", and a third piece is ignored.
                StringTokenizer stk = new StringTokenizer(desc, ":");
                if (stk.hasMoreTokens())
                {
                    word = stk.nextToken().trim();
                }
                else
                {
                    word = "";
                }
                if (stk.hasMoreTokens())
                {
                    phrase = stk.nextToken().trim();
                }
                else
                {
                    phrase = "";
                }
                // The map key is the row id, matching the currentIndex + 1 used for lookups.
                PuzzleItem item = new PuzzleItem(pinyin, desc, tmpid, music, label, title, word, phrase);
                // for id and Puzzle item
                picInfoMap.put(tmpid, item);
                // Every loaded id is noted so the next step can find which ones lack a progress
                // row.
                tmpPics.add(tmpid);
            }
            cur.close();
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        db = SQLiteDatabase.openOrCreateDatabase(DatabaseHelper.getMemoryDbPath(), null);
        try
        {
            PuzzleItem si = null;
            String pass1, pass2;
            pass1 = pass2 = "";
            // Progress rows give pass1 in column 2 and pass2 in column 3; rows with no matching
            // picture are skipped.
            Cursor cur = db.rawQuery("select  * from PicInfoL order by id", null);
            while (cur.moveToNext())
            {
                cur.getString(1);
                pass1 = cur.getString(2);
                tmpid = cur.getInt(0);
                pass2 = cur.getString(3);
                // Ids that are known pictures get their flags and are removed from the missing
                // list.
                si = (PuzzleItem) picInfoMap.get(tmpid);
                if (si != null)
                {
                    si.setPass1(pass1);
                    si.setPass2(pass2);
                    // Integer.valueOf makes remove drop the id as an object; an int would be taken
                    // as a list position.
                    tmpPics.remove(Integer.valueOf(tmpid));
                }
            }
            cur.close();
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // add progress rows for pictures missing in the local database
        if(tmpPics.size() > 0)
        {
            // Each picture without a progress row gets one with both flags "N" and three empty
            // text columns.
            db = SQLiteDatabase.openOrCreateDatabase(DatabaseHelper.getMemoryDbPath(), null);
            int idx;
            PuzzleItem si = null;
            for (idx = 0;idx<tmpPics.size();idx++)
            {
                si = (PuzzleItem)picInfoMap.get(tmpPics.get(idx));
                // Parameters are bound as strings, with the picture name taken from the item.
                db.execSQL("insert into PicInfoL values(?,?,?,?,?,?,?)", new String[] { Integer.toString(si.getId()), si.getPicName(), "N", "N", "", "", "" });
            }
            db.close();
        }

        db = SQLiteDatabase.openOrCreateDatabase(DatabaseHelper.getMemoryDbPath(), null);
        boolean hasSysVarTable = false;
        try
        {
            // Counts tables named PuzzleSysVar in sqlite_master to see whether it exists.
            String sql = "SELECT count(*) FROM sqlite_master where type='table' and name='PuzzleSysVar'";
            Cursor cur = db.rawQuery(sql, null);

            int count = 0;

            if (cur.moveToNext())
            {
                count = cur.getInt(0);
                if (count > 0)
                {
                    hasSysVarTable = true;
                }
                cur.close();
            }

            // When absent, the table is created with one row, id 1, time "0:0" and int1 0, so the
            // reads below and the updates in onDestroy always have a row.
            if (!hasSysVarTable)
            {
                sql = "create table PuzzleSysVar ( id integer,timeScore CHAR,str1 CHAR,str2 CHAR,str3 CHAR,int1 integer,int2 integer,int3 integer)";
                db.execSQL(sql);
                System.out.println("qj: success to create PuzzleSysVar ");

                // The eight values follow the column order of the create statement.
                db.execSQL("insert into PuzzleSysVar values(?,?,?,?,?,?,?,?)", new String[] { "1", "0:0", "", "", "", "0", "0", "0" });
                System.out.println("qj: success to insert PuzzleSysVar ");
            }

            // load time score first
            System.out.println("qj: begin to select  PuzzleSysVar ");
            // Reads the best time and best step from row 1; the time "2:7" gives bestMinutes 2 and
            // bestSeconds 7, with 0 for any missing part.
            cur = db.rawQuery("select  timeScore,int1 from PuzzleSysVar where id=1", null);
            while (cur.moveToNext())
            {
                String timeStr = cur.getString(0);
                // int1 holds the best step count that onDestroy writes.
                bestStep =cur.getInt(1); 
                System.out.println("qj: the time in PuzzleSysVar  is " + timeStr+",bestStep="+bestStep);
                // parse the timeStr
                StringTokenizer stk = new StringTokenizer(timeStr, ":");
                // A non-numeric piece makes parseInt throw, which the catch below prints.
                if (stk.hasMoreTokens())
                {
                    bestMinutes = Integer.parseInt(stk.nextToken().trim());
                }
                else
                {
                    bestMinutes = 0;
                }
                if (stk.hasMoreTokens())
                {
                    bestSeconds = Integer.parseInt(stk.nextToken().trim());
                }
                else
                {
                    bestSeconds = 0;
                }
            }
            cur.close();
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //==============start of ad implement in activity
    UnifiedInterstitialAD interstitialAd;
    /**
     * Created on the first successful loadBannerAd and destroyed in onDestroy.
     */
    UnifiedBannerView bannerAd;


    //广告数据占位条的ViewGroup容器
    ViewGroup adContainer;

    /**
     * Banner layout spanning the full display width, with a height of width / 6.4 rounded: 1080 px
     * gives Math.round(168.75) = 169.
     */
    private FrameLayout.LayoutParams fullWidthParams() {
        Point outPoint = new Point();
        getWindowManager().getDefaultDisplay().getSize(outPoint);
        int sw = outPoint.x;
        // Math.round rounds to the nearest pixel instead of truncating.
        int adHeight = Math.round(sw / 6.4f);
        return new FrameLayout.LayoutParams(outPoint.x,adHeight);
    }

    /**
     * Requests a banner on every page rebuild, but only when the policy enables banners and
     * reports them ACTIVE.
     */
    public void loadBannerAd()
    {
        // Without both conditions nothing is created or loaded.
        if(!(AdPolicy.isBannerEnabled() && (AdPolicy.bannerState() == AdState.ACTIVE)))
        {
            return;
        }

        // The view is created and added to the container only once; later calls reuse it and only
        // request a new ad.
        if(bannerAd == null)
        {
            String posId = "YOUR_BANNER_POS_ID";
            adContainer = findViewById(R.id.adLayout_pm_gdt);
            bannerAd = new UnifiedBannerView(this,posId,new UnifiedBannerADListener() {
                @Override
                public void onADReceive() {
                    Log.i(tag, "onADReceive");
                }


                @Override
                public void onNoAD(AdError error) {
                    String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                            error.getErrorCode(), error.getErrorMsg());
                    Log.i(tag, msg);
                }


                @Override
                public void onADClosed() {

                    Log.i(tag, "onADClosed");
                }


                @Override
                public void onADExposure() {
                    Log.i(tag, "onADExposure");
                }

                @Override
                public void onADClicked() {
                    Log.i(tag, "onADClicked");
                }

                @Override
                public void onADLeftApplication() {
                    Log.i(tag, "onADLeftApplication");
                }

            });
            // Sized by fullWidthParams to the display width and the derived height.
            adContainer.addView(bannerAd,fullWidthParams());
        }

        // Runs on every call, including the first, right after the view is created.
        bannerAd.loadAD();
        System.out.println("qj:call banner ads.");
    }
    /**
     * Shows a ready interstitial during page rebuilds, according to the ad policy.
     */
    public void showInterstitialAd()
    {

        // With interstitials disabled nothing is loaded or shown.
        if(AdPolicy.isInterstitialEnabled() == false)
        {
            return;
        }

        // With spot ads disabled an active interstitial that is not ready is reloaded but never
        // shown here.
        if(AdPolicy.isSpotEnabled() == false)
        {
            if((AdPolicy.interstitialState() == AdState.ACTIVE) && !spotAdLoaded)
            {
                interstitialAd.loadAD();
            }
            return;
        }

        // Shows only a ready ad and clears the flag, so the same ad is not shown twice; the flag
        // stays false until onADReceive runs again.
        if((AdPolicy.interstitialState() == AdState.ACTIVE) && spotAdLoaded)
        {
            interstitialAd.show();
            spotAdLoaded = false;
        }
    }
//===============end of ads implement
    public void copyMemoryDb() throws IOException
    {
        // Both copies use filesDir/database, the directory of the paths set in onCreate; mkdir
        // creates one level, and filesDir itself already exists.
        String databasePath = getFilesDir().toString() + "/database";

        File destDir = new File(databasePath);
        if (!destDir.exists())
        {
            destDir.mkdir();
        }

        // copied only once, it keeps the user's progress
        File destFile = new File(destDir, "mydb1.db3");
        // An existing file is left alone, so pass flags, the saved index and best scores survive
        // later launches.
        if (destFile.exists())
        {
            return;
        }
        // The bundled raw resource is copied in 8 KB chunks until read returns no more bytes, then
        // both streams are closed.
        destFile.createNewFile();

        FileOutputStream destOutput = new FileOutputStream(destFile);
        InputStream is = getResources().openRawResource(R.raw.hanzipuzzlelocal1);
        byte[] buffer = new byte[8192];
        int count = 0;
        while ((count = is.read(buffer)) > 0)
        {
            destOutput.write(buffer, 0, count);
            destOutput.flush();
        }
        is.close();
        destOutput.close();
    }

    /**
     * Replaces the puzzle database with the bundled copy on every call; it holds picture metadata
     * only, while progress lives in the memory database.
     */
    public void copyPuzzleDb() throws IOException
    {
        String databasePath = getFilesDir().toString() + "/database";

        File destDir = new File(databasePath);
        if (!destDir.exists())
        {
            destDir.mkdir();
        }

        // createNewFile only matters on first run; the output stream below truncates an existing
        // file.
        File destFile = new File(destDir, "puzzle1.db3");
        if (!destFile.exists())
        {
            destFile.createNewFile();
        }

        // always overwritten with the bundled copy
        FileOutputStream destOutput = new FileOutputStream(destFile);
        // Same 8 KB copy loop as copyMemoryDb; it ends when read returns 0 or -1.
        InputStream is = getResources().openRawResource(R.raw.hanzipuzzle1);
        byte[] buffer = new byte[8192];
        int count = 0;
        while ((count = is.read(buffer)) > 0)
        {
            destOutput.write(buffer, 0, count);
            destOutput.flush();
        }
        is.close();
        destOutput.close();
    }

    /**
     * Returns a random position in rightImageIds or bestImageIds depending on type; any other type
     * returns 0.
     */
    public int randomIndex(int type)
    {
        int imageIndex = 0;
        Random r1 = new Random();
        if(type == GameConstants.RANDOM_RIGHT)
        {
            imageIndex = r1.nextInt(rightImageIds.length);
        }
        if(type == GameConstants.RANDOM_BEST)
        {
            imageIndex = r1.nextInt(bestImageIds.length);
        }
        return imageIndex;
    }

    /**
     * Returns the best step count, which is loaded from PuzzleSysVar and raised by updateBestStep.
     */
    public int getBestStep(){
        return bestStep;
    }

    /**
     * Plays the item's audio asset: the exam answer's item in exam mode, otherwise the item of
     * currentIndex; the player is stopped and reset first so a new source can be set.
     */
    public void playMusic(int type) throws IOException
    {
        AssetFileDescriptor afd = null;
        // Stopping before reset interrupts any clip still playing, so taps never overlap sounds.
        if (player.isPlaying())
        {
            player.stop();
        }
        // Required before setDataSource, which only works on a reset player.
        player.reset();
        PuzzleItem item;
        // In exam mode the answer item is used, so the replay button repeats the question's sound.
        if(gameMode == GameConstants.MODE_EXAM)
        {
            item = examAnswer.getItem();
        }
        else
        {
            item= (PuzzleItem) picInfoMap.get(currentIndex + 1);
        }

        // MUSIC_MAIN opens "<music name>.mp3" and MUSIC_PREFIXED opens "p_<music name>.mp3" from
        // the assets.
        if(type == GameConstants.MUSIC_MAIN)
        {
            System.out.println("music name is " + item.getMusicName());
            afd = getAssets().openFd(item.getMusicName() + ".mp3");
        }
        else
        {
            if(type == GameConstants.MUSIC_PREFIXED)
            {
                System.out.println("music name is " + item.getMusicName());
                afd = getAssets().openFd("p_" + item.getMusicName() + ".mp3");
            }
        }
        // The descriptor's offset and length address the single asset inside the APK; afd can be
        // closed once the source is set.
        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
        player.prepare();
        player.start();
    }

    /**
     * Plays the asset "py_" + pinyin + ".mp3" after stopping and resetting the player, with 'ü'
     * written as 'v': "lü" becomes "py_lv.mp3".
     */
    public void playPinyin(String pinyin) throws IOException
    {
        if (player.isPlaying())
        {
            player.stop();
        }
        player.reset();
        String pyTmp = null;
        // Every 'ü' is replaced, so asset names only contain 'v' for that letter.
        if (pinyin.contains("ü"))
        {
            pyTmp = pinyin.replaceAll("ü", "v");
        }
        else
        {
            pyTmp = pinyin;
        }
        pyTmp = pyTmp.trim();
        // Opening a missing asset throws IOException, which the phrase view handlers print.
        AssetFileDescriptor afd = getAssets().openFd("py_" + pyTmp + ".mp3");
        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
        player.prepare();
        player.start();
    }

    /**
     * Converts a value in the given TypedValue unit to pixels with the base context's display
     * metrics: 20 dp at density 3 gives 60.
     */
    public float dimensionToPixels(int unit, float value)
    {
        Context context = getBaseContext();
        Resources r;
        // Falls back to the system resources when the base context is not yet attached.
        if (context == null)
        {
            r = Resources.getSystem();
        }
        else
        {
            r = context.getResources();
        }
        // applyDimension handles dp, sp and the other units through the same metrics.
        float pixelValue = TypedValue.applyDimension(unit, value, r.getDisplayMetrics());
        return pixelValue;
    }

    /**
     * Best step count, loaded from PuzzleSysVar.int1, raised by updateBestStep and saved in
     * onDestroy.
     */
    private int bestStep = 0;
    /**
     * Display width in pixels, set once in onCreate and used to size the word page picture and
     * character bitmap.
     */
    private int screenWidth = 0;
}
