/*
 * Shows a caller-supplied list of drawable resource ids as image rows and reports a tapped row's
 * position through SelectStickerListener. onCreateViewHolder inflates item_emoji. onBindViewHolder
 * sets the row image and attaches the click handler. Exceptions from binding and from clicks are
 * printed rather than thrown, so one bad id leaves its row blank instead of stopping the list.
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

public class EmojiAdepter extends RecyclerView.Adapter<EmojiAdepter.MyViewHolder> {

    private SelectStickerListener selectStickerListener;
    private ArrayList<Integer> integers = new ArrayList<>();
    
    /**
     * Keeps the caller's list itself, not a copy. The initial empty list is dropped, and changes
     * the caller later makes to that list appear after a notify call.
     */
    public EmojiAdepter(SelectStickerListener selectStickerListner, ArrayList<Integer> integers) {
        this.selectStickerListener = selectStickerListner;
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
                        // The listener receives the row position, not the resource id, so the
                        // receiver must index the same list to find the drawable that was tapped.
                        selectStickerListener.selectEmoji(position);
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
                .inflate(R.layout.item_emoji, parent, false);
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
        void selectEmoji(int position);
    }
}
