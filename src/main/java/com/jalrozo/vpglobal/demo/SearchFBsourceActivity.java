/*
 * Lets the user pick a source from an autocomplete field, store the pick in default shared
 * preferences, and send the main screen back to the news feed. onCreate reads the session token
 * extra, builds an adapter over an empty list and wires the field; a custom text-changed listener
 * gets the field and the preferences. Tapping a suggestion saves its name and id, plus a type
 * taken from the toggle ("group" when checked, "page" otherwise). It then broadcasts the news-feed
 * menu id and finishes. The same toggle also shows the note text while it is checked.
 */
package com.jalrozo.vpglobal.demo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrozo.vpglobal.demo.autocompletecustom.AutocompleteCustomArrayAdapter;
import com.jalrozo.vpglobal.demo.autocompletecustom.CustomAutoCompleteTextChangedListener;
import com.jalrozo.vpglobal.demo.autocompletecustom.CustomAutoCompleteView;
import com.jalrozo.vpglobal.demo.data.FBsourceObject;
import com.jalrozo.vpglobal.demo.utils.AppUtils;
import com.jalrozo.vpglobal.demo.utils.SharedPrefUtils;
import com.nightonke.jellytogglebutton.JellyToggleButton;

import java.util.ArrayList;
import java.util.List;

public class SearchFBsourceActivity extends AppCompatActivity {

    /**
     * Key under which the launching intent passes the session token.
     */
    public static final String FBTOKEN_EXTRA_NAME = "FaceSessionToken";
    public String FaceSessionToken;
    public CustomAutoCompleteView etFBSources;
    public ArrayAdapter<FBsourceObject> myAdapter;
    public JellyToggleButton switch_button;

    SharedPreferences sPref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_fbsource);


        Intent intent = getIntent();
        FaceSessionToken = intent.getStringExtra(FBTOKEN_EXTRA_NAME);

        sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());



        etFBSources = (CustomAutoCompleteView) findViewById(R.id.etFBSources);



        List<FBsourceObject> ObjectItemData = new ArrayList<FBsourceObject>();
        // The adapter starts empty and must exist before setCustomAutoCompleteView runs, because
        // that method attaches myAdapter to the field; swapped, the field would get a null
        // adapter.
        myAdapter = new AutocompleteCustomArrayAdapter(this, R.layout.fbsource_searchlist_item, ObjectItemData);
        // sPref is already set above, which this call needs to read back the last saved name.
        setCustomAutoCompleteView(etFBSources, false);


        final TextView tvNote = (TextView) findViewById(R.id.tvNote);

        // Adding jellyToggle button --------------------------
        switch_button = (JellyToggleButton) findViewById(R.id.switch_button);
        // The checked state also decides, at click time, whether the chosen source is saved as a
        // page or a group.
        switch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    tvNote.setVisibility(View.VISIBLE);

                } else {

                    tvNote.setVisibility(View.GONE);

                }
            }
        });


    }



    /**
     * Wires click handling, restores the last choice and attaches the text listener and adapter,
     * in that order.
     */
    void setCustomAutoCompleteView(final CustomAutoCompleteView view, final boolean isFrom)
    {

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View itemView, int position, long id) {

                // Assumes each suggestion row is a RelativeLayout whose child at index 1 is the
                // name TextView; another row layout would throw ClassCastException here.
                RelativeLayout rl = (RelativeLayout) itemView;
                TextView tv = (TextView) rl.getChildAt(1);
                String stv = tv.getText().toString();
                view.setText(stv);
                // AND SAVE FBAPGE FOR PARAMETER for next CALL to UPDATE UI
                FBsourceObject co = (FBsourceObject) parent.getItemAtPosition(position);
                SharedPrefUtils.saveSearchedFBSourceName( stv, sPref );
                SharedPrefUtils.saveFBSourceID( co.id, sPref );
                // Toggle off, for example, stores "page" next to the saved id; toggle on stores
                // "group".
                if( !switch_button.isChecked() ) {
                    String source_type = "page";
                    SharedPrefUtils.saveFBSourceType(source_type, sPref);
                }else{
                    String source_type = "group";
                    SharedPrefUtils.saveFBSourceType(source_type, sPref);
                }

                // Broadcast carries the news-feed menu item id so the receiver knows which section
                // to show.
                Intent intent = new Intent( AppUtils.BROADCAST_ACTION_update_main_activity );
                intent.putExtra( AppUtils.BROADCAST_EXTRA_menu_item_id, R.id.nav_news_feed );
                sendBroadcast(intent);

                finish();

            }
        });


        // The saved name is set before the text listener is added, so restoring it does not
        // trigger that listener.
        String lastChoice = SharedPrefUtils.loadSearchedFBSourceName(sPref);
        view.setText(lastChoice);


        view.addTextChangedListener(new CustomAutoCompleteTextChangedListener(this, view, sPref));

        // set adapter
        view.setAdapter(myAdapter);
    }


}
