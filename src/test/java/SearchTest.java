/*
 * Drives the search form. search() types the keyword into the form's first item, selects the
 * category by its label in the second and submits with "Tìm". Results are expected as a
 * single-page manga list.
 */
import static org.junit.Assert.assertEquals;

import java.util.List;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SearchTest extends AppDriver {

    private SearchForm search(String keyword, String category) {
        SearchForm form = waitFor(SearchForm.class, "Tìm kiếm");
        ((TextField) form.get(0)).setString(keyword);
        ChoiceGroup categories = (ChoiceGroup) form.get(1);
        // A label missing from the choice group leaves the selection unchanged.
        for (int i = 0; i < categories.size(); i++)
            if (categories.getString(i).equals(category))
                categories.setSelectedIndex(i, true);
        command("Tìm");
        return form;
    }

    private ChapterListPage results() {
        return waitFor(ChapterListPage.class, "Truyện tranh (Trang 1/1)");
    }

    @Test
    public void aKeywordListsTheMangasHoldingItInTheChosenCategory() throws Exception {
        startApp();
        choose("Tìm kiếm");
        search("ninja", "Tất cả");
        assertEquals(List.of("Ninja Lửa", "Cậu Bé Ninja"), rows(results()));
        choose("Cậu Bé Ninja");
        waitFor(Form.class, "Cậu Bé Ninja");
        command("Trở về");
        results();
        command("Trở về");
        waitFor(SearchForm.class, "Tìm kiếm");
        // The upper-case keyword still matches, and the category narrows the result to one manga.
        search("NINJA", "Hài hước");
        assertEquals(List.of("Cậu Bé Ninja"), rows(results()));
    }

    @Test
    public void anEmptyKeywordAlertsAndNoMatchShowsNoContentEachBackToTheForm() throws Exception {
        startApp();
        choose("Tìm kiếm");
        search("", "Tất cả");
        // An empty keyword gives an alert, and OK leaves the form in place for the next search.
        waitForAlert("Xin vui lòng nhập từ khóa!");
        command("OK");
        search("zzz", "Tất cả");
        // A keyword with no match gives the message for which waitForMessage returns -1; its "Trở
        // Về" leads back to the form.
        assertEquals(-1, waitForMessage());
        command("Trở Về");
        waitFor(SearchForm.class, "Tìm kiếm");
        command("Trở về");
        waitFor(MainMenu.class, "MangaReader");
    }
}
