/*
 * Shows a list of language names as radio-button rows for ChangeLanguagesActivity and keeps one
 * row checked. The adapter stores the checked index. A tap on a row's button updates that index,
 * rebinds every row so the old check clears, and then reports the index to the activity through
 * selectLanguage.
 */
package jn.app.videoallinone.adapter;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jn.app.videoallinone.Activity.ChangeLanguagesActivity;
import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyTextView;

public class LanguageAdapter extends RecyclerView.Adapter
{
    /**
     * Index of the checked row; it stays on the first language until setSelectedPosition or a tap
     * changes it.
     */
    int selectedPosition = 0;
    private ChangeLanguagesActivity activity;
    ArrayList<String> languages;
    SharedPreferences.Editor preferencesEditor;
    SharedPreferences preferences;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)  {
        bindItemViewHolder((LanguageViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public LanguageAdapter(ChangeLanguagesActivity activity,ArrayList<String> languages){
        this.activity = activity;
        // The preferences and their editor are fetched once here and kept for the adapter's
        // lifetime.
        preferences = MyApplication.getDefaultPreferences(this.activity);
        preferencesEditor = preferences.edit();
        this.languages = languages;
    }

    public LanguageViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language,null);
        return new LanguageViewHolder(v);
    }

    public void bindItemViewHolder(final LanguageViewHolder holder,final int position){
        holder.titleText.setText(languages.get(position));
        // Rows are recycled, so the check state is set both ways on every bind; otherwise a reused
        // view could keep a stale check.
        if (selectedPosition==position){
            holder.radioButton.setChecked(true);
        }
        else {
            holder.radioButton.setChecked(false);
        }
        // The captured position stays valid because notifyDataSetChanged below rebinds all rows
        // and installs fresh listeners.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition=position;
                // Rebinding the whole list is what unchecks the previously selected row; the
                // activity is told only after that.
                notifyDataSetChanged();
                activity.selectLanguage(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return languages!=null ? languages.size():0;
    }

    /**
     * Only stores the index and does not notify, so rows already on screen show the new check once
     * they are rebound.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder{
        RadioButton radioButton;
        protected MyTextView titleText;
        protected RelativeLayout cellLayout;
        public LanguageViewHolder(View itemView) {
            super(itemView);
            radioButton   = (RadioButton) itemView.findViewById(R.id.radio_button);
            titleText     = (MyTextView) itemView.findViewById(R.id.title_text);
            cellLayout    = (RelativeLayout) itemView.findViewById(R.id.cell_layout);
        }
    }
}
