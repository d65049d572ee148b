/*
 * Shows a list of effect names with a checkmark on the one selected row. Tapping a row stores its
 * position as the selection and reports it through the IndexCallback. It then rebinds every row,
 * so only the new row keeps its checkmark. The selection starts at 0, so the first row is checked
 * before any tap.
 */
package jn.app.videoallinone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jn.app.videoallinone.R;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.listener.IndexCallback;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {

    private Context context;

    String[] effectNames;

    IndexCallback effectListener;


    /**
     * Starts at 0, so row 0 shows the checkmark on first display. getSelectedIndex reads this
     * value back for callers.
     */
    int selectedIndex = 0;


    public EffectAdapter(Context context, String[] effectNames) {
        this.effectNames = effectNames;
        this.context = context;
    }


    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout_* attributes are not applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_list_item, null);
        return new EffectViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final EffectViewHolder holder, final int position) {
        holder.titleView.setText(effectNames[position]);
        if (position == selectedIndex){
            holder.checkmark.setVisibility(View.VISIBLE);
        } else {
            holder.checkmark.setVisibility(View.GONE);
        }
        // The listener captures the position from this bind. notifyDataSetChanged rebinds every
        // row, which hides the checkmark on the previously selected row. effectListener is called
        // without a null check, so setEffectListener must be called before the first tap.
        holder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = position;
                effectListener.onIndexSelected(position);
                notifyDataSetChanged();
            }
        });
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        MyTextView titleView;
        LinearLayout cellLayout;
        RelativeLayout checkmark;

        public EffectViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_image);
            titleView = (MyTextView) itemView.findViewById(R.id.item_title);
            cellLayout = (LinearLayout) itemView.findViewById(R.id.cell_layout);
            checkmark = (RelativeLayout) itemView.findViewById(R.id.checkmark_relative);
        }

    }

    @Override
    public int getItemCount() {
        // effectNames must be non-null; an empty array shows no rows.
        return effectNames.length;
    }

    public void setEffectListener(IndexCallback effectListener) {
        this.effectListener = effectListener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

}
