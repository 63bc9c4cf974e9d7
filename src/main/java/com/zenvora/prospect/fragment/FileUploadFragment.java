/*
 * Lets the user add photos and videos, by camera or gallery, and uploads each batch as soon as it
 * is chosen. A new file is requested through a runtime-permission chain and either the camera app
 * or the Matisse picker. The result comes back through onActivityResult as local paths. addFiles
 * then compresses those paths, images with Luban and videos with VideoCompress, and posts them
 * with OkHttpUtils. The server's FilePath list is put at the front of fileList, which the preview
 * adapter shares. The capture path lives in fields that must survive while the camera app is in
 * front, and the handler field serialises every loading-view update.
 */
package com.zenvora.prospect.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.os.EnvironmentCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chen.library.api.ApiUtils;
import com.chen.library.api.Result;
import com.chen.library.fragment.BaseFragment;
import com.chen.library.json.JsonUtils;
import com.iceteck.silicompressorr.VideoCompress;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvora.prospect.R;
import com.zenvora.prospect.adapter.AddFilePreviewAdapter;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.FilePath;
import com.zenvora.prospect.bean.LocalFilePath;
import com.zenvora.prospect.manager.AppCommon;
import com.zenvora.prospect.utils.CacheUtils;
import com.zenvora.prospect.utils.DialogUtils;
import com.zenvora.prospect.utils.MyGlideEngine;
import com.zenvora.prospect.utils.OkHttpUtils;
import com.zenvora.prospect.utils.ProgressListener;
import com.zenvora.prospect.views.MyPopuwindow;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

import top.zibin.luban.Luban;

/**
 * Fragment holding the uploaded-file list. The host can start it straight into one picking mode
 * through the "resourceType" argument, and can read or replace the list.
 */
public class FileUploadFragment extends BaseFragment {
    /**
     * Used three ways: as the Matisse request code, as the type passed to addFile and addFiles,
     * and as the argument to createMedieFile. onActivityResult depends on the request code and the
     * type being the same number.
     */
    public static final int IMAGE = 52;
    /**
     * Same double role as IMAGE: Matisse request code for picked videos, and the addFiles type
     * that sends a batch through video compression.
     */
    public static final int VIDEO = 53;

    /**
     * Created in initFileRecyclerview, so it is null until onCreateView has run. setFilePaths and
     * every upload result call notifyDataSetChanged on it.
     */
    private AddFilePreviewAdapter filePreviewAdapter;
    /**
     * One list instance is shared with the adapter for the fragment's whole life. It is never
     * reassigned, only cleared and refilled, so the adapter always shows its current contents.
     */
    private List<FilePath> fileList = new ArrayList<>();
    /**
     * Created when the fragment is constructed, so its posts run on that thread's looper. Every
     * loading-view text goes through it, and removeCallbacksAndMessages(null) drops all pending
     * texts at once when an upload ends.
     */
    private Handler handler = new Handler();
    /**
     * Request codes for the camera app. They differ from IMAGE and VIDEO, so onActivityResult can
     * tell a capture apart from a Matisse pick.
     */
    private static final int REQUEST_CODE_CAPTURE = 3858;
    private static final int REQUEST_VIDEO_CAPTURE = 3859;
    /**
     * Built in onCreateView with isPublic set to true and the app's ".imagefileprovider"
     * authority. createMedieFile and both capture intents read it, so capture must not start
     * before onCreateView.
     */
    private CaptureStrategy mCaptureStrategy;

    /**
     * Photo uri from file provider.
     */
    private Uri mCurrentPhotoUri;
    /**
     * Real path of the captured photo or video.
     */
    private String mCurrentPhotoPath;

    /**
     * Inflates the layout and binds views. It restores the capture path first, because the camera
     * result can arrive after the fragment is recreated. Only then does it set up the capture
     * strategy and the list.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_updaload, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Only the path is restored. onActivityResult uses it to build the LocalFilePath for a
        // finished capture.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        // The authority must match a FileProvider declared for the app. Otherwise
        // FileProvider.getUriForFile throws when a capture starts.
        mCaptureStrategy = new CaptureStrategy(true, getContext().getPackageName() + ".imagefileprovider");
        initViews();
        return view;
    }

    /**
     * The capture path outlives the app's process while the camera app is in front.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Paired with the restore in onCreateView. Both sides use the key "mCurrentPhotoPath".
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    /**
     * Set by ButterKnife.bind in onCreateView.
     */
    Unbinder unbinder;

