/*
 * Stand-in for the app's rating service (JSONP over HTTP): teams, players, matches and votes come from the data
 * file; tables, squads' counts and rating averages are computed from them. Every answer is wrapped as
 * callback(payload); the way CallJson cuts it.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class RatingService {

    static final List<String> EVENT_TYPES = List.of("goal", "penalty goal", "o.g.", "yellow card", "red card", "substitution");
    static final List<String> POSITIONS = List.of("GK", "DF", "MF", "FW");
    static final List<String> POSITION_TYPES = List.of("Goalkeeper", "Defender", "Midfielder", "Forward");

    static void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/service/".length()).split("/");
        Map<String, String> q = StandIns.query(exchange);
        Object payload;
        synchronized (StandIns.class) {
            try {
                switch (path[0]) {
                    case "GetMatchIdByteamID":
                        payload = lastClosedMatch(Integer.parseInt(path[1])).getInt("id");
                        break;
                    case "getlastmatchbymatchid":
                        payload = new JSONArray().put(protocol(match(Integer.parseInt(q.get("mid")))));
                        break;
                    case "Vote":
                        payload = vote(Integer.parseInt(q.get("mid")), Integer.parseInt(q.get("pid")), Integer.parseInt(q.get("p")));
                        break;
                    case "GetTeamplayers":
                        payload = new JSONObject().put("players_list", squad(Integer.parseInt(q.get("tid")), Integer.parseInt(q.get("sid"))));
                        break;
                    case "ReCalculateTable_norm":
                        payload = table(Integer.parseInt(q.get("compid")));
                        break;
                    case "GetTeammatches":
                        payload = new JSONObject().put("matches_list", teamMatches(Integer.parseInt(q.get("tid")), Integer.parseInt(q.get("sid"))));
                        break;
                    default:
                        StandIns.send(exchange, 404, "text/plain", "no such method: " + path[0]);
                        return;
                }
            } catch (Exception e) {
                StandIns.send(exchange, 500, "text/plain", e.toString());
                return;
            }
        }
        String callback = q.containsKey("callback") ? q.get("callback") : "?";
        StandIns.send(exchange, 200, "application/javascript", callback + "(" + payload + ");");
    }

    static JSONObject byId(String list, int id) throws JSONException {
        JSONArray items = StandIns.data.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt("id") == id) return items.getJSONObject(i);
        }
        throw new IllegalArgumentException("no " + list + " " + id);
    }

    static JSONObject match(int id) throws JSONException {
        return byId("matches", id);
    }

    static boolean closed(JSONObject match) throws JSONException {
        return match.getInt("status") > 2;
    }

    static List<JSONObject> matches(int season, int team) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        JSONArray all = StandIns.data.getJSONArray("matches");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if ((season == 0 || m.getInt("season") == season) && (team == 0 || m.getInt("home") == team || m.getInt("away") == team)) {
                result.add(m);
            }
        }
        result.sort(Comparator.comparing((JSONObject m) -> m.optString("date")).reversed());
        return result;
    }

    static boolean played(JSONObject match, int player) throws JSONException {
        JSONArray lineups = match.getJSONArray("lineups");
        for (int i = 0; i < lineups.length(); i++) {
            if (lineups.getInt(i) == player) return true;
        }
        return false;
    }

    static JSONObject lastClosedMatch(int team) throws JSONException {
        for (JSONObject m : matches(0, team)) {
            if (closed(m)) return m;
        }
        throw new IllegalArgumentException("no closed match of team " + team);
    }

    static JSONObject matchItem(JSONObject m) throws JSONException {
        JSONObject comp = byId("competitions", m.getInt("comp"));
        String[] date = m.getString("date").split("-");
        JSONArray score = m.optJSONArray("score");
        return new JSONObject().put("ID", m.getInt("id"))
                .put("T1ID", m.getInt("home")).put("T2ID", m.getInt("away"))
                .put("Team1Name", byId("teams", m.getInt("home")).getString("name"))
                .put("Team2Name", byId("teams", m.getInt("away")).getString("name"))
                .put("T1Goals", score == null ? 0 : score.getInt(0)).put("T2Goals", score == null ? 0 : score.getInt(1))
                .put("MatchYear", Integer.parseInt(date[0])).put("MatchMonth", Integer.parseInt(date[1])).put("MatchDay", Integer.parseInt(date[2]))
                .put("AreaID", comp.getInt("area")).put("CompID", comp.getInt("id")).put("CompName", comp.getString("name"))
                .put("MatchStatusID", m.getInt("status"));
    }

    static JSONArray teamMatches(int team, int season) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject m : matches(season, team)) list.put(matchItem(m));
        return list;
    }

    // the match protocol: the match, whether it may be voted on, the lineups with their average ratings, the events
    static JSONObject protocol(JSONObject m) throws JSONException {
        JSONObject protocol = matchItem(m).put("ValidToVote", m.optBoolean("vote"));
        JSONArray lineups = new JSONArray();
        JSONArray ids = m.optJSONArray("lineups");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject p = byId("players", ids.getInt(i));
            int[] votes = votes(m.getInt("id"), p.getInt("id"));
            lineups.put(new JSONObject().put("PlayerID", p.getInt("id")).put("TeamID", p.getInt("team"))
                    .put("FirstName", p.getString("first")).put("LastName", p.getString("last"))
                    .put("PlayerRate", votes[1] == 0 ? 0 : average(votes))
                    .put("comment_text", "").put("comments_quantity", 0)
                    .put("CountryID", String.valueOf(p.getInt("country"))).put("CountryName", country(p)));
        }
        JSONArray events = new JSONArray();
        JSONArray list = m.optJSONArray("events");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONArray e = list.getJSONArray(i);
            JSONObject p1 = byId("players", e.getInt(3));
            JSONObject p2 = e.length() > 4 ? byId("players", e.getInt(4)) : null;
            events.put(new JSONObject().put("MatchMinute", e.getInt(0)).put("EventName", e.getString(1))
                    .put("EventTypeID", EVENT_TYPES.indexOf(e.getString(1)) + 1).put("TeamID", e.getInt(2))
                    .put("PlayerID", p1.getInt("id")).put("Player1FirstName", p1.getString("first")).put("Player1LastName", p1.getString("last"))
                    .put("Player2ID", p2 == null ? 0 : p2.getInt("id"))
                    .put("Player2FirstName", p2 == null ? "" : p2.getString("first"))
                    .put("Player2LastName", p2 == null ? "" : p2.getString("last")));
        }
        return protocol.put("MatchLineups", lineups).put("MatchEvents", events);
    }

    static String country(JSONObject player) throws JSONException {
        return StandIns.data.getJSONObject("countries").getString(String.valueOf(player.getInt("country")));
    }

    /** the sum and the number of the votes for a player, in one match (match 0: in any) */
    static int[] votes(int match, int player) throws JSONException {
        int[] sumAndCount = new int[2];
        JSONArray votes = StandIns.data.getJSONArray("votes");
        for (int i = 0; i < votes.length(); i++) {
            JSONArray v = votes.getJSONArray(i);
            if ((match == 0 || v.getInt(0) == match) && v.getInt(1) == player) {
                sumAndCount[0] += v.getInt(2);
                sumAndCount[1]++;
            }
        }
        return sumAndCount;
    }

    static double average(int[] sumAndCount) {
        return Math.round(100.0 * sumAndCount[0] / sumAndCount[1]) / 100.0;
    }

    static double vote(int match, int player, int rating) throws JSONException {
        match(match);
        StandIns.data.getJSONArray("votes").put(new JSONArray().put(match).put(player).put(rating));
        return average(votes(match, player));
    }

    // a team's players with their matches played, goals and votes in the closed matches of a season
    static JSONArray squad(int team, int season) throws JSONException {
        JSONArray squad = new JSONArray();
        JSONArray players = StandIns.data.getJSONArray("players");
        for (int i = 0; i < players.length(); i++) {
            JSONObject p = players.getJSONObject(i);
            if (p.getInt("team") != team) continue;
            int id = p.getInt("id");
            int played = 0, goals = 0, ratingSum = 0, ratingQuantity = 0;
            for (JSONObject m : matches(season, team)) {
                if (!closed(m) || !played(m, id)) continue;
                played++;
                JSONArray events = m.optJSONArray("events");
                for (int e = 0; events != null && e < events.length(); e++) {
                    String name = events.getJSONArray(e).getString(1);
                    if (events.getJSONArray(e).getInt(3) == id && (name.equals("goal") || name.equals("penalty goal"))) goals++;
                }
                int[] votes = votes(m.getInt("id"), id);
                ratingSum += votes[0];
                ratingQuantity += votes[1];
            }
            String[] born = p.getString("born").split("-");
            int position = POSITIONS.indexOf(p.getString("pos"));
            squad.put(new JSONObject().put("ID", id).put("PlayerID", id).put("TeamID", team)
                    .put("PlayerFirstName", p.getString("first")).put("PlayerLastName", p.getString("last"))
                    .put("PlayerName", p.getString("first") + " " + p.getString("last"))
                    .put("BirthdayYear", Integer.parseInt(born[0])).put("BirthdayMonth", Integer.parseInt(born[1])).put("BirthdayDay", Integer.parseInt(born[2]))
                    .put("PositionID", position + 1).put("PositionShortName", p.getString("pos")).put("PositionType", POSITION_TYPES.get(position))
                    .put("CountryID", p.getInt("country")).put("CountryName", country(p))
                    .put("WPageNum", "").put("TransferEventName", "")
                    .put("MatchesQty", played).put("Goals", goals).put("RatingSum", ratingSum).put("RatingQuantity", ratingQuantity));
        }
        return squad;
    }

    // the table of a competition's current (latest) season, from its closed matches, by points
    static JSONArray table(int competition) throws JSONException {
        int season = 0;
        for (JSONObject m : matches(0, 0)) {
            if (m.getInt("comp") == competition) season = Math.max(season, m.getInt("season"));
        }
        List<JSONObject> rows = new ArrayList<>();
        JSONArray teams = StandIns.data.getJSONArray("teams");
        for (int i = 0; i < teams.length(); i++) {
            JSONObject t = teams.getJSONObject(i);
            if (t.getInt("comp") != competition) continue;
            int id = t.getInt("id");
            int w = 0, d = 0, l = 0, gs = 0, gc = 0;
            for (JSONObject m : matches(season, id)) {
                if (!closed(m)) continue;
                boolean home = m.getInt("home") == id;
                int own = m.getJSONArray("score").getInt(home ? 0 : 1);
                int other = m.getJSONArray("score").getInt(home ? 1 : 0);
                gs += own;
                gc += other;
                if (own > other) w++;
                else if (own == other) d++;
                else l++;
            }
            rows.add(new JSONObject().put("TeamID", id).put("TeamName", t.getString("name")).put("TeamNativeName", t.getString("native"))
                    .put("GP", w + d + l).put("W", w).put("D", d).put("L", l).put("GS", gs).put("GC", gc).put("Points", 3 * w + d));
        }
        rows.sort(Comparator.comparingInt((JSONObject r) -> r.optInt("Points")).reversed());
        return new JSONArray(rows);
    }
}
