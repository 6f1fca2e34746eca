/*
 * One upload cycle for stored analytics records, built as a debug-priority BaseError whose
 * createResult does the work. It reads the records returned by the DAO's queryList and serializes
 * them into one JSON array. It sends that array as the data form parameter to the collection
 * endpoint through AccountServiceProvider. It deletes the sent ids only when the response's rt
 * flag is true; otherwise the rows stay for a later query.
 */
package com.selvarix.qqemotion.android.statistics.service;

import android.content.Context;

import com.selvarix.qqemotion.android.framework.error.BaseError;
import com.selvarix.qqemotion.android.framework.error.Priority;
import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.statistics.info.StatisticInfo;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.StatisticDao;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传任务
 */
public class UploadTask extends BaseError {


    final StatisticService service;

    protected UploadTask(StatisticService service, Context context) {
        super(context, Priority.debug);
        this.service = service;
    }

    /**
     * 从数据库检查所有的日志上传
     *
     * @return 请求结果
     */
    @Override
    public Result createResult() {
        synchronized (this) {

            // 查询发送列表
            final StatisticDao statisticDao = DaoFactory.createStatisticDao();
            // When the query yields no rows nothing is sent, but a result is still returned.
            List<StatisticInfo> statisticInfos = statisticDao.queryList(service);

            // 编译数据
            if (statisticInfos.size() > 0) {

                // ids is filled in the same loop as the array, so the delete removes exactly the
                // records in this payload and leaves rows inserted after the query.
                List<Integer> ids = new ArrayList<>(statisticInfos.size());

                JSONArray jsonArray = new JSONArray();
                for (StatisticInfo info : statisticInfos) {
                    jsonArray.put(info.toJson());

                    ids.add(info.getId());
                }

                String data = jsonArray.toString();
                service.logger.debug("查询出日志准备上报：" + data);
                AjaxParams requestParams = new AjaxParams("data", data);

                // 发送
                try {
                    // A false rt, malformed JSON or a connect timeout skips the delete, so these
                    // rows remain for the next cycle's query.
                    final String json = AccountServiceProvider.getInstance().post(service, "http://log.statistics.example/collect/action", requestParams);
                    final JSONObject jsonObject = new JSONObject(json);
                    // getBoolean throws JSONException when rt is missing or not a boolean, which
                    // lands in the same catch as a parse failure.
                    if (jsonObject.getBoolean("rt")) {
                        service.logger.debug("上报完成，删除上报日志:" + ids);

                        // 删除发送列表
                        statisticDao.delete(ids);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                }
            }

            // The same empty result is returned whether or not anything was sent or deleted.
            return new UploadResult(new Object());
        }
    }
}
