/*
 * Each test opens a reader-side screen against a downloaded copy of a stub epub and checks what
 * the screen shows and where its taps lead. `reader()` copies the epub into the book save folder,
 * launches the reader on that path and looks up the matching library record into `book`. The
 * bookmark tests save bookmarks straight into the library store. They then open the contents
 * screen with `book` as its extra and read the rows of whichever fragment is visible. The settings
 * test collects what the spacing and colour popups report to their listeners. The share test reads
 * the chooser that the app module starts.
 */
package com.privemex;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privemex.base.BaseApp;
import com.privemex.utils.FileUtils;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.android.fbreader.toc.CatalogAndBookmarkActivity;
import org.geometerplus.android.fbreader.toc.NoteSelectLine;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import yuku.ambilwarna.AmbilWarnaPopupWindow;
import yuku.ambilwarna.ReadSettingCustomSpaceDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The reader's plug-ins (contents, bookmarks and notes, note editing, reading settings) opened as the
 * reader opens them for its open book, and sharing a book.
 */
public class ReaderPluginsTest extends AppTest {
    /**
     * A fresh instance comes with each test, since JUnit builds a new test object per method; it
     * both finds the book record and saves and queries bookmarks.
     */
    private final BookCollectionShadow library = new BookCollectionShadow();
    /**
     * Set only by `reader()`, so every test that saves bookmarks or opens the contents must call
     * `reader()` first.
     */
    private Book book;

    /** The reader with a downloaded epub open, as the shelf opens it. */
    private FBReader reader() throws Exception {
        // Always the same name; `Files.copy` without a replace option throws if the file already
        // exists, so each test needs a save folder that has no S1.epub yet.
        File file = new File(FileUtils.getBookSaveFile(), "S1.epub");
        Files.copy(new File("stubs/server/book.epub").toPath(), file.toPath());
        // The file path itself goes in as the intent's data Uri.
        FBReader reader = launch(FBReader.class, new Intent().setData(Uri.parse(file.getPath())));
        // Looked up by the same path the reader was given, so bookmark ids and the book extra
        // refer to the book on screen.
        book = library.getBookByFile(file.getPath());
        return reader;
    }

