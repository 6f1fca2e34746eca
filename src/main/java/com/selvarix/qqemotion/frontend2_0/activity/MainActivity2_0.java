package com.selvarix.qqemotion.frontend2_0.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.forum.ForumTabFragment;
import com.selvarix.qqemotion.android.bbs.service.MessageCountService;
import com.selvarix.qqemotion.android.classify.adapter.ClassifyFragment;
import com.selvarix.qqemotion.android.concern.home.ConcernHomeFragment;
import com.selvarix.qqemotion.android.emotion.mode.ViewModeManager;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.framework.widget.HoldTopOffsetLinearLayout;
import com.selvarix.qqemotion.android.push.PushUtil;
import com.selvarix.qqemotion.android.star.service.StarService;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.base.BaseActivity;
import com.selvarix.qqemotion.frontend2014.chosen.ChosenFragment;
import com.selvarix.qqemotion.frontend2014.chosen.TouchInterceptController;
import com.selvarix.qqemotion.frontend2_0.receiver.AutoActiveReceiver;
import com.selvarix.qqemotion.util.ActivityHelper;

import org.slf4j.Logger;

public class MainActivity2_0 extends BaseActivity implements ActionBar.TabListener, TouchInterceptController {

    MainPagerAdapter pagerAdapter;

    ViewPager viewPager;

    HoldTopOffsetLinearLayout contentContainer;

    int expandedY; //展开的顶部位置
    private int collapsedY; //折叠状态的顶部位置
    private int midY;
    float contentY;//内容区域Y坐标

    View headerView; //最上面的标题区域
    int headerTop;//初始状态下的标题顶部位置
    int headerBottom;//初始状态下的标题底部位置
    private float headerAlpha = 1f;

    private View floatingBar; //拉环，点击后展开内容区域

    View bannerView; //广告区域
    int bannerTop; //初始状态下的广告顶部位置
    int bannerBottom;//初始状态下的广告底部位置

    private View collapsedBar; //折叠状态下的快捷方式位置
    private View animatedBar; //滑动过程中的快捷方式位置

    private ImageView dotImage; //消息提醒的小红点
    private ImageView unreadDot; //论坛未读

    private int touchSlop; //判断滑动距离的阈值

    private float lastY; //最近一次移动touchevent的Y坐标

    private float downX; //手指按下的位置
    private float downY;

    private boolean verticalDrag;//标记本次拖动是否为竖直拖动
    private boolean directionDecided = false; //是否决定了拖动的方向
    private float contentOffset; //contentContainer已经往下移动的距离, 用来补偿计算和实际的偏差

    private boolean interceptUp = false; //是否拦截up事件

    private boolean firstLaunch;

    private Fragment handpickFragment;
    private Fragment classifyFragment;
    private Fragment bbsFragment;
    private Fragment concernFragment;

    private int[] tabButtonIds = {
            R.id.hand_pick_btn,
            R.id.classify_btn,
            R.id.concern_btn,
            R.id.bbs_btn};

    @Override
    public void disallowParentIntercept() {
        viewPager.requestDisallowInterceptTouchEvent(true);
    }

    public View.OnTouchListener touchListener = new ScrollToggleListener(this);

    @Override
    public View.OnTouchListener getListTouchListener() {
        return touchListener;
    }

    private View.OnClickListener clickListener = new ShortcutClickListener(this);

    Logger logger = LoggerFactory.getLogger("MainActivity2_0");

    boolean expanded = true;

    int currentTab = -1;
    private BroadcastReceiver messageReceiver = new MessageStatusReceiver(this);

    private long lastBackPressTime = 0;

