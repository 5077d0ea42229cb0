/*
 * Shows a caller-supplied list of drawable resource ids in item_sticker rows and tells a
 * SelectStickerListener which row was tapped. Rows are created by onCreateViewHolder and filled by
 * onBindViewHolder, which loads the image and sets a click handler on it. Any exception while
 * binding or handling a click is printed and swallowed, so the list keeps working past a bad
 * entry.
 */
package os.com.editing.sticker;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import os.com.editing.R;

public class StickerAdepter extends RecyclerView.Adapter<StickerAdepter.MyViewHolder> {

    private SelectStickerListener selectStickerListener;
    private ArrayList<Integer> integers = new ArrayList<>();

    /**
     * The passed list replaces the field's empty default and is shared with the caller, so the
     * item count follows that list's size.
     */
    public StickerAdepter(SelectStickerListener selectStickerListener, ArrayList<Integer> integers) {
        this.selectStickerListener = selectStickerListener;
        this.integers = integers;
    }

    @Override
    public int getItemCount() {
        return integers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            holder.icon.setImageResource(integers.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only the position is reported; turning it back into a sticker means
                        // looking it up in the same list given to the constructor.
                        selectStickerListener.selectSticker(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sticker, parent, false);
        return new MyViewHolder(v);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        MyViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv1);
        }
    }

    interface SelectStickerListener{
        void selectSticker(int position);
    }
}
