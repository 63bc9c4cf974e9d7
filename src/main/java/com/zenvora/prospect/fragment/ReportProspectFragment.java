/*
 * Shows and submits the feedback form for one survey result: start and end time pickers, surveyor
 * and result text fields, and a four-column grid of attached files. updateData loads a
 * ProspectResult into the views and into fileList, the picker callbacks write chosen times
 * straight onto data's survey result, and submitData reads the text fields, validates and posts
 * the whole result, then broadcasts UpdateProSpectEvent and goes back. Adding a file opens a popup
 * to pick up to six images or one video; the media is compressed and uploaded, and the returned
 * FilePath entries are appended to fileList. data and fileList are the state these paths share,
 * and updateData needs onCreateView to have bound the views first.
 */
package com.zenvora.prospect.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chen.library.api.ApiUtils;
import com.chen.library.api.Result;
import com.chen.library.application.BaseApplication;
import com.chen.library.fragment.BaseFragment;
import com.chen.library.json.JsonUtils;
import com.iceteck.silicompressorr.VideoCompress;
import com.zenvora.prospect.R;
import com.zenvora.prospect.adapter.AddFilePreviewAdapter;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.FeedBackEvent;
import com.zenvora.prospect.bean.FilePath;
import com.zenvora.prospect.bean.ProspectResult;
import com.zenvora.prospect.bean.ProspectResultInfo;
import com.zenvora.prospect.event.UpdateProSpectEvent;
import com.zenvora.prospect.manager.AppCommon;
import com.zenvora.prospect.utils.CacheUtils;
import com.zenvora.prospect.utils.MyGlideEngine;
import com.zenvora.prospect.utils.OkHttpUtils;
import com.zenvora.prospect.utils.ProgressListener;
import com.zenvora.prospect.views.MyPopuwindow;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;

import top.zibin.luban.Luban;

/**
 * 上报反馈
 */
public class ReportProspectFragment extends BaseFragment {
    /**
     * Upper bound on attachments in fileList; the add handler subtracts the current count from it
     * to get the slots left, and opens no picker once that reaches zero.
     */
    public static final int MAX_FILE_LENGTH=30;
    /**
     * Request code for the image picker; onActivityResult uses it to send the chosen paths through
     * image compression rather than video compression.
     */
    private static final int REQUEST_PICK_IMAGE_CHOOSE = 0x34;
    /**
     * Request code for the video picker, routed to the video compression path.
     */
    private static final int REQUEST_PICK_VIDEO_CHOOSE = 0x35;
    @BindView(R.id.edit_start_time)
    TextView editStartTime;
    @BindView(R.id.edit_end_time)
    TextView editEndTime;
    @BindView(R.id.prospect_person)
    EditText prospectPerson;
    @BindView(R.id.edit_prospect_result)
    EditText editProspectResult;
    @BindView(R.id.file_recyclerview)
    RecyclerView fileRecyclerview;
    /**
     * Filled from the "map" argument by handleIntent and replaced by an empty map when that is
     * absent or not a HashMap, so it is non-null once onCreateView has run.
     */
    private HashMap map;
    Unbinder unbinder;

    /**
     * The one list of attachments: handed to the adapter at creation, cleared and refilled by
     * updateData, appended to by uploads and sent by submitData; each change is followed by
     * notifyDataSetChanged.
     */
    private List<FilePath> fileList = new ArrayList<>();
    private AddFilePreviewAdapter filePreviewAdapter;

