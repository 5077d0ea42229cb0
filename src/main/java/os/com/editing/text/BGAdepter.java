/*
 * Offers a fixed set of background drawables and reports the tapped one's resource id to an
 * OngetBGListener, marking the current choice with a colored border. All rows read the single
 * selectedPosition field. A tap updates it, calls the listener and rebinds every row, and
 * updateBorder then colors each row's border by comparing its position with that field. Binding
 * and click failures are printed, not thrown.
 */
package os.com.editing.text;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import os.com.editing.R;

public class BGAdepter extends RecyclerView.Adapter<BGAdepter.MyViewHolder> {

    private OngetBGListener ongetBGListener;
    private ArrayList<Integer> integers=new ArrayList<>();
    /**
     * Starts at 0, so the first background is highlighted before any tap. It is the only selection
     * state, and every row reads it during binding.
     */
    private int selectedPosition = 0;
    private int SelectedColor;
    private int DeSelectedColor;

    /**
     * The order of these adds fixes which drawable each row shows and which id a tap returns. The
     * context is used only to resolve the two border colors and is not kept.
     */
    BGAdepter(Context context, OngetBGListener ongetBGListener) {
        this.ongetBGListener = ongetBGListener;
        integers.add(R.drawable.g);
        integers.add(R.drawable.g0);
        integers.add(R.drawable.g1);
        integers.add(R.drawable.g2);
        integers.add(R.drawable.g3);
        integers.add(R.drawable.g4);
        integers.add(R.drawable.g5);
        integers.add(R.drawable.g6);
        integers.add(R.drawable.g7);
        integers.add(R.drawable.g8);
        integers.add(R.drawable.g9);
        integers.add(R.drawable.g10);
        integers.add(R.drawable.g11);
        integers.add(R.drawable.g12);
        integers.add(R.drawable.g13);
        integers.add(R.drawable.g14);
        integers.add(R.drawable.g15);
        integers.add(R.drawable.g16);
        integers.add(R.drawable.g17);
        integers.add(R.drawable.g18);
        integers.add(R.drawable.g19);
        integers.add(R.drawable.g20);
        SelectedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        DeSelectedColor = ContextCompat.getColor(context, R.color.colormain);

    }
    /**
     * Rebinding every row is how the old selected border gets reset and the new one drawn.
     */
    private void selectionBtn() {
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return integers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            holder.image.setImageResource(integers.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            holder.updateBorder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bg, parent, false);
        return new MyViewHolder(v);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RoundedImageView image;
        LinearLayout itemLayout;

        MyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv1);
            itemLayout = itemView.findViewById(R.id.item);
            // The whole row is clickable, not just the image inside it.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {

                // Example: tapping the third row sets selectedPosition to 2 and sends
                // integers.get(2), the id R.drawable.g1, to the listener. The refresh below then
                // gives that row the colorPrimary border and the rest colormain. If the holder has
                // no adapter position, get throws, the exception is printed, and after the refresh
                // no row matches.
                selectedPosition = getAdapterPosition();
                ongetBGListener.getBGImage(integers.get(selectedPosition));
            } catch (Exception e) {
                e.printStackTrace();
            }
            selectionBtn();
        }

        void updateBorder() {
            try {
                if (selectedPosition == getAdapterPosition()) {
                    try {
                        image.setBorderColor(SelectedColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        image.setBorderColor(DeSelectedColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public interface OngetBGListener{
        void getBGImage(int resId);
    }

}
