/*
 * Collects analytics events and uploads them in batches. Each static log helper builds a
 * StatisticInfo from a fixed action name plus an optional message and posts it on the default
 * EventBus. While this service is created and registered, onEventBackgroundThread receives each
 * record and inserts it through the statistics DAO. Separately, a single-thread scheduler runs
 * UploadScheduler, which posts an UploadTask and re-arms itself after getUploadDelay seconds.
 * Storing and uploading therefore run independently and share only the database. The helpers can
 * be called anywhere a Context exists, but this service stores records only while it is
 * registered.
 */
package com.selvarix.qqemotion.android.statistics.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.umeng.analytics.MobclickAgent;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.statistics.info.StatisticInfo;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.StatisticDao;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;

/**
 * 上报服务,用来收集数据
 */
public class StatisticService extends Service {

    /**
     * Package-private so UploadTask can log through the service.
     */
    Logger logger = LoggerFactory.getLogger("StatisticService");

    /**
     * One worker thread runs the UploadScheduler chain; it is package-private so UploadScheduler
     * can reach it to reschedule itself.
     */
    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Built with this service so that each cycle can read the service's delay and scheduler.
     */
    private Runnable uploadTask = new UploadScheduler(this);

    public static void logBbsNewLike(Context context){
        // Each helper builds the record on the caller's thread, which reads MAC, version name and
        // channel from DeviceInfo, then posts it; nothing is written until the subscriber runs.
        EventBus.getDefault().post(new StatisticInfo(context, "bbs_new_like", ""));
    }

    public static void logBbsSeeHost(Context context){
        EventBus.getDefault().post(new StatisticInfo(context, "bbs_see_host", ""));
    }

    public static void logBbsSeeAll(Context context){
        EventBus.getDefault().post(new StatisticInfo(context, "bbs_see_all", ""));
    }

    /**
     * 获取发送间隔
     *
     * @return 返回当前的发送间隔单位是秒
     */
    final int getUploadDelay() {

        // UploadScheduler calls this on every run, so a changed online value takes effect at the
        // next reschedule.
        String delayStr = MobclickAgent.getConfigParams(getApplicationContext(), "statistic_delay");
        logger.debug("发送延迟在线参数：" + delayStr);

        // Defaults to 300 seconds, because Integer.valueOf throws NumberFormatException for both
        // null and non-numeric text such as "5m". A value of "60" gives a 60-second interval. Zero
        // or a negative value makes the scheduler run the next cycle immediately.
        int delay = 5 * 60;
        try {
            delay = Integer.valueOf(delayStr);
        } catch (NumberFormatException e) {
            // 无在线参数的情况下设置默认值
        }

        return delay;
    }

    /**
     * A null source becomes unknown through getSourceName: emotGrid gives emotion_click_emotgrid
     * and null gives emotion_click_unknown.
     */
    private static String buildClickEventName(StatisticSource statisticSource) {
        return "emotion_click_" + getSourceName(statisticSource);
    }

    public static void logClsRankTitle(Context context){
        EventBus.getDefault().post(new StatisticInfo(context, "cls_rank_title", ""));
    }

    public static void logBbsNewTopicEmotion(Context context, int position){
        // Unlike the ranked helpers, the position is sent unshifted, and in the message rather
        // than the action name.
        EventBus.getDefault().post(new StatisticInfo(context, "bbs_new_topic_emotion", "" + position));
    }

    /**
     * Indexes arrive zero-based and appear one-based in the action name: index 0 with 12 emotions
     * posts chosen_special_1 with message 12.
     */
    public static void logChosenSpecialItem(Context context, int index, int emotionNum){
        EventBus.getDefault().post(new StatisticInfo(context, "chosen_special_" + (index + 1), "" + emotionNum));
    }

    /**
     * Both indexes are shifted by one, so itemIndex 2 and childIndex 0 give
     * chosen_special_3_emotion_1.
     */
    public static void logChosenSpecialEmotion(Context context, int itemIndex, int childIndex, int emotionNum){
        EventBus.getDefault().post(new StatisticInfo(context, "chosen_special_" + (itemIndex + 1) + "_emotion_" + (childIndex + 1), "" + emotionNum));
    }


