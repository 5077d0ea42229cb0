/*
 * Fills a grid of thumbnails from a list of GalleryModel, loading each item's Uri with Glide and
 * showing a play badge when the media type is "2". Tapping a cell opens SingleItemActivity with
 * the cell's position as an extra, and long-pressing shows an Information dialog built from the
 * item's Uri. The caller's checkedItems array is indexed by the same positions as items, and
 * getCheckedCountForTextView counts over it.
 */
package com.vellerex.misabex.Adepter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.vellerex.misabex.Activity.SingleItemActivity;
import com.vellerex.misabex.Dailog.Information;
import com.vellerex.misabex.Model.GalleryModel;
import com.vellerex.misabex.R;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Activity activity;
    /**
     * Holds the holder of the row bound most recently; each getView call reassigns it before use.
     */
    ViewHolder holder;
    SparseBooleanArray checkedItems;
    List<GalleryModel> items = new ArrayList<>();

    public ImageAdapter(Activity activity, int mode, List<GalleryModel> items, SparseBooleanArray checkedItems) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        // The list and the checked array are kept by reference, so the caller's changes show up
        // here after notifyDataSetChanged.
        this.checkedItems = checkedItems;
        this.items = items;
    }

    /**
     * Collects each item's Uri in list order, so the result matches items in size and order.
     */
    private ArrayList<Uri> getItemUris() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int k = 0; k < items.size(); k++) {
            uris.add(items.get(k).getUri());
        }
        return uris;
    }

    /**
     * Counts positions 0 to items.size()-1 whose entry is true; absent keys read as false. For
     * example, checks at 0 and 3 in a list of 5 give 2, and keys at or beyond the list size are
     * ignored.
     */
    public Integer getCheckedCountForTextView() {

        Integer count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (checkedItems.get(i))
                count += 1;
        }

        return count;
    }

    public static class ViewHolder {
        ImageView photo, checkBox, picture, videoPlay;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list is not reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_photo, null);
            holder = new ViewHolder();
            holder.photo = convertView.findViewById(R.id.ivPhoto);
            holder.checkBox = convertView.findViewById(R.id.rememberMeCheckBox);
            holder.picture = convertView.findViewById(R.id.picture);
            holder.videoPlay = convertView.findViewById(R.id.ivVideoPlay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image is rebound on every call, so a recycled cell shows this position's image
        // rather than one from its previous row.
        Glide.with(activity).
                load(items.get(position).getUri()).
                into(holder.photo);

        // Visibility is set in both branches because a recycled cell keeps the badge state of the
        // row it showed before.
        if (items.get(position).getMediaType().equalsIgnoreCase("2")) {
            holder.videoPlay.setVisibility(View.VISIBLE);
        } else {
            holder.videoPlay.setVisibility(View.GONE);
        }

        try {
            // Listeners are reattached on each bind so the captured final position matches the row
            // now shown; a recycled view would otherwise open the wrong item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent(activity, SingleItemActivity.class);
                    in.putExtra("position", position);
                    activity.startActivity(in);

                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    Information fragment;
                    if (items.get(position).getMediaType().equalsIgnoreCase("1"))
                        fragment = new Information(items.get(position).getUri(), null);
                    else
                        fragment = new Information(items.get(position).getUri(), null);
                    fragment.show(activity.getFragmentManager(), "");
                    // Returning true consumes the long press, so the click listener does not also
                    // fire and start SingleItemActivity.
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
