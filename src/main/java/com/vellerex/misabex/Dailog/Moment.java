/*
 * Runs a two-step dialog. It first asks for a title, then lets the user pick one of the given
 * image paths as a cover. Typing enables or disables the moment button. The done button swaps the
 * text step for a horizontal list, and the moment button reports the title and the chosen index to
 * the listener. onCreateDialog must run before any click, because it finds the views and creates
 * the adapter that onClick uses.
 */
package com.vellerex.misabex.Dailog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellerex.misabex.R;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class Moment extends DialogFragment implements View.OnClickListener {
    Activity activity;
    Dialog dialog;
    EditText editText;
    Button momentB, cancelB, doneB;
    RelativeLayout lvRecycle, lvEditText;
    RecyclerView recyclerView;
    /**
     * The constructor replaces this with the caller's list reference. The adapter reads it
     * directly for both count and binding.
     */
    ArrayList<String> paths = new ArrayList<>();
    TextView title, subtitle;

    OnClickListener listener;
    DirectoryAdepter adepter;


    /** For the system, which recreates a shown dialog fragment through this constructor. */
    public Moment() {
    }

    @SuppressLint("ValidFragment")
    public Moment(OnClickListener listener, ArrayList<String> list) {
        this.listener = listener;
        this.paths = list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog has no listener to act on, so it closes.
        if (listener == null) {
            dismiss();
        }
    }

    /**
     * Handles three buttons by id. The checks are independent, but a view has one id, so each tap
     * runs at most one branch.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_moment) {
            // An exception from the listener is printed and swallowed, and the dialog is closed
            // either way. The index passed is the adapter's selection, which is 0 if no item was
            // tapped.
            try {
                listener.Moment_Btn(view, dialog, editText.getText().toString(), adepter.getSelectPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }
        // Copies the typed text into the title, hides the text area and shows the cover list, and
        // puts the moment button in place of done. The adapter is attached to the list only here,
        // so the list shows nothing before this tap.
        if (view.getId() == R.id.btn_done) {
            title.setText(editText.getText());
            subtitle.setText("Choose Cover icon");
            lvRecycle.setVisibility(View.VISIBLE);
            lvEditText.setVisibility(View.GONE);
            doneB.setVisibility(View.GONE);
            momentB.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adepter);
        }
        // Cancel closes the dialog directly and does not call the listener's Cancel_Btn.
        if (view.getId() == R.id.btn_cancel) {
            dialog.dismiss();
        }
    }

    /**
     * Adapter over paths that draws each image and shows a marker only on the selected item.
     * selectedPosition starts at 0, so the first item is marked until another is tapped.
     */
    class DirectoryAdepter extends RecyclerView.Adapter {
        int selectedPosition = 0;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.small_viewpager_item, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder myViewHolder, int i) {
            ((DirectoryAdepter.MyViewHolder) myViewHolder).bind(paths.get(i));
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView, iv_IsVideo;

            /**
             * The marker image is loaded once per holder. A click anywhere on the item selects it.
             * Load or listener failures are ignored, so a row may simply lack its marker.
             */
            MyViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.ivimg);
                iv_IsVideo = itemView.findViewById(R.id.iv_IsVideo);
                try {
                    Glide.with(getActivity())
                            .load(R.drawable.select)
                            .into(iv_IsVideo);
                } catch (Exception e) {
                }
                try {
                    itemView.setOnClickListener(this);
                } catch (Exception e) {
                }
            }

            void bind(String path) {
                // Visibility is set on every bind because holders are recycled. Only the holder
                // whose adapter position equals selectedPosition shows the marker.
                iv_IsVideo.setVisibility(selectedPosition == getAdapterPosition() ? View.VISIBLE : View.GONE);
                try {
                    Glide.with(getActivity())
                            .load(path)
                            .into(imageView);
                } catch (Exception e) {
                }
            }

            /**
             * Stores the tapped position and redraws all items. For example, tapping the third
             * item sets selectedPosition to 2, and the marker moves there from its old row.
             */
            @Override
            public void onClick(View view) {
                selectedPosition = getAdapterPosition();
                selectionBtn();
            }
        }

        /**
         * Every item is rebound because both the previously selected row and the new one must
         * change.
         */
        public void selectionBtn() {
            notifyDataSetChanged();
        }

        public int getSelectPosition() {
            return selectedPosition;
        }

        /**
         * Changes the selection without redrawing. Rows update only on their next bind.
         */
        public void setSelectPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }
    }

    public interface OnClickListener {
        void Moment_Btn(View v, Dialog dialog, String title, int position);

        void Cancel_Btn(View v, Dialog dialog);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_moment);
        editText = dialog.findViewById(R.id.editText);
        title = dialog.findViewById(R.id.tv_title);
        subtitle = dialog.findViewById(R.id.tv_subtitle);
        momentB = dialog.findViewById(R.id.btn_moment);
        doneB = dialog.findViewById(R.id.btn_done);
        cancelB = dialog.findViewById(R.id.btn_cancel);
        lvRecycle = dialog.findViewById(R.id.lv_recycleview);
        lvEditText = dialog.findViewById(R.id.lv_edittext);
        recyclerView = dialog.findViewById(R.id.recycleview);
        try {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // Keeps the moment button disabled while the text is empty and enables it on the
                // first character. The isEnabled check skips a call when it is already on.
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        if (charSequence.toString().isEmpty())
                            momentB.setEnabled(false);
                        else {
                            if (!momentB.isEnabled())
                                momentB.setEnabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        momentB.setOnClickListener(this);
        doneB.setOnClickListener(this);
        cancelB = dialog.findViewById(R.id.btn_cancel);
        cancelB.setOnClickListener(this);
        // The adapter is created here but attached only by the done button.
        adepter = new DirectoryAdepter();
        return dialog;
    }
}
