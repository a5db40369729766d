/*
 * Runs the launch screen. On create it stores first-run and config values in Prefs, starts
 * background work, and then shows either a three-page guide pager or a timed splash screen. The
 * guide is chosen when the version text saved in "DfineV" by the previous run, with its dots
 * removed, is empty or differs from the installed versionCode; otherwise the splash is shown. The
 * splash picks a background and may show a low-balance notice. It then posts a delayed message to
 * ActivityHandler, whose what value picks the next activity before this one finishes. initBaseData
 * must run before the version check, because it reads the old "DfineV" value before overwriting
 * it.
 */
package com.zalteza.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hcsql.shengqiandianhua.R;
import com.zalteza.android.base.ContactUtil;
import com.zalteza.android.base.CoreService;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.util.FileHashUtil;
import com.zalteza.android.util.NetworkUtil;
import com.zalteza.android.service.KcFavourableActivity;
import com.zalteza.android.service.KcSearchBalanceActivity;
import com.zalteza.android.sildingscreen.KcWelcomeApnRegisterActivity;
import com.zalteza.android.sildingscreen.KcWelcomeNewRegisterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class SplashActivity extends KcBaseLibActivity {

    Context context = this;
    /**
     * Created with the activity. It holds the activity only weakly and is cleared in onDestroy, so
     * a delayed navigation message cannot fire after the activity is gone.
     */
    ActivityHandler handler = new ActivityHandler(this);
    /**
     * Static, so every instance shares it; startBackgroundInit sets it to true on each create.
     */
    public static boolean firstLaunch = true;

    int launchFlag = 0;
    static final String TAG = SplashActivity.class.getSimpleName();
    private ArrayList<View> pageViews;
    private ImageView indicatorView;
    private Button intoButton;

    private ImageView[] indicators;

    TextView splashText, subText;

    private ViewGroup rootView;
    /** 定义一个ViewPager对象 */
    private ViewPager guidePager;
    private ViewGroup indicatorContainer;

    /**
     * Starts as the AppConfig version name at construction. initBaseData replaces it with the
     * dot-less text saved by the previous run, and keeps this starting value if that read throws.
     */
    private String storedVersion = AppConfig.versionName;

    /**
     * Holds the "pushToActivity" extra, or -1 when it is absent. Any other value is posted
     * directly as the message what in showSplash, skipping the balance notice and the registration
     * check.
     */
    private int pushTarget;

    /**
     * Serves the prebuilt views in pageViews. Each page view is its own key, so isViewFromObject
     * is an identity check, and pages are added and removed rather than recreated.
     */
    class GuidePagerAdapter extends PagerAdapter {

        public int getCount() {
            return pageViews.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Keeps the base result, which reports every position as unchanged, so existing pages are
         * not rebuilt.
         */
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Nothing is saved for the adapter, and restoreState ignores whatever it receives.
         */
        public Parcelable saveState() {
            return null;
        }

        public void startUpdate(View container) {
        }

        public void finishUpdate(View container) {
        }

    }

    /**
     * Attached in showGuide to the button on the last guide page.
     */
    private View.OnClickListener intoClickListener = new IntoButtonClickListener(this);

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Logger.debug(TAG, "onPageScrolled - " + position);
        }

        /**
         * Gives the selected page's dot page_indicator and every other dot page_indicator_focused.
         * This matches the start state set in showGuide, where page 0 is the selected one.
         */
        public void onPageSelected(int position) {
            for (int i = 0; i < indicators.length; i++) {
                indicators[position].setBackgroundResource(R.drawable.page_indicator);
                if (position != i) {
                    indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);

                }
            }
        }
    }

    /**
     * Builds the pages from item06, item01 and item03, in that order, with one dot per page, and
     * sets the root layout as content. The window feature request must come before setContentView.
     */
    public void showGuide() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 将Activity中的标题栏去掉
        LayoutInflater inflater = getLayoutInflater();
        pageViews = new ArrayList<View>();
        pageViews.add(inflater.inflate(R.layout.item06, null));
        pageViews.add(inflater.inflate(R.layout.item01, null));
        // Kept in its own variable because the entry button is looked up in this last page after
        // the pager is set up.
        View lastPageView = inflater.inflate(R.layout.item03, null);
        pageViews.add(lastPageView);

        // 指示器
        indicators = new ImageView[pageViews.size()];
        rootView = (ViewGroup) inflater.inflate(R.layout.main, null);
        indicatorContainer = (ViewGroup) rootView.findViewById(R.id.viewGroup);
        guidePager = (ViewPager) rootView.findViewById(R.id.guidePages);

        for (int i = 0; i < pageViews.size(); i++) {

            indicatorView = new ImageView(SplashActivity.this);
            // Each dot is 20 by 20 pixels with 20 pixels of side padding. The indicatorView field
            // is reused for every dot and ends up holding the last one.
            indicatorView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            indicatorView.setPadding(20, 0, 20, 0);
            indicators[i] = indicatorView;
            if (i == 0) {
                indicators[i].setBackgroundResource(R.drawable.page_indicator);
            } else {
                indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
            }
            indicatorContainer.addView(indicators[i]);
        }

        setContentView(rootView);

        // The adapter reads pageViews, so the list must be filled before the adapter is set.
        guidePager.setAdapter(new GuidePagerAdapter());
        guidePager.setOnPageChangeListener(new PageChangeListener());

        intoButton = (Button) lastPageView.findViewById(R.id.IntoButton);
        intoButton.setOnClickListener(intoClickListener);

    }

    /**
     * Broadcasts a launcher request to add a home-screen shortcut named after the app, whose
     * target is a MAIN/LAUNCHER intent for this activity. The "duplicate" extra set to false asks
     * the launcher not to add a second copy. onCreate calls this only while the "ShortCut" pref is
     * still true.
     */
    public void createShortCut() {

        Logger.info("coder", "------createShortCut--------");
        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 不允许重复创建
        addShortcutIntent.putExtra("duplicate", false);
        // 快捷方式的标题
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        // 快捷方式的图标
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        Intent myIntent = new Intent(getApplicationContext(), SplashActivity.class);
        myIntent.setAction(Intent.ACTION_MAIN);
        myIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
        sendBroadcast(addShortcutIntent);

    }

    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A non-empty saved "UriPrefix" overrides the built-in prefix; an empty or missing one
        // leaves AppConfig unchanged.
        String temp = Prefs.getString(this, "UriPrefix");
        if ((temp != null) && (!temp.equals(""))) {
            AppConfig.uriPrefix = temp;
        }
        // The install date is written once, as local yyyy-MM-dd text. Later launches keep that
        // first value, because the key is then non-empty.
        temp = Prefs.getString(this, "InstallTime");
        if ((temp == null) || (temp.equals(""))) {
            Date nowDate = new Date(System.currentTimeMillis());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String installTime = simpleDateFormat.format(nowDate);
            Prefs.putString(this, "InstallTime", installTime);
        }

        // The flag defaults to true, so the shortcut is requested on the first launch and the flag
        // is then cleared.
        if (Prefs.getBoolean(context, "ShortCut", true)) {
            createShortCut();
            Prefs.putBoolean(context, "ShortCut", false);
        }

        // Reads the "inviete" key, falling back to "5". If the asset cannot be opened or loaded,
        // versionName is not refreshed either, because both assignments come after the load in the
        // same try block.
        try {
            Properties appProperties = new Properties();
            InputStream config = getAssets().open("config.properties");
            appProperties.load(config);
            config.close();
            AppConfig.invite = appProperties.getProperty("inviete", "5");
            AppConfig.versionName = CoreService.getVersionName(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 selects the splash screen and 1 selects the guide pager.
        int launch = 0;
        // Runs after versionName was refreshed above, so the value it saves for the next launch is
        // the installed version name.
        initBaseData();
        startBackgroundInit();
        if (NetworkUtil.isNetworkAvailable(context)) {
            fetchSplashImage(context);
        }
        startCallLogService();
        // Caches the local contact count in Prefs on every launch.
        Prefs.putInt(context, "ContactLocalNum", ContactUtil.getLocalContactCount(context));
        initBaseLib();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.hcsql.shengqiandianhua", PackageManager.GET_CONFIGURATIONS);
            int currentVersion = info.versionCode;
            // Example: stored "1.2.3" becomes 123 and matches versionCode 123, so the splash is
            // shown. A missing package or non-numeric text throws, launch stays 0, and the splash
            // is shown.
            if (storedVersion == null || "".equals(storedVersion.trim())
                    || Integer.parseInt(storedVersion.trim().replace(".", "")) != currentVersion) {
                // Example: after an update, a stored "1.2.3" gives 123 and versionCode 124
                // differs, so the guide pager is shown. On a first run "DfineV" is empty, which
                // also selects the guide.
                launch = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.getMessage(), e);
        }

        Intent data = getIntent();
        // Read before either screen is built; only showSplash uses it.
        pushTarget = data.getIntExtra("pushToActivity", -1);
        if (launch != 0) {
            showGuide();
        } else {
            showSplash();
        }
	}

    /**
     * Reads the previous run's "DfineV" with its dots removed, then overwrites it with the current
     * version name. The remaining defaults are written only while "DfineIsFirstIn" is true, so
     * later changes to the AppConfig values are never saved again here.
     */
    private void initBaseData() {

        Logger.debug(TAG, "initBaseDfineData===>begin");
        try {
            // If this read throws, the error is logged and storedVersion keeps its
            // construction-time value.
            storedVersion = Prefs.getString(context, "DfineV").replace(".", "");
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        Prefs.putString(context, "DfineV", AppConfig.versionName);
        boolean isFirstIn = Prefs.getBoolean(this, "DfineIsFirstIn", true);
        Logger.debug(TAG, "initBaseDfineData,isFirstIn=" + isFirstIn);
        if (!isFirstIn) {
            Logger.debug(TAG, "initBaseDfineData,isFirstIn->return");
            return;
        }
        Prefs.putString(context, "DfineProjectAUTHORITY", AppConfig.projectAuthority);
        Prefs.putString(context, "DfineACTION_AUTO_REGISTER_SUCCESS", "com.zalteza.android.succeed_register");

        Prefs.putString(context, "DfinePv", "android");
        Prefs.putString(context, "DfineBrandid", "uu");
        Prefs.putString(context, "DfineKey", "YOUR_KEY");
        Prefs.putBoolean(context, "DfineDirectPhone", AppConfig.directPhone);
        Prefs.putString(context, "DfineUri_prefix", AppConfig.uriPrefix);

        // Default reply in the server's JSON shape, with result -99.
        Prefs.putString(context, "DfineDefaultResult", "{\"result\":-99,\"reason\":\"\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668,\u8bf7\u7a0d\u540e\u518d\u8bd5!\"}");
        Prefs.putString(context, "DfineWAPURI", "http://wap.callapp.example");
        // Cleared partway through, but the writes after it still run in this same call, so a
        // single first-run pass stores every default.
        Prefs.putBoolean(context, "DfineIsFirstIn", false);
        Prefs.putString(context, "DfineCURRENT_LOGD_CONTACTLISTACTION", "com.zalteza.android.currentloadcontentlistaction");
        Prefs.putString(context, "DfineREFERSHLISTACTION", "com.zalteza.android.refreshlistaction");
        Prefs.putString(context, "DfinePhoneNumbpathName", AppConfig.phoneNumbPathName);
        Prefs.putString(context, "DfinePhoneNumberUrl", AppConfig.phoneNumberUrl);
        Prefs.putString(context, "DfineACTION_SHOW_CALLLOG", "com.zalteza.android.show.calllog");
        Prefs.putString(context, "DfineInvite", AppConfig.invite);
        Prefs.putString(context, "DfineKctag", AppConfig.kcTag);
        Prefs.putString(context, "DfineProduct", context.getResources().getString(R.string.app_name));
        Prefs.putString(context, "DfineGoMainAction", AppConfig.goMainAction);
        Prefs.putString(context, "DfineACTION_SENDSUCCESSREGITMSG", "com.zalteza.android.sendmsg");
        Prefs.putString(context, "DfineACTION_INIT_REGSERVICE", "com.zalteza.android.action.regservice");

        Prefs.putBoolean(context, "DfineIsSubmitMAC", AppConfig.submitMac);
        Prefs.putString(context, "DfineACTION_RECHARGE_INFO", "com.zalteza.android.rechargeinfo");
        Prefs.putBoolean(context, "DfineIsOpenDetectionServer", AppConfig.openDetectionServer);
        Prefs.putString(context, "DfineAddrurl", "http://s.dialer.example/addr");
        Prefs.putString(context, "DfinePhoneNumbtempPath", AppConfig.phoneNumbTempPath);
        Prefs.putString(context, "DfineSdPhoneNumberpath", AppConfig.sdPhoneNumberPath);

        // On first run, the push timestamps are stored as the text "0" and the last result as the
        // int 0.
        Prefs.putString(context, "last_get_push_time", "0");
        Prefs.putString(context, "last_show_push_time", "0");
        Prefs.putString(context, "last_failed_get_push_time", "0");
        Prefs.putInt(context, "last_get_push_result", 0);

        Logger.debug(TAG, "initBaseDfineData===>end");
    }

    /**
     * Starts CoreService with the action "com.kc.logic.loadcalllog" carried in the intent's extras
     * bundle.
     */
    private void startCallLogService() {
		Intent service = new Intent(context, CoreService.class);
		Bundle bd = new Bundle();
        bd.putString("action", "com.kc.logic.loadcalllog");
		service.putExtras(bd);
		startService(service);
	}

    /**
     * Shows the splash layout, chooses its background and notice text, and schedules navigation
     * through the handler 1500 ms later.
     */
    public void showSplash() {
        setContentView(R.layout.splashregister);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.splashScreen);
        long start = Prefs.getLong(context, "imageStart", 0L);
        long end = Prefs.getLong(context, "imageEnd", 0L);

        // The bounds are compared in seconds since the epoch. Example: when both are missing they
        // read 0, and now is past 0, so the built-in first_screen_fir background is used.
        long now = System.currentTimeMillis() / 1000;

        if (start <= now && now <= end) {
            String path = Environment.getExternalStorageDirectory().getPath() + "/hcupdate/temp.png";
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // A missing or undecodable file gives null, so the built-in background is used even
            // inside the time window.
            if (bitmap != null) {
                layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
            } else {
                layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.first_screen_fir));
            }
        } else {
            layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.first_screen_fir));
        }

        // -1 means no push target. The normal flow shows the balance notice and then opens either
        // registration or the main tab.
        if (pushTarget == -1) {
            String balance = Prefs.getString(context, "BASICBALANCE");
            float b = 0;
            // Example traces: "" leaves b at 0 and hides both texts; "0" shows the zero-balance
            // notice; "0.5" or "-2" shows the below-1 notice; "abc" fails to parse, keeps 100 and
            // hides the texts.
            if (balance.length() > 0) {
                b = 100;
                try {
                    b = Float.parseFloat(balance);
                } catch (Exception e) {

                }

            }
            if (balance.length() > 0 && 0 == b) {
                // 如果基本账户余额为0
                splashText = (TextView) findViewById(R.id.splashtext);
                subText = (TextView) findViewById(R.id.saucetext);
                splashText.setText("您的基本账户余额为0元");
                subText.setText("请及时充值");
            } else if (balance.length() > 0 && b < 1) {

                // 如果基本账户余额不足一元
                splashText = (TextView) findViewById(R.id.splashtext);
                subText = (TextView) findViewById(R.id.saucetext);
                splashText.setText("您的基本账户余额不足1元");
                subText.setText("请及时充值");

            } else {
                // 余额充足或为空时不显示提示
                splashText = (TextView) findViewById(R.id.splashtext);
                subText = (TextView) findViewById(R.id.saucetext);
                splashText.setVisibility(View.INVISIBLE);
                subText.setVisibility(View.INVISIBLE);
            }

            // Unregistered users go to the registration guide (REG_GUIDE_ACTIVITY, 7), and
            // registered users go to the main tab through what 1.
            if (!Prefs.isRegistered(context))
                handler.sendEmptyMessageDelayed(Action.REG_GUIDE_ACTIVITY, 1500);
            else
                handler.sendEmptyMessageDelayed(1, 1500);
        } else {
            // The pushed value is used directly as the what value. A value that matches no handler
            // case starts nothing and leaves this screen open.
            handler.sendEmptyMessageDelayed(pushTarget,1500);
        }
    }

    /**
     * Message what values for ActivityHandler, which can also arrive as "pushToActivity" values.
     * The handler also accepts 1 and 8, which have no names here.
     */
    interface Action {
        final int REG_GUIDE_ACTIVITY = 7;
        final int WEB_ACTIVITY = 3;
        final int RECHARGE_INFO = 4;
        final int ASK_BALANCE = 5;
        final int FAVOURABLE = 2;
        final int HOME_PAGE = 6;
    }

    /**
     * Static, with a weak reference, so queued delayed messages do not keep a destroyed activity
     * alive. If the activity has already been collected, the message is dropped.
     */
    static class ActivityHandler extends Handler
    {
        private final WeakReference<SplashActivity> activityRef;

        public ActivityHandler(SplashActivity activity)
        {
            this.activityRef = new WeakReference<SplashActivity>(activity);
        }

        public void handleMessage(Message msg)
        {
            SplashActivity activity = this.activityRef.get();

            if (activity != null) {
                super.handleMessage(msg);
                Intent intent = null;
                // Each case starts one activity and then finishes the splash, so the splash does
                // not stay on the back stack.
                switch (msg.what) {
                    case 1:
                        intent = new Intent();
                        intent.setClass(activity.context, NetPhoneMainTab.class);
                        intent.putExtra("isNormalFlow", false);
                        activity.context.startActivity(intent);
                        activity.finish();
                        break;
                    case SplashActivity.Action.FAVOURABLE:
                        intent = new Intent();
                        intent.setClass(activity.context, KcFavourableActivity.class);
                        activity.context.startActivity(intent);
                        activity.finish();
                        break;
                    // Opens KcHtmlActivity on a bundled asset page with the title "help centre".
                    // The recharge case below differs only in the "flag" text, the page and the
                    // title.
                    case SplashActivity.Action.WEB_ACTIVITY:
                        intent = new Intent();
                        intent.putExtra("flag", "false");
                        intent.putExtra("url", "file:///android_asset/help.html");
                        intent.putExtra("title", "帮助中心");
                        intent.setClass(activity.context, KcHtmlActivity.class);
                        activity.context.startActivity(intent);
                        activity.finish();
                        break;
                    case SplashActivity.Action.RECHARGE_INFO:
                        intent = new Intent();
                        intent.putExtra("flag", "true");
                        intent.putExtra("url", "file:///android_asset/recharge.html");
                        intent.putExtra("title", "充值说明");
                        intent.setClass(activity.context, KcHtmlActivity.class);
                        activity.context.startActivity(intent);
                        activity.finish();
                        break;
                    case Action.ASK_BALANCE:
                        intent = new Intent();
                        intent.setClass(activity.context, KcSearchBalanceActivity.class);
                        activity.context.startActivity(intent);
                        activity.finish();
                        break;
                    // Same target as case 1, but adds "pushToActivity" 2 for NetPhoneMainTab to
                    // read.
                    case Action.HOME_PAGE:
                        intent = new Intent();
                        intent.putExtra("isNormalFlow", false);
                        intent.putExtra("pushToActivity", 2);
                        intent.setClass(activity.context, NetPhoneMainTab.class);
                        activity.context.startActivity(intent);
                        activity.finish();
                        break;
                    case Action.REG_GUIDE_ACTIVITY:
                        intent = new Intent();
                        intent.setClass(activity.context, KcWelcomeApnRegisterActivity.class);
                        activity.context.startActivity(intent);
                        activity.finish();
                        break;
                    // 8 has no Action name; it opens KcWelcomeNewRegisterActivity with "nocmwap"
                    // set to 0.
                    case 8:
                        intent = new Intent();
                        intent.putExtra("nocmwap",0);
                        intent.setClass(activity.context, KcWelcomeNewRegisterActivity.class);
                        activity.context.startActivity(intent);
                        activity.finish();
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, so a splash closed within 1500 ms does not
        // still navigate.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets the shared firstLaunch flag, then runs BackgroundInitTask on a new thread only when a
     * network is available. A failure to start the thread is logged, not rethrown.
     */
    private void startBackgroundInit() {

        firstLaunch = true;

        if (NetworkUtil.isNetworkAvailable(context)) {
            try {
                Thread bgInitThread = new Thread(new BackgroundInitTask(this));

                bgInitThread.start();

            } catch (Exception e) {
                Logger.error(TAG, e.getMessage(), e);
            }
        }

    }

    public void fetchSplashImage(Context ctx) {
        // Starts SplashImageTask on a new thread with this activity; onCreate calls this only when
        // a network is available.
        new Thread(new SplashImageTask(this)).start();
    }

    /**
     * Downloads url into temp.png and returns true only when the file's checksum equals
     * remoteChecksum. A malformed URL or an I/O error is printed and gives false.
     */
    public boolean downloadAndVerify(String url, String remoteChecksum) {
        boolean checksumOK = false;
        String path = Environment.getExternalStorageDirectory().getPath() + "/hcupdate";
        File desDir = new File(path);
        boolean hasSD;
        // 无法创建SD卡目录时改用应用私有目录
        if (!desDir.exists() && !desDir.mkdir()) {
            path = getFilesDir().getPath();
            hasSD = false;
        } else {
            hasSD = true;
        }
        File tempFile = null;
        if (path != null && !"".equals(path)) {
            path += "/";
            tempFile = new File(path + "temp.png");
            FileOutputStream output = null;

            try {
                URL remoteFile = new URL(url);
                HttpURLConnection uc = (HttpURLConnection) remoteFile.openConnection();
                InputStream download = uc.getInputStream();
                if (!hasSD) {
                    output = openFileOutput("temp.png", Context.MODE_PRIVATE);
                } else {
                    output = new FileOutputStream(tempFile);
                }
                // Copies in 256-byte chunks, flushing after each one, and only when the response
                // code is below 400.
                byte[] buffer = new byte[256];
                int bufferLength = 0;
                uc.connect();
                if (uc.getResponseCode() < 400) {

                    while ((bufferLength = download.read(buffer)) != -1) {
                        output.write(buffer, 0, bufferLength);
                        output.flush();
                    }
                }
                uc.disconnect();
                output.close();
                download.close();
                String localChecksum = FileHashUtil.getChecksum(tempFile);
                // A null remoteChecksum compares unequal, so the result is false.
                checksumOK = localChecksum.equals(remoteChecksum);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return checksumOK;
    }

}
