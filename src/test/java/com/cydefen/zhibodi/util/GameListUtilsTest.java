/*
 * Plain JUnit checks of three GameListUtils steps. Preparing a match list inserts date header rows
 * and gives each match a row type, a display score and full logo URLs. A ranking response is
 * turned into header cells and row cells. A fresh category menu is merged with the user's saved
 * one.
 */
package com.cydefen.zhibodi.util;

import static org.junit.Assert.assertEquals;

import com.cydefen.zhibodi.datasource.entity.item.Game;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The row types and date headers the match lists rest on. */
public class GameListUtilsTest {

    /**
     * Builds a match dayOffset days from today, dated yyyyMMdd. It has a relative home logo and an
     * empty guest logo, so the prefixing can be checked both ways.
     */
    private static Game game(int dayOffset, String guest, String state, int qc, int jj) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, dayOffset);
        Game g = new Game();
        g.setDate(new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
        g.setTeam_g(guest);
        g.setState(state);
        g.setHaveqc(qc);
        g.setHavejj(jj);
        g.setLogo_h("h.png");
        g.setLogo_g("");
        g.setScore("3:1");
        return g;
    }

    @Test
    public void rowTypesFollowTheEntriesStateAndStreamsUnderOneHeaderPerDay() {
        List<Game> list = new ArrayList<>();
        list.add(game(-1, "B", "2", 1, 1));
        list.add(game(-1, "null", "3", 0, 1));
        list.add(game(0, "null", "1", 1, 1));
        list.add(game(0, "B", "0", 0, 0));
        list.add(game(0, "B", "99", 0, 0));
        list.add(game(1, "B", "2", 0, 0));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());

        // Works in place on list. The six matches over three days become nine rows, and each day
        // opens with a header of type 0.
        GameListUtils.prepareGameListWithDateHidingScore(list, "http://img/", today, true);

        int[] types = new int[list.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = list.get(i).getUiType();
        }
        // Row types traced against the inputs: state 2 with both flags gives 23; guest "null" with
        // state 3 gives 12; guest "null" with state 1 gives 1; state 0 gives 2; state 99 stays 99;
        // and state 2 with neither flag gives 20.
        assertEquals("[0, 23, 12, 0, 1, 2, 99, 0, 20]", java.util.Arrays.toString(types));
        assertEquals(true, list.get(0).getDate().endsWith("昨天"));
        assertEquals(true, list.get(3).getDate().endsWith("今天"));
        assertEquals(true, list.get(7).getDate().endsWith("明天"));
        assertEquals("--:--", list.get(1).getScore());
        assertEquals("http://img/h.png", list.get(1).getLogo_h());
        assertEquals("", list.get(1).getLogo_g());
    }

    @Test
    public void rankingBodyBecomesHeaderCellsAndRowCells() throws Exception {
        String body = "{\"update\":1,\"md5\":\"m\",\"ret\":0,\"currVer\":\"1\",\"op\":4,"
                + "\"items\":{\"a\":\"排名,rank\",\"b\":\"选手,name\"},"
                + "\"rank\":[{\"rank\":\"1\",\"name\":\"陈刚\"},{\"rank\":\"2\",\"name\":\"李明\"}]}";
        org.json.JSONObject page = new org.json.JSONObject(GameListUtils.transformJson(body));
        // Each items value is split at its comma. The part before becomes a header cell, and the
        // part after names the field read from every rank entry. Two columns and two rows give
        // four cells in row order.
        assertEquals("[\"排名\",\"选手\"]", page.getJSONArray("td").toString());
        assertEquals("[\"1\",\"陈刚\",\"2\",\"李明\"]", page.getJSONArray("trs").toString());

        try {
            // A body with an empty items object and no rank list is expected to throw
            // RuntimeException with this message.
            GameListUtils.transformJson("{\"items\":{}}");
            org.junit.Assert.fail();
        } catch (RuntimeException e) {
            assertEquals("不是Json数据格式", e.getMessage());
        }
    }

    private static com.cydefen.zhibodi.datasource.entity.item.HomeCate cate(String id, int shown) {
        // The JSON key is default; the test reads it back through getDefaultX.
        return new com.google.gson.Gson().fromJson("{\"cateid\":\"" + id + "\",\"default\":" + shown + "}",
                com.cydefen.zhibodi.datasource.entity.item.HomeCate.class);
    }

    @Test
    public void aChangedMenuKeepsTheUsersOrderAndChoicesAndAddsNewCategories() {
        com.cydefen.zhibodi.datasource.entity.HomePage saved = new com.google.gson.Gson().fromJson(
                "{\"cate\":{\"item\":[{\"cateid\":\"b\",\"default\":1},{\"cateid\":\"a\",\"default\":1},{\"cateid\":\"c\",\"default\":0},{\"cateid\":\"gone\",\"default\":1}]}}",
                com.cydefen.zhibodi.datasource.entity.HomePage.class);
        List<com.cydefen.zhibodi.datasource.entity.item.HomeCate> fresh = new ArrayList<>(java.util.Arrays.asList(
                cate("a", 1), cate("b", 1), cate("c", 1), cate("d", 1), cate("e", 0)));
        StringBuilder result = new StringBuilder();
        for (com.cydefen.zhibodi.datasource.entity.item.HomeCate c : GameListUtils.reorderCategories(fresh, saved)) {
            result.append(c.getCateid()).append(c.getDefaultX()).append(' ');
        }
        // b and a keep their saved order and choice, and gone is dropped because the fresh menu
        // lacks it. The new d keeps its 1, c keeps the user's 0 although the fresh menu says 1,
        // and the new e keeps its 0. Here the shown d1 lands ahead of the hidden c0.
        assertEquals("b1 a1 d1 c0 e0 ", result.toString());
    }
}
