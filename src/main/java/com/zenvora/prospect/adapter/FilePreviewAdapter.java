/*
 * Shows thumbnails of server-stored files and opens ImagePreviewActivity when one is tapped. Each
 * row's image is loaded with Glide from the absolute URL that ImageLoadUtils builds from the
 * file's relative url. The click listener set in the constructor passes the list and the tapped
 * position to startPreview, which hands both to the preview screen as intent extras.
 */
package com.zenvora.prospect.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chen.library.adapter.BaseAdapterRecylerView;
import com.zenvora.prospect.R;
import com.zenvora.prospect.activity.ImagePreviewActivity;
import com.zenvora.prospect.bean.FilePath;
import com.zenvora.prospect.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only strip of attached files. A tap opens the full-screen preview at that file.
 */
public class FilePreviewAdapter extends BaseAdapterRecylerView<FilePath> {

    public FilePreviewAdapter(Context context, List<FilePath> list) {
        super(context, list);
        // The lambda keeps the list object given to this constructor, so position always indexes
        // into that list, not into any list the adapter is given later.
        setOnItemClickListener((view, position) -> startPreview(context, list, position));
    }

    /**
     * The list is copied, so the preview keeps what was shown even if the caller refills its list.
     */
    static void startPreview(Context context, List<FilePath> list, int position) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // An ArrayList matches the Serializable putExtra overload, so the FilePath items in it
        // must be serializable too when the intent is delivered.
        intent.putExtra(ImagePreviewActivity.IMAGE_PATH_KEY, new ArrayList<FilePath>(list));
        intent.putExtra(ImagePreviewActivity.IMAGE_POSITION_KEY, position);
        context.startActivity(intent);
    }

    @Override
    protected BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType) {
        return new FileHolder(parent);
    }

    class FileHolder extends BaseViewHolder<FilePath> {
        @BindView(R.id.file_iv)
        ImageView fileIv;

        public FileHolder(ViewGroup parent) {
            super(parent, R.layout.item_file_preview);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindViewHolder(FilePath data) {
            Glide.with(getContext()).load(ImageLoadUtils.createAbsoluteUrl(data.getUrl())).into(fileIv);
        }
    }
}
