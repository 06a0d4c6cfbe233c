/*
 * Binds league standings to recycled league_table_item rows in a ListView. getView reuses cached
 * views through ViewHolderItem and highlights the row whose team id equals
 * MainActivity.GlobalVP_TeamID. Other rows get alternating background colors. Each row then shows
 * the rank, played, won, drawn, lost, goal difference and points taken from its LeagueTableItem.
 */
package com.jalrozo.vpglobal.demo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jalrozo.vpglobal.demo.MainActivity;
import com.jalrozo.vpglobal.demo.R;
import com.jalrozo.vpglobal.demo.app.AppController;
import com.jalrozo.vpglobal.demo.data.LeagueTableItem;

import java.util.List;

public class LeagueTableAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<LeagueTableItem> leagueTableItems;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public LeagueTableAdapter(Activity activity, List<LeagueTableItem> leagueTableItems) {
        this.activity = activity;
        this.leagueTableItems = leagueTableItems;
    }

    @Override
    public int getCount() {
        return leagueTableItems.size();
    }

    @Override
    public Object getItem(int location) {
        return leagueTableItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderItem viewHolder;
        // convert view = design
        if (convertView == null) {
            if (inflater == null)
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.league_table_item, null);

            viewHolder = new ViewHolderItem();
            viewHolder.rlLeagueTableItem = (RelativeLayout) convertView.findViewById(R.id.rlLeagueTableItem);
            viewHolder.tvPosition = (TextView) convertView.findViewById(R.id.tvPosition);
            viewHolder.tvTeamName = (TextView) convertView.findViewById(R.id.tvTeamName);
            viewHolder.tvMP = (TextView) convertView.findViewById(R.id.tvMP);
            viewHolder.tvW = (TextView) convertView.findViewById(R.id.tvW);
            viewHolder.tvD = (TextView) convertView.findViewById(R.id.tvD);
            viewHolder.tvL = (TextView) convertView.findViewById(R.id.tvL);
            viewHolder.tvDif = (TextView) convertView.findViewById(R.id.tvDif);
            viewHolder.tvP = (TextView) convertView.findViewById(R.id.tvP);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        // getting cell data for this row
        LeagueTableItem item = leagueTableItems.get(position);

        // The main team's color takes priority over the stripes, and every branch sets a color
        // because rows are recycled; odd indexes, the 2nd, 4th and later shown rows, get the dark
        // background.
        if (item.getTeamID() == MainActivity.GlobalVP_TeamID)
            viewHolder.rlLeagueTableItem.setBackgroundColor(activity.getResources().getColor(R.color.colorLTitemMainBgr));
        else if (position % 2 == 1)
            viewHolder.rlLeagueTableItem.setBackgroundColor(activity.getResources().getColor(R.color.colorLTitemDarkBgr));
        else
            viewHolder.rlLeagueTableItem.setBackgroundColor(activity.getResources().getColor(R.color.white));

        // The shown rank is the list index plus one, so the list must already be in table order;
        // the "" + prefix turns ints into text, since setText(int) would look up a resource id.
        viewHolder.tvPosition.setText("" + (position + 1));
        viewHolder.tvTeamName.setText(item.getTeamName());
        // Matches played are derived as wins plus draws plus losses, so 10 + 3 + 2 gives 15.
        viewHolder.tvMP.setText("" + (item.getW() + item.getD() + item.getL()));
        viewHolder.tvW.setText("" + item.getW());
        viewHolder.tvD.setText("" + item.getD());
        viewHolder.tvL.setText("" + item.getL());
        viewHolder.tvP.setText("" + item.getPoints());
        // Goal difference gets a "+" only when positive; negative values carry their own minus and
        // zero shows as "0". GS 30 and GC 25 show "+5".
        int dif = item.getGS() - item.getGC();
        String pref = "";
        if (dif > 0)
            pref = "+";
        viewHolder.tvDif.setText(pref + dif);

        return convertView;
    }

    /**
     * Holds the row's views, stored as the row's tag so a recycled row skips the lookups.
     */
    static class ViewHolderItem {
        RelativeLayout rlLeagueTableItem;
        TextView tvPosition;
        TextView tvTeamName;
        TextView tvMP;
        TextView tvW;
        TextView tvD;
        TextView tvL;
        TextView tvDif;
        TextView tvP;
    }
}
