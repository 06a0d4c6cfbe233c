/*
 * Renders FBsourceObject search results as dropdown rows showing a name, an optional fan count and
 * a picture loaded through Volley's NetworkImageView. The same list goes to ArrayAdapter and to
 * the data field, so the inherited count and getView's lookups refer to one list object. Any
 * exception while binding is printed, and whatever view exists is still returned.
 */
package com.jalrozo.vpglobal.demo.autocompletecustom;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jalrozo.vpglobal.demo.R;
import com.jalrozo.vpglobal.demo.app.AppController;
import com.jalrozo.vpglobal.demo.data.FBsourceObject;

import java.util.List;

public class AutocompleteCustomArrayAdapter extends ArrayAdapter<FBsourceObject> {

    final String TAG = "AutocompleteCustomArrayAdapter.java";
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    Activity mAct;

    int layoutResourceId;
    List<FBsourceObject> data = null;

    public AutocompleteCustomArrayAdapter(Activity act, int layoutResourceId,
                                            List<FBsourceObject> data) {

        // The list handed to ArrayAdapter is the same object kept in data below.
        super(act, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;

        mAct = act;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try{
        if (convertView == null) {
            LayoutInflater inflater = mAct.getLayoutInflater();
            // Inflating against the parent without attaching lets the parent's layout params apply
            // to the row.
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        FBsourceObject objectItem = data.get(position);

            //FBSource Name
            TextView textViewItem = (TextView) convertView.findViewById(R.id.tvFBsourceItem);
            textViewItem.setText(objectItem.name);

            //Fan count
            TextView tvFanCount = (TextView) convertView.findViewById(R.id.tvFanCount);

            // A count of zero or less hides the view with GONE so it takes no space. Recycled rows
            // need the VISIBLE branch to show it again.
            if(objectItem.fan_count>0){
                tvFanCount.setVisibility(View.VISIBLE);
                tvFanCount.setText(""+objectItem.fan_count);

            }else{
                tvFanCount.setVisibility(View.GONE);
            }


            //FB source picture
            NetworkImageView ivFBSourcePicture = (NetworkImageView) convertView
                    .findViewById(R.id.ivFBSourcePicture);
            // picture_url is an empty string when the source had no picture object.
            ivFBSourcePicture.setImageUrl(objectItem.picture_url, imageLoader);



        }catch(NullPointerException e){
            // On failure the row may be only partly bound, or still null if inflation itself
            // failed.
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

}
