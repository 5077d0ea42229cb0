/*
 * Shows each GalleryModel as a row with its media type and date, reading from the list passed to
 * the constructor rather than from the ArrayAdapter's own storage. getCount and getView both index
 * that same list, so it must be non-null, and changes to it appear on the next layout pass.
 */
package com.vellerex.misabex.Adepter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellerex.misabex.Model.GalleryModel;
import com.vellerex.misabex.R;

import java.util.ArrayList;

public class CustorAdepter extends ArrayAdapter<GalleryModel> {

    ArrayList<GalleryModel> galleryItems;

    public CustorAdepter(@NonNull Context context, int resource, ArrayList<GalleryModel> galleryItems
    ) {
        // The superclass gets no items, so its internal list stays empty; getCount is overridden
        // so the list view sizes itself from galleryItems instead.
        super(context, resource);
        this.galleryItems = galleryItems;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return galleryItems.size();
    }

    private LayoutInflater mInflater;

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means there is no recycled row: inflate one and cache its two
        // TextViews in a holder tag. Otherwise reuse the tag and skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view, null);
            holder = new ViewHolder();
            holder.dateText = (TextView) convertView
                    .findViewById(R.id.date);
            holder.typeText = (TextView) convertView
                    .findViewById(R.id.type);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.typeText.setText(galleryItems.get(position).getMediaType());
        holder.dateText.setText(galleryItems.get(position).getDate());

        return convertView;
    }

    public class ViewHolder {
        TextView typeText;
        TextView dateText;


    }
}