    /**
     * Sets up the preview list, then starts the mode named by the "resourceType" argument. 0 opens
     * the camera, 1 the image picker, 2 the video picker and 3 video recording. -1 (the default)
     * or any other value opens nothing.
     */
    private void initViews() {
        initFileRecyclerview();
        Bundle arguments = getArguments();
        int resourceType = arguments.getInt("resourceType", -1);
        if (resourceType == 0) {
            // Camera and recording are posted with a 10 ms delay on a new main-thread Handler.
            // They therefore run after onCreateView has returned, not during view creation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openCarmera();
                }
            },10);
        } else if (resourceType == 1) {
            selectImage();
        } else if (resourceType == 2) {
            selectVideo();
        } else if (resourceType == 3) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordVideo();
                }
            },10);
        }
    }

    /**
     * Upper bound on fileList size. The add button and both pickers compute the remaining slots
     * from it.
     */
    public static final int MAX_FILE_LENGTH = 30;

    /**
     * Lays the previews out in one horizontal row. Tapping the adapter's add item opens a popup
     * with four sources, unless the list is already full.
     */
    private void initFileRecyclerview() {
        fileRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        filePreviewAdapter = new AddFilePreviewAdapter(getContext(), fileList);
        filePreviewAdapter.setOnAddFileListener(new AddFilePreviewAdapter.onAddFileListener() {
            @Override
            public void onClick() {
                // For example, with 30 files already present the remaining count is 0, so only the
                // limit message appears. With 25 the popup opens.
                int maxSubmitLength = MAX_FILE_LENGTH - fileList.size();
                if (maxSubmitLength <= 0) {
                    showMsg("最多只能上传" + MAX_FILE_LENGTH + "个文件");
                } else {
                    // The popup view is inflated before the MyPopuwindow that returns it, so the
                    // click listeners can be set on the same view. Each button dismisses the popup
                    // before starting its source.
                    View view = getLayoutInflater().inflate(R.layout.layout_pick_file, null);
                    MyPopuwindow myPopuwindow = new MyPopuwindow(getContext()) {
                        @Override
                        public View onCreatePopupView() {
                            return view;
                        }
                    };
                    myPopuwindow.showPopupWindow();
                    view.findViewById(R.id.carmera).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myPopuwindow.dismiss();
                            openCarmera();
                        }
                    });
                    view.findViewById(R.id.pick_image).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myPopuwindow.dismiss();
                            selectImage();
                        }
                    });
                    view.findViewById(R.id.record).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myPopuwindow.dismiss();
                            recordVideo();
                        }
                    });
                    view.findViewById(R.id.pick_video).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myPopuwindow.dismiss();
                            selectVideo();
                        }
                    });
                }
            }
        });
        fileRecyclerview.setAdapter(filePreviewAdapter);
    }

    /**
     * Adds a synchronous Luban compression pass to the stream. Each entry's path is replaced in
     * place, so the same list goes on to the upload.
     */
    @NonNull
    private Observable<List<LocalFilePath>> getCompressImageObservable(
            Observable<List<LocalFilePath>> observable) {
        return observable
                .doOnNext(new Action1<List<LocalFilePath>>() {
                    @Override
                    public void call(List<LocalFilePath> localFilePaths) {
                        // Every entry is compressed in turn. A failure on one entry is reported
                        // and the loop continues with the next.
                        for (LocalFilePath localFilePath : localFilePaths) {
                            String path = localFilePath.getPath();
                            try {
                                // Luban's get(path) compresses that one file and returns the
                                // result file.
                                File file = Luban.with(getContext()).load(path).get(path);
                                // The path is replaced only when a compressed file really exists.
                                // A null result, a missing file or an exception leaves the
                                // original path, and that file is uploaded uncompressed.
                                if (file != null && file.exists()) {
                                    localFilePath.setPath(file.getPath());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Errors go to AppCommon.reportError as well as the log. The batch
                                // still goes on.
                                AppCommon.reportError(e);
                            }
                        }
                    }
                });
    }

    /**
     * Wraps one file in a new list for addFiles. A null file is ignored.
     */
    public void addFile(LocalFilePath file, int type) {
        if (file != null) {
            List<LocalFilePath> fileList = new ArrayList<>();
            fileList.add(file);
            addFiles(fileList, type);
        }
    }

    /**
     * Asks for CAMERA, then WRITE_EXTERNAL_STORAGE. Recording opens only when both are granted.
     */
    private void recordVideo() {

        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                // The RxPermissions result is bridged into an old-style Observable. A grant emits
                // and completes. A denial errors with a label naming the camera permission.
                rxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    subscriber.onNext(aBoolean);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(
                                            new ApiUtils.RxRunTimeException("调用摄像头"));
                                }
                            }
                        });
            }
        })
                .concatMap(new Func1<Object, Observable<?>>() {

                    @Override
                    public Observable<?> call(Object o) {
                        // Runs only after the camera request has emitted, so the storage prompt
                        // never appears while the camera is denied. A storage denial errors with
                        // the storage label.
                        return Observable.create(new Observable.OnSubscribe<Object>() {
                            @Override
                            public void call(final Subscriber<? super Object> subscriber) {
                                RxPermissions rxPermissions = new RxPermissions(getActivity());
                                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                if (aBoolean) {
                                                    subscriber.onNext(aBoolean);
                                                    subscriber.onCompleted();
                                                } else {
                                                    subscriber.onError(
                                                            new ApiUtils.RxRunTimeException(
                                                                    "存储"));
                                                }
                                            }
                                        });
                            }
                        });
                    }
                }).subscribe(new ApiClient.RxSubscriber<Object>() {
            // The outer stream completes only after the concatMapped storage request has
            // completed, so onCompleted, not onNext, is the point where both permissions are held.
            @Override
            public void onCompleted() {
                openRecordVideo();
            }

            @Override
            public void onNext(Object o) {

            }

            // Any denial ends here, and the storage-permission dialog shows the msg it receives.
            @Override
            public void onErrorM(String msg, Throwable e) {
                e.printStackTrace();
                DialogUtils.showStoragePermissionDialog(getContext(), msg);
            }
        });
    }

    /**
     * Starts the camera app in video mode, writing into a file created by createMedieFile. The
     * intent is returned whether or not an activity was started. recordVideo ignores it.
     */
    @NonNull
    private Intent openRecordVideo() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // If no installed app handles the intent, nothing starts and no file path is recorded.
        if (takeVideoIntent.resolveActivity(getContext().getPackageManager()) != null) {
            File photoFile = null;
            try {
                // createMedieFile returns null when external storage is not mounted. In that case
                // the null check below skips the launch.
                photoFile = createMedieFile(VIDEO);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // In the MediaStore extra, quality 1 requests high quality.
                takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
                // Content URI for the output file, which the recording app is given write access
                // to.
                mCurrentPhotoUri = FileProvider.getUriForFile(getContext(),
                        mCaptureStrategy.authority,
                        photoFile);
                // The absolute path is what onActivityResult adds as the new file. It is also
                // saved in onSaveInstanceState.
                mCurrentPhotoPath = photoFile.getAbsolutePath();
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
                // Intent flags do not carry the EXTRA_OUTPUT URI to the receiving app before API
                // 21. So below 21, every app that can resolve the intent also gets an explicit
                // grant, which onActivityResult revokes.
                takeVideoIntent.addFlags(
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (Build.VERSION.SDK_INT < 21) {
                    List<ResolveInfo> resInfoList =
                            getContext()
                                    .getPackageManager()
                                    .queryIntentActivities(
                                            takeVideoIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        getContext().grantUriPermission(packageName, mCurrentPhotoUri,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                // The result returns with REQUEST_VIDEO_CAPTURE and reads mCurrentPhotoPath, so
                // that field must not change before the result arrives.
                startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
            }

        }
        return takeVideoIntent;
    }

    /**
     * Same two-step permission chain as recordVideo: CAMERA, then WRITE_EXTERNAL_STORAGE only if
     * the camera is granted. When both are granted, openCaputure runs from onCompleted.
     */
    private void openCarmera() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                rxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    subscriber.onNext(aBoolean);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(
                                            new ApiUtils.RxRunTimeException("调用摄像头"));
                                }
                            }
                        });
            }
        })
                .concatMap(new Func1<Object, Observable<?>>() {

                    @Override
                    public Observable<?> call(Object o) {
                        return Observable.create(new Observable.OnSubscribe<Object>() {
                            @Override
                            public void call(final Subscriber<? super Object> subscriber) {
                                RxPermissions rxPermissions = new RxPermissions(getActivity());
                                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                if (aBoolean) {
                                                    subscriber.onNext(aBoolean);
                                                    subscriber.onCompleted();
                                                } else {
                                                    subscriber.onError(
                                                            new ApiUtils.RxRunTimeException(
                                                                    "存储"));
                                                }
                                            }
                                        });
                            }
                        });
                    }
                }).subscribe(new ApiClient.RxSubscriber<Object>() {
            @Override
            public void onCompleted() {
                openCaputure();
            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onErrorM(String msg, Throwable e) {
                e.printStackTrace();
                DialogUtils.showStoragePermissionDialog(getContext(), msg);
            }
        });
    }

    /**
     * Builds the target file for a capture from the current second, as "MP4_<yyyyMMdd_HHmmss>.mp4"
     * for VIDEO and "JPEG_<...>.jpg" for any other type. The file is not created here; the camera
     * app writes it.
     */
    private File createMedieFile(int type) throws IOException {
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date());
        String imageFileName = String.format(type == VIDEO ? "MP4_%s.mp4" : "JPEG_%s.jpg", timeStamp);
        File storageDir;
        // mCaptureStrategy is built with isPublic true, so the shared Pictures directory is used.
        // The app-specific external Pictures directory is only the other branch.
        if (mCaptureStrategy.isPublic) {
            storageDir =
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES);

        } else {
            storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }

        // Avoid joining path components manually
        File tempFile = new File(storageDir, imageFileName);

        // Handle the situation that user's external storage is not ready
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            // If the storage holding the target is not mounted, null is returned so both capture
            // methods skip the launch.
            tempFile = null;
        }
        return tempFile;
    }

    /**
     * Starts the camera app for a still photo written into a FileProvider URI. It also records the
     * path and URI that onActivityResult needs.
     */
    public void openCaputure() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {

            File photoFile = null;
            try {
                photoFile = createMedieFile(IMAGE);
            } catch (IOException ex) {
                ex.printStackTrace();

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Both the path and the URI are set before the intent goes out. The path becomes
                // the new file and the URI is revoked afterwards below API 21.
                mCurrentPhotoPath = photoFile.getAbsolutePath();
                mCurrentPhotoUri = FileProvider.getUriForFile(getContext(),
                        mCaptureStrategy.authority,
                        photoFile);
                // With EXTRA_OUTPUT set, the camera app saves the full image to this URI instead
                // of returning a thumbnail in the result data.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
                takePictureIntent.addFlags(
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Same pre-API 21 explicit grant as in openRecordVideo, to every app able to take
                // the picture.
                if (Build.VERSION.SDK_INT < 21) {
                    List<ResolveInfo> resInfoList =
                            getContext()
                                    .getPackageManager()
                                    .queryIntentActivities(
                                            takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        getContext().grantUriPermission(packageName, mCurrentPhotoUri,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                // The result comes back with REQUEST_CODE_CAPTURE.
                startActivityForResult(takePictureIntent, REQUEST_CODE_CAPTURE);
            }
        }
    }

    /**
     * Needs storage permission, then opens Matisse for videos only. The result returns with
     * request code VIDEO.
     */
    public void selectVideo() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // Remaining slots, capped at one video per pick. With 29 files present
                            // 1 is allowed. getCompressVideoObservable depends on this single-file
                            // limit because it only compresses the first entry.
                            int maxSubmitLength = MAX_FILE_LENGTH - fileList.size();

                            Matisse.from(FileUploadFragment.this)
                                    .choose(MimeType.ofVideo())
                                    .showSingleMediaType(true)
                                    .countable(true)
                                    .maxSelectable(maxSubmitLength > 1 ? 1 : maxSubmitLength)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new MyGlideEngine())
                                    .forResult(VIDEO);
                        } else {
                            DialogUtils.showStoragePermissionDialog(getContext(), "存储");
                        }
                    }
                });

    }

    /**
     * Same as selectVideo, but for images. Up to six can be chosen at once and the result returns
     * with request code IMAGE.
     */
    public void selectImage() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // For example, 10 files present leave 20 slots and the picker allows
                            // 6. With 27 present it allows 3.
                            int maxSubmitLength = MAX_FILE_LENGTH - fileList.size();

                            Matisse.from(FileUploadFragment.this)
                                    .choose(MimeType.ofImage())
                                    .showSingleMediaType(true)
                                    .countable(true)
                                    .maxSelectable(maxSubmitLength > 6 ? 6 : maxSubmitLength)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new MyGlideEngine())
                                    .forResult(IMAGE);
                        } else {
                            DialogUtils.showStoragePermissionDialog(getContext(), "存储");
                        }
                    }
                });

    }


    /**
     * Sends each result to addFile or addFiles. Cancelled results and other request codes are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished photo capture is added from the saved path with the flag true. Below API 21,
        // the URI grants from openCaputure are then revoked.
        if (requestCode == REQUEST_CODE_CAPTURE && Activity.RESULT_OK == resultCode) {
            addFile(new LocalFilePath(mCurrentPhotoPath, true), IMAGE);
            if (Build.VERSION.SDK_INT < 21) {
                getContext().revokeUriPermission(mCurrentPhotoUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else if (requestCode == REQUEST_VIDEO_CAPTURE && Activity.RESULT_OK == resultCode) {
            // A finished recording takes the same path as a photo, but is typed VIDEO so it goes
            // through video compression.
            addFile(new LocalFilePath(mCurrentPhotoPath, true), VIDEO);
            if (Build.VERSION.SDK_INT < 21) {
                getContext().revokeUriPermission(mCurrentPhotoUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else if ((requestCode == IMAGE || requestCode == VIDEO) && resultCode == Activity.RESULT_OK) {
            // Matisse returns file paths. Here the request code itself, IMAGE or VIDEO, becomes
            // the type passed to addFiles.
            List<String> mSelectedPath = Matisse.obtainPathResult(data);
            if (mSelectedPath != null) {
                ArrayList<LocalFilePath> filePaths = new ArrayList<>();
                for (String path : mSelectedPath) {
                    // Picked files are flagged false, captured ones true.
                    filePaths.add(new LocalFilePath(path, false));
                }
                addFiles(filePaths, requestCode);
            }
        }
    }

    /**
     * Compresses a batch, uploads it in one request and puts the returned FilePath entries at the
     * front of fileList. IMAGE uses Luban. Every other type, including VIDEO, uses video
     * compression.
     */
    public void addFiles(List<LocalFilePath> fileList, int type) {
        Observable<List<LocalFilePath>> compressObservable;
        if (type == IMAGE) {
            compressObservable = getCompressImageObservable(Observable.just(fileList));
        } else {
            // Building the video observable shows the compressing message at once, before anything
            // subscribes.
            compressObservable = getCompressVideoObservable(Observable.just(fileList));
        }
        compressObservable
                .flatMap(new Func1<List<LocalFilePath>, Observable<List<FilePath>>>() {
                             // Holds the in-flight OkHttp call, so the unsubscribe and terminate
                             // hooks can cancel it. It is shared by every invocation of this
                             // flatMap function.
                             Call call = null;

                             @Override
                             public Observable<List<FilePath>> call(
                                     final List<LocalFilePath> localFilePaths) {


                                 return Observable.create(new Observable.OnSubscribe<List<FilePath>>() {


                                     @Override
                                     public void call(final Subscriber<? super List<FilePath>> subscriber) {

                                         // The loading view goes through the handler because this
                                         // may run off the fragment's thread. onProgress then
                                         // replaces the text with a percentage.
                                         showLoadingViewByHandler("正在上传");
                                         // All files of the batch go in one multipart-style post
                                         // to "file/updatesV1" on the API server. The returned
                                         // Call is kept for cancellation.
                                         call = OkHttpUtils.postFile(ApiClient.SERVER_API + "file/updatesV1",
                                                 new ProgressListener() {
                                                     @Override
                                                     public void onProgress(long currentBytes,
                                                             long contentLength, boolean done) {
                                                         // The byte count is multiplied by 100 before
                                                         // dividing, so long arithmetic keeps precision. For
                                                         // example, 512 of 2048 bytes gives 51200 / 2048 =
                                                         // 25%.
                                                         int progress = ((int) ((currentBytes * 100) /
                                                                 contentLength));
                                                         showLoadingViewByHandler(
                                                                 "正在上传:" + progress + "%");
                                                     }
                                                 },
                                                 new Callback() {
                                                     @Override
                                                     public void onFailure(Call call, IOException e) {
                                                         subscriber.onError(e);
                                                     }

                                                     @Override
                                                     public void onResponse(Call call, Response response) {
                                                         try {
                                                             // The body is parsed as a generic Result, then its
                                                             // result field is serialised again and parsed as a
                                                             // FilePath list. This recovers a typed list from the
                                                             // untyped field.
                                                             String body = response.body().string();
                                                             Result<?> result = JsonUtils
                                                                     .fromJson(body, Result.class);
                                                             String json = JsonUtils
                                                                     .toJson(result.result);
                                                             List<FilePath> filePathList = JsonUtils
                                                                     .fromJsonToList(json, FilePath.class);
                                                             subscriber
                                                                     .onNext(filePathList);
                                                             subscriber.onCompleted();
                                                         } catch (Exception e) {
                                                             e.printStackTrace();
                                                             // A missing body, bad JSON or wrong shape all end as
                                                             // the same upload-failed error, so the subscriber
                                                             // below shows one message.
                                                             subscriber.onError(new ApiUtils.RxRunTimeException("上传失败"));
                                                         }
                                                     }
                                                 }, localFilePaths);

                                     }
                                 })
                                         .doOnUnsubscribe(new Action0() {
                                             @Override
                                             public void call() {
                                                 // Cancels the HTTP request when the subscriber
                                                 // unsubscribes, for example through the lifecycle
                                                 // binding.
                                                 if (call != null) {
                                                     call.cancel();
                                                 }
                                             }
                                         })
                                         .doOnTerminate(new Action0() {
                                             @Override
                                             public void call() {
                                                 // Also cancels after the call has completed or
                                                 // failed. At that point the stream no longer uses
                                                 // the call.
                                                 if (call != null) {
                                                     call.cancel();
                                                 }
                                             }
                                         });
                             }
                         }

                )
                .compose(ApiUtils.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(new ApiClient.SubscriberNetWorkWithString<List<FilePath>>("上传失败") {
                    @Override
                    public void onCompleted() {
                        // Pending progress posts are dropped before the loading view closes.
                        // Otherwise a late "正在上传" post could show it again.
                        handler.removeCallbacksAndMessages(null);
                        disMissLoadingView();
                    }

                    @Override
                    public void onNext(List<FilePath> filePaths) {
                        if (filePaths != null) {
                            // New entries go in at index 0, so the latest upload shows first in
                            // the row.
                            FileUploadFragment.this.fileList.addAll(0, filePaths);
                        }
                        // The adapter is refreshed even when the server list is null, so the
                        // shared list and the view stay in step.
                        filePreviewAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorM(String msg, Throwable e) {
                        // Same cleanup as onCompleted before the error message is shown, so the
                        // loading view does not reappear.
                        handler.removeCallbacksAndMessages(null);
                        disMissLoadingView();
                        showMsg(msg);
                    }
                });

    }

    /**
     * Each text update is queued on the shared handler, so addFiles' completion handlers can
     * remove all pending updates in one call.
     */
    private void showLoadingViewByHandler(final String s) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showLoadingView(s);
            }
        });
    }

    /**
     * Wraps asynchronous VideoCompress in an Observable that emits the same list when compression
     * ends. The path is then the compressed file on success, or the original on failure.
     */
    @NonNull
    private Observable<List<LocalFilePath>> getCompressVideoObservable(
            Observable<List<LocalFilePath>> observable) {

        // Runs when the chain is assembled, not when it is subscribed, so the message shows as
        // soon as addFiles is called for a video.
        showLoadingViewByHandler("正在压缩");

        return observable.flatMap(new Func1<List<LocalFilePath>, Observable<List<LocalFilePath>>>() {
            // The running compression task, so the unsubscribe and terminate hooks can cancel it.
            VideoCompress.VideoCompressTask videoCompressTask = null;

            @Override
            public Observable<List<LocalFilePath>> call(final List<LocalFilePath> localFilePaths) {
                return Observable.create(new Observable.OnSubscribe<List<LocalFilePath>>() {
                    @Override
                    public void call(final Subscriber<? super List<LocalFilePath>> subscriber) {
                        LocalFilePath localFilePath = null;
                        // Only the first entry is compressed. That matches the callers, which
                        // deliver a single video per batch. Further entries pass through
                        // unchanged.
                        if (localFilePaths != null && localFilePaths.size() > 0)
                            localFilePath = localFilePaths.get(0);
                        String absolutePath = null;
                        if (localFilePath != null) {
                            absolutePath = localFilePath.getPath();
                        }
                        // The output goes to the app's cache directory as
                        // "VID_<yyyyMMdd_HHmmss>.mp4". It is named by the current second, like
                        // capture files.
                        String destPath = CacheUtils.getCacheFilePath().getAbsolutePath()
                                + File.separator
                                + "VID_"
                                + new SimpleDateFormat("yyyyMMdd_HHmmss")
                                .format(new Date())
                                + ".mp4";
                        LocalFilePath finalLocalFilePath = localFilePath;
                        String finalAbsolutePath = absolutePath;
                        VideoCompress.CompressListener compressListener = new VideoCompress.CompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess() {
                                // On success the entry points to the compressed file, and the
                                // whole list is emitted to the upload step.
                                finalLocalFilePath.setPath(destPath);
                                subscriber.onNext(localFilePaths);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFail() {
                                // On failure the original path is put back and the list is still
                                // emitted, so the uncompressed video is uploaded instead of the
                                // batch being dropped.
                                finalLocalFilePath.setPath(finalAbsolutePath);
                                subscriber.onNext(localFilePaths);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onProgress(float percent) {
                                // VideoCompress reports a float percent. It is truncated to int
                                // for the message, so 42.7 shows as 42%.
                                showLoadingViewByHandler("正在压缩" + (int) percent + "%");

                            }
                        };

                        // Compression runs asynchronously, and the listener above completes the
                        // subscriber. The returned task is kept so it can be cancelled.
                        videoCompressTask = VideoCompress
                                .compressVideoLow(
                                        absolutePath,
                                        destPath,
                                        compressListener);
                    }
                }).doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Stops compression if the subscriber goes away before it ends.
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
     * Bound by ButterKnife in onCreateView, and used in initFileRecyclerview.
     */
    @BindView(R.id.file_recyclerview)
    RecyclerView fileRecyclerview;

    /**
     * Returns the live list the adapter shows, not a copy. Changing it without notifying the
     * adapter leaves the preview stale.
     */
    public List<FilePath> getFilePaths() {
        return fileList;
    }

    /**
     * Replaces the contents in place, so the adapter keeps its reference. A null argument just
     * empties the list. It must run after onCreateView, because the adapter is created there.
     */
    public void setFilePaths(List<FilePath> filePaths) {
        fileList.clear();
        if (filePaths != null) {
            fileList.addAll(filePaths);
        }
        filePreviewAdapter.notifyDataSetChanged();
    }
}
