/*
 * Binds a list of DownloadedVideo to square thumbnail cells, loading each thumbnail from its file
 * with Glide, and forwards taps as adapter positions to an ItemClickListener. The list is the
 * adapter's own copy, changed through clearItems and addItems.
 */
package com.videodownloader.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvilix.tikloader.database.entity.DownloadedVideo;
import com.jalvilix.tikloader.view.SquareImageView;
import com.videodownloader.app.listener.ItemClickListener;
import com.yogesh.videodownloaderfortiktok.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The History grid: one thumbnail a saved video; a tap reports its position.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private final ArrayList<DownloadedVideo> videos;
    private final Context context;
    private final ItemClickListener listener;

    public HistoryAdapter(ArrayList<DownloadedVideo> videos, Context context, ItemClickListener listener) {
        // Copies the list so later changes to the caller's list do not alter what is shown.
        this.videos = new ArrayList<>(videos);
        this.context = context;
        this.listener = listener;
    }

    public void clearItems() {
        videos.clear();
    }

    public void addItems(List<DownloadedVideo> items) {
        videos.addAll(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The thumbnail path is read as a local File; Glide loads it off the main thread and sets
        // the image when ready.
        Glide.with(context).load(new File(videos.get(position).getThumbnailPath())).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Inner, not static, so it can reach the adapter's listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final SquareImageView thumbnail;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.historyThumb);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it is still right after items move; it
                    // is RecyclerView.NO_POSITION (-1) if the item was removed before layout.
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
