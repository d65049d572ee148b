/*
 * Shows each int in colors as a filled circle and keeps at most one swatch marked as chosen. A tap
 * on a cell stores its position in selectedIndex and calls notifyDataSetChanged, so every visible
 * row rebinds and the check mark moves. It then reports the position through the IntCallback.
 * bindColor shows the check only on the row whose position equals selectedIndex.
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

public class ColorPickerAdapter extends RecyclerView.Adapter {

    Context context;
    int[] colors;
    IntCallback listener;
    /**
     * -1 matches no position, so no swatch shows the check until the first tap.
     */
    int selectedIndex =-1;

    public void setListener(IntCallback listener)
    {
        this.listener = listener;
    }

    public ColorPickerAdapter(Context context, int[] colors)
    {
        this.context = context;
        this.colors = colors;


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateItem(parent, viewType);
    }

    public ColorViewHolder inflateItem(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_list_item, parent, false);

        return new ColorViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindColor((ColorViewHolder) holder,position);

    }
    /**
     * circle_view's background must be a GradientDrawable, or the cast throws ClassCastException
     * while binding.
     */
    public void bindColor(ColorViewHolder holder, final int position) {

       ((GradientDrawable)holder.circleView.getBackground()) .setColor(colors[position]);

        // The handler keeps the position from this binding. Every tap rebinds all rows, so each
        // handler is replaced with one for the row's current position.
        holder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = position;

                notifyDataSetChanged();
                // The listener is called without a null check, so setListener has to be called
                // before the first tap.
                listener.onPositionChanged(position);
            }
        });

        if(position == selectedIndex)
        {
            holder.checkedView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.checkedView.setVisibility(View.GONE);
        }


    }



    @Override
    public int getItemCount() {
        return colors.length;
    }






    public class ColorViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout cellLayout;
        ImageView  checkedView;
        ImageView  circleView;




        public ColorViewHolder(View itemView) {
            super(itemView);
           cellLayout = (RelativeLayout) itemView.findViewById(R.id.cell_layout);
            circleView = (ImageView)itemView.findViewById(R.id.circle_view);

            checkedView = (ImageView) itemView.findViewById(R.id.checked);


        }
    }
}