    /**
     * The topicId travels as the message and the index is made one-based, so index 1 gives
     * chosen_banner_2.
     */
    public static void logChosenBanner(Context context, int index, long topicId){
        EventBus.getDefault().post(new StatisticInfo(context, "chosen_banner_" + (index + 1), "" + topicId));
    }

    /**
     * The department id goes into the action name itself, so each department gets its own action;
     * 7 gives bbs_enter_department_7.
     */
    public static void logBbsEnterDepartment(Context context, long departmentId){
        EventBus.getDefault().post(new StatisticInfo(context, "bbs_enter_department_" + departmentId, ""));
    }

    public static void logEmotionClick(Context context, StatisticSource statisticSource, String emotionUrl)
    {
        // The emotion URL becomes the message, while the action name encodes the screen the click
        // came from.
        EventBus.getDefault().post(new StatisticInfo(context, buildClickEventName(statisticSource), emotionUrl));
    }



    public static void logBbsModifyAvatarSucc(Context context, String string){
        EventBus.getDefault().post(new StatisticInfo(context, "bbs_modify_avatar_succ", string));
    }

    /**
     * Uses the enum constant's name, so open=false with recent posts main_close_recent; a null
     * module throws NullPointerException at toString.
     */
    public static void logMainSwitch(Context context, boolean open, StatisticModule module)
    {
        EventBus.getDefault().post(new StatisticInfo(context, (open ? "main_open_" : "main_close_") + module.toString(), ""));
    }

    private static String buildSendEventName(StatisticSource statisticSource) {
        return "emotion_send_" + getSourceName(statisticSource);
    }
    public static void logBbsNewTopicButtonHome(Context context){
        EventBus.getDefault().post(new StatisticInfo(context, "bbs_new_topic_button_home", ""));
    }


    public static void logBbsNewCommentEmotion(Context context, int emotionId){
        EventBus.getDefault().post(new StatisticInfo(context, "bbs_new_comment_emotion", "" + emotionId));
    }

    /**
     * Uses the same one-based naming as the chosen_ helpers: position 0 gives cls_rank_emotion_1,
     * with the emotion id as the message.
     */
    public static void logClsRankEmotion(Context context, int position, int emotionId) {
        EventBus.getDefault().post(new StatisticInfo(context, "cls_rank_emotion_" + (position + 1), "" + emotionId));
    }

    public static void logChosenNormal(Context context, int index, long topicId){
        EventBus.getDefault().post(new StatisticInfo(context, "chosen_normal_" + (index + 1), "" + topicId));
    }

    public static void logBbsHotTopic(Context context, long topicId) {
        EventBus.getDefault().post(new StatisticInfo(context, "bbs_hot_topic", "" + topicId));
    }


    public static void logEmotionSend(Context context, StatisticSource statisticSource, String emotionUrl)
    {
        EventBus.getDefault().post(new StatisticInfo(context, buildSendEventName(statisticSource), emotionUrl));
    }

    public static void logEmotionPageSendToWx(Context context, String stickerUrl){
        EventBus.getDefault().post(new StatisticInfo(context, "emotion_page_send_to_wx", stickerUrl));
    }

    private static String buildStarEventName(StatisticSource statisticSource) {
        return "emotion_star_" + getSourceName(statisticSource);
    }

    public static void logBbsNewTopicButtonDepartment(Context context){
        EventBus.getDefault().post(new StatisticInfo(context, "bbs_new_topic_button_department", ""));
    }

    public static void logClsClassifyType(Context context, int position, int emotionId){
        EventBus.getDefault().post(new StatisticInfo(context, "cls_classify_type_" + (position + 1), "" + emotionId));
    }

    public static void logChosenRecommend(Context context, int index, long topicId){
        EventBus.getDefault().post(new StatisticInfo(context, "chosen_recommend_" + (index + 1), "" + topicId));
    }

    public static void logEmotionPageView(Context context, long stickerPackageId) {
        EventBus.getDefault().post(new StatisticInfo(context, "emotion_page_view", "" + stickerPackageId));
    }

    public static void logEmotionStar(Context context, StatisticSource statisticSource, String emotionUrl)
    {
        EventBus.getDefault().post(new StatisticInfo(context, buildStarEventName(statisticSource), emotionUrl));
    }