    /**
     * Returns the text of the first child of the content root, which the tests expect as the file
     * name, a newline, then the current chapter title.
     */
    private static String page(FBReader reader) {
        return ((TextView) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    /** The reader opens its contents, bookmarks and notes for its book, on the tab given. */
    private CatalogAndBookmarkActivity contents(FBReader reader, int tab) {
        // Built as the reader builds it, with the book attached as an extra, and started from the
        // reader so `next` picks up the new screen.
        Intent intent = new Intent(reader, CatalogAndBookmarkActivity.class);
        FBReaderIntents.putBookExtra(intent, book);
        reader.startActivity(intent);
        CatalogAndBookmarkActivity screen = next(CatalogAndBookmarkActivity.class);
        ((RadioGroup) screen.findViewById(R.id.rg_read_titlebar)).getChildAt(tab).performClick();
        // Gives the tab switch time to show its fragment before `list` looks for the visible one.
        idle(100);
        return screen;
    }

    private static ListView list(CatalogAndBookmarkActivity screen, int id) {
        // The contents and notes tabs reuse the same list id, so the list is taken from the one
        // visible fragment; `get()` throws if none is visible yet.
        Fragment shown = screen.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).findFirst().get();
        ListView list = shown.getView().findViewById(id);
        waitFor(() -> {
            idle(10); // the list is filled from the bookmark store's thread, then laid out
            return list.getChildCount() > 0;
        });
        return list;
    }

    /**
     * Down time and event time are the same instant, and no meta keys are held.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        idle(100); // the markers move on the next layout
    }

    @Test
    public void contentsBookmarksAndNotesOfTheOpenBook() throws Exception {
        FBReader reader = reader();
        // The reader starts on the first chapter.
        assertEquals("S1.epub\n第一回", page(reader));
        // Progress 0.25f is the value that the bookmark row later shows as "25.0%".
        Bookmark mark = new Bookmark(book.getId(), "甄士隐梦幻识通灵", "第一回", 0, 0.25f, 0, true);
        library.saveBookmark(mark);
        Bookmark note = new Bookmark(book.getId(), "贾夫人仙逝扬州城", "第二回", 1, 0.5f, 1, true);
        // The note text is what the notes tab later shows after the "笔记：" prefix.
        note.setMyOriginalText("黛玉进京");
        library.saveBookmark(note);
        Thread.sleep(1000); // the rows are shown a second after the bookmark was made

        // Tab 0 of the title bar is the contents.
        CatalogAndBookmarkActivity screen = contents(reader, 0);
        ListView catalog = list(screen, R.id.lv_read_catalog);
        assertEquals("第一回", text(catalog.getChildAt(0), R.id.tv_catalog_title));
        // Picking the second chapter must both close the contents screen and move the reader to
        // 第二回.
        catalog.performItemClick(catalog.getChildAt(1), 1, 1);
        assertTrue(screen.isFinishing());
        assertEquals("S1.epub\n第二回", page(reader));

        // Tab 1 is the bookmark list; only `mark` is expected at row 0 there.
        screen = contents(reader, 1);
        ListView bookmarks = list(screen, R.id.lv_read_bookmark);
        View row = bookmarks.getChildAt(0);
        assertEquals("甄士隐梦幻识通灵", text(row, R.id.tv_bookmark_item_content_text));
        assertEquals("第一回", text(row, R.id.tv_bookmark_item_title_text));
        assertEquals("25.0%", text(row, R.id.tvbookmarklist_progress_text));
        assertEquals(mark.getDate().toString(), text(row, R.id.tv_bookmarklist_datetime_text));
        // Tapping the bookmark brings the reader back to the front at the bookmark's chapter.
        bookmarks.performItemClick(row, 0, 0);
        assertEquals("S1.epub\n第一回", page(next(FBReader.class)));
        row.findViewById(R.id.tv_bookmark_delete).performClick();
        idle(100);
        assertEquals(0, bookmarks.getChildCount());
        // Querying the store after the row disappears shows the delete reached the store, not just
        // the adapter.
        BookmarkQuery marks = new BookmarkQuery(book, 50);
        marks.setMystyleid(0);
        assertTrue(library.bookmarks(marks).isEmpty());

        ((RadioGroup) screen.findViewById(R.id.rg_read_titlebar)).getChildAt(2).performClick();
        // Tab 2 is the notes; `list` then finds the notes fragment's list under the same id.
        idle(100);
        ListView notes = list(screen, R.id.lv_read_bookmark);
        assertEquals("第二回", text(notes.getChildAt(0), R.id.tv_chapter_name));
        assertEquals("笔记：黛玉进京", text(notes.getChildAt(0), R.id.tv_text));
    }

    /**
     * The expected text keeps a point in "25.0%" even under the German locale, so the percentage
     * must not follow the default locale's decimal comma.
     */
    @Test
    public void aBookmarkShowsItsProgressWhereDecimalsTakeAComma() throws Exception {
        FBReader reader = reader();
        library.saveBookmark(new Bookmark(book.getId(), "甄士隐梦幻识通灵", "第一回", 0, 0.25f, 0, true));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            ListView bookmarks = list(contents(reader, 1), R.id.lv_read_bookmark);
            assertEquals("25.0%", text(bookmarks.getChildAt(0), R.id.tvbookmarklist_progress_text));
        } finally {
            // Restored in `finally` so a failed assertion does not leave the German default set
            // for later tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aNoteEditedOnAHighlightIsWhatTheNotesShow() throws Exception {
        FBReader reader = reader();
        Bookmark highlight = new Bookmark(book.getId(), "贾夫人仙逝扬州城", "第二回", 1, 0.5f, 1, true);
        library.saveBookmark(highlight);
        // The highlight goes to the editor as a bookmark extra; the editor shows its text in
        // `tv_content`.
        Intent intent = new Intent(reader, NoteSelectLine.class);
        FBReaderIntents.putBookmarkExtra(intent, highlight);
        reader.startActivity(intent);
        NoteSelectLine edit = next(NoteSelectLine.class);
        assertEquals("贾夫人仙逝扬州城", ((TextView) edit.findViewById(R.id.tv_content)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_note)).setText("林如海捐馆扬州城");
        // Finishing saves the typed note onto that bookmark, so the notes tab shows the edited
        // text rather than an empty note.
        edit.findViewById(R.id.finish).performClick();
        assertTrue(edit.isFinishing());

        ListView notes = list(contents(reader, 2), R.id.lv_read_bookmark);
        assertEquals("笔记：林如海捐馆扬州城", text(notes.getChildAt(0), R.id.tv_text));
    }

    @Test
    public void readingSettingsReportSpacingAndColours() throws Exception {
        FBReader reader = reader();
        View page = reader.getWindow().getDecorView();
        List<String> reported = new ArrayList<>();
        // The four numbers are only starting values; the test checks what each bar reports once it
        // moves.
        ReadSettingCustomSpaceDetail spacing = new ReadSettingCustomSpaceDetail(reader, 10, 20, 30, 40);
        spacing.setOnCustomSpaceListener((key, value) -> reported.add(key + "=" + value));
        spacing.showAtLocation(page, Gravity.BOTTOM, 0, 0);
        int[] bars = {R.id.space_liner_progressbar, R.id.space_paragraph_progressbar, R.id.space_page_top_progressbar, R.id.space_page_left_progressbar};
        // Bar i is set to i + 1, so each report carries a distinct value and a swapped key shows
        // up in the expected string.
        for (int i = 0; i < bars.length; i++) {
            ((SeekBar) spacing.getContentView().findViewById(bars[i])).setProgress(i + 1);
        }
        assertEquals("[liner_spacing=1, space_paragraph=2, space_page_top=3, space_page_left=4]", reported.toString());
        spacing.dismiss();

        reported.clear();
        AmbilWarnaPopupWindow colours = new AmbilWarnaPopupWindow(reader, Color.WHITE, Color.BLACK);
        // Each selection is logged as its ARGB hex plus whether it went to the background or the
        // text.
        colours.setOnColorSelectListener((color, background) -> reported.add(Integer.toHexString(color) + (background ? " bg" : " text")));
        colours.showAtLocation(page, Gravity.BOTTOM, 0, 0);
        // Lets the popup lay out so the picker and marker positions are real before touches use
        // them.
        idle(100);
        View picker = colours.getContentView().findViewById(R.id.color_picker);
        View container = colours.getContentView().findViewById(R.id.container);
        View textMarker = colours.getContentView().findViewById(R.id.custom_textcolor_button);
        // The touch point is the picker's centre, taken from its offsets and size after layout.
        float midX = picker.getLeft() + picker.getWidth() / 2f, midY = picker.getTop() + picker.getHeight() / 2f;
        touch(container, MotionEvent.ACTION_DOWN, midX, midY); // hue 180, value 0.5
        touch(container, MotionEvent.ACTION_DOWN, textMarker.getLeft() + 1, textMarker.getTop() + 1); // now the text colour
        touch(container, MotionEvent.ACTION_DOWN, picker.getLeft(), picker.getTop()); // hue 0, value 1
        View saturation = colours.getContentView().findViewById(R.id.colorPickerTinyBar);
        touch(saturation, MotionEvent.ACTION_DOWN, 0, 1); // no saturation
        // Three reports for four touches: the marker tap only switches the target. The centre
        // gives hue 180 at value 0.5, so 0x80 green and blue with no red, ff008080. The corner at
        // hue 0 and value 1 gives ff0000. Dropping saturation to 0 at value 1 gives white.
        assertEquals("[ff008080 bg, ffff0000 text, ffffffff text]", reported.toString());
    }

    @Test
    public void aBookIsSharedWithItsTitleTextAndLink() throws Exception {
        readingScreen();
        // Only the JSON's bibName and bibGid show up in the shared text; the org and passport ids
        // in the link come from the logged-in state.
        BaseApp.mCommPackage.mModule.rnCallNaticeToShare(
                "{\"gid\":\"S1\",\"bibGid\":\"815751\",\"bibName\":\"红楼梦\",\"picUrl\":\"/cover/815751.jpg\"}", "recommend");
        // `started()` is the chooser; the share intent itself rides inside it as `EXTRA_INTENT`.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("红楼梦", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("我在田田阅读上看到这本书，推荐给你！ http://www.bookserver.example/wap/html/recommend/bookDetail.html"
                + "?bibGid=815751&org_gid=6001555&passportGid=P1001", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
