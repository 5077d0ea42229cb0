/*
 * Lists twelve font samples loaded from the app's assets and reports the tapped font's Typeface to
 * an OnGetTypeFaceListener. Each row's title is drawn in its own typeface. A tap stores the row in
 * selectedPosition, calls the listener and rebinds all rows, and updateSelection then styles the
 * chosen row apart from the rest. Exceptions in binding and clicks are printed, not thrown.
 */
package os.com.editing.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import os.com.editing.R;

public class StyleAdepter extends RecyclerView.Adapter<StyleAdepter.MyViewHolder> {

    private OnGetTypeFaceListener onGetTypeFaceListener;
    /**
     * Starts at 0, so the first font shows as selected before any tap.
     */
    private int selectedPosition = 0;
    private int selectcolor, deselectcolor;

    private ArrayList<Typeface> typefaces = new ArrayList<>();

    /**
     * Every font is read when the adapter is built, so the order of these adds fixes which row
     * shows which typeface. These loads are not wrapped in try blocks, so an exception here
     * propagates out of the constructor.
     */
    StyleAdepter(Context context, OnGetTypeFaceListener onGetTypeFaceListener) {
        this.onGetTypeFaceListener = onGetTypeFaceListener;
        typefaces.add(Typeface.createFromAsset(context.getAssets(), "font/font1.ttf"));
        typefaces.add(Typeface.createFromAsset(context.getAssets(), "font/font2.ttf"));
        typefaces.add(Typeface.createFromAsset(context.getAssets(), "font/font3.ttf"));
        typefaces.add(Typeface.createFromAsset(context.getAssets(), "font/font4.ttf"));
        typefaces.add(Typeface.createFromAsset(context.getAssets(), "font/font5.ttf"));
        typefaces.add(Typeface.createFromAsset(context.getAssets(), "font/font6.otf"));
        typefaces.add(Typeface.createFromAsset(context.getAssets(), "font/font7.ttf"));
        typefaces.add(Typeface.createFromAsset(context.getAssets(), "font/font8.ttf"));
        typefaces.add(Typeface.createFromAsset(context.getAssets(), "font/font9.ttf"));
        typefaces.add(Typeface.createFromAsset(context.getAssets(), "font/font10.ttf"));
        typefaces.add(Typeface.createFromAsset(context.getAssets(), "font/font11.ttf"));
        typefaces.add(Typeface.createFromAsset(context.getAssets(), "font/font12.ttf"));

        // selectcolor, resolved from colormain, becomes the text color of every unselected row.
        selectcolor = ContextCompat.getColor(context, R.color.colormain);
        deselectcolor = ContextCompat.getColor(context, R.color.colorSelect);

    }

    /**
     * Rebinding every row is what clears the old highlight and applies the new one.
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
        return typefaces.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {
        try {
            // Each sample is drawn in the font it stands for, so the row itself previews it.
            viewHolder.title.setTypeface(typefaces.get(i));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            viewHolder.updateSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_textview, viewGroup, false);
        return new MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout layout;
        public TextView title;

        MyViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.item_lv);
            title = itemView.findViewById(R.id.item_tv);
            // The whole row is clickable.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // Example: tapping the fifth row sets selectedPosition to 4 and passes
                // typefaces.get(4), the font5.ttf typeface, to the listener. After the refresh,
                // that row gets textviewstyleselected with black text and the others get
                // textviewstyle with selectcolor. If the holder has no adapter position, get
                // throws and the exception is printed, and no row then shows as selected.
                selectedPosition = getAdapterPosition();
                onGetTypeFaceListener.getTypeface(typefaces.get(selectedPosition));
            } catch (Exception e) {
                e.printStackTrace();
            }
            selectionBtn();
        }

        void updateSelection() {
            try {
                // Compared against the holder's own adapter position, so at most one row can match
                // at a time.
                if (selectedPosition == getAdapterPosition()) {
                    try {
                        layout.setBackgroundResource(R.drawable.textviewstyleselected);
                        title.setTextColor(Color.BLACK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        layout.setBackgroundResource(R.drawable.textviewstyle);
                        title.setTextColor(selectcolor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnGetTypeFaceListener {
        void getTypeface(Typeface typeface);
    }
}