    public static void logEmotionPageSendToMoment(Context context, String emotionUrl){
        EventBus.getDefault().post(new StatisticInfo(context, "emotion_page_send_to_moment", emotionUrl));
    }

    /**
     * Shared by the three emotion event-name builders. The sourceName field, not the constant
     * name, goes into the action, so bbsDetail contributes bbs.
     */
    private static String getSourceName(StatisticSource statisticSource) {
        if (statisticSource == null) {
            return StatisticSource.unknown.sourceName;
        }
        return statisticSource.sourceName;
    }

    public static void logBbsModifyAvatar(Context context) {
        EventBus.getDefault().post(new StatisticInfo(context, "bbs_modify_avatar", ""));
    }

    public static void logClsClassifyGroup(Context context, int position, int emotionId) {
        EventBus.getDefault().post(new StatisticInfo(context, "cls_classify_group_" + (position + 1), "" + emotionId));
    }

    public static void logEmotionPageStarPackage(Context context, long stickerPackageId)
    {
        EventBus.getDefault().post(new StatisticInfo(context, "emotion_page_star_package", "" + stickerPackageId));
    }

    public static void logEmotionPageSendToQq(Context context, String emotionUrl){
        EventBus.getDefault().post(new StatisticInfo(context, "emotion_page_send_to_qq", emotionUrl));
    }

    public static void logBbsModifyName(Context context) {
        EventBus.getDefault().post(new StatisticInfo(context, "bbs_modify_name", ""));
    }

    public static void logEmotionPageSharePackage(Context context, long stickerPackageId) {
        EventBus.getDefault().post(new StatisticInfo(context, "emotion_page_share_package", "" + stickerPackageId));
    }

    public static void logEmotionPageSendToQzone(Context context, String emotionUrl) {
        EventBus.getDefault().post(new StatisticInfo(context, "emotion_page_send_to_qzone", emotionUrl));
    }

    public static void logBbsEnterMyTopic(Context context) {
        EventBus.getDefault().post(new StatisticInfo(context, "bbs_enter_my_topic", ""));
    }

    public static void logStarPageClickPackage(Context context, long packageId) {
        EventBus.getDefault().post(new StatisticInfo(context, "star_page_click_package", "" + packageId));
    }

    public static void logEmotionPageSendToMomo(Context context, String emotionUrl) {
        EventBus.getDefault().post(new StatisticInfo(context, "emotion_page_send_to_momo", emotionUrl));
    }

    public static void logBbsEnterMyMessage(Context context) {
        EventBus.getDefault().post(new StatisticInfo(context, "bbs_enter_my_message", ""));
    }

    public static void logBbsDetailPv(Context context, long topicId) {
        EventBus.getDefault().post(new StatisticInfo(context, "bbs_detail_pv", "" + topicId));
    }

    public static void logEmotionPageSaveToLocal(Context context, String emotionUrl) {
        EventBus.getDefault().post(new StatisticInfo(context, "emotion_page_save_to_local", emotionUrl));
    }

    public static void logBbsMyMessagePv(Context context) {
        EventBus.getDefault().post(new StatisticInfo(context, "bbs_my_message_pv", ""));
    }

    public static void logEmotionPageSendToOther(Context context, String emotionUrl) {
        EventBus.getDefault().post(new StatisticInfo(context, "emotion_page_send_to_other", emotionUrl));
    }

    public static void logBbsMyMessageClick(Context context) {
        EventBus.getDefault().post(new StatisticInfo(context, "bbs_my_message_click", ""));
    }

    /**
     * The four search helpers differ only in action name; desc is stored unchanged as the message.
     */
    public static void logSearchFromEditText(Context context, String desc) {
        EventBus.getDefault().post(new StatisticInfo(context, "search_from_edit_text", desc));
    }

    public static void logEmotionGridToList(Context context) {
        EventBus.getDefault().post(new StatisticInfo(context, "emotion_grid_to_list", ""));
    }

    public static void logSearchFromHot(Context context, String desc) {
        EventBus.getDefault().post(new StatisticInfo(context, "search_from_hot", desc));
    }

