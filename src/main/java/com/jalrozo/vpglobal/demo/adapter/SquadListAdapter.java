/*
 * Binds a list of SquadItem records to grid item views, one view per list element, with the
 * position used as the item id. getView reuses recycled views through a ViewHolderItem kept in
 * each view's tag, so child lookups run only when a view is first inflated. Each bind fills in the
 * name, position, match and goal counts, an average rating and a flag image, which loads through
 * the shared Volley ImageLoader from AppController.
 */
package com.jalrozo.vpglobal.demo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jalrozo.vpglobal.demo.R;
import com.jalrozo.vpglobal.demo.app.AppController;
import com.jalrozo.vpglobal.demo.data.SquadItem;

import java.text.DecimalFormat;
import java.util.List;

public class SquadListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<SquadItem> squadItems;
    /**
     * Taken from the application singleton when the adapter is built; getView fetches it again if
     * it is still null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    /**
     * The list is kept by reference, so getCount and getView always read its current contents.
     */
    public SquadListAdapter(Activity activity, List<SquadItem> squadItems) {
        this.activity = activity;
        this.squadItems = squadItems;
    }

    @Override
    public int getCount() {
        return squadItems.size();
    }

    @Override
    public Object getItem(int location) {
        return squadItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderItem viewHolder;
        // A null convertView means there is no recycled view: inflate one and cache its children
        // in a new holder. Otherwise the holder comes back from the tag.
        if (convertView == null) {

            // inflate the layout
            if (inflater == null) {
                inflater = (LayoutInflater) activity
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            }
            convertView = inflater.inflate(R.layout.player_stat_grid_item, null);

            // set up the ViewHolder
            viewHolder = new ViewHolderItem();

            viewHolder.ivSquadFlagIcon = (NetworkImageView) convertView
                    .findViewById(R.id.ivSquadFlagIcon);

            viewHolder.tvName = (TextView) convertView
                    .findViewById(R.id.tvName);

            viewHolder.tvPosition = (TextView) convertView
                    .findViewById(R.id.tvPosition);

            viewHolder.tvPlayedMatches = (TextView) convertView
                    .findViewById(R.id.tvPlayedMatches);

            viewHolder.tvGoalsScored = (TextView) convertView
                    .findViewById(R.id.tvGoalsScored);

            viewHolder.tvRating = (TextView) convertView
                    .findViewById(R.id.tvRating);

            // store the holder with the view.
            convertView.setTag(viewHolder);


        } else {
            // we've just avoided calling findViewById() on resource everytime
            // just use the viewHolder
            viewHolder = (ViewHolderItem) convertView.getTag();

        }

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        SquadItem m = squadItems.get(position);

        // squad First Name + Last Name
        viewHolder.tvName.setText(m.getPlayerFirstName() + " " +  m.getPlayerLastName());

        // squad position short name
        viewHolder.tvPosition.setText(m.getPositionShortName());

        // matches qty
        viewHolder.tvPlayedMatches.setText(""+m.getMatchesQty());

        //goals scored
        viewHolder.tvGoalsScored.setText(""+m.getGoals());

        //rating setting
        if(m.getRatingQuantity()>0){
            // The average is sum over quantity. For example, 17 over 2 ratings gives 8.5, shown as
            // "8.5", and 7 over 3 shows "2.33". The "##.##" pattern keeps at most two decimals,
            // drops trailing zeros and uses the default locale's separator.
            int rsum = m.getRatingSum();
            int rq = m.getRatingQuantity();
            double prat = (double)rsum / (double)rq;
            viewHolder.tvRating.setText(new DecimalFormat("##.##").format(prat));
        }else{
            // With no ratings there is nothing to divide by, so a fixed text is shown.
            viewHolder.tvRating.setText("0.00");
        }

        // The country name goes into the image path as it is, followed by ".gif".
        String url = "http://www.sportsite.example/images/flags/app_flags_small/"+m.getCountryName()+".gif";
        // The image loads asynchronously, and each bind sets the URL again, so a recycled view
        // shows this row's flag.
        viewHolder.ivSquadFlagIcon.setImageUrl(url, imageLoader);

        return convertView;
    }

    /**
     * Holds one inflated view's children so that rebinding skips findViewById.
     */
    static class ViewHolderItem {
        NetworkImageView ivSquadFlagIcon;
        TextView tvName;
        TextView tvPosition;
        TextView tvPlayedMatches;
        TextView tvGoalsScored;
        TextView tvRating;
    }
}
