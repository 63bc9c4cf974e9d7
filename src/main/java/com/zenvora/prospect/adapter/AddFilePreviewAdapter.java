/*
 * Presents a list of FilePath items, plus one trailing add cell, on top of the base recycler
 * adapter. The count, getItem and the constructor's click listener all split on the same test: a
 * position below the list size is a file, and the position one past the end is the add cell.
 * Deleting edits the shared list in place and redraws every cell.
 */
package com.zenvora.prospect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chen.library.adapter.BaseAdapterRecylerView;
import com.zenvora.prospect.R;
import com.zenvora.prospect.bean.FilePath;
import com.zenvora.prospect.utils.ImageLoadUtils;

import java.util.List;

/**
 * Editable file grid: one cell per file (tap previews, × removes) and a last "+" cell that asks
 * the listener to add files.
 */
public class AddFilePreviewAdapter extends BaseAdapterRecylerView<FilePath> {

    private onAddFileListener onAddFileListener;

    public AddFilePreviewAdapter(Context context, List<FilePath> list) {
        super(context, list);
        setOnItemClickListener((view, position) -> {
            // With 3 files, positions 0 to 2 open the preview at that index in the full list, and
            // position 3 is the add cell.
            if (position < list.size()) {
                FilePreviewAdapter.startPreview(context, list, position);
            } else if (onAddFileListener != null) {
                onAddFileListener.onClick();
            }
        });
    }

    public void setOnAddFileListener(onAddFileListener onAddFileListener) {
        this.onAddFileListener = onAddFileListener;
    }

    @Override
    public int getItemCount() {
        // An empty list still gives one cell, the add cell.
        return list.size() + 1;
    }

    /**
     * The "+" cell past the last file has no item.
     */
    @Override
    public FilePath getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    protected BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType) {
        return new FileHolder(parent);
    }

    class FileHolder extends BaseViewHolder<FilePath> {
        @BindView(R.id.file_iv)
        ImageView fileIv;
        @BindView(R.id.delete_tv)
        TextView deleteTv;
        @BindView(R.id.add_tv)
        TextView addTv;

        public FileHolder(ViewGroup parent) {
            super(parent, R.layout.item_add_file_preview);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindViewHolder(FilePath data) {
            // A null item marks the add cell, which shows only the "+" view; a file cell shows its
            // image and delete mark instead.
            addTv.setVisibility(data == null ? View.VISIBLE : View.GONE);
            fileIv.setVisibility(data == null ? View.GONE : View.VISIBLE);
            deleteTv.setVisibility(data == null ? View.GONE : View.VISIBLE);
            // The stored url is made absolute before Glide loads it into the image.
            if (data != null)
                Glide.with(getContext()).load(ImageLoadUtils.createAbsoluteUrl(data.getUrl())).into(fileIv);
        }

        @OnClick(R.id.delete_tv)
        public void onDeleteClicked() {
            // The tag is unboxed to int so that List.remove(int) removes by index rather than
            // searching for an equal object. notifyDataSetChanged then rebinds every cell, because
            // each later position has shifted down by one.
            list.remove((int) itemView.getTag());
            notifyDataSetChanged();
        }
    }

    public interface onAddFileListener {
        void onClick();
    }
}