    public static void logEmotionListToGrid(Context context) {
        EventBus.getDefault().post(new StatisticInfo(context, "emotion_list_to_grid", ""));
    }

    public static void logSearchFromHistoryList(Context context, String desc) {
        EventBus.getDefault().post(new StatisticInfo(context, "search_from_history_list", desc));
    }

    public static void logEmotionToTop(Context context) {
        EventBus.getDefault().post(new StatisticInfo(context, "emotion_to_top", ""));
    }

    public static void logSearchFromSuggestion(Context context, String desc) {
        EventBus.getDefault().post(new StatisticInfo(context, "search_from_suggestion", desc));
    }

    public static void logStarDialogPv(Context context){
        EventBus.getDefault().post(new StatisticInfo(context, "star_dialog_pv", ""));
    }

    public static void logStarDialogNeverShow(Context context){
        EventBus.getDefault().post(new StatisticInfo(context, "star_dialog_never_show", ""));
    }

    public static void logStarDialogOk(Context context){
        EventBus.getDefault().post(new StatisticInfo(context, "star_dialog_ok", ""));
    }

    public static void logStarDialogQqHelp(Context context){
        EventBus.getDefault().post(new StatisticInfo(context, "star_dialog_qq_help", ""));
    }

    public static void logStarDialogWxHelp(Context context){
        EventBus.getDefault().post(new StatisticInfo(context, "star_dialog_wx_help", ""));
    }

    public static void logRecentPageView(Context context) {
        EventBus.getDefault().post(new StatisticInfo(context, "recent_page_view", ""));
    }

    public static void logStarPageView(Context context) {
        EventBus.getDefault().post(new StatisticInfo(context, "star_page_view", ""));
    }

    public static void logStarEmotionTabPageView(Context context){
        EventBus.getDefault().post(new StatisticInfo(context, "star_emotion_tab_page_view", ""));
    }

    public static void logStarPackageTabPageView(Context context){
        EventBus.getDefault().post(new StatisticInfo(context, "star_package_tab_page_view", ""));
    }

    /**
     * The three startup helpers differ only in action name, and each sends an empty message.
     */
    public static void logStartupSplash(Context context) {
        EventBus.getDefault().post(new StatisticInfo(context, "startup_splash", ""));
    }

    public static void logStartupPush(Context context) {
        EventBus.getDefault().post(new StatisticInfo(context, "startup_push", ""));
    }

    public static void logStartupBoot(Context context) {
        EventBus.getDefault().post(new StatisticInfo(context, "startup_boot", ""));
    }

    public static void logBbsNewTopic(Context context){
        EventBus.getDefault().post(new StatisticInfo(context, "bbs_new_topic", ""));
    }

    public static void logBbsNewComment(Context context){
        EventBus.getDefault().post(new StatisticInfo(context, "bbs_new_comment", ""));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onBind always throws, so the service can be started but not bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration at priority 1 comes before the startup post and the first upload run, so
        // StatisticInfo events posted from here on reach onEventBackgroundThread; execute runs the
        // first cycle at once, and later cycles come from UploadScheduler rescheduling.
        EventBus.getDefault().register(this, 1);

        // start up
        EventBus.getDefault().post(new StartupEvent());

        // 轮询发送任务
        scheduler.execute(uploadTask);
    }

    @Override
    public void onDestroy() {
        // After this, posted StatisticInfo events are no longer stored, and no further cycle runs.
        EventBus.getDefault().unregister(this);
        // shutdownNow interrupts a cycle in progress and discards the queued one.
        scheduler.shutdownNow();
        super.onDestroy();
    }

    /**
     * 接收上报请求 插入数据库
     *
     * @param statisticInfo
     */
    @SuppressWarnings("unused")
    public void onEventBackgroundThread(StatisticInfo statisticInfo) {
        // toJson is built here only for the debug line; the DAO receives the StatisticInfo object
        // itself. EventBus calls this off the main thread, so helpers posting from UI code do not
        // wait for the insert.
        logger.debug("接受上报请求:" + statisticInfo.toJson());

        // A new DAO is created for each event rather than kept in a field.
        StatisticDao statisticDao = DaoFactory.createStatisticDao();
        statisticDao.insert(statisticInfo);
    }
}
