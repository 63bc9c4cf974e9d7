/*
 * Declares the Retrofit HTTP endpoints the app calls for domains, login, file upload, messages,
 * survey tasks, monitoring devices, trajectories, feedback, follow-ups and app version. Retrofit
 * builds the implementation from the annotations, so each method only states the path, the verb
 * and how its arguments travel: @QueryMap as URL query parameters, @Body serialized by the
 * configured converter, @FieldMap as a form-encoded body, and @Path substituted into the URL.
 * Every method except the multipart fileUpdates overload that returns Call gives back an RxJava
 * Observable of Result around the typed payload, so nothing is sent until it is subscribed.
 */
package com.zenvora.prospect.api;

import com.chen.library.api.Result;
import com.zenvora.prospect.bean.AdviceProspectBean;
import com.zenvora.prospect.bean.DeviceDetail;
import com.zenvora.prospect.bean.Domain;
import com.zenvora.prospect.bean.EnvironmentConfig;
import com.zenvora.prospect.bean.EventGroupParent;
import com.zenvora.prospect.bean.ExceptionPoint;
import com.zenvora.prospect.bean.FeedBack;
import com.zenvora.prospect.bean.FeedBackEvent;
import com.zenvora.prospect.bean.FilePath;
import com.zenvora.prospect.bean.LocationInfo;
import com.zenvora.prospect.bean.LoginInfo;
import com.zenvora.prospect.bean.Message;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.bean.PatroTask;
import com.zenvora.prospect.bean.ProspectResult;
import com.zenvora.prospect.bean.Track;
import com.zenvora.prospect.bean.TrackDto;
import com.zenvora.prospect.fragment.ProSpectAdviceFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiService {

    //获取子域名列表
    @GET("domain/childList/{parentId}")
    Observable<Result<List<Domain>>> domainChildList(@Path("parentId") String parentId);

    //获取父域名列表
    @FormUrlEncoded
    @POST("domain/domainListByUserId")
    Observable<Result<List<Domain>>> domainListByUserId(@FieldMap HashMap<String, Object> map);

    /**
     * Returns the raw response as a String through a Call, not an Observable, so the caller has to
     * execute or enqueue it. The part carries its own name and file name.
     */
    @Multipart
    @POST("file/updates")
    Call<String> fileUpdates(@Part MultipartBody.Part file);

    /**
     * Overload on the same upload path that sends each map entry as its own part, named by its key
     * with the RequestBody as content, and parses the reply into a list of FilePath. An empty map
     * fails when the request is built, because a multipart body needs at least one part.
     */
    @Multipart
    @POST("file/updates")
    Observable<Result<List<FilePath>>> fileUpdates(@PartMap Map<String, RequestBody> map);

    /**
     * Although the verb is POST, the login map is sent as URL query parameters and no request body
     * is built.
     */
    @POST("api/surveyauth/login")
    Observable<Result<LoginInfo>> login(@QueryMap HashMap<String, Object> map);

    //设备详情
    @GET("api/survey/findEuipmentDetails")
    Observable<Result<DeviceDetail>> apiSurveyFindEuipmentDetails(@QueryMap HashMap<String, Object> map);

    /**
     * Unlike most lookups here, the parameters go in a serialized request body; the reply is a
     * flat map of string keys to string values.
     */
    @POST("api/survey/findCalibrationRecord")
    Observable<Result<HashMap<String, String>>> apiSurveyFindCalibrationRecord(@Body HashMap<String, Object> map);

    /**
     * POST carrying only query parameters; the reply is a string map, so callers read fields by
     * key rather than through a bean.
     */
    @POST("api/survey/checkEquipmentSource")
    Observable<Result<Map<String, String>>> apiSurveyCheckEquipmentSource(@QueryMap HashMap<String, Object> map);

    /**
     * The payload is a single Boolean, so callers branch on it directly.
     */
    @GET("api/survey/verificationSurvey")
    Observable<Result<Boolean>> apiSurveyVerificationSurvey(@QueryMap HashMap<String, Object> map);

    /**
     * Configuration comes back as a string map keyed by name, so a new key from the server needs
     * no new bean here.
     */
    @GET("api/survey/kcappConfigure")
    Observable<Result<Map<String, String>>> apiSurveyKcappConfigure(@QueryMap HashMap<String, Object> map);

    //获取消息总数
    @POST("message/toMessageCount")
    Observable<Result<Integer>> messageToMessageCount(@QueryMap HashMap<String, Object> map);

    //消息列表
    @POST("message/toMessageList")
    Observable<Result<List<Message>>> apiSurveyToMessageList(@QueryMap HashMap<String, Object> map);

    //设为已读
    @POST("message/setReadMessage")
    Observable<Result<Object>> apiSurveySetReadMessage(@Body List ids);

    //删除信息
    @POST("message/deleteMessage")
    Observable<Result<Object>> messageDeleteMessage(@Body List ids);


    //任务详情
    @GET("api/survey/findSurvey")
    Observable<Result<PatroTask>> apiSurveyFindSurvey(@QueryMap HashMap<String, Object> map);

    //保存点位信息编辑
    @POST("api/survey/addUpdateSurvey")
    Observable<Result<PatroTask>> apiSurveyAddUpdateSurvey(@Body HashMap<String, Object> map);

    //设备列表
    @GET("api/survey/findMonitorList")
    Observable<Result<List<MobileDevice>>> apiSurveyFindMonitorList(@QueryMap HashMap<String, Object> map);

    /**
     * First of three GET lookups (findMobileSurvey, findJcSurvey, findZhSurvey) that take the same
     * query map and return one MobileDevice; only the path differs.
     */
    @GET("api/survey/findMobileSurvey")
    Observable<Result<MobileDevice>> apiSurveyFindMobileSurvey(@QueryMap HashMap<String, Object> map);

    /**
     * Same parameters and reply type as findMobileSurvey.
     */
    @GET("api/survey/findJcSurvey")
    Observable<Result<MobileDevice>> apiSurveyFindJcSurvey(@QueryMap HashMap<String, Object> map);

    /**
     * Same parameters and reply type as findMobileSurvey.
     */
    @GET("api/survey/findZhSurvey")
    Observable<Result<MobileDevice>> apiSurveyFindZhSurvey(@QueryMap HashMap<String, Object> map);

    //设备编辑
    @POST("api/survey/addMonitor")
    Observable<Result<PatroTask>> apiSurveyAddMonitor(@Body HashMap<String, Object> map);
    //巡检的设备编辑
    @POST("api/survey/addMonitorToSurvey")
    Observable<Result<PatroTask>> apiSurveyAddMonitorToSurvey(@Body HashMap<String, Object> map);

    //删除任务
    @GET("api/survey/deleteSurvey")
    Observable<Result<Object>> apiSurveyDeleteSurvey(@QueryMap HashMap<String, Object> map);


    //设备删除
    @GET("api/survey/deleteMonitor")
    Observable<Result<Object>> apiSurveyDeleteMonitor(@QueryMap HashMap<String, Object> map);

    //设备历史数据
    @GET("api/survey/findMobileData")
    Observable<Result<MobileDevice>> apiSurveyFindMobileData(@QueryMap HashMap<String, Object> map);

    //反馈图片删除
    @POST("api/survey/deleteResult")
    Observable<Result<Object>> apiSurveyDeleteResult(@QueryMap HashMap<String, Object> map);

    //开始任务
    @POST("api/survey/startTask")
    Observable<Result<Object>> apiSurveyStartTask(@QueryMap HashMap<String, Object> map);

    //反馈编辑
    @POST("api/survey/addSurveyResult")
    Observable<Result<PatroTask>> apiSurveyAddSurveyResult(@Body FeedBackEvent feedBackEvent);

    //环境配置接口
    @GET("api/information/findPartnerDetailed")
    Observable<Result<EnvironmentConfig>> apiInformationFindPartnerDetailed(@QueryMap HashMap<String, Object> map);

    //上传位置信息
    @POST("api/survey/addLocation")
    Observable<Result<Object>> apiSurveyAddLocation(@Body List<LocationInfo> locationList);

    /**
     * Returns MobileDevice lists like findMonitorList, but from a separate path.
     */
    @GET("api/survey/findMoveMonitorList")
    Observable<Result<List<MobileDevice>>> apiSurveyFindMoveMonitorList(@QueryMap HashMap<String, Object> map);

    /**
     * Feedback goes out as a serialized body map; the payload type is Object because only success
     * or failure is read.
     */
    @POST("appfeedback/addFeedback")
    Observable<Result<Object>> appfeedbackAddFeedback(@Body HashMap<String, Object> map);

    /**
     * Takes no arguments, so the request carries no parameters from the caller.
     */
    @POST("appfeedback/findFeedbackList")
    Observable<Result<List<FeedBack>>> appfeedbackFindFeedbackList();

    /**
     * Query parameters on a POST; the Object payload carries nothing the caller uses.
     */
    @POST("api/survey/switchMonitor")
    Observable<Result<Object>> apiSurveySwitchMonitor(@QueryMap HashMap<String, Object> map);

    /**
     * The Jc and Zh trajectory lookups share the query-map shape and the list-of-Track reply,
     * differing only by path.
     */
    @GET("api/survey/findJcTrajectorySurvey")
    Observable<Result<List<Track>>> apiSurveyFindJcTrajectorySurvey(@QueryMap HashMap<String, Object> map);

    @GET("api/survey/findZhTrajectorySurvey")
    Observable<Result<List<Track>>> apiSurveyFindZhTrajectorySurvey(@QueryMap HashMap<String, Object> map);

    /**
     * Three trajectory calls (V2, Drag, Chart) post a body map and get back a string map, so their
     * results are read by key.
     */
    @POST("api/survey/findMobileTrajectoryV2")
    Observable<Result<Map<String, String>>> apiSurveyFindMobileTrajectoryV2(@Body HashMap<String, Object> map);

    /**
     * Same shape as findMobileTrajectoryV2.
     */
    @POST("api/survey/findMobileTrajectoryDrag")
    Observable<Result<Map<String, String>>> apiSurveyFindMobileTrajectoryDrag(@Body HashMap<String, Object> map);

    /**
     * Same shape as findMobileTrajectoryV2.
     */
    @POST("api/survey/findMobileTrajectoryChart")
    Observable<Result<Map<String, String>>> apiSurveyFindMobileTrajectoryChart(@Body HashMap<String, Object> map);

    //查询回放轨迹
    @POST("api/survey/findPlayTrack")
    Observable<Result<TrackDto>> apiSurveyFindPlayTrack(@Body HashMap<String, Object> map);

    //计算浓度比值
    @POST("api/survey/findConcentrationRatio")
    Observable<Result<Map<String, String>>> apiSurveyFindConcentrationRatio(@Body HashMap<String, Object> map);

    /**
     * Reuses Track as its element type, so trend points are parsed with the same fields as
     * trajectory points.
     */
    @POST("api/survey/findTrendAnalysis")
    Observable<Result<List<Track>>> apiSurveyFindTrendAnalysis(@Body HashMap<String, Object> map);

    //导出接口
    @GET("api/survey/sendSurveyDataToEmail")
    Observable<Result<Object>> apiSurveySendSurveyDataToEmail(@QueryMap HashMap<String, Object> map);

    //设置新密码
    @FormUrlEncoded
    @POST("api/surveyauth/setPassWord")
    Observable<Result<Object>> apiSurveyauthSetPassWord(@FieldMap HashMap<String, Object> map);

    //获取事件类型
    @POST("pollutionevent/eventTypesApp")
    Observable<Result<EventGroupParent>> pollutioneventEventTypesApp(@QueryMap HashMap<String, Object> map);

    /**
     * Returns a MobileDevice, so the caller gets the device back from the same call that sends the
     * scan data.
     */
    @POST("api/survey/addScanningMonitor")
    Observable<Result<MobileDevice>> apiSurveyAddScanningMonitor(@Body HashMap<String, Object> map);

    /**
     * Four list calls (mySurveyListV1, surveyListV1, myFollowupSurveyListV1, mySurveyListV2) send
     * query parameters on POST and return AdviceProspectBean lists; followupList sends a form body
     * instead.
     */
    @POST("api/survey/mySurveyListV1")
    Observable<Result<List<AdviceProspectBean>>> apiSurveyMySurveyListV1(@QueryMap HashMap<String, Object> map);

    @POST("api/survey/surveyListV1")
    Observable<Result<List<AdviceProspectBean>>> apiSurveySurveyListV1(@QueryMap HashMap<String, Object> map);

    //获取跟进列表
    @FormUrlEncoded
    @POST("api/survey/followupList")
    Observable<Result<List<AdviceProspectBean>>> apiSurveyFollowupList(@FieldMap HashMap<String, Object> map);

    @POST("api/survey/myFollowupSurveyListV1")
    Observable<Result<List<AdviceProspectBean>>> apiSurveyMyFollowupSurveyListV1(@QueryMap HashMap<String, Object> map);

    @POST("api/survey/mySurveyListV2")
    Observable<Result<List<AdviceProspectBean>>> apiSurveyMySurveyListV2(@QueryMap HashMap<String, Object> map);

    @FormUrlEncoded
    @POST("api/survey/addfollowup")
    Observable<Result<Object>> apiSurveyAddfollowup(@FieldMap HashMap<String, Object> map);

    //获取当前设备任务
    @FormUrlEncoded
    @POST("api/survey/getSurveyData")
    Observable<Result<ProSpectAdviceFragment.Dto>> apiSurveyGetSurveyData(@FieldMap HashMap<String, Object> map);

    //获取监测点状态
    @FormUrlEncoded
    @POST("api/survey/getAbnormalData")
    Observable<Result<ExceptionPoint>> apiSurveyGetAbnormalData(@FieldMap HashMap<String, Object> map);

    //获取异常数据
    @FormUrlEncoded
    @POST("api/survey/getAbnormalDataList")
    Observable<Result<List<ExceptionPoint>>> apiSurveyGetAbnormalDataList(@FieldMap HashMap<String, Object> map);

    //根据任务id点击查看反馈结果
    @GET("api/survey/getSurveyResultsData")
    Observable<Result<ProspectResult>> apiSurveyGetSurveyResultsData(@QueryMap HashMap<String, Object> map);

    //关闭提醒
    @FormUrlEncoded
    @POST("api/survey/cancelfollowup")
    Observable<Result<Object>> apiSurveyCancelfollowup(@FieldMap HashMap<String, Object> map);

    /**
     * Curve data comes as a Track list from a body map; the name lacks the apiSurvey prefix, so
     * search by path.
     */
    @POST("api/survey/findMobileTrajectoryCurveV2")
    Observable<Result<List<Track>>> findMobileTrajectoryCurveV2(@Body HashMap<String, Object> map);

    /**
     * The payload is a raw Map, so values arrive untyped and callers must cast each entry.
     */
    @FormUrlEncoded
    @POST("api/system/KC1/versionData")
    Observable<Result<Map>> getAppVersion(@FieldMap HashMap<String, Object> map);
}
