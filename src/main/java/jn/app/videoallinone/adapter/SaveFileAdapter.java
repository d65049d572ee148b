/*
 * Shows GridItem entries, each as an icon and a title, and reports which one was tapped. Binding
 * reads the title and image resource from the item at the row's position. The click handler sends
 * only the position, as a decimal string, to the StringCallback. The receiver has to parse it and
 * look the entry up in its own copy of the list.
 */
package jn.app.videoallinone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jn.app.videoallinone.R;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.listener.StringCallback;
import jn.app.videoallinone.model.GridItem;

public class SaveFileAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<GridItem> items;
    StringCallback listener;

    public void setListener(StringCallback listener)
    {
        this.listener = listener;
    }

    public SaveFileAdapter(Context context, ArrayList<GridItem> items)
    {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateItem(parent, viewType);
    }

    public SaveFileViewHolder inflateItem(ViewGroup parent, int viewType) {



        // Inflated without a parent, so the root's XML layout_ attributes are not turned into
        // layout params. RecyclerView gives the view default params when it adds it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.save_file_item, null);

        return new SaveFileViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((SaveFileViewHolder) holder,position);

    }
    public void bindItem(SaveFileViewHolder holder, final int position) {


        holder.title.setText(items.get(position).getTitle());
        // getImageResource is used as a drawable resource id. The image is set synchronously, with
        // no loading library.
        holder.itemImage.setImageResource(items.get(position).getImageResource());

        // The position is fixed at bind time. For example, tapping the third row sends "2". The
        // listener must be set first, as it is called without a null check.
        holder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is reported as text
                listener.onStringResult(position+"");
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }




    public class SaveFileViewHolder extends RecyclerView.ViewHolder {

        MyTextView title;
        LinearLayout cellLayout;
        ImageView itemImage;


        public SaveFileViewHolder(View itemView) {
            super(itemView);
            title = (MyTextView) itemView.findViewById(R.id.itemtitle);
            cellLayout = (LinearLayout) itemView.findViewById(R.id.cell_layout);
            itemImage = (ImageView)itemView.findViewById(R.id.item_image);
        }
    }

}
