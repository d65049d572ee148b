/*
 * Lists output formats as radio rows so the user can pick one other than the format already in
 * use. The format given at construction is drawn disabled and ignores taps. A tap on any other row
 * records that row as the only selected position and reports its text through StringCallback. It
 * then redraws every row so the previous check clears.
 */
package jn.app.videoallinone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.HashMap;

import jn.app.videoallinone.R;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.listener.StringCallback;

public class OutputFormatAdapter extends RecyclerView.Adapter<OutputFormatAdapter.OutputFormatViewHolder> {
    ArrayList<String> formats;
    Context context;

    String selectedFormat;
    /**
     * Holds at most one entry after a tap, because each tap clears it first. It is empty until the
     * first tap, so no row starts checked.
     */
    HashMap<Integer, String> selectedPositions = new HashMap<>();
    StringCallback listener;

    /**
     * selectedFormat is compared with each format ignoring case, so "mp4" matches a row reading
     * "MP4".
     */
    public OutputFormatAdapter(ArrayList<String> formats, Context context, String selectedFormat) {
        this.formats = formats;
        this.context = context;
        this.selectedFormat = selectedFormat;
    }

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    @Override
    public OutputFormatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public OutputFormatViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_output_format, null);
        return new OutputFormatViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OutputFormatViewHolder holder, int position) {
        bindFormat(holder, position);
    }

    public void bindFormat(OutputFormatViewHolder holder, final int position) {
        holder.text.setText(formats.get(position));
        // the format passed in at creation is shown disabled
        if (selectedPositions.containsKey(position)) {
            if (selectedFormat.equalsIgnoreCase(formats.get(position))) {
                holder.radioButton.setButtonDrawable(R.drawable.ic_disable_radio_btn);
                holder.radioButton.setChecked(false);
                holder.text.setTextColor(context.getResources().getColor(R.color.disable_clr));
            } else {
                holder.radioButton.setChecked(true);
                holder.radioButton.setButtonDrawable(R.drawable.radiobutton_selector);
                holder.text.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
        } else {
            // Each path sets the checked state, drawable and text colour, because a recycled
            // holder keeps the previous row's look.
            holder.radioButton.setChecked(false);
            if (selectedFormat.equalsIgnoreCase(formats.get(position))) {
                holder.radioButton.setButtonDrawable(R.drawable.ic_disable_radio_btn);
                holder.text.setTextColor(context.getResources().getColor(R.color.disable_clr));
            }else{
                holder.radioButton.setButtonDrawable(R.drawable.radiobutton_selector);
                holder.text.setTextColor(context.getResources().getColor(R.color.white));
            }
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row shown disabled, the one equal to selectedFormat ignoring case, ignores
                // the tap.
                if (!selectedFormat.equalsIgnoreCase(formats.get(position))) {
                    selectedPositions.clear();
                    selectedPositions.put(position, formats.get(position));
                    listener.onStringResult(formats.get(position));
                    // A full refresh is needed because the previously checked row, wherever it is,
                    // must be redrawn unchecked.
                    notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return formats.size();
    }

    public class OutputFormatViewHolder extends RecyclerView.ViewHolder {
        MyTextView text;
        LinearLayout itemLayout;
        RadioButton radioButton;

        public OutputFormatViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.output_format_text);
            itemLayout = itemView.findViewById(R.id.item_output_format);
            radioButton = itemView.findViewById(R.id.radio_btn);
        }
    }

}
