/*
 * Shows a grid of images from ImageInfo entries, picking the URI scheme from each entry's type.
 * Holders are built with the listener current at inflation, so setListener should run before rows
 * are created; holders made earlier keep the listener they were given.
 */
package com.rennevan.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.rennevan.app.R;
import com.rennevan.app.entity.ImageInfo;
import com.rennevan.app.ui.adapter.listener.ItemClickListener;
import com.rennevan.app.ui.adapter.viewholder.PhotoHolder;
import com.rennevan.lib.AppCore;

import java.util.List;

public class PhotoRecycleAdapter extends RecyclerView.Adapter {

    private List<ImageInfo> photos;
    private Context context;
    private ItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PhotoHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    public PhotoRecycleAdapter(Context context, List<ImageInfo> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setPhotos(List<ImageInfo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public PhotoHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.gv_item_imageinfo, parent,false),listener);
    }

    public void bindPhoto(PhotoHolder holder, int position) {
        // Positions past the end of the list show an empty image and get no tag.
        if(position >= photos.size()){
            holder.image.setImageURI(Uri.parse(""));
        } else {
            ImageInfo imageInfo = photos.get(position);
            // Type 1 loads an app resource by package and path, 2 a local file path, 3 a full URI
            // as given, and 4 shows nothing; any other type leaves the holder's previous image.
            if(imageInfo.getType() == 1){
                holder.image.setImageURI(Uri.parse("res://" + AppCore.getPackageName() + "/" + imageInfo.getPath()));
            } else if(imageInfo.getType() == 2){
                holder.image.setImageURI(Uri.parse("file://" + imageInfo.getPath()));
            } else if(imageInfo.getType() == 3){
                holder.image.setImageURI(Uri.parse(imageInfo.getPath()));
            } else if(imageInfo.getType() == 4){
                holder.image.setImageURI(Uri.parse(""));
            }
            // The position is kept as the row's tag so it can be read back from the row view.
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return photos == null?0:photos.size();
    }
}
