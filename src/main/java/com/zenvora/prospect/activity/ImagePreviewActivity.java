/*
 * Full-screen image viewer: it reads a list of FilePath entries and a start index from the intent,
 * pages through them with a ViewPager and shows a "current/total" counter. Each page inflates a
 * PhotoView and loads the file's url through Glide. The page's progress view is hidden once
 * loading ends either way, and tapping the photo closes the activity. An absent intent or an empty
 * list only shows an error message and leaves the pager without an adapter.
 */
package com.zenvora.prospect.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chen.library.activity.BaseActivity;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.zenvora.prospect.R;
import com.zenvora.prospect.bean.FilePath;
import com.zenvora.prospect.utils.ImageLoadUtils;

import java.util.List;

public class ImagePreviewActivity extends BaseActivity {
    /**
     * Intent extra keys for the serialized FilePath list and the 0-based start index.
     */
    public static final String IMAGE_PATH_KEY = "imagePathKey";
    public static final String IMAGE_POSITION_KEY = "imagePositionKey";
    /**
     * Transition name set on the pager for shared-element transitions.
     */
    public static final String TRANSIT_PIC = "picture";
    TextView page;
    ViewPager mPager;
    private List<FilePath> mList;
    private ImagePagerAdapter adapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up the window is drawn behind transparent status and navigation bars. The
        // translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added because the
        // bar colours only take effect that way.
        if (Build.VERSION.SDK_INT >= 21) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            final int color = getResources().getColor(R.color.transparent);
            window.setStatusBarColor(color);
            window.setNavigationBarColor(color);
        }
        setContentView(R.layout.activity_image_viewer);
        init();
    }

    private void setPageText(final String text) {
        page.setText(text);
    }

    private void init() {
        page = findViewById(R.id.text);
        mPager = findViewById(R.id.viewpager);
        mPager.setOffscreenPageLimit(1);
        final Intent intent = getIntent();
        if (intent != null) {
            mList = (List<FilePath>) intent.getSerializableExtra(IMAGE_PATH_KEY);
            final int position = intent.getIntExtra(IMAGE_POSITION_KEY, 0);
            // The counter is 1-based: start index 2 of five images shows "3/5". It is set before
            // the empty check, so a missing or empty list with the default index shows "1/0".
            setPageText((position + 1) + "/" + (mList == null ? 0 : mList.size()));
            if (mList == null || mList.size() == 0) {
                showMsg(getString(R.string.image_view_error));
                return;
            }
            adapter = new ImagePagerAdapter();
            mPager.setAdapter(adapter);
            // Passing false jumps straight to the start page without a scroll animation.
            mPager.setCurrentItem(position, false);
            mPager.setOffscreenPageLimit(0);
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {
                    // Keeps the counter in step with swipes, again 1-based.
                    setPageText((position + 1) + "/" + mList.size());
                }

                @Override
                public void onPageScrollStateChanged(final int state) {

                }
            });
            ViewCompat.setTransitionName(mPager, TRANSIT_PIC);
        } else {
            showMsg(getString(R.string.image_view_error));
        }
    }

    /**
     * Each page is its own View, returned from instantiateItem as the page key, which is why
     * isViewFromObject compares by identity.
     */
    class ImagePagerAdapter extends PagerAdapter {


        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final FilePath filePath = mList.get(position);
            final View view = createImageView(filePath);
            container.addView(view);
            return view;
        }

        private View createImageView(final FilePath filePath) {
            final String path = filePath.getUrl();
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_image_viewer, null);
            final PhotoView imageView = view.findViewById(R.id.drag_image_viewer);
            imageView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(final ImageView view, final float x, final float y) {
                    // Tapping the photo closes the whole viewer.
                    finish();
                }
            });
            final RequestListener requestListener = new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable final GlideException e, final Object model, final Target target, final boolean isFirstResource) {
                    try {
                        // The exception argument may be null, so printing it is wrapped in its own
                        // try.
                        e.printStackTrace();
                    } catch (final Exception e1) {
                        e1.printStackTrace();
                    }
                    view.findViewById(R.id.progress).setVisibility(View.GONE);
                    showMsg("图片加载异常");
                    // Both callbacks return false, so Glide still applies the result or failure to
                    // the PhotoView itself; they only hide the progress view.
                    return false;
                }

                @Override
                public boolean onResourceReady(final Object resource, final Object model, final Target target, final DataSource dataSource, final boolean isFirstResource) {
                    view.findViewById(R.id.progress).setVisibility(View.GONE);
                    return false;
                }
            };
            // RESOURCE caches only the decoded, transformed image on disk, not the downloaded
            // source.
            final RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(getContext()).load(ImageLoadUtils.createAbsoluteUrl(path)).apply(requestOptions)
                    .listener(requestListener)
                    .into(imageView);
            return view;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Zero pages when no list was read.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }
    }
}
