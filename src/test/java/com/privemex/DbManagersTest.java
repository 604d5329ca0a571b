/*
 * Calls the local database managers directly, with no screens involved. OrgDbManager saves
 * libraries keyed by gid and lists them by province code. BookDbManager saves shelf books,
 * attaches download locations to them and deletes books or downloads. Each test builds its own
 * managers on the Robolectric application, and the two builders at the end make the rows.
 */
package com.privemex;

import com.privemex.bean.EbookLocation;
import com.privemex.bean.OrgInfoDTO;
import com.privemex.bean.PassportEboksheftDTO;
import com.privemex.datebase.BookDbManager;
import com.privemex.datebase.OrgDbManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The datebase managers storing and finding rows through xUtils. */
public class DbManagersTest extends AppTest {

    @Test
    public void libraryIsStoredOncePerGidAndFoundByArea() {
        OrgDbManager orgs = new OrgDbManager(RuntimeEnvironment.getApplication());
        orgs.saveOrUpdate(org("6001555", "东城区图书馆", "110000"));
        // Saving the same gid again replaces the row instead of adding one. So area 110000 holds
        // one library carrying the later name, and the 310000 library is not listed there.
        orgs.saveOrUpdate(org("6001555", "东城区图书馆（新馆）", "110000"));
        orgs.saveOrUpdate(org("6002001", "浦东图书馆", "310000"));
        assertEquals(1, orgs.getOrgList("110000").size());
        assertEquals("东城区图书馆（新馆）", orgs.getByOrgInfoGid("6001555").getOrgName());
    }

    @Test
    public void shelfBookIsDownloadedOnceItsLocationSaysSo() throws Exception {
        BookDbManager books = new BookDbManager(RuntimeEnvironment.getApplication());
        PassportEboksheftDTO book = new PassportEboksheftDTO();
        book.setPassportGid("P1001");
        book.setBibGid("B1");
        // The save returns the generated id. Looking the book up again from the same object must
        // give back that id.
        int id = books.savePassportEboksheftDTO(book);
        assertEquals(id, books.getPassportEboksheftDTO(book).getId());

        // The id is set on the object so the location and the download are tied to the saved row.
        book.setId(id);
        book.setEbookLocation(books.db, new EbookLocation());
        // A new, empty location does not count as downloaded. Only updateDownload with a path
        // makes getIsDown true.
        assertFalse(books.getIsDown(book));
        books.updateDownload(id, "/books/B1.epub", 100, 4);
        assertTrue(books.getIsDown(book));
        assertEquals("/books/B1.epub", book.getEbookLocation(books.db).getEbookLocation());
    }

    @Test
    public void aDeletedBookTakesItsOwnDownloadAlongAndClearingDownloadsResetsTheRest() throws Exception {
        BookDbManager books = new BookDbManager(RuntimeEnvironment.getApplication());
        PassportEboksheftDTO deleted = shelfBook(books, "B1");
        PassportEboksheftDTO kept = shelfBook(books, "B2");
        kept.setEbookLocation(books.db, new EbookLocation());
        deleted.setEbookLocation(books.db, new EbookLocation());
        books.updateDownload(kept.getId(), "/books/B2.epub", 100, 4);

        // Deleting B1 removes only its own row and download. B2 stays downloaded until
        // deleteAllDonwload resets every download.
        books.deleteBooks(new int[]{deleted.getId()});
        assertNull(books.findById(deleted.getId()));
        assertTrue(books.getIsDown(kept));
        books.deleteAllDonwload();
        assertFalse(books.getIsDown(kept));
    }

    /**
     * The generated id is written back into the object because the later calls address the row
     * through getId.
     */
    private static PassportEboksheftDTO shelfBook(BookDbManager books, String bibGid) {
        PassportEboksheftDTO book = new PassportEboksheftDTO();
        book.setPassportGid("P1001");
        book.setBibGid(bibGid);
        book.setId(books.savePassportEboksheftDTO(book));
        return book;
    }

    private static OrgInfoDTO org(String gid, String name, String province) {
        OrgInfoDTO org = new OrgInfoDTO();
        org.setGid(gid);
        org.setOrgName(name);
        org.setProvince(province);
        return org;
    }
}