    public void showFloatingBar() {
        if (floatingBar.getVisibility() == View.GONE && !expanded) {
            floatingBar.setVisibility(View.VISIBLE);
            Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.clut_slide_in_top);
            slideIn.setInterpolator(new DecelerateInterpolator());
            floatingBar.setAnimation(slideIn);
            slideIn.startNow();
        }
    }

    public void hideFloatingBar() {
        if (floatingBar.getVisibility() == View.VISIBLE) {
            floatingBar.setVisibility(View.GONE);
            Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.clut_slide_out_top);
            slideOut.setInterpolator(new AccelerateInterpolator());
            floatingBar.setAnimation(slideOut);
            slideOut.startNow();
        }
    }

    void applyScrollProgress(float progress) {
        //更改标题
        if(progress > headerBottom){
            animateAlpha(headerAlpha, 1, headerView);
            headerAlpha = 1f;
        }else if(progress < headerTop){
            animateAlpha(headerAlpha, 0, headerView);
            headerAlpha = 0f;
        }else{
            float alpha = (progress - headerTop) / (headerBottom - headerTop);
            animateAlpha(headerAlpha, alpha, headerView);
            headerAlpha = alpha;
        }

        //更改广告
        if(progress > bannerBottom){
            animateAlpha(1,1,bannerView);
        }else if(progress < bannerTop){
            animateAlpha(0,0,bannerView);
        }else{
            float alpha = (progress - bannerTop) / (bannerBottom - bannerTop);
            animateAlpha(alpha, alpha, bannerView);
        }

        //更改快捷方式
        if (progress >= midY) {
            collapsedBar.setVisibility(View.GONE);
            animateAlpha(0,0,collapsedBar);
            slideBar(-1f);
            animatedBar.setVisibility(View.GONE);
        } else {
            collapsedBar.setVisibility(View.VISIBLE);
            float alpha = (progress - midY) / (collapsedY - midY);
            animateAlpha(alpha, alpha, collapsedBar);

            animatedBar.setVisibility(View.VISIBLE);
            slideBar(1 - alpha);
        }
    }

    private void animateAlpha(float alpha, float newAlpha, View view){
        AlphaAnimation alphaAnimation = new AlphaAnimation(alpha,newAlpha);
        alphaAnimation.setDuration(0);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
    }

    void sendTabRefresh(int tabIndex) {
        Intent intent = new Intent("com.selvarix.qqemotion.REFRESH_TAB_CONTENT");
        intent.putExtra("tabIndex", tabIndex);
        sendBroadcast(intent);
    }

    Fragment getTabFragment(MainTab tab) {
        Fragment fragment;
        switch (tab) {
            case handpick: {
                if (handpickFragment == null) {
                    handpickFragment = ChosenFragment.newInstance(firstLaunch, 0);
                }
                fragment = handpickFragment;
                break;
            }
            case classify: {
                if (classifyFragment == null) {
                    classifyFragment = ClassifyFragment.newInstance(1);
                }
                fragment = classifyFragment;
                break;
            }
            case bbs: {
                if (bbsFragment == null) {
                    bbsFragment = ForumTabFragment.newInstance(3);
                }
                fragment = bbsFragment;
                break;
            }
            case concern: {
                if (concernFragment == null) {
                    concernFragment = ConcernHomeFragment.newInstance(2);
                }
                fragment = concernFragment;
                break;
            }
            default: {
                fragment = new Fragment();
            }
        }
        return fragment;
    }

    private void selectTabFromIntent(Intent intent) {
        int tabIndex = intent.getIntExtra("tagIndex", -1);
        if (tabIndex >= 0 && tabIndex < MainTab.values().length) {
            selectTab(tabIndex);
            viewPager.setCurrentItem(tabIndex);
            sendTabRefresh(tabIndex);
        }
    }

    public static Intent newIntent(Context context, int tagIndex) {
        Intent intent = new Intent(context, MainActivity2_0.class);
        intent.putExtra("tagIndex", tagIndex);
        return intent;
    }

    private void loadDimens(Resources res){
        expandedY = res.getDimensionPixelOffset(R.dimen.clut_property_max_y);
        collapsedY = res.getDimensionPixelOffset(R.dimen.clut_property_min_y);
        midY = (expandedY + collapsedY) / 2;

        touchSlop = res.getDimensionPixelOffset(R.dimen.clut_defaut_min_slide);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获得高度常数
        loadDimens(getResources());

        //隐藏actionbar
        getSupportActionBar().hide();
        firstLaunch = getIntent().getBooleanExtra("first", false);

        setContentView(R.layout.main_activity_2_0_layout);
        findViewById(R.id.open_personal_center_btn).setOnClickListener(new PersonalCenterClickListener(this));

        //初始化容器
        contentContainer = (HoldTopOffsetLinearLayout) findViewById(R.id.main_scroll_container);
        contentContainer.setTopOffset(expandedY);
        contentY = expandedY;

        headerView = findViewById(R.id.header_id);
        headerView.post(new HeaderMeasureTask(this));

        bannerView = findViewById(R.id.banner_layout);
        bannerView.post(new BannerMeasureTask(this));

        collapsedBar = findViewById(R.id.collapsed_id);
        animatedBar = findViewById(R.id.animate_id);
        unreadDot = (ImageView) findViewById(R.id.bbs_unread_dot);
        dotImage = (ImageView) findViewById(R.id.message_notification_id);

        findViewById(R.id.banner_layout).setOnClickListener(clickListener);
        findViewById(R.id.min_search_btn).setOnClickListener(clickListener);
        findViewById(R.id.recent_download_btn).setOnClickListener(clickListener);
        findViewById(R.id.star_btn).setOnClickListener(clickListener);
        findViewById(R.id.min_download_btn).setOnClickListener(clickListener);
        findViewById(R.id.min_star_btn).setOnClickListener(clickListener);

        floatingBar = findViewById(R.id.clip_up_view);
        floatingBar.setOnClickListener(new OpenDrawerClickListener(this));

        moveContent(expandedY);


        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

        int tabCount = MainTab.values().length;
        for (int i = 0; i < tabCount; ++i) {
            findViewById(tabButtonIds[i]).setOnClickListener(new TabClickListener(this, i));
        }

        startStarServices();

        selectTab(0);

        AutoActiveReceiver.start(this);
        ActivityHelper.setVisibilityListener(this, new VisibilityCallback(this));
        //友盟检测
        UmengUpdateAgent.update(this);

        //注册推送
        PushUtil.register(this);

        selectTabFromIntent(getIntent());

        startService(new Intent(this, MessageCountService.class));

        refreshUnreadState();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selvarix.qqemotion.REFRESH_BBS_MESSAGE_STATUS");
        filter.addAction("com.selvarix.qq.emotion.HAS_CONCERN_MSG");
        registerReceiver(messageReceiver, filter);
    }

    private void refreshUnreadState() {
        SharedPreferences sp = getSharedPreferences("message", Context.MODE_PRIVATE);
        setDotVisible(sp.getBoolean("is_read", false));
    }

    private void slideBar(float percent) {

        float p = percent >= 0 ? percent : 1;
        Animation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, p,
                Animation.RELATIVE_TO_SELF, p,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        slide.setDuration(0);

        slide.setFillAfter(percent > 0);

        animatedBar.startAnimation(slide);
    }

    private void startStarServices() {
        StarService.starEmotion(this, null);
        StarService.starPackage(this, -1L);
        StarService.unstarEmotion(this, null);
        StarService.unstarPackage(this, -1L);
        StarService.startSync(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewModeManager.getInstance().reset();
        unregisterReceiver(messageReceiver);
        stopService(new Intent(this, MessageCountService.class));
    }

    void setDotVisible(boolean showDot) {
        if (showDot) {
            dotImage.setVisibility(View.VISIBLE);
        } else {
            dotImage.setVisibility(View.GONE);
        }
    }

    void setCountDotVisible(int count) {
        if (count > 0) {
            unreadDot.setVisibility(View.VISIBLE);
        } else {
            unreadDot.setVisibility(View.GONE);
        }
    }

    private boolean handleVerticalDrag(MotionEvent ev) {
        if (expanded) {
            float currentY = ev.getY();//当前的y坐标
            float offset = currentY - lastY; //移动的距离
            lastY = currentY; //记录当前坐标
            contentY += offset;

            if (contentY > expandedY) {//如果已经到达展开状态，那么将这次事件传递给下一层
                contentY = expandedY;
                moveContent(contentY);
                applyScrollProgress(contentY);
                return super.dispatchTouchEvent(ev);
            } else if (contentY < collapsedY) {//已经到达收缩状态，把事件传递给下一层
                contentY = collapsedY;
                moveContent(contentY);
                applyScrollProgress(contentY);
                return super.dispatchTouchEvent(ev);
            }

            moveContent(contentY);
            applyScrollProgress(contentY);
            return true;
        } else {
            //当前已经收缩，把事件传递给下一层处理
            return super.dispatchTouchEvent(ev);
        }
    }

    private boolean handlePressEvent(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        directionDecided = false;
        interceptUp = false;
        return super.dispatchTouchEvent(ev);
    }

    private boolean handleUpEvent(MotionEvent ev) {
        if (interceptUp) {
            logger.debug("up事件：如果在中间状态就拦截事件");
            if (contentY > collapsedY && contentY != expandedY) {//处于中间状态
                logger.debug("拦截up事件, contentContainerY = " + contentY);
                snapTarget = (contentY >= midY ? expandedY : collapsedY); //move the content to expanded state else collapsed state
                snapDistance = snapTarget - contentY;
                animStartTime = System.currentTimeMillis();
                startSnapAnimation();
                return true;
            } else {
                logger.debug("不在中间状态，继续分发up事件");
            }
        } else {
            logger.debug("竖直移动距离没有超过临界，分发up事件");
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = true; //是否拦截了这次事件
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            handled = handlePressEvent(ev);
        } else if (action == MotionEvent.ACTION_UP) {
            handled = handleUpEvent(ev);
        } else {
            float currentX = ev.getX();
            float currentY = ev.getY();
            float dx = currentX - downX;
            float dy = currentY - downY;
            if (Math.abs(dy) > touchSlop && Math.abs(dx) < Math.abs(dy)) {
                logger.debug("上下滑动超过5dp，开始拦截up事件防止误操作");
                interceptUp = true;
            }
            if (!directionDecided) { //决定拖动方向
                logger.debug("deltaX:" + dx + ", deltaY:" + dy);
                //设置拖动方向，并决定处理方式
                if (Math.abs(dx) <= 1 && Math.abs(dy) <= 1) {//距离太小，暂时不决定方向
                    logger.debug("距离太小，不决定方向");
                    return super.dispatchTouchEvent(ev);
                }

                //判断拖动方向
                verticalDrag = (2 * Math.abs(dy) >= Math.abs(dx));

                logger.debug("竖直方向：" + verticalDrag);

                directionDecided = true;

                if (verticalDrag) {
                    lastY = downY;
                }
            }

            //  如果是水平移动，把事件传递给下一层处理
            //  如果是竖直移动，处理滚动事件
            handled = (verticalDrag ? handleVerticalDrag(ev) : super.dispatchTouchEvent(ev));

        }

        return handled;
    }

    void moveContent(float top) {
        logger.debug("current yPosition:" + top);
        int offset = (int) (top - contentOffset);
        contentContainer.offsetTopAndBottom(offset);
        contentOffset += offset;
        contentContainer.setTopOffset((int) top);
        if (top == collapsedY) {
            expanded = false;
        } else if(top == expandedY){
            expanded = true;
            hideFloatingBar();
        }
    }

    void selectTab(int tabIndex) {
        if (currentTab != tabIndex) {
            currentTab = tabIndex;
            for (int buttonIndex = 0; buttonIndex < tabButtonIds.length; buttonIndex++) {
                findViewById(tabButtonIds[buttonIndex]).setSelected(tabIndex == buttonIndex);
            }
            StatisticService.logMainSwitch(this, expanded, MainTab.values()[tabIndex].event);
        }
    }

    float snapDistance; //滚动的距离
    long animStartTime; //滚动开始时间
    int snapTarget; //滚动的目的位置
    Handler handler;

    final void startSnapAnimation() {
        if (handler == null) {
            handler = new Handler();
        }

        handler.post(new ProgressTicker(this));
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        int tabIndex = getIntent().getIntExtra("tagIndex", -1);
        if (tabIndex >= 0 && tabIndex < MainTab.values().length) {
            sendTabRefresh(tabIndex);
        }
    }

    public void handleBackPress() {
        long time = System.currentTimeMillis();
        if ((time - lastBackPressTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectTabFromIntent(intent);
    }

}
