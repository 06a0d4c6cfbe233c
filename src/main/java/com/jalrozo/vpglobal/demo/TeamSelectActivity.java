/*
 * Presents six leagues as groups of an expandable list, each holding its fixed roster of teams,
 * and turns a tap on a team into a saved selection. onCreate converts the league and team tables
 * into the group and child map lists handed to TeamExpListAdapter. The child-click listener reads
 * the tapped team's number and saves it with the league's competition id in the default shared
 * preferences. It then stores 0 for both match ids, broadcasts an intent carrying the squad menu
 * item id and closes the activity. The leagues rows, the order in which childData groups are
 * appended and the comp_ids entries are all indexed by the same group position and must stay
 * aligned.
 */
package com.jalrozo.vpglobal.demo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;

import com.jalrozo.vpglobal.demo.adapter.TeamExpListAdapter;
import com.jalrozo.vpglobal.demo.utils.AppUtils;
import com.jalrozo.vpglobal.demo.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TeamSelectActivity extends AppCompatActivity {
    /**
     * Default shared preferences, set in onCreate; the click listener declares its own local of
     * the same name and looks the preferences up again instead of using this field.
     */
    SharedPreferences sPref;

    final String NEW_Match = "new_match";

    ExpandableListView expListView;

    /**
     * One map per league with keys leagueName and leagueStr, in the order of the leagues table;
     * childData holds, at the same index, the list of team maps for that league.
     */
    ArrayList<Map<String, String>> groupData;
    ArrayList<ArrayList<Map<String, String>>> childData;

    /**
     * Scratch references reused while building the lists; every loop assigns a fresh map per row
     * and a fresh list per league before filling it, so no two rows or groups share an object.
     */
    Map<String, String> teamMap;
    ArrayList<Map<String, String>> childDataItem;

    /**
     * One row per league as {display name, short code}; row order fixes the group positions, 0 for
     * Premier League through 5 for Seria A, which comp_ids and the childData blocks in onCreate
     * follow.
     */
    String[][] leagues = new String[][]{
            new String[]{"Premier League", "eng_prl"},
            new String[]{"Bundesliga", "ger_bdl"},
            new String[]{"Ligue 1", "fra_lg1"},
            new String[]{"Eredivisie", "hol_ere"},
            new String[]{"Primera Division", "esp_prm"},
            new String[]{"Seria A", "ita_sra"}
    };

    /**
     * Competition id per group position, read by the click handler; for example group position 1,
     * Bundesliga, maps to 18 and position 4, Primera Division, maps to 15.
     */
    public static int[] comp_ids = new int[]{9,18,10,21,15,5};

    /**
     * Each team row is {short name, numeric team id as text, full name}; the middle column must
     * hold only digits, since the click handler passes it to Integer.parseInt. These twenty rows
     * form group 0.
     */
    public static String[][] eng_teams = new String[][] {
            new String[]{"AFC Bournemouth", "1456", "Association Football Club Bournemouth"},
            new String[]{"Arsenal", "119", "Arsenal Football Club"},
            new String[]{"Brighton & Hove Albion", "1458", "Brighton & Hove Albion Football Club"},
            new String[]{"Burnley", "1181", "Burnley Football Club"},
            new String[]{"Chelsea", "125", "Chelsea Football Club"},
            new String[]{"Crystal Palace", "1468", "Crystal Palace Football Club"},
            new String[]{"Everton", "128", "Everton Football Club"},
            new String[]{"Huddersfield Town", "1698", "Huddersfield Town Association Football Club"},
            new String[]{"Leicester City", "1611", "Leicester City Football Club"},
            new String[]{"Liverpool", "122", "Liverpool Football Club"},
            new String[]{"Manchester City", "121", "Manchester City Football Club"},
            new String[]{"Manchester United", "120", "Manchester United Football Club"},
            new String[]{"Newcastle United", "127", "Newcastle United Football Club"},
            new String[]{"Southampton", "1616", "Southampton Football Club"},
            new String[]{"Stoke City", "1045", "Stoke City Football Club"},
            new String[]{"Swansea City", "1392", "Swansea City Association Football Club"},
            new String[]{"Tottenham Hotspur", "135", "Tottenham Hotspur Football Club"},
            new String[]{"Watford", "1610", "Watford Football Club"},
            new String[]{"West Bromwich Albion", "1044", "West Bromwich Albion Football Club"},
            new String[]{"West Ham United", "129", "West Ham United Football Club"}};

    /**
     * Same three-column layout; shown under Primera Division at group position 4.
     */
    public static String[][] esp_teams = new String[][] {
            new String[]{"Athletic Club Bilbao", "203", "Athletic Club de Bilbao"},
            new String[]{"Atletico de Madrid", "192", "Club Atlético de Madrid"},
            new String[]{"Celta de Vigo", "1535", "Real Club Celta de Vigo"},
            new String[]{"Deportivo Alavés", "1867", "Deportivo Alavés, S.A.D."},
            new String[]{"Deportivo La Coruna", "200", "Real Club Deportivo de La Coruña, S.A.D."},
            new String[]{"Eibar", "1806", "SD Eibar"},
            new String[]{"Espanyol", "191", "Reial Club Deportiu Espanyol de Barcelona S.A.D."},
            new String[]{"FC Barcelona", "188", "Futbol Club Barcelona"},
            new String[]{"Getafe CF", "205", "Getafe Club de Fútbol"},
            new String[]{"Girona", "1763", "Girona Futbol Club, S.A.D."},
            new String[]{"Las Palmas", "1809", "Unión Deportiva Las Palmas"},
            new String[]{"Leganés", "1836", "Club Deportivo Leganés"},
            new String[]{"Levante UD", "206", "Levante Unión Deportiva"},
            new String[]{"Malaga CF", "1054", "Málaga Club de Fútbol"},
            new String[]{"Real Betis", "202", "Real Betis Balompié S.A.D."},
            new String[]{"Real Madrid CF", "187", "Real Madrid Club de Fútbol"},
            new String[]{"Real Sociedad", "1330", "Real Sociedad de Fútbol, S.A.D."},
            new String[]{"Sevilla FC", "201", "Sevilla Fútbol Club"},
            new String[]{"Valencia CF", "190", "Valencia Club de Fútbol"},
            new String[]{"Villarreal CF", "189", "Villarreal Club de Fútbol"}
    };

    /**
     * Same three-column layout; shown under Seria A at group position 5, the last group.
     */
    public static String[][] ita_teams = new String[][] {
            new String[]{"AC Milan", "72", "Associazione Calcio Milan SpA"},
            new String[]{"AS Roma", "67", "Associazione Sportiva Roma SpA"},
            new String[]{"Atalanta BC", "74", "Atalanta Bergamasca Calcio SpA"},
            new String[]{"Benevento", "1768", "Benevento Calcio SRL"},
            new String[]{"Bologna FC", "1037", "Bologna Football Club 1909 SpA"},
            new String[]{"Cagliari", "79", "Cagliari Calcio SpA"},
            new String[]{"Chievo Verona", "1036", "Associazione Calcio Chievo Verona SrL"},
            new String[]{"Crotone", "1501", "FC Crotone"},
            new String[]{"Fiorentina", "68", "Associazione Calcio Fiorentina e Florentia Viola SpA"},
            new String[]{"Genoa", "69", "Genoa Cricket and Football Club 1893"},
            new String[]{"Hellas Verona", "1504", "Hellas Verona Football Club"},
            new String[]{"Internazionale", "65", "Football Club Internazionale Milano SpA"},
            new String[]{"Juventus", "66", "Juventus Football Club S.p.A"},
            new String[]{"Lazio", "78", "Società Sportiva Lazio SpA"},
            new String[]{"Napoli", "73", "Società Sportiva Calcio Napoli S.p.A."},
            new String[]{"Sampdoria", "76", "Unione Calcio Sampdoria SpA"},
            new String[]{"Sassuolo", "1701", "US Sassuolo Calcio"},
            new String[]{"SPAL", "1767", "Società Polisportiva Ars et Labor 2013"},
            new String[]{"Torino FC", "77", "Torino Football Club SpA"},
            new String[]{"Udinese", "71", "Udinese Calcio SpA"}
    };

    /**
     * Eighteen rows, shown under Bundesliga at group position 1.
     */
    public static String[][] ger_teams = new String[][] {
            new String[]{"1. FC Köln", "1058", "1. Fußball-Club Köln 01/07 e. V."},
            new String[]{"Bayer 04 Leverkusen", "214", "TSV Bayer 04 Leverkusen e.V."},
            new String[]{"Bayern Munchen", "207", "FC Bayern München AG"},
            new String[]{"Borussia Dortmund", "217", "Ballspiel-Verein Borussia 1909 e. V. Dortmund"},
            new String[]{"Borussia Monchengladbach", "1056", "Borussia VfL 1900 Mönchengladbach e.V."},
            new String[]{"Eintracht Frankfurt", "213", "Eintracht Frankfurt Fußball A.G."},
            new String[]{"FC Augsburg", "1311", "FC Augsburg 1907"},
            new String[]{"Freiburg", "1188", "Sport-Club Freiburg"},
            new String[]{"Hamburger SV", "210", "Hamburger Sport-Verein e. V."},
            new String[]{"Hannover 96", "212", "Hannoverscher Sportverein von 1896"},
            new String[]{"Hertha BSC Berlin", "215", "Hertha-Berliner Sport-Club von 1892 e.V."},
            new String[]{"Hoffenheim", "1057", "Turn- und Sportgemeinschaft 1899 Hoffenheim e.V."},
            new String[]{"Mainz 05", "1187", "1. Fußball- und Sport-Verein Mainz 05 e.V."},
            new String[]{"RB Leipzig", "1431", "Rasen Ballsport Leipzig"},
            new String[]{"Schalke 04", "211", "FC Gelsenkirchen-Schalke 04 e.V."},
            new String[]{"VfB Stuttgart", "218", "Verein für Bewegungsspiele Stuttgart 1893 e.V.\t"},
            new String[]{"VfL Wolfsburg", "216", "VfL Wolfsburg-Fußball GmbH"},
            new String[]{"Werder Bremen", "209", "Sportverein Werder Bremen von 1899 e. V."}
    };

    /**
     * Same three-column layout; shown under Ligue 1 at group position 2.
     */
    public static String[][] fra_teams = new String[][] {
            new String[]{"Amiens SC", "1469", "Amiens Sporting Club"},
            new String[]{"Angers", "1754", "Angers SCO"},
            new String[]{"Caen", "155", "Stade Malherbe de Caen"},
            new String[]{"Dijon FCO", "1395", "Dijon Football Côte-d'Or"},
            new String[]{"Girondins de Bordeaux", "142", "Football Club des Girondins de Bordeaux"},
            new String[]{"Guingamp", "1236", "En Avant Guingamp"},
            new String[]{"Lille LOSC", "149", "LOSC Lille Métropole"},
            new String[]{"Metz", "158", "Football Club de Metz"},
            new String[]{"Monaco", "150", "Association Sportive de Monaco Football Club"},
            new String[]{"Montpellier", "1184", "Montpellier Hérault Sport Club"},
            new String[]{"Nantes", "1048", "Football Club de Nantes"},
            new String[]{"Nice", "146", "Olympique Gymnaste Club de Nice Côte d'Azur"},
            new String[]{"Olympique Lyonnais", "139", "Olympique Lyonnais"},
            new String[]{"Olympique Marseille", "156", "Olympique de Marseille"},
            new String[]{"Paris Saint-Germain", "152", "Paris Saint-Germain Football Club"},
            new String[]{"Saint-Étienne", "147", "Association Sportive de Saint-Étienne Loire"},
            new String[]{"Stade Rennais", "143", "Stade Rennais Football Club"},
            new String[]{"Strasbourg", "145", "Racing Club de Strasbourg"},
            new String[]{"Toulouse FC", "148", "Toulouse Football Club"},
            new String[]{"Troyes", "1584", "Espérance Sportive Troyes Aube Champagne"}
    };

    /**
     * Eighteen rows, shown under Eredivisie at group position 3.
     */
    public static String[][] hol_teams = new String[][] {
            new String[]{"ADO Den Haag", "1059", "Haagsche Football Club Alles Door Oefening Den Haag"},
            new String[]{"Ajax", "226", "Amsterdamsche Football Club Ajax"},
            new String[]{"AZ Alkmaar", "236", "Alkmaar Zaanstreek"},
            new String[]{"Feyenoord", "225", "Feyenoord Rotterdam"},
            new String[]{"Groningen", "231", "Football Club Groningen"},
            new String[]{"Heerenveen", "235", "Sportclub Heerenveen"},
            new String[]{"Heracles Almelo", "241", "Heracles Almelo"},
            new String[]{"NAC Breda", "228", "NOAD ADVENDO Combinatie Breda"},
            new String[]{"PEC Zwolle", "1493", "Prins Hendrik Ende Desespereert Nimmer Combinatie Zwolle"},
            new String[]{"PSV Eindhoven", "227", "Philips Sport Vereniging Eindhoven"},
            new String[]{"Roda JC", "232", "Sport Vereniging Roda Juliana Combinatie"},
            new String[]{"SBV Excelsior", "239", "Stichting Betaald Voetbal Excelsior"},
            new String[]{"Sparta Rotterdam", "237", "Sparta Rotterdam"},
            new String[]{"Twente", "229", "Football Club Twente 1965"},
            new String[]{"Utrecht", "233", "Football Club Utrecht"},
            new String[]{"Vitesse Arnhem", "230", "Stichting Betaald Voetbal Vitesse Arnhem"},
            new String[]{"VVV Venlo", "242", "Venlose Voetbal Vereniging Venlo"},
            new String[]{"Willem II", "238", "Willem II Tilburg"}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_select);

        Context mContext = getApplicationContext();
        sPref = PreferenceManager.getDefaultSharedPreferences(mContext);

        // Builds one group map per leagues row in array order, so group position i always
        // corresponds to leagues[i].
        groupData = new ArrayList<Map<String, String>>();
        for (String[] f : leagues) {
            teamMap = new HashMap<String, String>();
            teamMap.put("leagueName", f[0]);
            teamMap.put("leagueStr", f[1]);
            groupData.add(teamMap);
        }
        String groupFrom[] = new String[] {"leagueName"};
        int groupTo[] = new int[] {android.R.id.text1};

        // One team list is appended per league, in the order England, Germany, France,
        // Netherlands, Spain, Italy, matching the leagues table; moving one of these blocks
        // without also moving its leagues row and comp_ids entry would list teams under the wrong
        // league and save the wrong competition id.
        childData = new ArrayList<ArrayList<Map<String, String>>>();

        // A new list for each league; reusing the previous list object would make several groups
        // display the same teams.
        childDataItem = new ArrayList<Map<String, String>>();
        for (String[] f : eng_teams) {
            // Keys teamName, teamNumber and teamNameLong take columns 0, 1 and 2 of the row; the
            // click handler later reads teamNumber back by that exact key.
            teamMap = new HashMap<String, String>();
            teamMap.put("teamName", f[0]);
            teamMap.put("teamNumber", f[1]);
            teamMap.put("teamNameLong", f[2]);
            childDataItem.add(teamMap);
        }
        // This list becomes group 0, Premier League.
        childData.add(childDataItem);

        childDataItem = new ArrayList<Map<String, String>>();
        for (String[] f : ger_teams) {
            teamMap = new HashMap<String, String>();
            teamMap.put("teamName", f[0]);
            teamMap.put("teamNumber", f[1]);
            teamMap.put("teamNameLong", f[2]);
            childDataItem.add(teamMap);
        }
        // Group 1, Bundesliga.
        childData.add(childDataItem);

        childDataItem = new ArrayList<Map<String, String>>();
        for (String[] f : fra_teams) {
            teamMap = new HashMap<String, String>();
            teamMap.put("teamName", f[0]);
            teamMap.put("teamNumber", f[1]);
            teamMap.put("teamNameLong", f[2]);
            childDataItem.add(teamMap);
        }
        // Group 2, Ligue 1.
        childData.add(childDataItem);

        childDataItem = new ArrayList<Map<String, String>>();
        for (String[] f : hol_teams) {
            teamMap = new HashMap<String, String>();
            teamMap.put("teamName", f[0]);
            teamMap.put("teamNumber", f[1]);
            teamMap.put("teamNameLong", f[2]);
            childDataItem.add(teamMap);
        }
        // Group 3, Eredivisie.
        childData.add(childDataItem);

        childDataItem = new ArrayList<Map<String, String>>();
        for (String[] f : esp_teams) {
            teamMap = new HashMap<String, String>();
            teamMap.put("teamName", f[0]);
            teamMap.put("teamNumber", f[1]);
            teamMap.put("teamNameLong", f[2]);
            childDataItem.add(teamMap);
        }
        // Group 4, Primera Division.
        childData.add(childDataItem);

        childDataItem = new ArrayList<Map<String, String>>();
        for (String[] f : ita_teams) {
            teamMap = new HashMap<String, String>();
            teamMap.put("teamName", f[0]);
            teamMap.put("teamNumber", f[1]);
            teamMap.put("teamNameLong", f[2]);
            childDataItem.add(teamMap);
        }
        // Group 5, Seria A; childData now has six lists, one for each leagues row.
        childData.add(childDataItem);

        String childFrom[] = new String[] {"teamName"};
        int childTo[] = new int[] {android.R.id.text1};

        expListView = (ExpandableListView) findViewById(R.id.elvLeagues);
        // The adapter receives the two lists directly; the listener below reads children back
        // through it by group and child position.
        final TeamExpListAdapter adapter = new TeamExpListAdapter(getApplicationContext(),
                groupData,
                childData);
        expListView.setAdapter(adapter);

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Called for a tap on a team row; taps on a league row only expand or collapse the
            // group and do not reach this method.
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                // The cast relies on getChild returning one of the team maps built in onCreate.
                // For example, tapping Arsenal in group 0 yields the string 119 under teamNumber,
                // which becomes tid 119.
                String stn = ((Map<String,String>)(adapter.getChild(groupPosition, childPosition))).get("teamNumber");
                // Integer.parseInt throws NumberFormatException for text that is not a plain
                // integer, so every middle column in the team tables holds digits only.
                int tid = Integer.parseInt(stn);

                Context mContext = getApplicationContext();
                SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPrefUtils.loadVPTeamID(sPref);
                // The team id is saved first, then the competition id looked up by group position;
                // a tap on a team in group 4 saves competition id 15.
                SharedPrefUtils.saveVPTeamID(tid, sPref);

                SharedPrefUtils.saveVPCompetitionID(comp_ids[groupPosition], sPref);

                // Both stored match ids are set to 0 every time a team is picked, whichever team
                // was chosen before.
                SharedPrefUtils.saveLastMatchID(0, sPref);
                SharedPrefUtils.saveLastClosedMatchID(0, sPref);

                // The intent carries nav_team_squad as its menu item extra; this activity does not
                // wait for any reply, so what happens next depends on whichever receiver is
                // registered for this action.
                Intent intent = new Intent(AppUtils.BROADCAST_ACTION_update_main_activity);
                intent.putExtra(AppUtils.BROADCAST_EXTRA_menu_item_id, R.id.nav_team_squad);
                sendBroadcast(intent);

                // Closes the picker right after the broadcast is sent.
                TeamSelectActivity.this.finish();
                // Returning false reports to the list view that this handler did not consume the
                // click.
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