    /**
     * Minute-precision pattern used both to format picker choices and to parse stored times; a
     * stored time in any other shape fails to parse, and the parse sites then skip their order
     * check or picker limit.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Null until updateData supplies a result; while it is null submitData returns at once and the
     * picker callbacks ignore selections.
     */
    private ProspectResult data;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
     * fragment; loading-text updates from compression and upload callbacks go through it.
     */
    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflation so map is set even if the arguments are missing.
        handleIntent();
        View view = inflater.inflate(R.layout.fragment_report_prospect, container, false);
        // Binding fills the @BindView fields, so it must come before initFileRecyclerview, which
        // uses fileRecyclerview.
        unbinder = ButterKnife.bind(this, view);
        initFileRecyclerview();
        return view;
    }

    /**
     * Validates the form and posts the result. The checks run in order and only the first failure
     * is shown. Nothing is sent unless start, end, person and result are all non-empty and start
     * is not after end. Equal times pass. Before a result is loaded there is nothing to send.
     */
    public void submitData() {
        if (data == null) return;
        boolean after = false;
        // If either time is empty or not in the minute pattern, parse throws, the exception is
        // swallowed and after stays false, leaving the empty-field checks below to reject an empty
        // value. Example: a start at 10:30 and an end at 09:15 on the same day give after = true;
        // equal times give false.
        try {
            after = simpleDateFormat.parse(data.getSurveyresult().getSurveyStartTime()).after(simpleDateFormat.parse(data.getSurveyresult().getSurveyEndTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The form values are written onto this object before validating, so they stay set on it
        // even when a check below fails and nothing is sent.
        FeedBackEvent resultInfo = data.getSurveyresult();
        resultInfo.setFiles(fileList);
        resultInfo.setSurveyPerson(prospectPerson.getText().toString());
        resultInfo.setSurveyResult(editProspectResult.getText().toString());
        getFileString();
        if (TextUtils.isEmpty(resultInfo.getSurveyStartTime())) {
            showMsg("请输入开始时间");
        } else if (TextUtils.isEmpty(resultInfo.getSurveyEndTime())) {
            showMsg("请输入结束时间");
        } else if (TextUtils.isEmpty(resultInfo.getSurveyPerson())) {
            showMsg("请输入勘查人员");
        } else if (TextUtils.isEmpty(resultInfo.getSurveyResult())) {
            showMsg("请输入勘查结果");
        } else if (after) {
            showMsg("结束时间必须大于开始时间");
        }
        else {
            // Both the completion and the error callback below dismiss this loading view.
            showLoadingView();
            flatResult(ApiClient.getApi().apiSurveyAddSurveyResult(resultInfo)).subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
                @Override
                public void onCompleted() {
                    disMissLoadingView();
                    showMsg("反馈成功");
                    BaseApplication.getEventBus().post(new UpdateProSpectEvent());
                    getActivity().onBackPressed();
                }

                // The response value is not used.
                @Override
                public void onNext(Object o) {

                }

                @Override
                public void onErrorM(String msg, Throwable e) {
                    disMissLoadingView();
                    showMsg(msg);
                }
            });
        }
    }

    /**
     * Joins the url of each attachment, in fileList order, with commas: urls a and b give "a,b".
     * An empty list gives an empty string, and StringUtils.join writes a null url as an empty
     * entry.
     */
    @NonNull
    private String getFileString() {
        List<String> fileStrList = new ArrayList<>();
        for (FilePath filePath : fileList) {
            fileStrList.add(filePath.getUrl());
        }
        return StringUtils.join(fileStrList.toArray(), ",");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings; the binding throws if unbind runs twice, so this pairs with
        // the single bind in onCreateView.
        unbinder.unbind();
    }

    private void initFileRecyclerview() {
        // Four columns, scrolling vertically.
        fileRecyclerview.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        filePreviewAdapter = new AddFilePreviewAdapter(getContext(), fileList);
        filePreviewAdapter.setOnAddFileListener(new AddFilePreviewAdapter.onAddFileListener() {
            @Override
            public void onClick() {
                // Slots left, counted once when the add cell is tapped. For example, 27 files
                // leave 3, so the image picker allows 3, while 10 files leave 20, which is capped
                // to 6 below.
                final int maxSubmitLength = MAX_FILE_LENGTH - fileList.size();
                if (maxSubmitLength <= 0) {
                    showMsg("最多只能上传" + MAX_FILE_LENGTH + "个文件");
                    return;
                }
                // Inflated with no parent; the popup takes it through onCreatePopupView, and its
                // two buttons are wired after the popup is shown.
                final View view = getLayoutInflater().inflate(R.layout.layout_pick_file, null);
                final MyPopuwindow myPopuwindow = new MyPopuwindow(getContext()) {
                    @Override
                    public View onCreatePopupView() {
                        return view;
                    }
                };
                myPopuwindow.showPopupWindow();
                view.findViewById(R.id.pick_image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myPopuwindow.dismiss();
                        // Launched from the fragment, so the selection comes back to this
                        // fragment's onActivityResult under REQUEST_PICK_IMAGE_CHOOSE; the popup
                        // is dismissed first.
                        Matisse.from(ReportProspectFragment.this)
                                .choose(MimeType.ofImage())
                                .showSingleMediaType(true)
                                .countable(true)
                                .maxSelectable(maxSubmitLength > 6 ? 6 : maxSubmitLength)
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(new MyGlideEngine())
                                .forResult(REQUEST_PICK_IMAGE_CHOOSE);
                    }
                });
                view.findViewById(R.id.pick_video).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myPopuwindow.dismiss();
                        // Recounted at tap time and capped at one, so each video pick adds at most
                        // a single file; with 29 files this gives 1.
                        final int maxSubmitLength = MAX_FILE_LENGTH - fileList.size();
                        Matisse.from(ReportProspectFragment.this)
                                .choose(MimeType.ofVideo())
                                .showSingleMediaType(true)
                                .countable(true)
                                .maxSelectable(maxSubmitLength > 1 ? 1 : maxSubmitLength)
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(new MyGlideEngine())
                                .forResult(REQUEST_PICK_VIDEO_CHOOSE);
                    }
                });
            }
        });
        fileRecyclerview.setAdapter(filePreviewAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes with RESULT_OK are handled; a cancelled pick or any other
        // code changes nothing.
        if ((requestCode == REQUEST_PICK_IMAGE_CHOOSE || requestCode == REQUEST_PICK_VIDEO_CHOOSE) && resultCode == Activity.RESULT_OK) {
            // The request code picks the compression path; both take the picked paths as a single
            // list and emit a list of files to upload.
            Observable<List<File>> observable = requestCode == REQUEST_PICK_IMAGE_CHOOSE ?
                    getCompressImageObservable(Observable.just(Matisse.obtainPathResult(data))) :
                    getCompressVideoObservable(Observable.just(Matisse.obtainPathResult(data)));

            observable.flatMap(new Func1<List<File>, Observable<List<FilePath>>>() {
                // Held on the Func1 so the unsubscribe and terminate hooks below can cancel the
                // request that is in flight.
                Call call = null;

                @Override
                public Observable<List<FilePath>> call(List<File> files) {
                    return Observable.create(new Observable.OnSubscribe<List<FilePath>>() {
                        @Override
                        public void call(Subscriber<? super List<FilePath>> subscriber) {
                            // Posted through handler so the loading text is shown on the handler's
                            // Looper, whichever thread runs this or the progress callback.
                            showLoadingViewByHandler("正在上传");
                            // All compressed files go to one postFile call to the file/updates
                            // endpoint; the returned Call is kept for cancelling.
                            call = OkHttpUtils.postFile(ApiClient.SERVER_API + "file/updates", new ProgressListener() {
                                @Override
                                public void onProgress(long currentBytes, long contentLength, boolean done) {
                                    // Multiplying before dividing keeps integer precision: 512 of
                                    // 2048 bytes gives 51200 / 2048 = 25, where dividing first
                                    // would give 0.
                                    final int progress = (int) (currentBytes * 100 / contentLength);
                                    showLoadingViewByHandler("正在上传:" + progress + "%");

                                }
                            }, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // A network failure reaches the subscriber below as an error,
                                    // where onErrorM clears the loading view and shows the message
                                    // it receives.
                                    subscriber.onError(e);
                                }

                                @Override
                                public void onResponse(Call call, Response response) {
                                    try {
                                        // Result.result is turned back into JSON and parsed again
                                        // to read it as a typed FilePath list. Any exception in
                                        // these steps, such as a missing body or malformed JSON,
                                        // is reported as the upload-failure error instead.
                                        String body = response.body().string();
                                        Result result = JsonUtils.fromJson(body, Result.class);
                                        String json = JsonUtils.toJson(result.result);
                                        List<FilePath> list = JsonUtils.fromJsonToList(json, FilePath.class);
                                        subscriber.onNext(list);
                                        subscriber.onCompleted();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        subscriber.onError(new ApiUtils.RxRunTimeException("上传失败"));
                                    }
                                }
                            }, files);
                        }
                    }).doOnUnsubscribe(new Action0() {
                        // Cancels the request when the subscriber unsubscribes before it finishes.
                        @Override
                        public void call() {
                            if (call != null) {
                                call.cancel();
                            }
                        }
                    }).doOnTerminate(new Action0() {
                        // Also cancels once the stream ends with completion or error; call is
                        // still null if the subscription never reached postFile.
                        @Override
                        public void call() {
                            if (call != null) {
                                call.cancel();
                            }
                        }
                    });
                }
            }).compose(ApiUtils.<List<FilePath>>applySchedulers()).compose(this.<List<FilePath>>bindToLifecycle()).subscribe(new ApiClient.SubscriberNetWorkWithString<List<FilePath>>("上传失败") {
                @Override
                public void onCompleted() {
                    // Drops progress texts still queued on handler, so a late upload-progress post
                    // cannot show the loading view again after it is dismissed.
                    handler.removeCallbacksAndMessages(null);
                    disMissLoadingView();
                }

                // Appends the uploaded entries after the existing ones; a null list adds nothing,
                // but the grid is still refreshed.
                @Override
                public void onNext(List<FilePath> filePaths) {
                    if (filePaths != null) {
                        fileList.addAll(filePaths);
                    }
                    filePreviewAdapter.notifyDataSetChanged();
                }

                @Override
                public void onErrorM(String msg, Throwable e) {
                    // Same cleanup as on completion, then the error text is shown.
                    handler.removeCallbacksAndMessages(null);
                    disMissLoadingView();
                    showMsg(msg);
                }
            });
        }
    }

    /**
     * Queues showLoadingView on handler; posts run in order, so the last text posted is the one
     * that stays on screen.
     */
    private void showLoadingViewByHandler(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showLoadingView(msg);
            }
        });
    }

    /**
     * Compresses each picked image with Luban, one at a time and synchronously inside map; the
     * output list keeps the input order and length. A failed image is reported and replaced by its
     * uncompressed original, so one bad file does not drop the rest.
     */
    @NonNull
    private Observable<List<File>> getCompressImageObservable(Observable<List<String>> observable) {
        return observable.map(new Func1<List<String>, List<File>>() {
            @Override
            public List<File> call(List<String> strings) {
                List<File> list = new ArrayList<File>();
                // Reused across iterations; each successful compression overwrites it before it is
                // added.
                File file = null;
                for (String s : strings) {
                    try {
                        file = Luban.with(getContext())
                                .load(s)
                                .get(s);
                        list.add(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppCommon.reportError(e);
                        list.add(new File(s));
                    }
                }
                return list;
            }
        });
    }

    /**
     * Compresses only the first picked path, since the video picker allows one, into a new mp4 in
     * the cache directory. It emits that file on success or the original on failure. The
     * compressing text is posted when this method builds the observable, before anything
     * subscribes.
     */
    @NonNull
    private Observable<List<File>> getCompressVideoObservable(Observable<List<String>> observable) {
        showLoadingViewByHandler("正在压缩");
        return observable.flatMap(new Func1<List<String>, Observable<List<File>>>() {
            // Held so the unsubscribe and terminate hooks can cancel the running compression.
            VideoCompress.VideoCompressTask videoCompressTask = null;

            @Override
            public Observable<List<File>> call(List<String> strings) {
                return Observable.create(new Observable.OnSubscribe<List<File>>() {
                    @Override
                    public void call(Subscriber<? super List<File>> subscriber) {
                        String inputPath = strings.get(0);
                        String path = CacheUtils.getCacheFilePath().getAbsolutePath();
                        // Named VID_ plus the current time to the second in yyyyMMdd_HHmmss form,
                        // with an .mp4 suffix.
                        String destPath = path + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
                        VideoCompress.CompressListener compressListener = new VideoCompress.CompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess() {
                                List<File> list = new ArrayList<>();
                                list.add(new File(destPath));
                                subscriber.onNext(list);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFail() {
                                // Fall back to the original video when compression fails
                                List<File> list = new ArrayList<>();
                                list.add(new File(inputPath));
                                subscriber.onNext(list);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onProgress(float percent) {
                                // percent is truncated, so 42.7 shows as 42.
                                showLoadingViewByHandler("正在压缩" + (int) (percent) + "%");
                            }
                        };
                        // Starts the low-quality compression; the listener above emits the result
                        // when it finishes.
                        videoCompressTask = VideoCompress.compressVideoLow(inputPath, destPath, compressListener);
                    }
                }).doOnUnsubscribe(new Action0() {
                    // Stops compression if the subscriber goes away first; the terminate hook
                    // below does the same after completion or error.
                    @Override
                    public void call() {
                        if (videoCompressTask != null) {
                            videoCompressTask.cancel(true);
                        }
                    }
                }).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        if (videoCompressTask != null) {
                            videoCompressTask.cancel(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Replaces the shown result: the four fields come from data's survey result and the
     * attachments from data.getFiles(). fileList is cleared and refilled rather than reassigned,
     * so the object handed to the adapter stays the one updated. A null argument clears the fields
     * and the grid. The views must already be bound by onCreateView.
     */
    public void updateData(ProspectResult data) {
        this.data = data;
        updateInfoViews(this.data == null ? null : this.data.getSurveyresult());
        fileList.clear();
        List<FilePath> files = this.data == null ? null : this.data.getFiles();
        if (files != null) {
            fileList.addAll(files);
        }
        filePreviewAdapter.notifyDataSetChanged();
    }

    /**
     * Null clears all four views; otherwise each shows the stored string as it is.
     */
    private void updateInfoViews(ProspectResultInfo resultInfo) {
        editStartTime.setText(resultInfo == null ? null : resultInfo.getSurveyStartTime());
        editEndTime.setText(resultInfo == null ? null : resultInfo.getSurveyEndTime());
        prospectPerson.setText(resultInfo == null ? null : resultInfo.getSurveyPerson());
        editProspectResult.setText(resultInfo == null ? null : resultInfo.getSurveyResult());
    }

    /**
     * Opens a year-to-minute picker whose upper limit is the stored end time. If data is null or
     * the end time is empty or unparseable, the exception is caught and endDate stays null, so no
     * upper limit is passed.
     */
    @OnClick(R.id.edit_start_time)
    public void onEditStartTimeClicked() {
        Calendar endDate = null;
        try {
            Date endTime = simpleDateFormat.parse(data.getSurveyresult().getSurveyEndTime());
            endDate = Calendar.getInstance();
            endDate.setTime(endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TimePickerView pvTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (data == null) return;
                // Stored in the minute pattern, the same one submitData parses for its order
                // check.
                data.getSurveyresult().setSurveyStartTime(simpleDateFormat.format(date));
                editStartTime.setText(data.getSurveyresult().getSurveyStartTime());
            }
        }).setType(new boolean[]{true, true, true, true, true, false}).setRangDate(null, endDate).build();
        pvTime.show();
    }

    /**
     * Mirrors the start picker: the stored start time becomes the lower limit, and a missing or
     * unparseable start leaves startDate null.
     */
    @OnClick(R.id.edit_end_time)
    public void onEditEndTimeClicked() {
        Calendar startDate = null;
        try {
            Date startTime = simpleDateFormat.parse(data.getSurveyresult().getSurveyStartTime());
            startDate = Calendar.getInstance();
            startDate.setTime(startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TimePickerView pvTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (data == null) return;
                data.getSurveyresult().setSurveyEndTime(simpleDateFormat.format(date));
                editEndTime.setText(data.getSurveyresult().getSurveyEndTime());
            }
        }).setType(new boolean[]{true, true, true, true, true, false}).setRangDate(startDate, null).build();
        pvTime.show();
    }

    /**
     * A missing arguments bundle or a value that is not a HashMap throws inside the try, and map
     * then falls back to an empty HashMap, as it does when the key is absent.
     */
    private void handleIntent() {
        try {
            map = (HashMap) getArguments().getSerializable("map");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (map == null) {
            map = new HashMap();
        }
    }

}
