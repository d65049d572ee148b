/*
 * Shows overlay colours as circles, one per entry in colors, with single selection. A tap stores
 * the position in selectedIndex, rebinds every row through notifyDataSetChanged and passes the
 * position to the IntCallback. On rebinding, only the row matching selectedIndex shows its check
 * mark. The other rows hide the check but keep its space.
 */
package jn.app.videoallinone.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jn.app.videoallinone.R;
import jn.app.videoallinone.listener.IntCallback;

public class OverlayColorAdapter extends RecyclerView.Adapter{


    Context context;
    int[] colors;
    IntCallback listener;
    /**
     * -1 matches no position, so nothing is shown as selected until the user taps a swatch.
     */
    int selectedIndex=-1;

    public void setListener(IntCallback listener)
    {
        this.listener = listener;
    }

    public OverlayColorAdapter(Context context,int [] colors)
    {
        this.context = context;
        this.colors = colors;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateItem(parent, viewType);
    }

    public OverlayColorViewHolder inflateItem(ViewGroup parent, int viewType) {

        // Inflating with the parent and false gives the root layout params from the parent without
        // attaching it. RecyclerView adds the view itself later.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.overlay_clr_list_item, parent, false);

        return new OverlayColorViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindColor((OverlayColorViewHolder) holder,position);

    }

    /**
     * The background of circle_view has to be a GradientDrawable or the cast throws. It is mutated
     * first, so its fill, set to colors[position], is not shared with the other swatches.
     */
    public void bindColor(OverlayColorViewHolder holder, final int position) {

        ((GradientDrawable)holder.circleView.getBackground().mutate()) .setColor(colors[position]);

        // The captured position stays correct because each tap calls notifyDataSetChanged, which
        // rebinds every row with a fresh handler.
        holder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = position;

                notifyDataSetChanged();
                // selectedIndex and the redraw request are set before the callback, so the
                // callback already sees the new selection. The listener must be set, since it is
                // not null-checked.
                listener.onPositionChanged(position);
            }
        });

        if(position == selectedIndex)
        {
            holder.checkedView.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the check's space reserved, so a row's size stays the same whether
            // or not it is selected.
            holder.checkedView.setVisibility(View.INVISIBLE);
        }


    }



    @Override
    public int getItemCount() {
        return colors.length;
    }






    public class OverlayColorViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout cellLayout;
        ImageView  checkedView;
        ImageView  circleView;




        public OverlayColorViewHolder(View itemView) {
            super(itemView);
            cellLayout = (RelativeLayout) itemView.findViewById(R.id.cell_layout);
            circleView = (ImageView)itemView.findViewById(R.id.circle_view);
            checkedView = (ImageView) itemView.findViewById(R.id.checked);


        }
    }
}
