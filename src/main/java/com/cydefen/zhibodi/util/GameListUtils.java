/*
 * Reshapes server data for list screens. transformJson flattens a ranking payload into a header
 * array and a row array. The prepare methods mutate Game lists in place: they prefix logo paths
 * with a base URL, optionally mask scores, and compute an integer uiType code, and the dated
 * variants also insert a header Game wherever the date changes. The merge and hot-match helpers
 * feed HomeCategoryGame or HomeHot lists into these. The Find grouping, live-URL splitting and
 * category reordering methods build new lists and clear the lists passed in, so callers must not
 * reuse their inputs.
 */
package com.cydefen.zhibodi.util;

import android.support.annotation.NonNull;

import com.cydefen.zhibodi.datasource.entity.HomeCategoryGame;
import com.cydefen.zhibodi.datasource.entity.HomeHot;
import com.cydefen.zhibodi.datasource.entity.HomePage;
import com.cydefen.zhibodi.datasource.entity.item.Find;
import com.cydefen.zhibodi.datasource.entity.item.Game;
import com.cydefen.zhibodi.datasource.entity.item.GameRes;
import com.cydefen.zhibodi.datasource.entity.item.HomeCate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameListUtils {
    /**
     * Needs an "items" object whose values are "name,id" strings, a "rank" array of objects keyed
     * by those ids, and the keys update, md5, ret, currVer and op; a missing key or non-JSON text
     * becomes a RuntimeException.
     */
    public static String transformJson(String strJson) {
        try {
            JSONObject mainObj = new JSONObject(strJson);
            JSONArray names = new JSONArray();
            JSONArray ids = new JSONArray();
            JSONArray teamArray = new JSONArray();

            // 保存 json items 数组内容到 names 和 ids
            {
                JSONObject itemsObj = mainObj.getJSONObject("items");
                int itemIndex = 0;
                for (Iterator iterator = itemsObj.keys(); iterator.hasNext(); ) {
                    // Splits at the first comma, so "Goals,g" gives name "Goals" and id "g", both
                    // stored at the same index so names and ids stay parallel; a value without a
                    // comma makes substring throw.
                    String itemEntry = (String) itemsObj.get((String) iterator.next());
                    names.put(itemIndex, itemEntry.substring(0, itemEntry.indexOf(",")));
                    ids.put(itemIndex, itemEntry.substring(itemEntry.indexOf(",") + 1, itemEntry.length()));
                    itemIndex++;
                }
            }

            // 构造 teamArray 数组
            {
                JSONArray rankArr = mainObj.getJSONArray("rank");
                JSONObject teamObj;
                // Rank rows are written one after another, each adding one value per id in ids
                // order, so 3 rows and 4 ids give a trs array of 12 values.
                for (int i = 0; i < rankArr.length(); i++) {
                    teamObj = rankArr.getJSONObject(i);
                    for (int j = 0; j < ids.length(); j++) {
                        teamArray.put(teamObj.get(ids.getString(j)));
                    }
                }
            }

            JSONObject paraJson = new JSONObject();
            paraJson.put("update", mainObj.get("update"));
            paraJson.put("md5", mainObj.get("md5"));
            paraJson.put("ret", mainObj.get("ret"));
            paraJson.put("currVer", mainObj.get("currVer"));
            paraJson.put("op", mainObj.get("op"));
            paraJson.put("td", names);
            paraJson.put("trs", teamArray);

            return paraJson.toString();
        } catch (JSONException jsonException) {
            throw new RuntimeException("不是Json数据格式");
        }
    }

    /**
     * Mutates and returns the same list. Logos must be non-null; empty logos are left without the
     * prefix. The sentinel "0" makes the first game start a date group unless its own date is "0".
     */
    public static List<Game> prepareGameList(List<Game> gameList, String urlString) {
        String date = "0";
        List<Integer> dateIndex = new ArrayList<>();

        for (int i = 0; i < gameList.size(); i++) {
            if (!gameList.get(i).getLogo_h().equals(""))
                gameList.get(i).setLogo_h(urlString + gameList.get(i).getLogo_h());
            if (!gameList.get(i).getLogo_g().equals(""))
                gameList.get(i).setLogo_g(urlString + gameList.get(i).getLogo_g());
            // computeUiType returns digit strings such as "99", "1" or "23", which are parsed here
            // into the int uiType.
            gameList.get(i).setUiType(Integer.parseInt(computeUiType(gameList.get(i))));

            // Records the index of each game whose date differs from the one before it, so dates
            // A, A, B record indexes 0 and 2.
            if (!date.equals(gameList.get(i).getDate())) {
                dateIndex.add(i);
                date = gameList.get(i).getDate();
            }
        }
        insertDateHeaders(gameList, dateIndex);
        return gameList;
    }

    /**
     * Same as prepareGameList, except that when hidingScore is true every score is first replaced
     * by "--:--".
     */
    public static List<Game> prepareGameListHidingScore(List<Game> gameList, String urlString, boolean hidingScore) {
        String date = "0";
        List<Integer> dateIndex = new ArrayList<>();

        for (int i = 0; i < gameList.size(); i++) {
            if (hidingScore)
                gameList.get(i).setScore("--:--");
            if (!gameList.get(i).getLogo_h().equals(""))
                gameList.get(i).setLogo_h(urlString + gameList.get(i).getLogo_h());
            if (!gameList.get(i).getLogo_g().equals(""))
                gameList.get(i).setLogo_g(urlString + gameList.get(i).getLogo_g());
            gameList.get(i).setUiType(Integer.parseInt(computeUiType(gameList.get(i))));

            if (!date.equals(gameList.get(i).getDate())) {
                dateIndex.add(i);
                date = gameList.get(i).getDate();
            }
        }
        insertDateHeaders(gameList, dateIndex);
        return gameList;
    }

    /**
     * Like prepareGameList, except each date is first rewritten by DateFormatter.formatRelativeDay
     * against nowMark, so grouping compares the formatted labels; dates that fail to parse all
     * become the same error label, so adjacent failures share one header.
     */
    public static List<Game> prepareGameListWithDate(List<Game> gameList, String urlString, String nowMark) {
        String date = "0";
        List<Integer> dateIndex = new ArrayList<>();

        for (int i = 0; i < gameList.size(); i++) {
            if (!gameList.get(i).getLogo_h().equals(""))
                gameList.get(i).setLogo_h(urlString + gameList.get(i).getLogo_h());
            if (!gameList.get(i).getLogo_g().equals(""))
                gameList.get(i).setLogo_g(urlString + gameList.get(i).getLogo_g());
            gameList.get(i).setUiType(Integer.parseInt(computeUiType(gameList.get(i))));
            gameList.get(i).setDate(DateFormatter.formatRelativeDay(
                    nowMark,
                    gameList.get(i).getDate())
            );

            if (!date.equals(gameList.get(i).getDate())) {
                dateIndex.add(i);
                date = gameList.get(i).getDate();
            }
        }
        insertDateHeaders(gameList, dateIndex);
        return gameList;
    }

    /**
     * Combines the score masking of prepareGameListHidingScore with the date rewriting of
     * prepareGameListWithDate.
     */
    public static List<Game> prepareGameListWithDateHidingScore(List<Game> gameList, String urlString, String nowMark, boolean hidingScore) {
        String date = "0";
        List<Integer> dateIndex = new ArrayList<>();

        for (int i = 0; i < gameList.size(); i++) {
            if (hidingScore)
                gameList.get(i).setScore("--:--");
            if (!gameList.get(i).getLogo_h().equals(""))
                gameList.get(i).setLogo_h(urlString + gameList.get(i).getLogo_h());
            if (!gameList.get(i).getLogo_g().equals(""))
                gameList.get(i).setLogo_g(urlString + gameList.get(i).getLogo_g());
            gameList.get(i).setUiType(Integer.parseInt(computeUiType(gameList.get(i))));
            gameList.get(i).setDate(DateFormatter.formatRelativeDay(
                    nowMark,
                    gameList.get(i).getDate())
            );

            if (!date.equals(gameList.get(i).getDate())) {
                dateIndex.add(i);
                date = gameList.get(i).getDate();
            }
        }
        insertDateHeaders(gameList, dateIndex);
        return gameList;
    }

    /**
     * 在 gameList 中插入 日期标签 Game
     * @param gameList 比赛列表
     * @param dateIndex 日期标签 插入位置列表
     */
    private static void insertDateHeaders(List<Game> gameList, List<Integer> dateIndex) {
        // Each insertion shifts later games down by one, so offset adds the number of headers
        // already inserted; recorded indexes 0 and 2 insert at 0 and then 3, giving H, A, A, H, B.
        int offset = 0;
        for (int i = 0; i < dateIndex.size(); i++) {
            int index = dateIndex.get(i);
            // A header row carries only the date and uiType 0.
            Game matchDate = new Game();
            matchDate.setDate(gameList.get(index + offset).getDate());
            matchDate.setUiType(0);
            gameList.add(index + offset, matchDate);
            offset++;
        }
        dateIndex.clear();
    }

    /**
     * State "99" wins outright. Otherwise the first digit is 2 when team_g is anything but the
     * text "null", and 1 when it is "null". For states other than "0" and "1", a second digit from
     * computeStreamFlags follows. Example: state "2", team_g set and both flags 1 gives "23".
     */
    private static String computeUiType(Game game) {
        if (game.getState().equals("99"))
            return "99";
        if (!game.getTeam_g().equals("null")) {
            if (!game.getState().equals("0") && !game.getState().equals("1"))
                return "2" + computeStreamFlags(game);
            else
                return "2";
        } else {
            if (!game.getState().equals("0") && !game.getState().equals("1"))
                return "1" + computeStreamFlags(game);
            else
                return "1";
        }
    }

    /**
     * Maps the two flags to one digit: only haveqc equal to 1 gives 1, only havejj equal to 1
     * gives 2, both give 3, and neither gives 0.
     */
    private static String computeStreamFlags(Game game) {
        if (game.getHaveqc() == 1 && game.getHavejj() != 1)
            return "1";
        else if (game.getHaveqc() != 1 && game.getHavejj() == 1)
            return "2";
        else if (game.getHaveqc() == 1 && game.getHavejj() == 1)
            return "3";
        else
            return "0";
    }

    /**
     * Same per-game logo and uiType processing as prepareGameList, but without date headers.
     */
    public static List<Game> prepareGameListNoDates(List<Game> gameList, String urlString) {
        for (int i = 0; i < gameList.size(); i++) {
            if (!gameList.get(i).getLogo_h().equals(""))
                gameList.get(i).setLogo_h(urlString + gameList.get(i).getLogo_h());
            if (!gameList.get(i).getLogo_g().equals(""))
                gameList.get(i).setLogo_g(urlString + gameList.get(i).getLogo_g());
            gameList.get(i).setUiType(Integer.parseInt(computeUiType(gameList.get(i))));
        }
        return gameList;
    }

    public static List<Game> prepareGameListNoDatesHidingScore(List<Game> gameList, String urlString, boolean hidingScore) {
        for (int i = 0; i < gameList.size(); i++) {
            if (hidingScore)
                gameList.get(i).setScore("--:--");
            if (!gameList.get(i).getLogo_h().equals(""))
                gameList.get(i).setLogo_h(urlString + gameList.get(i).getLogo_h());
            if (!gameList.get(i).getLogo_g().equals(""))
                gameList.get(i).setLogo_g(urlString + gameList.get(i).getLogo_g());
            gameList.get(i).setUiType(Integer.parseInt(computeUiType(gameList.get(i))));
        }
        return gameList;
    }

    /**
     * Needs a non-empty list, because the first element is read unconditionally. Groups items by
     * getFenzu in order of first appearance, keeping input order within each group. Then it emits
     * a title Find (opentype "0", positionType 0) before each group and sets positionType -1 on
     * the group's last item. Example: A1, B1, A2 gives T, A1, A2, T, B1. Every image, even an
     * empty one, gets the urlString prefix.
     */
    public static List<Find> groupFindsWithImagePrefix(String urlString, List<Find> finds) {
        List<List<Find>> groupFinds = new ArrayList<>();

        List<Find> findList = new ArrayList<>();
        finds.get(0).setImg(urlString + finds.get(0).getImg());
        findList.add(finds.get(0));
        groupFinds.add(findList);
        for (int i = 1; i < finds.size(); i++) {
            finds.get(i).setImg(urlString + finds.get(i).getImg());
            int j;
            for (j = 0; j < groupFinds.size(); j++) {
                if (finds.get(i).getFenzu().equals(groupFinds.get(j).get(0).getFenzu())) {
                    groupFinds.get(j).add(finds.get(i));
                    break;
                }
            }
            // j reaching the group count means no existing group matched, so a new group starts
            // with this item.
            if (j == groupFinds.size()) {
                findList = new ArrayList<>();
                findList.add(finds.get(i));
                groupFinds.add(findList);
            }
        }

        List<Find> result = new ArrayList<>();
        for (int g = 0; g < groupFinds.size(); g++) {
            Find title = new Find();
            title.setOpentype("0");
            title.setPositionType(0);
            result.add(title);
            int groupSize = groupFinds.get(g).size() - 1;
            groupFinds.get(g).get(groupSize).setPositionType(-1);
            result.addAll(groupFinds.get(g));
        }
        // The clearing runs after result already holds the Find references, so the returned list
        // is unaffected, but the caller's finds list is left empty.
        findList.clear();
        groupFinds.clear();
        finds.clear();
        return result;
    }

    /**
     * Same grouping and title rows as groupFindsWithImagePrefix, without touching image paths.
     */
    public static List<Find> groupFinds(List<Find> finds) {
        List<List<Find>> groupFinds = new ArrayList<>();

        List<Find> findList = new ArrayList<>();
        findList.add(finds.get(0));
        groupFinds.add(findList);
        for (int i = 1; i < finds.size(); i++) {
            int j;
            for (j = 0; j < groupFinds.size(); j++) {
                if (finds.get(i).getFenzu().equals(groupFinds.get(j).get(0).getFenzu())) {
                    groupFinds.get(j).add(finds.get(i));
                    break;
                }
            }
            if (j == groupFinds.size()) {
                findList = new ArrayList<>();
                findList.add(finds.get(i));
                groupFinds.add(findList);
            }
        }

        List<Find> result = new ArrayList<>();
        for (int g = 0; g < groupFinds.size(); g++) {
            Find title = new Find();
            title.setOpentype("0");
            title.setPositionType(0);
            result.add(title);
            int groupSize = groupFinds.get(g).size() - 1;
            groupFinds.get(g).get(groupSize).setPositionType(-1);
            result.addAll(groupFinds.get(g));
        }
        findList.clear();
        groupFinds.clear();
        finds.clear();
        return result;
    }

    /**
     * Reverses the down list in place and prepends it to the up list, so down [d1, d2] and up [u1]
     * give [d2, d1, u1]; the returned list is the up list object itself, now also holding the down
     * games.
     */
    public static List<Game> mergeCategoryGames(HomeCategoryGame homeCategoryGame) {
        List<Game> gameList = homeCategoryGame.getUp().getMatchList();

        Collections.reverse(homeCategoryGame.getDown().getMatchList());
        gameList.addAll(0, homeCategoryGame.getDown().getMatchList());
        prepareGameList(gameList, homeCategoryGame.getURL());

        return gameList;
    }

    public static List<Game> mergeCategoryGamesFlagged(HomeCategoryGame homeCategoryGame, boolean trending) {
        List<Game> gameList = homeCategoryGame.getUp().getMatchList();

        Collections.reverse(homeCategoryGame.getDown().getMatchList());
        gameList.addAll(0, homeCategoryGame.getDown().getMatchList());
        prepareGameList(gameList, homeCategoryGame.getURL());

        return gameList;
    }

    /**
     * Same merge, after which dates are rewritten relative to nowMark and scores are masked when
     * hidingScore is true.
     */
    public static List<Game> mergeCategoryGamesWithDate(HomeCategoryGame homeCategoryGame, String nowMark, boolean hidingScore) {
        List<Game> gameList = homeCategoryGame.getUp().getMatchList();

        Collections.reverse(homeCategoryGame.getDown().getMatchList());
        gameList.addAll(0, homeCategoryGame.getDown().getMatchList());
        prepareGameListWithDateHidingScore(gameList, homeCategoryGame.getURL(), nowMark, hidingScore);

        return gameList;
    }

    public static List<Game> getUpGamesWithDate(HomeCategoryGame homeCategoryGame, String nowMark) {
        List<Game> gameList = homeCategoryGame.getUp().getMatchList();

        prepareGameListWithDate(gameList, homeCategoryGame.getURL(), nowMark);

        return gameList;
    }

    /**
     * trending is passed through as the hidingScore flag, so true masks every score.
     */
    public static List<Game> getUpGamesWithDateFlagged(HomeCategoryGame homeCategoryGame, String nowMark, boolean trending) {
        List<Game> gameList = homeCategoryGame.getUp().getMatchList();

        prepareGameListWithDateHidingScore(gameList, homeCategoryGame.getURL(), nowMark, trending);

        return gameList;
    }

    public static List<Game> prepareHotMatches(HomeHot homeHot, String nowMark) {
        List<Game> gameList;

        gameList = homeHot.getMatchList();
        prepareGameListWithDate(gameList, homeHot.getURL(), nowMark);

        return gameList;
    }

    public static List<Game> prepareHotMatchesHidingScore(HomeHot homeHot, String nowMark, boolean showNone) {
        List<Game> gameList;

        gameList = homeHot.getMatchList();
        prepareGameListWithDateHidingScore(gameList, homeHot.getURL(), nowMark, showNone);

        return gameList;
    }

    /**
     * Games with id 0 never match. The result is 0 both when the first game matches and when no
     * game does.
     */
    public static int indexOfGameId(List<Game> gameList, int matchId) {
        for (int i = 0; i < gameList.size(); i++) {
            if (gameList.get(i).getId() != 0 && gameList.get(i).getId() == matchId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * A substring test of the platform text against a fixed set of channel names.
     */
    public static boolean isPreferredPlatform(GameRes gameRes) {
        return gameRes.getPlat().contains("cctv5") || gameRes.getPlat().contains("cctv5+")
                || gameRes.getPlat().contains("广东体育") || gameRes.getPlat().contains("五星体育")
                || gameRes.getPlat().contains("北京体育") || gameRes.getPlat().contains("劲爆体育")
                || gameRes.getPlat().contains("风云足球") || gameRes.getPlat().contains("欧洲足球");
    }

    /**
     * Returns a raw list of four lists in the order live_url, url_f, url_h, then one that stays
     * empty. Each source GameRes is cloned once per non-empty URL field, with the clone's live_url
     * set to that field, so one source can appear in up to three lists.
     */
    public static List splitLiveUrls(List<GameRes> gameRes, Game game) {
        List<GameRes> gResList = new ArrayList<>();
        List<GameRes> hResList = new ArrayList<>();
        List<GameRes> fResList = new ArrayList<>();
        List<List> gameResList = new ArrayList<>();
        for (int i = 0; i < gameRes.size(); i++) {
            GameRes temp = gameRes.get(i);
            if (!gameRes.get(i).getLive_url().equals("")) {
                gResList.add((GameRes) temp.clone());
            }
            if (!gameRes.get(i).getUrl_h().equals("")) {
                GameRes copy = (GameRes) temp.clone();
                copy.setLive_url(gameRes.get(i).getUrl_h());
                hResList.add(copy);
            }
            if (!gameRes.get(i).getUrl_f().equals("")) {
                GameRes copy = (GameRes) temp.clone();
                copy.setLive_url(gameRes.get(i).getUrl_f());
                fResList.add(copy);
            }
        }
        // The input list is emptied; the results live only in the clones.
        gameRes.clear();
        // For game states "2" and "3" the live_url list is returned empty.
        if (game.getState().equals("2") || game.getState().equals("3")) {
            gResList.clear();
        }
        gameResList.add(gResList);
        gameResList.add(fResList);
        gameResList.add(hResList);
        gameResList.add(new ArrayList<GameRes>());

        return gameResList;
    }

    /**
     * Orders cateList against the defaults in homePage. First come categories whose default entry
     * is enabled, in default order, then categories absent from the defaults that have defaultX 1.
     * After them come categories whose default entry is not enabled, then the remaining ones.
     * Example: defaults a (enabled) and b (other) with cateList [b, c with defaultX 1, a] give [a,
     * c, b].
     */
    @NonNull
    public static List<HomeCate> reorderCategories(List<HomeCate> cateList, HomePage homePage) {
        List<HomeCate> listEnabled = new ArrayList<>();
        List<HomeCate> listOther = new ArrayList<>();
        List<HomeCate> resultEnabled = new ArrayList<>();
        List<HomeCate> resultOther = new ArrayList<>();

        // 分类, enabled 和 other
        {
            List<HomeCate> listDefault = homePage.getCate().getItem();

            for (int i = 0; i < listDefault.size(); i++) {
                if (listDefault.get(i).getDefaultX() == 1)
                    listEnabled.add(listDefault.get(i));
                else
                    listOther.add(listDefault.get(i));
            }
        }

        // 从cateList中拦截出 enabledList Other同理
        {
            for (int i = 0; i < listEnabled.size(); i++) {
                int j;
                for (j = 0; j < cateList.size(); j++) {
                    // Only the first cateList entry with the same cateid is taken; default entries
                    // with no match are skipped.
                    if (listEnabled.get(i).getCateid().equals(cateList.get(j).getCateid())) {
                        break;
                    }
                }
                if (j < cateList.size()) {
                    resultEnabled.add(cateList.get(j));
                }
            }
            // Removing the matched entries before the next pass keeps a category already taken as
            // enabled from also being taken as other, and leaves only unmatched categories for the
            // final pass.
            cateList.removeAll(resultEnabled);

            for (int i = 0; i < listOther.size(); i++) {
                int j;
                for (j = 0; j < cateList.size(); j++) {
                    if (listOther.get(i).getCateid().equals(cateList.get(j).getCateid())) {
                        break;
                    }
                }
                if (j < cateList.size()) {
                    // A category matched to a non-enabled default is forced to defaultX 0,
                    // whatever value it had.
                    cateList.get(j).setDefaultX(0);
                    resultOther.add(cateList.get(j));
                }
            }
            cateList.removeAll(resultOther);
        }

        // 将cateList中剩余的列表元素拆分为 Enabled 和 Other
        {
            for (int i = 0; i < cateList.size(); i++) {
                if (cateList.get(i).getDefaultX() == 1)
                    resultEnabled.add(cateList.get(i));
                else
                    resultOther.add(cateList.get(i));
            }
            for (int i=0; i< resultEnabled.size(); i++) {
                // Every enabled result, including those matched from the defaults, ends with
                // defaultX 1.
                resultEnabled.get(i).setDefaultX(1);
            }
            resultEnabled.addAll(resultOther);
        }

        // 清理
        {
            resultOther.clear();
            listOther.clear();
            listEnabled.clear();
            // cateList is emptied here, so callers must use the returned list.
            cateList.clear();
        }
        return resultEnabled;
    }

}
